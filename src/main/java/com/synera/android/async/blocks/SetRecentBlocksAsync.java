/*
 * Stores one block string as a new row through a RecentBlocksManager that the task creates for
 * itself; only params[0] is used.
 */
package com.synera.android.async.blocks;

import com.synera.android.async.CoreAsync;
import com.synera.android.database.RecentBlocksManager;

public class SetRecentBlocksAsync extends CoreAsync<String, Void, Void> {

    private RecentBlocksManager mManager;

    public SetRecentBlocksAsync() {
        mManager = new RecentBlocksManager();
    }

    @Override
    protected Void doInBackground(String... params) {
        String block = params[0];
        mManager.insertRow(block);
        return null;
    }
}
