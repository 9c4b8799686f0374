/*
 * Holds one wishlist design entry that Gson parses from JSON. It has much the same fields as the
 * Recents Design, plus wishlist_id and stock, and lacks designer_rating. Each field is bound to
 * its JSON key by annotation, and the accessors only copy values in and out. Gson sets fields by
 * reflection, so declaration order does not affect parsing, including for the fields placed after
 * their accessors. Boxed fields stay null when their key is absent, while stock is a primitive and
 * stays 0.
 */
package com.synera.android.models.Wishlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Design {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Parsed from wishlist_id independently of id. The two are separate Integers, neither is
     * derived from the other, and either can be null.
     */
    @SerializedName("wishlist_id")
    @Expose
    private Integer wishlistId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    @SerializedName("design_path")
    @Expose
    private String designPath;
    /**
     * Read from the average_rating key despite the field name. Changing the annotation string, not
     * the field name, is what alters the mapping.
     */
    @SerializedName("average_rating")
    @Expose
    private Float rating;
    @SerializedName("hex_symbol")
    @Expose
    private String hexSymbol;
    @SerializedName("price")
    @Expose
    private Double price;
    @SerializedName("discount_price")
    @Expose
    private Double discountPrice;
    @SerializedName("discount_percent")
    @Expose
    private Double discountPercent;
    @SerializedName("designer")
    @Expose
    private String designer;
    @SerializedName("brand")
    @Expose
    private String brand;
    @SerializedName("cached_slug")
    @Expose
    private String cachedSlug;
    @SerializedName("grade")
    @Expose
    private Integer grade;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("sizes")
    @Expose
    private Sizes sizes;
    /**
     * Declared after sizes, but Gson matches these by key name, not by position, so moving
     * declarations changes nothing in parsing.
     */
    @SerializedName("inr_price")
    @Expose
    private Double inrPrice;
    @SerializedName("inr_discount_price")
    @Expose
    private Double inrDiscountPrice;

    /**
     * The accessor appears before its field, which is legal because a field's scope covers the
     * whole class body.
     */
    public Boolean getSyneraCertified() {
        return syneraCertified;
    }

    public void setSyneraCertified(Boolean syneraCertified) {
        this.syneraCertified = syneraCertified;
    }

    public Long getPromotionOfferEndTime() {
        return promotionOfferEndTime;
    }

    public void setPromotionOfferEndTime(Long promotionOfferEndTime) {
        this.promotionOfferEndTime = promotionOfferEndTime;
    }

    /**
     * These two fields sit below the accessors that use them. Moving them does not change parsing
     * or serialization.
     */
    @SerializedName("synera_certified")
    @Expose
    private Boolean syneraCertified;

    @SerializedName("promotion_offer_end_time")
    @Expose
    private Long promotionOfferEndTime;
    @Expose
    private int stock;
    @SerializedName("symbol")
    @Expose
    private String symbol;
    @SerializedName("string_symbol")
    @Expose
    private String strCurrencySymbol;

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Returns null when average_rating was absent, so callers showing a rating must handle that
     * case.
     */
    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    /**
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return The categoryName
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * @param categoryName The category_name
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * @return The designPath
     */
    public String getDesignPath() {
        return designPath;
    }

    /**
     * @param designPath The design_path
     */
    public void setDesignPath(String designPath) {
        this.designPath = designPath;
    }

    /**
     * @return The hexSymbol
     */
    public String getHexSymbol() {
        return hexSymbol;
    }

    /**
     * @param hexSymbol The hex_symbol
     */
    public void setHexSymbol(String hexSymbol) {
        this.hexSymbol = hexSymbol;
    }

    /**
     * @return The price
     */
    public Double getPrice() {
        return price;
    }

    /**
     * @param price The price
     */
    public void setPrice(Double price) {
        this.price = price;
    }

    /**
     * @return The inrPrice
     */
    public Double getInrPrice() {
        return inrPrice;
    }

    /**
     * @param price The inr_price
     */
    public void setInrPrice(Double price) {
        this.inrPrice = price;
    }

    /**
     * @return The discountPrice
     */
    public Double getDiscountPrice() {
        return discountPrice;
    }

    /**
     * @param discountPrice The discount_price
     */
    public void setDiscountPrice(Double discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * @return The inrDiscountPrice
     */
    public Double getInrDiscountPrice() {
        return inrDiscountPrice;
    }

    /**
     * @param discountPrice The inr_discount_price
     */
    public void setInrDiscountPrice(Double discountPrice) {
        this.inrDiscountPrice = discountPrice;
    }

    /**
     * @return The discountPercent
     */
    public Double getDiscountPercent() {
        return discountPercent;
    }

    /**
     * @param discountPercent The discount_percent
     */
    public void setDiscountPercent(Double discountPercent) {
        this.discountPercent = discountPercent;
    }

    /**
     * @return The designer
     */
    public String getDesigner() {
        return designer;
    }

    /**
     * @param designer The designer
     */
    public void setDesigner(String designer) {
        this.designer = designer;
    }

    /**
     * @return The brand
     */
    public String getBrand() {
        return brand;
    }

    /**
     * @param brand The brand
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * @return The cachedSlug
     */
    public String getCachedSlug() {
        return cachedSlug;
    }

    /**
     * @param cachedSlug The cached_slug
     */
    public void setCachedSlug(String cachedSlug) {
        this.cachedSlug = cachedSlug;
    }

    /**
     * @return The grade
     */
    public Integer getGrade() {
        return grade;
    }

    /**
     * @param grade The grade
     */
    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    /**
     * @return The state
     */
    public String getState() {
        return state;
    }

    /**
     * @param state The state
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * @return The wishlistId
     */
    public Integer getWishlistId() {
        return wishlistId;
    }

    /**
     * @param wishlistId The wishlist_id
     */
    public void setWishlistId(Integer wishlistId) {
        this.wishlistId = wishlistId;
    }

    /**
     * @return The sizes
     */
    public Sizes getSizes() {
        return sizes;
    }

    /**
     * @param sizes The sizes
     */
    public void setSizes(Sizes sizes) {
        this.sizes = sizes;
    }

    /**
     * Never null: returns 0 when the stock key was missing, just as when the JSON held 0.
     */
    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getStrCurrencySymbol() {
        return strCurrencySymbol;
    }

    public void setStrCurrencySymbol(String strCurrencySymbol) {
        this.strCurrencySymbol = strCurrencySymbol;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
