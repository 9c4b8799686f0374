/*
 * Wraps the single wishlist object of the response. When the wishlist key is missing, Gson leaves
 * it null, so reading through it needs a null check first.
 */
package com.synera.android.models.Wishlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of user/wishlists (own list, or the designs named by wishlist_ids) and user/wishlist_designs.
 */
public class WishlistResults {

    @SerializedName("wishlist")
    @Expose
    private Wishlist wishlist;

    public Wishlist getWishlist() {
        return wishlist;
    }

    public void setWishlist(Wishlist wishlist) {
        this.wishlist = wishlist;
    }
}
