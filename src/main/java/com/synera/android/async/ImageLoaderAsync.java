/*
 * Warms Fresco's disk cache for one image URL on a worker thread and signals the CacheImageLoader
 * on the main thread once the prefetch has ended. The callback fires whether the download worked
 * or not, so the loader cannot assume the file is cached.
 */
package com.synera.android.async;

import android.net.Uri;
import android.os.AsyncTask;

import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSources;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.synera.android.sharedresources.Logger;

/**
 * Downloads one image url into Fresco's disk cache, waiting until the prefetch has finished, then tells the
 * loader; the loader reads the cached file itself.
 */
public class ImageLoaderAsync extends AsyncTask<String, Void, Void> {
    private final String TAG = ImageLoaderAsync.class.getSimpleName();
    private CacheImageLoader mCacheImageLoader;

    public ImageLoaderAsync(CacheImageLoader cacheImageLoader) {
        mCacheImageLoader = cacheImageLoader;
    }

    @Override
    protected Void doInBackground(String... params) {
        // execute must be given at least one URL string; only the first is parsed.
        ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(params[0]));
        DataSource<Void> dataSource = Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, TAG);
        try {
            // Blocks this worker thread until the prefetch succeeds or fails; a failure is
            // rethrown here and only logged.
            DataSources.waitForFinalResult(dataSource);
        } catch (Throwable throwable) {
            Logger.d(TAG, "Prefetch failed: " + throwable.toString());
        } finally {
            // Closing in finally releases the data source whether the wait returned or threw.
            dataSource.close();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (mCacheImageLoader != null)
            mCacheImageLoader.onImageLoaded();
    }

    public interface CacheImageLoader {
        void onImageLoaded();
    }
}
