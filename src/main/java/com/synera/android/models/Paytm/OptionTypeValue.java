package com.synera.android.models.Paytm;

/**
 * No caller reads its fields, so none are mapped; Gson builds an empty object whatever the JSON holds.
 */
public class OptionTypeValue {
}
