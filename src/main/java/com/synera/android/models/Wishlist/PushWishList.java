/*
 * Maps one wishlist entry from a notification payload onto typed fields. Gson's number adapters
 * read a quoted numeric value into the Integer, Double, Float and int fields, so string-valued
 * data still fills them, while text that does not parse as a number makes the whole parse fail.
 * The accessors only read and store fields.
 */
package com.synera.android.models.Wishlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A wishlist item carried by a price or quantity drop notification; every value arrives as a string.
 */
public class PushWishList {

    /**
     * id and wishlist_id are separate keys, so one payload carries both numbers; either is null
     * when absent.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("wishlist_id")
    @Expose
    private Integer wishlistId;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("designer")
    @Expose
    private String designer;

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * price is parsed to a Double, while actual_price, discount_price and reduced_amount below
     * stay Strings. Those three therefore keep the exact text received, formatting included, and
     * are never rounded.
     */
    @SerializedName("price")
    @Expose
    private Double price;

    @SerializedName("actual_price")
    @Expose
    private String actualPrice;

    @SerializedName("discount_price")
    @Expose
    private String discountPrice;

    /**
     * A Double, so a percentage such as 12.5 keeps its fraction.
     */
    @SerializedName("discount_percent")
    @Expose
    private Double discountPercent;

    @SerializedName("reduced_amount")
    @Expose
    private String reducedAmount;

    /**
     * A boxed Float, so it is null when absent, and unboxing a missing rating throws.
     */
    @SerializedName("rating")
    @Expose
    private Float rating;

    /**
     * A primitive int: a missing or null stock key leaves 0, so an absent value cannot be told
     * apart from zero stock.
     */
    @SerializedName("stock")
    @Expose
    private int stock;

    @SerializedName("state")
    @Expose
    private String state;

    @SerializedName("hex_symbol")
    @Expose
    private String hexSymbol;

    @SerializedName("symbol")
    @Expose
    private String symbol;

    @SerializedName("string_symbol")
    @Expose
    private String strCurrencySymbol;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getWishlistId() {
        return wishlistId;
    }

    public void setWishlistId(Integer wishlistId) {
        this.wishlistId = wishlistId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesigner() {
        return designer;
    }

    public void setDesigner(String designer) {
        this.designer = designer;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public Double getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(Double discountPercent) {
        this.discountPercent = discountPercent;
    }

    public String getReducedAmount() {
        return reducedAmount;
    }

    public void setReducedAmount(String reducedAmount) {
        this.reducedAmount = reducedAmount;
    }

    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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
}
