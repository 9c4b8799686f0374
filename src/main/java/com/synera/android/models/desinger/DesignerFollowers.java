/*
 * One page of a designer's followers: Gson fills a Follower list plus results and total_pages.
 * Unlike the other paged responses here, this one has no next_page key.
 */
package com.synera.android.models.desinger;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of designers/{id}/all_followers.
 */
public class DesignerFollowers {

    /**
     * results comes as its own number; nothing here ties it to the size of the followers list.
     */
    @SerializedName("results")
    @Expose
    private Integer results;

    @SerializedName("total_pages")
    @Expose
    private Integer totalPages;

    @SerializedName("followers")
    @Expose
    private List<Follower> followers = new ArrayList<>();

    public Integer getResults() {
        return results;
    }

    public void setResults(Integer results) {
        this.results = results;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    public List<Follower> getFollowers() {
        return followers;
    }

    public void setFollowers(List<Follower> followers) {
        this.followers = followers;
    }
}
