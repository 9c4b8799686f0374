/*
 * One page of coupons as Gson reads it: the list holds Coupon objects, and the two paging numbers
 * come back as boxed integers.
 */
package com.synera.android.models.coupons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of designers/coupons.
 */
public class Coupons {

    /**
     * Empty, not null, when the key is missing; the getter hands out this same list.
     */
    @SerializedName("coupons")
    @Expose
    private List<Coupon> coupons = new ArrayList<>();

    /**
     * Both paging values are null if absent, so check them before unboxing.
     */
    @SerializedName("total_pages")
    @Expose
    private Integer totalPages;

    @SerializedName("next_page")
    @Expose
    private Integer nextPage;

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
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
