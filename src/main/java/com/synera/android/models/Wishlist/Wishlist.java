/*
 * Holds one page of wishlist designs with the total_pages and next_page counters and a public
 * flag, all filled by Gson from the matching keys.
 */
package com.synera.android.models.Wishlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class Wishlist {

    @SerializedName("total_pages")
    @Expose
    private Integer totalPages;

    @SerializedName("next_page")
    @Expose
    private Integer nextPage;

    /**
     * The JSON key public is a Java keyword and cannot be a field name, so the field is isPublic,
     * with getPublic and setPublic as its accessors. A missing key leaves it null, not false.
     */
    @SerializedName("public")
    @Expose
    private Boolean isPublic;

    @SerializedName("designs")
    @Expose
    private List<Design> designs = new ArrayList<>();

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

    public Boolean getPublic() {
        return isPublic;
    }

    public void setPublic(Boolean isPublic) {
        this.isPublic = isPublic;
    }

    public List<Design> getDesigns() {
        return designs;
    }

    public void setDesigns(List<Design> designs) {
        this.designs = designs;
    }
}
