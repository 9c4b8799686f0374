/*
 * One page of followed users: Gson fills a list of FollowingUsers, each a User subclass with no
 * fields of its own, plus total_pages, next_page and total_users.
 */
package com.synera.android.models.followings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of user/following_users.
 */
public class Followings {

    /**
     * Starts empty, so a missing key gives an empty list; the getter returns the stored list
     * without copying it.
     */
    @SerializedName("following_users")
    @Expose
    private List<FollowingUsers> followingUsers = new ArrayList<>();

    @SerializedName("total_pages")
    @Expose
    private Integer totalPages;

    @SerializedName("next_page")
    @Expose
    private Integer nextPage;

    /**
     * A boxed count, null when absent, read as given rather than computed from the list.
     */
    @SerializedName("total_users")
    @Expose
    private Integer totalUsers;

    public List<FollowingUsers> getFollowingUsers() {
        return followingUsers;
    }

    public void setFollowingUsers(List<FollowingUsers> followingUsers) {
        this.followingUsers = followingUsers;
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

    public Integer getTotalUsers() {
        return totalUsers;
    }

    public void setTotalUsers(Integer totalUsers) {
        this.totalUsers = totalUsers;
    }
}
