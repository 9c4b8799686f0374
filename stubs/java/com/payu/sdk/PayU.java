// Stand-in for the PayU Android SDK (com.payu.sdk.PayU): holds the SDK's shared state the app
// reads and writes (hashes, bank list, stored cards) and builds the parameters of PayU commands.
// There is no PayU service behind it: payments answer unpaid (see ProcessPaymentActivity) unless a
// test calls setTestAnswerPaid(true).
package com.payu.sdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PayU {

    /** Request code of the payment activity's result. */
    public static final int RESULT = 100;

    public enum PaymentMode {
        CC, DC, NB
    }

    public static long dataFetchedAt;
    public static JSONArray availableBanks;
    public static HashMap<String, Integer> netBankingStatus;
    public static JSONArray storedCards;

    public static String merchantCodesHash;
    public static String paymentHash;
    public static String vasHash;
    public static String ibiboCodeHash;
    public static String deleteCardHash;
    public static String getUserCardHash;
    public static String editUserCardHash;
    public static String saveUserCardHash;

    public static String dropCategory;
    public static String enforcePayMethod;
    public static String userCredentials;

    private static boolean sTestAnswerPaid;

    private final Activity mActivity;

    private PayU(Activity activity) {
        mActivity = activity;
    }

    public static PayU getInstance(Activity activity) {
        return new PayU(activity);
    }

    /**
     * For tests only: true makes the next payments answer paid; the default is unpaid.
     */
    public static void setTestAnswerPaid(boolean paid) {
        sTestAnswerPaid = paid;
    }

    static boolean isTestAnswerPaid() {
        return sTestAnswerPaid;
    }

    /**
     * Post parameters of a PayU web-service command: key, command, the hash the merchant server
     * gave for that command, and var1..varN.
     */
    public List<NameValuePair> getParams(String command, HashMap<String, String> varList) throws NoSuchAlgorithmException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("key", getMerchantKey()));
        params.add(new BasicNameValuePair("command", command));
        params.add(new BasicNameValuePair("hash", hashFor(command)));
        if (varList != null) {
            for (Map.Entry<String, String> var : new TreeMap<>(varList).entrySet()) {
                params.add(new BasicNameValuePair(var.getKey(), var.getValue()));
            }
        }
        return params;
    }

    private static String hashFor(String command) {
        if ("payment_related_details_for_mobile_sdk".equals(command)) {
            return ibiboCodeHash;
        } else if ("vas_for_mobile_sdk".equals(command)) {
            return vasHash;
        } else if ("get_user_cards".equals(command)) {
            return getUserCardHash;
        } else if ("delete_user_card".equals(command)) {
            return deleteCardHash;
        } else if ("edit_user_card".equals(command)) {
            return editUserCardHash;
        } else if ("save_user_card".equals(command)) {
            return saveUserCardHash;
        }
        return null;
    }

    private String getMerchantKey() {
        if (mActivity == null) {
            return null;
        }
        try {
            ApplicationInfo info = mActivity.getPackageManager()
                    .getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null ? metaData.getString("payu_merchant_id") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
