/*
 * Process-wide mutable strings shared by all callers; WALLET_DISCOUNT alone has no initializer and
 * stays null until assigned.
 */
package com.synera.android.models.PaymentRelatedInfo;

public class PaymentRelatedInfo {
    public static String ORDER_TOTAL = "-1";
    public static String DISCOUNT = "0";
    public static String CURRENCY_SYMBOL = "NA";
    public static String REFERRAL_DISCOUNT = "0";
    public static String REFUND_MONEY = "0";
    public static String WALLET_DISCOUNT;
}
