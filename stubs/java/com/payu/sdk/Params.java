// Stand-in for the PayU Android SDK (com.payu.sdk.Params): the extra parameters of one payment.
package com.payu.sdk;

import java.util.HashMap;

public class Params extends HashMap<String, String> {
}
