/*
 * One page of the user's friends: Gson fills a list of Friend, which extends followings User and
 * so carries its keys, along with the paging numbers and a total_followers count.
 */
package com.synera.android.models.followers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of user/friends.
 */
public class FollowerInfo {

    /**
     * An empty list when the key is missing; setFriends replaces the reference.
     */
    @SerializedName("friends")
    @Expose
    private List<Friend> friends = new ArrayList<>();

    @SerializedName("total_pages")
    @Expose
    private Integer totalPages;

    @SerializedName("next_page")
    @Expose
    private Integer nextPage;

    /**
     * Read as sent and null when absent; nothing here checks it against the list size or the page
     * count.
     */
    @SerializedName("total_followers")
    @Expose
    private Integer totalFollowers;

    public List<Friend> getFriends() {
        return friends;
    }

    public void setFriends(List<Friend> friends) {
        this.friends = friends;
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

    public Integer getTotalFollowers() {
        return totalFollowers;
    }

    public void setTotalFollowers(Integer totalFollowers) {
        this.totalFollowers = totalFollowers;
    }
}
