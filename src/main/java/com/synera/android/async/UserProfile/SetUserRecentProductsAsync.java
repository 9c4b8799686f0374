/*
 * Inserts one product string through UserRecentProductsManagers.insertRow on the background path
 * and returns nothing, so no caller is notified of the result.
 */
package com.synera.android.async.UserProfile;

import com.synera.android.async.CoreAsync;
import com.synera.android.database.UserRecentProductsManagers;

/**
 * Stores one viewed product (the product detail JSON) in the userRecentProducts table off the main thread;
 * only the first parameter is used.
 */
public class SetUserRecentProductsAsync extends CoreAsync<String, Void, Void> {

    /**
     * Created in the constructor, so each task writes through its own manager instance.
     */
    private UserRecentProductsManagers mManager;

    public SetUserRecentProductsAsync() {
        mManager = new UserRecentProductsManagers();
    }

    @Override
    protected Void doInBackground(String... params) {
        String product = params[0];
        mManager.insertRow(product);
        return null;
    }
}
