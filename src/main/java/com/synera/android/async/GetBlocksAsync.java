/*
 * Runs the first request in the background and passes the response to the loader on the main
 * thread; a null result stands for an IOException thrown by execute.
 */
package com.synera.android.async;

import com.synera.android.network.Request;
import com.synera.android.network.Response;

import java.io.IOException;

/**
 * Loads the home screen's banners, tags and blocks (banner_slider) and hands the response to the
 * home fragment, which checks the status code itself.
 */
public class GetBlocksAsync extends CoreAsync<Request, Void, Response> {

    private BlocksLoader mBlocksLoader;

    public GetBlocksAsync(BlocksLoader blocksLoader) {
        mBlocksLoader = blocksLoader;
    }

    @Override
    protected Response doInBackground(Request... params) {
        // Only IOException is caught, and it yields null instead of the code-0 response that the
        // other tasks build.
        try {
            return mApiClient.execute(params[0]);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // The loader must be non-null, because it is called without a check. Any non-null
        // response, whatever its code, goes to onBlocksLoaded.
        if (response == null) {
            mBlocksLoader.couldNotLoadBlocks();
        } else {
            mBlocksLoader.onBlocksLoaded(response);
        }
    }

    public interface BlocksLoader {
        void loadBlocks();

        void onBlocksLoaded(Response response);

        void onBlocksLoadFailed(Response response);

        void couldNotLoadBlocks();
    }
}
