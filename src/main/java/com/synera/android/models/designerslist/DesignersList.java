/*
 * One page of designer search results; Gson fills the list with the designerslist Designer, not
 * the richer DesignerDetails.
 */
package com.synera.android.models.designerslist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of designers?key=...&value=...&page=.
 */
public class DesignersList {

    /**
     * An empty list when the key is missing; the getter returns this same instance.
     */
    @SerializedName("designers")
    @Expose
    private List<Designer> designers = new ArrayList<>();

    /**
     * total_pages and next_page arrive as boxed integers and may be null.
     */
    @SerializedName("total_pages")
    @Expose
    private Integer totalPages;

    @SerializedName("next_page")
    @Expose
    private Integer nextPage;

    public List<Designer> getDesigners() {
        return designers;
    }

    public void setDesigners(List<Designer> designers) {
        this.designers = designers;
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
