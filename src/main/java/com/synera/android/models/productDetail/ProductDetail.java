/*
 * Models the full product page as Gson reads it: scalar facts about the product, its pricing,
 * flags and counts, and nested objects for images, variants, addon types, the designer, categories
 * and specifications. The addon data forms a tree from AddonType to AddonTypeValue to
 * AddonOptionType to AddonOptionValue, and each Variant holds its own OptionTypeValue list. Every
 * scalar is boxed, so a key the response leaves out becomes null; lists start empty and nested
 * objects stay null. Accessors read and write fields directly, with no derived values or checks.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of designs/{id}.
 */
public class ProductDetail {

    /**
     * Nothing ties this id to Specifications.productId; the two are read from separate keys and
     * never compared here.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("title")
    @Expose
    private String title;

    /**
     * Separate from Specifications.type; each is read from its own object.
     */
    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("category_name")
    @Expose
    private String categoryName;

    /**
     * Kept as the raw string the JSON gives; it is not parsed or checked.
     */
    @SerializedName("design_share_url")
    @Expose
    private String designShareUrl;

    @SerializedName("state")
    @Expose
    private String state;

    /**
     * An Integer, so a fractional JSON value fails the parse.
     */
    @SerializedName("quantity")
    @Expose
    private Integer quantity;

    @SerializedName("price")
    @Expose
    private Double price;

    /**
     * Price, discountPrice and discountPercent are stored as sent and never derived from each
     * other. For a price of 1000.0 and a discountPercent of 20.0, nothing computes or checks a
     * discountPrice of 800.0.
     */
    @SerializedName("discount_price")
    @Expose
    private Double discountPrice;

    @SerializedName("discount_percent")
    @Expose
    private Double discountPercent;

    @SerializedName("hex_symbol")
    @Expose
    private String hexSymbol;

    /**
     * Read from the key symbol, while LineItem and OrderDetails read currency_symbol for their
     * matching field, so shared formatting code must take the value from the right getter.
     */
    @SerializedName("symbol")
    @Expose
    private String symbol;

    /**
     * The field name differs from its key, string_symbol; only the annotation decides which key
     * fills it.
     */
    @SerializedName("string_symbol")
    @Expose
    private String strCurrencySymbol;

    /**
     * A Long, so the JSON must give a whole number. Its unit is not stated by this class, and a
     * missing key leaves null.
     */
    @SerializedName("promotion_offer_end_time")
    @Expose
    private Long promotionOfferEndTime;

    @SerializedName("average_rating")
    @Expose
    private Double averageRating;

    @SerializedName("total_review")
    @Expose
    private Integer totalReview;

    @SerializedName("designer_rating")
    @Expose
    private Double designerRating;

    /**
     * Boxed and null when the response omits wishlist_id, so callers must handle that case before
     * unboxing.
     */
    @SerializedName("wishlist_id")
    @Expose
    private Integer wishlistId;

    @SerializedName("wishlist_count")
    @Expose
    private Integer wishlistCount;

    @SerializedName("synera_certified")
    @Expose
    private Boolean syneraCertified;

    /**
     * Boxed, so if (getStitchingAvailable()) throws NullPointerException when the key is absent.
     */
    @SerializedName("stitching_available")
    @Expose
    private Boolean stitchingAvailable;

    @SerializedName("estimated_delivery_days_count")
    @Expose
    private Integer estimatedDeliveryDaysCount;

    @SerializedName("shipping_charges_info")
    @Expose
    private String shippingChargesInfo;

    /**
     * Starts empty, so a response with no offers key still gives a list to loop over; an explicit
     * JSON null replaces it with null.
     */
    @SerializedName("offers")
    @Expose
    private List<String> offers = new ArrayList<>();

    /**
     * Declared as ArrayList rather than List, so the getter exposes the concrete class and the
     * setter accepts only an ArrayList.
     */
    @SerializedName("images")
    @Expose
    private ArrayList<Image> images = new ArrayList<>();

    /**
     * Each Variant carries its own id, quantity and option values; nothing here picks a default
     * one.
     */
    @SerializedName("variants")
    @Expose
    private List<Variant> variants = new ArrayList<>();

    @SerializedName("addon_types")
    @Expose
    private List<AddonType> addonTypes = new ArrayList<>();

    /**
     * Null until the JSON supplies a designer object, so getDesigner().getName() throws when the
     * key is missing.
     */
    @SerializedName("designer")
    @Expose
    private Designer designer;

    @SerializedName("categories")
    @Expose
    private List<Category> categories = new ArrayList<>();

    /**
     * Null when the response has no specifications object.
     */
    @SerializedName("specifications")
    @Expose
    private Specifications specifications;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDesignShareUrl() {
        return designShareUrl;
    }

    public void setDesignShareUrl(String designShareUrl) {
        this.designShareUrl = designShareUrl;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(Double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public Double getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(Double discountPercent) {
        this.discountPercent = discountPercent;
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

    public Long getPromotionOfferEndTime() {
        return promotionOfferEndTime;
    }

    public void setPromotionOfferEndTime(Long promotionOfferEndTime) {
        this.promotionOfferEndTime = promotionOfferEndTime;
    }

    public Double getAverageRating() {
        return averageRating;
    }

    public void setAverageRating(Double averageRating) {
        this.averageRating = averageRating;
    }

    public Integer getTotalReview() {
        return totalReview;
    }

    public void setTotalReview(Integer totalReview) {
        this.totalReview = totalReview;
    }

    public Double getDesignerRating() {
        return designerRating;
    }

    public void setDesignerRating(Double designerRating) {
        this.designerRating = designerRating;
    }

    public Integer getWishlistId() {
        return wishlistId;
    }

    public void setWishlistId(Integer wishlistId) {
        this.wishlistId = wishlistId;
    }

    public Integer getWishlistCount() {
        return wishlistCount;
    }

    public void setWishlistCount(Integer wishlistCount) {
        this.wishlistCount = wishlistCount;
    }

    public Boolean getSyneraCertified() {
        return syneraCertified;
    }

    public void setSyneraCertified(Boolean syneraCertified) {
        this.syneraCertified = syneraCertified;
    }

    public Boolean getStitchingAvailable() {
        return stitchingAvailable;
    }

    public void setStitchingAvailable(Boolean stitchingAvailable) {
        this.stitchingAvailable = stitchingAvailable;
    }

    public Integer getEstimatedDeliveryDaysCount() {
        return estimatedDeliveryDaysCount;
    }

    public void setEstimatedDeliveryDaysCount(Integer estimatedDeliveryDaysCount) {
        this.estimatedDeliveryDaysCount = estimatedDeliveryDaysCount;
    }

    public String getShippingChargesInfo() {
        return shippingChargesInfo;
    }

    public void setShippingChargesInfo(String shippingChargesInfo) {
        this.shippingChargesInfo = shippingChargesInfo;
    }

    public List<String> getOffers() {
        return offers;
    }

    public void setOffers(List<String> offers) {
        this.offers = offers;
    }

    /**
     * Returns the live list; changes made through it show up in this object.
     */
    public ArrayList<Image> getImages() {
        return images;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    public List<Variant> getVariants() {
        return variants;
    }

    public void setVariants(List<Variant> variants) {
        this.variants = variants;
    }

    public List<AddonType> getAddonTypes() {
        return addonTypes;
    }

    public void setAddonTypes(List<AddonType> addonTypes) {
        this.addonTypes = addonTypes;
    }

    public Designer getDesigner() {
        return designer;
    }

    public void setDesigner(Designer designer) {
        this.designer = designer;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public Specifications getSpecifications() {
        return specifications;
    }

    public void setSpecifications(Specifications specifications) {
        this.specifications = specifications;
    }
}
