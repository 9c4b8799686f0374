/*
 * One page of followed designers: Gson fills a list of DesignerDetails along with the paging
 * numbers total_pages and next_page.
 */
package com.synera.android.models.designers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of user/following_designers.
 */
public class DesignerInfo {

    /**
     * Starts empty, so a missing key gives an empty list; setFollowingDesigners swaps the
     * reference, and the getter returns the list without copying it.
     */
    @SerializedName("following_designers")
    @Expose
    private List<DesignerDetails> followingDesigners = new ArrayList<>();

    @SerializedName("total_pages")
    @Expose
    private Integer totalPages;

    /**
     * Boxed like totalPages, so it is null when the response leaves it out.
     */
    @SerializedName("next_page")
    @Expose
    private Integer nextPage;

    public List<DesignerDetails> getFollowingDesigners() {
        return followingDesigners;
    }

    public void setFollowingDesigners(List<DesignerDetails> followingDesigners) {
        this.followingDesigners = followingDesigners;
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
