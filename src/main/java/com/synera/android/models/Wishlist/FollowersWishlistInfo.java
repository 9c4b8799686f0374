/*
 * Holds one page of follower wishlist entries, each a FollowersData, alongside the total_pages and
 * next_page counters that Gson fills from the same response.
 */
package com.synera.android.models.Wishlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of user/wishlists/notified_wishlists: designs wishlisted by the users one follows.
 */
public class FollowersWishlistInfo {

    /**
     * Empty by default, so a page with no wish_lists key gives no entries rather than null.
     */
    @SerializedName("wish_lists")
    @Expose
    private List<FollowersData> wishLists = new ArrayList<>();

    /**
     * Both counters are boxed Integers that stay null when the server omits them. Unboxing one
     * without a null check throws.
     */
    @SerializedName("total_pages")
    @Expose
    private Integer totalPages;

    @SerializedName("next_page")
    @Expose
    private Integer nextPage;

    public List<FollowersData> getWishLists() {
        return wishLists;
    }

    public void setWishLists(List<FollowersData> wishLists) {
        this.wishLists = wishLists;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    public Integer getNextPage() {
        return nextPage;
    }

    public void setNextPage(Integer nextPage) {
        this.nextPage = nextPage;
    }
}
