/*
 * Holds the body of one search response page: the Design list, two paging numbers, three symbol
 * strings, and a Sorts and a Filters object. Gson fills every field by key, and nothing is derived
 * or cross-checked; nextPage is kept as sent even if it exceeds totalPages.
 */
package com.synera.android.models.searchResults;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class Search {

    /**
     * List means java.util.List here only because the single-type import shadows this package's
     * own List class; without the import, List<Design> would fail to compile, since the package
     * class is not generic.
     */
    @SerializedName("designs")
    @Expose
    private List<Design> designs = new ArrayList<>();

    /**
     * Boxed paging values, null when the keys are absent.
     */
    @SerializedName("total_pages")
    @Expose
    private Integer totalPages;

    @SerializedName("next_page")
    @Expose
    private Integer nextPage;

    @SerializedName("hex_symbol")
    @Expose
    private String hexSymbol;

    @SerializedName("symbol")
    @Expose
    private String symbol;

    /**
     * Mapped from string_symbol under a different Java name; the annotation decides the key.
     */
    @SerializedName("string_symbol")
    @Expose
    private String strCurrencySymbol;

    @SerializedName("sorts")
    @Expose
    private Sorts sorts;

    @SerializedName("filters")
    @Expose
    private Filters filters;

    public List<Design> getDesigns() {
        return designs;
    }

    public void setDesigns(List<Design> designs) {
        this.designs = designs;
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

    public String getHexSymbol() {
        return hexSymbol;
    }

    public void setHexSymbol(String hexSymbol) {
        this.hexSymbol = hexSymbol;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getStrCurrencySymbol() {
        return strCurrencySymbol;
    }

    public void setStrCurrencySymbol(String strCurrencySymbol) {
        this.strCurrencySymbol = strCurrencySymbol;
    }

    public Sorts getSorts() {
        return sorts;
    }

    public void setSorts(Sorts sorts) {
        this.sorts = sorts;
    }

    public Filters getFilters() {
        return filters;
    }

    public void setFilters(Filters filters) {
        this.filters = filters;
    }
}
