/*
 * Empty Gson target, so any JSON fields sent for it are ignored during deserialization.
 */
package com.synera.android.models.PaymentOptionsDetail;

public class Shipping {

}
