/*
 * Sends one Request through the API client inherited from CoreAsync and reports the result to a
 * WalletLoadListener. doInBackground always returns a Response. When execute throws, it builds one
 * with code 0. onPostExecute then sends code 200 to onWalletLoaded and every other code to
 * onWalletLoadFailed.
 */
package com.synera.android.async.wallet;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.async.CoreAsync;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads the user's wallet or submits credits (wallet.WalletDetails); 200 is loaded, anything else failed.
 */
public class GetUserWallet extends CoreAsync<Request, Void, Response> {
    private final String TAG = GetUserWallet.class.getSimpleName();
    /**
     * May be null, in which case onPostExecute drops the response without calling anything.
     */
    private WalletLoadListener mWalletLoadListener;

    public GetUserWallet(WalletLoadListener walletLoadListener) {
        super();
        mWalletLoadListener = walletLoadListener;
    }

    @Override
    protected Response doInBackground(Request... params) {
        // Only the first request is sent.
        Request request = params[0];
        Response response;
        try {
            // Any Exception from execute is handled in the catch below, so this method still
            // returns a Response. params[0] is read before the try, so calling with no request
            // throws there instead.
            response = mApiClient.execute(request);
        } catch (Exception e) {
            e.printStackTrace();
            // Both reports carry a new throwable built from TAG and e.toString(). They keep the
            // message but not the original stack trace.
            Crashlytics.logException(new Throwable(TAG + " getting response issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " getting response issue\n" + e.toString()));
            // A request that could not be sent is reported like no network: code 0.
            response = new Response(request);
            response.setResponseCode(0);
        }
        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (mWalletLoadListener == null)
            return;
        if (response.getResponseCode() == 200)
            mWalletLoadListener.onWalletLoaded(response);
        else
            mWalletLoadListener.onWalletLoadFailed(response);
    }

    public interface WalletLoadListener {
        void onWalletLoaded(Response response);

        void onWalletLoadFailed(Response response);
    }
}
