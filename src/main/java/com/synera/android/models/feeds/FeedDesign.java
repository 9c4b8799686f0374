package com.synera.android.models.feeds;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synera.android.models.productDetail.Image;

import java.util.ArrayList;

/**
 * One design entry in a feed, mapped field by field from the JSON keys named in each annotation.
 * Every field is boxed, so any key missing from the response leaves it null, and unboxing such a
 * value throws.
 */
public class FeedDesign {

    /**
     * Held as a Long because the end time may exceed the int range; its unit is not fixed by this
     * class.
     */
    @SerializedName("promotion_offer_end_time")
    @Expose
    private Long promotionOfferEndTime;

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("average_rating")
    @Expose
    private Float averageRating;
    @SerializedName("total_review")
    @Expose
    private Integer totalReview;
    @SerializedName("synera_certified")
    @Expose
    private Boolean syneraCertified;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    @SerializedName("design_path")
    @Expose
    private String designPath;
    @SerializedName("hex_symbol")
    @Expose
    private String hexSymbol;
    @SerializedName("symbol")
    @Expose
    private String symbol;
    @SerializedName("string_symbol")
    @Expose
    private String stringSymbol;
    @SerializedName("price")
    @Expose
    private Double price;
    @SerializedName("discount_price")
    @Expose
    private Double discountPrice;
    /**
     * Sent separately from price and discount_price, so it is not checked against them here.
     */
    @SerializedName("discount_percent")
    @Expose
    private Integer discountPercent;
    @SerializedName("designer")
    @Expose
    private String designer;
    @SerializedName("brand")
    @Expose
    private String brand;
    @SerializedName("cached_slug")
    @Expose
    private String cachedSlug;
    @SerializedName("designer_rating")
    @Expose
    private Double designerRating;
    @SerializedName("grade")
    @Expose
    private Integer grade;
    @SerializedName("state")
    @Expose
    private String state;
    /**
     * Starts as an empty list so callers can iterate without a null check, but a JSON null or a
     * setter call with null replaces it.
     */
    @SerializedName("images")
    @Expose
    private ArrayList<Image> images = new ArrayList<Image>();
    @SerializedName("wishlist_count")
    @Expose
    private Integer wishlistCount;
    /**
     * Declared as Object, so Gson accepts any JSON type here, and readers must check the runtime
     * type before using it.
     */
    @SerializedName("wishlist_id")
    @Expose
    private Object wishlistId;
    @SerializedName("designer_id")
    @Expose
    private Integer designerId;
    @SerializedName("designer_image")
    @Expose
    private String designerImage;
    @SerializedName("design_share_url")
    @Expose
    private String designShareUrl;

    /**
     * No SerializedName, so the JSON key must be exactly type.
     */
    @Expose
    private String type;
    /**
     * Maps total_designer_designs, a JSON key that differs from the field name.
     */
    @Expose
    @SerializedName("total_designer_designs")
    private Integer totalDesigns;

    public Long getPromotionOfferEndTime() {
        return promotionOfferEndTime;
    }

    public void setPromotionOfferEndTime(Long promotionOfferEndTime) {
        this.promotionOfferEndTime = promotionOfferEndTime;
    }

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
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return The averageRating
     */
    public Float getAverageRating() {
        return averageRating;
    }

    /**
     * @param averageRating The average_rating
     */
    public void setAverageRating(Float averageRating) {
        this.averageRating = averageRating;
    }

    /**
     * @return The totalReview
     */
    public Object getTotalReview() {
        return totalReview;
    }

    /**
     * @param totalReview The total_review
     */
    public void setTotalReview(Integer totalReview) {
        this.totalReview = totalReview;
    }

    /**
     * @return The syneraCertified
     */
    public Boolean getSyneraCertified() {
        return syneraCertified;
    }

    /**
     * @param syneraCertified The synera_certified
     */
    public void setSyneraCertified(Boolean syneraCertified) {
        this.syneraCertified = syneraCertified;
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
     * @return The symbol
     */
    public String getSymbol() {
        return symbol;
    }

    /**
     * @param symbol The symbol
     */
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * @return The stringSymbol
     */
    public String getStringSymbol() {
        return stringSymbol;
    }

    /**
     * @param stringSymbol The string_symbol
     */
    public void setStringSymbol(String stringSymbol) {
        this.stringSymbol = stringSymbol;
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
     * @return The discountPercent
     */
    public Integer getDiscountPercent() {
        return discountPercent;
    }

    /**
     * @param discountPercent The discount_percent
     */
    public void setDiscountPercent(Integer discountPercent) {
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
     * @return The designerRating
     */
    public Double getDesignerRating() {
        return designerRating;
    }

    /**
     * @param designerRating The designer_rating
     */
    public void setDesignerRating(Double designerRating) {
        this.designerRating = designerRating;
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
     * @return The images
     */
    public ArrayList<Image> getImages() {
        return images;
    }

    /**
     * @param images The images
     */
    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    /**
     * @return The wishlistCount
     */
    public Integer getWishlistCount() {
        return wishlistCount;
    }

    /**
     * @param wishlistCount The wishlist_count
     */
    public void setWishlistCount(Integer wishlistCount) {
        this.wishlistCount = wishlistCount;
    }

    /**
     * @return The wishlistId
     */
    public Object getWishlistId() {
        return wishlistId;
    }

    /**
     * @param wishlistId The wishlist_id
     */
    public void setWishlistId(Object wishlistId) {
        this.wishlistId = wishlistId;
    }

    /**
     * @return The designerId
     */
    public Integer getDesignerId() {
        return designerId;
    }

    /**
     * @param designerId The designer_id
     */
    public void setDesignerId(Integer designerId) {
        this.designerId = designerId;
    }

    /**
     * @return The designerImage
     */
    public String getDesignerImage() {
        return designerImage;
    }

    /**
     * @param designerImage The designer_image
     */
    public void setDesignerImage(String designerImage) {
        this.designerImage = designerImage;
    }

    public String getDesignShareUrl() {
        return designShareUrl;
    }

    public void setDesignShareUrl(String designShareUrl) {
        this.designShareUrl = designShareUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return The totalDesigns
     */
    public Integer getTotalDesigns() {
        return totalDesigns;
    }

    /**
     * @param totalDesigns The total designer designs
     */
    public void setTotalDesigns(Integer totalDesigns) {
        this.totalDesigns = totalDesigns;
    }
}
