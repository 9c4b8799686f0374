// Stand-in for the PayU Android SDK (com.payu.sdk.fragments.NetBankingFragment): the SDK's own
// net banking screen; the app only constructs it.
package com.payu.sdk.fragments;

public class NetBankingFragment extends ProcessPaymentFragment {

    /**
     * Adds no view, so showing it displays nothing, unlike the SDK's bank list screen.
     */
    public NetBankingFragment() {
    }
}
