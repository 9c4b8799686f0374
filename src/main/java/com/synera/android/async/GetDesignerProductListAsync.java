/*
 * Loads a product list for one RecyclerView row. The row's ViewHolder and position are captured at
 * construction, the request runs on a pool thread, and on the main thread both are passed back
 * unchanged along with the response. A code of exactly 200 picks the success method; anything
 * else, including the code 0 substituted when execute throws, picks the failure method. Several
 * instances can run at once, one per row, since each carries its own holder and position.
 */
package com.synera.android.async;

import android.support.v7.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads the first products of one designer (search?items_per_page=5&page=1&designer_id=) for one row of a
 * list; the row's holder and position are handed back with the result. 200 is loaded, anything else failed.
 */
public class GetDesignerProductListAsync extends CoreAsync<Request, Void, Response> {
    private final String TAG = GetDesignerProductListAsync.class.getSimpleName();
    private DesignerProductListLoader mDesignerProductListLoader;
    /**
     * Held only to be handed back; the task itself never reads or changes the holder or the
     * position.
     */
    private final RecyclerView.ViewHolder mHolder;
    private final int mPosition;

    public GetDesignerProductListAsync(DesignerProductListLoader designerProductListLoader, RecyclerView.ViewHolder holder, int position) {
        super();
        mDesignerProductListLoader = designerProductListLoader;
        mHolder = holder;
        mPosition = position;
    }

    @Override
    protected Response doInBackground(Request... params) {
        // Only the first request is sent.
        Request request = params[0];
        Response response;
        // Any exception is logged to both crash reporters and replaced by a code-0 response, so
        // the row's failure callback still fires unless the loader is null or the task was
        // cancelled.
        try {
            response = mApiClient.execute(request);
        } catch (Exception e) {
            e.printStackTrace();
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
        if (mDesignerProductListLoader == null)
            return;
        if (response.getResponseCode() == 200)
            mDesignerProductListLoader.onDesignerProductListLoadSuccess(response, mHolder, mPosition);
        else
            mDesignerProductListLoader.onDesignerProductListLoadFailure(response, mHolder, mPosition);
    }

    public interface DesignerProductListLoader {
        void loadDesignerProductList(RecyclerView.ViewHolder holder, int position);

        void onDesignerProductListLoadSuccess(Response response, RecyclerView.ViewHolder holder, int position);

        void onDesignerProductListLoadFailure(Response response, RecyclerView.ViewHolder holder, int position);
    }
}
