/*
 * Base for the HTTP tasks: the constructor gives every instance its own ApiClient, which
 * subclasses use from doInBackground through mApiClient.
 */
package com.synera.android.async;

import android.os.AsyncTask;

import com.synera.android.network.ApiClient;

/**
 * Base of the app's background tasks; gives each one an ApiClient.
 */
public abstract class CoreAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected ApiClient mApiClient;

    public CoreAsync() {
        mApiClient = new ApiClient();
    }

    /**
     * Runs on AsyncTask's shared thread pool rather than the default serial queue, so several
     * tasks can run at once; like any AsyncTask, an instance can be executed only once.
     */
    public void executeTask(Params... params) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
