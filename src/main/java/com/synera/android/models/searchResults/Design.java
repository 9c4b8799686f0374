/*
 * Holds one design entry from a search response, filled by Gson from JSON whose snake_case keys
 * are mapped to fields through @SerializedName. Every field is a boxed type or an object, so a key
 * missing from the JSON leaves its field null rather than zero or false, and callers must check
 * before unboxing. Each getter and setter only stores or returns a value, with no validation or
 * derived fields, so prices, discount, rating and the nested sizes stay exactly as received.
 */
package com.synera.android.models.searchResults;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Design {

    @SerializedName("design_href")
    @Expose
    private String designHref;
    @SerializedName("category_name")
    @Expose
    private String categoryName;

    @SerializedName("rating")
    @Expose
    private Float rating;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("synera_certified")
    @Expose
    private Boolean syneraCertified;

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
     * Declared below its own accessors; the order of fields in the class does not change how Gson
     * matches JSON keys.
     */
    @SerializedName("promotion_offer_end_time")
    @Expose
    private Long promotionOfferEndTime;

    @SerializedName("wishlist_id")
    @Expose
    private Long wishListId;

    public Long getWishListId() {
        return wishListId;
    }

    public void setWishListId(Long wishListId) {
        this.wishListId = wishListId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    /**
     * Typed as Object, so Gson picks the Java type from the JSON value: a number becomes a Double,
     * text a String, an array a List and a nested object a map. Callers must check the type before
     * casting.
     */
    @SerializedName("designer_rating")
    @Expose
    private Object designerRating;

    public Object getDesignerRating() {
        return designerRating;
    }

    public void setDesignerRating(Object designerRating) {
        this.designerRating = designerRating;
    }

    public String getDesignHref() {
        return designHref;
    }

    public void setDesignHref(String designHref) {
        this.designHref = designHref;
    }
    /**
     * Price and discount-price fields come in two matching pairs under separate keys; nothing here
     * converts between them or checks that a discount is below its price.
     */
    @SerializedName("price")
    @Expose
    private Double price;
    @SerializedName("inr_price")
    @Expose
    private Double inrPrice;
    @SerializedName("discount_price")
    @Expose
    private Double discountPrice;
    @SerializedName("inr_discount_price")
    @Expose
    private Double inrDiscountPrice;
    @SerializedName("discount_percent")
    @Expose
    private Double discountPercent;
    @SerializedName("designer")
    @Expose
    private String designer;
    /**
     * Parsed into its own Sizes object, and null when the key is absent.
     */
    @SerializedName("sizes")
    @Expose
    private Sizes sizes;


    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getInrPrice() {
        return inrPrice;
    }

    public void setInrPrice(Double inrPrice) {
        this.inrPrice = inrPrice;
    }

    public Double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(Double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public Double getInrDiscountPrice() {
        return inrDiscountPrice;
    }

    public void setInrDiscountPrice(Double inrDiscountPrice) {
        this.inrDiscountPrice = inrDiscountPrice;
    }

    public Double getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(Double discountPercent) {
        this.discountPercent = discountPercent;
    }

    public String getDesigner() {
        return designer;
    }

    public void setDesigner(String designer) {
        this.designer = designer;
    }

    public Sizes getSizes() {
        return sizes;
    }

    public void setSizes(Sizes sizes) {
        this.sizes = sizes;
    }

}
