// Stand-in for the Paytm payment SDK (com.paytm.pgsdk.PaytmOrder): the order parameters.
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {

    private final Map<String, String> mRequestParamMap;

    public PaytmOrder(Map<String, String> requestParamMap) {
        mRequestParamMap = new HashMap<>(requestParamMap);
    }

    public Map<String, String> getRequestParamMap() {
        return mRequestParamMap;
    }
}
