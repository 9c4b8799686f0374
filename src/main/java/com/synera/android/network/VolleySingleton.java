package com.synera.android.network;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.synera.android.Synera;

/**
 * One Volley RequestQueue for the app. Its urls go through the same staging rewrite as ApiClient.
 */
public class VolleySingleton {

    private static VolleySingleton sInstance;
    private RequestQueue mRequestQueue;

    private VolleySingleton() {
        mRequestQueue = Volley.newRequestQueue(Synera.getAppContext(), new HurlStack(new UrlRewriter()));
    }

    public static synchronized VolleySingleton getInstance() {
        if (sInstance == null)
            sInstance = new VolleySingleton();
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    private static class UrlRewriter implements HurlStack.UrlRewriter {
        @Override
        public String rewriteUrl(String originalUrl) {
            return ApiClient.rewriteUrl(originalUrl);
        }
    }
}
