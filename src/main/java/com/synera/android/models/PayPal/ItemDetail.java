package com.synera.android.models.PayPal;

/**
 * No caller reads its fields, so none are mapped; Gson builds an empty object whatever the JSON holds.
 */
public class ItemDetail {
}
