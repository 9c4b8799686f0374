/*
 * Wraps one PushWishList value under the JSON key priceDropWishList, which comes from the field
 * name because there is no @SerializedName; the accessors just read or replace that reference.
 */
package com.synera.android.models.Wishlist;

import com.google.gson.annotations.Expose;

public class PushWishlistResult {

    @Expose
    private PushWishList priceDropWishList;

    /**
     *
     * @return
     *     The priceDropWishList
     */
    public PushWishList getPriceDropWishList() {
        return priceDropWishList;
    }

    /**
     *
     * @param priceDropWishLists
     *     The priceDropWishList
     */
    public void setPriceDropWishList(PushWishList priceDropWishLists) {
        this.priceDropWishList = priceDropWishLists;
    }

}
