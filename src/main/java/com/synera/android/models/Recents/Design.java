/*
 * Holds one design record that Gson reads from JSON. Each field is bound to a snake_case key
 * through @SerializedName, and the getters and setters only read and write those fields, with no
 * checks or conversion. Gson fills the fields by reflection rather than through the setters, so
 * logic added to a setter does not run during parsing. Every field is a boxed type, so a key
 * missing from the JSON leaves its field null. A caller that unboxes a value, such as price into a
 * double, must test for null first.
 */
package com.synera.android.models.Recents;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Design {

    @SerializedName("id")
    @Expose
    private Integer id;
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
     * The Java name differs from the JSON key average_rating. The annotation string, not the field
     * name, decides the mapping, so renaming the field is harmless but editing the string stops
     * the value from being read.
     */
    @SerializedName("average_rating")
    @Expose
    private Float rating;
    /**
     * Parsed as Double while rating is a Float, so the two ratings do not share a type and cannot
     * be compared without converting one of them.
     */
    @SerializedName("designer_rating")
    @Expose
    private Double designerRating;
    @SerializedName("hex_symbol")
    @Expose
    private String hexSymbol;
    /**
     * The prices come in two parallel pairs, price with discount_price and inr_price with
     * inr_discount_price. Nothing in this class relates them or computes a discount, so
     * discount_percent is taken as sent and is not checked against either pair.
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
    @SerializedName("brand")
    @Expose
    private String brand;
    @SerializedName("cached_slug")
    @Expose
    private String cachedSlug;
    /**
     * A boxed Integer, so an absent grade is null rather than 0, and sorting or comparing on it
     * needs a null check.
     */
    @SerializedName("grade")
    @Expose
    private Integer grade;
    @SerializedName("state")
    @Expose
    private String state;
    /**
     * A nested JSON object that Gson parses into Sizes from this package, by the same rule: an
     * absent key leaves it null.
     */
    @SerializedName("sizes")
    @Expose
    private Sizes sizes;
    /**
     * symbol, string_symbol and hex_symbol are three separate strings read straight from the JSON.
     * None is derived from another, and setting one does not update the others.
     */
    @SerializedName("symbol")
    @Expose
    private String symbol;
    @SerializedName("string_symbol")
    @Expose
    private String strCurrencySymbol;

    @SerializedName("synera_certified")
    @Expose
    private Boolean syneraCertified;

    /**
     * Kept as a Long holding whatever number the JSON gives. No unit or time zone is applied here,
     * and a missing key stays null.
     */
    @SerializedName("promotion_offer_end_time")
    @Expose
    private Long promotionOfferEndTime;

    /**
     * Returns null, not false, when the key was absent, so a test written as
     * Boolean.TRUE.equals(getSyneraCertified()) avoids an unboxing NullPointerException.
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
     *
     * @return
     *     The id
     */
    public Integer getId() {
        return id;
    }

    /**
     *
     * @param id
     *     The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     *
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     *
     * @param title
     *     The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     *
     * @return
     *     The categoryName
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     *
     * @param categoryName
     *     The category_name
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     *
     * @return
     *     The designPath
     */
    public String getDesignPath() {
        return designPath;
    }

    /**
     *
     * @param designPath
     *     The design_path
     */
    public void setDesignPath(String designPath) {
        this.designPath = designPath;
    }

    /**
     *
     * @return
     *     The rating/averageRating
     */
    public Float getRating() {
        return rating;
    }

    /**
     *
     * @param rating
     *     The rating
     */
    public void setRating(Float rating) {
        this.rating = rating;
    }

    /**
     *
     * @return
     *     The designerRating
     */
    public Object getDesignerRating() {
        return designerRating;
    }

    /**
     *
     * @param designerRating
     *     The designer_rating
     */
    public void setDesignerRating(Double designerRating) {
        this.designerRating = designerRating;
    }

    /**
     *
     * @return
     *     The hexSymbol
     */
    public String getHexSymbol() {
        return hexSymbol;
    }

    /**
     *
     * @param hexSymbol
     *     The hex_symbol
     */
    public void setHexSymbol(String hexSymbol) {
        this.hexSymbol = hexSymbol;
    }

    /**
     *
     * @return
     *     The price
     */
    public Double getPrice() {
        return price;
    }

    /**
     *
     * @param price
     *     The price
     */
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

    /**
     *
     * @return
     *     The discountPercent
     */
    public Double getDiscountPercent() {
        return discountPercent;
    }

    /**
     *
     * @param discountPercent
     *     The discount_percent
     */
    public void setDiscountPercent(Double discountPercent) {
        this.discountPercent = discountPercent;
    }

    /**
     *
     * @return
     *     The designer
     */
    public String getDesigner() {
        return designer;
    }

    /**
     *
     * @param designer
     *     The designer
     */
    public void setDesigner(String designer) {
        this.designer = designer;
    }

    /**
     *
     * @return
     *     The brand
     */
    public String getBrand() {
        return brand;
    }

    /**
     *
     * @param brand
     *     The brand
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     *
     * @return
     *     The cachedSlug
     */
    public String getCachedSlug() {
        return cachedSlug;
    }

    /**
     *
     * @param cachedSlug
     *     The cached_slug
     */
    public void setCachedSlug(String cachedSlug) {
        this.cachedSlug = cachedSlug;
    }

    /**
     *
     * @return
     *     The grade
     */
    public Integer getGrade() {
        return grade;
    }

    /**
     *
     * @param grade
     *     The grade
     */
    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    /**
     *
     * @return
     *     The state
     */
    public String getState() {
        return state;
    }

    /**
     *
     * @param state
     *     The state
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     *
     * @return
     *     The sizes
     */
    public Sizes getSizes() {
        return sizes;
    }

    /**
     *
     * @param sizes
     *     The sizes
     */
    public void setSizes(Sizes sizes) {
        this.sizes = sizes;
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

}
