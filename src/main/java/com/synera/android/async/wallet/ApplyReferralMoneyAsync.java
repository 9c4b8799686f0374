/*
 * Sends one request to the server off the UI thread and reports the result to a
 * ReferralMoneyListener. A progress dialog is shown before the request starts and is dismissed
 * once the result comes back. Only then is the listener told whether the request succeeded or
 * failed. The ApiClient is created in the constructor and stored in a field declared in CoreAsync.
 */
package com.synera.android.async.wallet;

import android.app.ProgressDialog;
import android.content.Context;

import com.synera.android.R;
import com.synera.android.async.CoreAsync;
import com.synera.android.network.ApiClient;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

public class ApplyReferralMoneyAsync extends CoreAsync<Request,Void,Response>{


    public interface ReferralMoneyListener
    {
        void onReferralApplySuccess(Response response);

        void onReferralApplyFailed(Response response);
    }

    private ReferralMoneyListener mReferralMoneyListener;
    private ProgressDialog mProgressDialog;
    private final Context mContext;

    public ApplyReferralMoneyAsync(ReferralMoneyListener referralMoneyListener,Context context)
    {
        this.mReferralMoneyListener = referralMoneyListener;
        this.mContext = context;
        mApiClient = new ApiClient();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = ProgressDialog.show(mContext,"Applying Referral Money",mContext.getString(R.string.please_wait));
    }

    @Override
    protected Response doInBackground(Request... requests) {
        // Only the first request is sent, and further ones are ignored; running the task with no
        // arguments makes this index throw.
        Request request = requests[0];
        Response response = null;
        try
        {
            response = mApiClient.execute(request);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if(mProgressDialog!=null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        // Success means a non-null response whose code is exactly 200. Anything else, including a
        // null response, goes to onReferralApplyFailed, so that callback must accept null. If the
        // listener is null, neither callback runs.
        if(response!=null && response.getResponseCode()== 200 && mReferralMoneyListener!=null)
            mReferralMoneyListener.onReferralApplySuccess(response);
        else if(mReferralMoneyListener!=null)
            mReferralMoneyListener.onReferralApplyFailed(response);
    }
}
