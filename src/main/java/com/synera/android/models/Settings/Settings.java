/*
 * Carries nine on/off flags that Gson reads from and writes to JSON, each bound to a snake_case
 * key such as price_drop_cart. The accessors only read or replace the fields. The flags are
 * Boolean objects, so each has three states: true, false, or null when the key was missing. When
 * the object is serialized, Gson by default leaves out null fields, so a flag never set is not
 * sent at all rather than being sent as false.
 */
package com.synera.android.models.Settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Settings {

    /**
     * The first four flags pair a kind of drop with cart or wishlist. Each flag is independent,
     * and nothing here keeps a pair in step.
     */
    @SerializedName("price_drop_cart")
    @Expose
    private Boolean priceDropCart;
    @SerializedName("price_drop_wishlist")
    @Expose
    private Boolean priceDropWishlist;
    @SerializedName("quantity_drop_cart")
    @Expose
    private Boolean quantityDropCart;
    @SerializedName("quantity_drop_wishlist")
    @Expose
    private Boolean quantityDropWishlist;
    /**
     * Three designer_ flags follow, then two user_ flags. Gson matches key strings exactly, case
     * included, so each annotation must equal the JSON name letter for letter.
     */
    @SerializedName("designer_new_uploads")
    @Expose
    private Boolean designerNewUploads;
    @SerializedName("designer_weekly_hot_selling")
    @Expose
    private Boolean designerWeeklyHotSelling;
    @SerializedName("designer_coupon")
    @Expose
    private Boolean designerCoupon;
    @SerializedName("user_wishlist")
    @Expose
    private Boolean userWishlist;
    @SerializedName("user_rated_designs")
    @Expose
    private Boolean userRatedDesigns;

    /**
     *
     * @return
     *     The priceDropCart
     */
    public Boolean getPriceDropCart() {
        // Returns the boxed value as parsed. Writing if (getPriceDropCart()) throws
        // NullPointerException when the key was absent.
        return priceDropCart;
    }

    /**
     *
     * @param priceDropCart
     *     The price_drop_cart
     */
    public void setPriceDropCart(Boolean priceDropCart) {
        // Stores the value exactly as given, null included. There is no validation, and no other
        // field changes.
        this.priceDropCart = priceDropCart;
    }

    /**
     *
     * @return
     *     The priceDropWishlist
     */
    public Boolean getPriceDropWishlist() {
        return priceDropWishlist;
    }

    /**
     *
     * @param priceDropWishlist
     *     The price_drop_wishlist
     */
    public void setPriceDropWishlist(Boolean priceDropWishlist) {
        this.priceDropWishlist = priceDropWishlist;
    }

    /**
     *
     * @return
     *     The quantityDropCart
     */
    public Boolean getQuantityDropCart() {
        return quantityDropCart;
    }

    /**
     *
     * @param quantityDropCart
     *     The quantity_drop_cart
     */
    public void setQuantityDropCart(Boolean quantityDropCart) {
        this.quantityDropCart = quantityDropCart;
    }

    /**
     *
     * @return
     *     The quantityDropWishlist
     */
    public Boolean getQuantityDropWishlist() {
        return quantityDropWishlist;
    }

    /**
     *
     * @param quantityDropWishlist
     *     The quantity_drop_wishlist
     */
    public void setQuantityDropWishlist(Boolean quantityDropWishlist) {
        this.quantityDropWishlist = quantityDropWishlist;
    }

    /**
     *
     * @return
     *     The designerNewUploads
     */
    public Boolean getDesignerNewUploads() {
        return designerNewUploads;
    }

    /**
     *
     * @param designerNewUploads
     *     The designer_new_uploads
     */
    public void setDesignerNewUploads(Boolean designerNewUploads) {
        this.designerNewUploads = designerNewUploads;
    }

    /**
     *
     * @return
     *     The designerWeeklyHotSelling
     */
    public Boolean getDesignerWeeklyHotSelling() {
        return designerWeeklyHotSelling;
    }

    /**
     *
     * @param designerWeeklyHotSelling
     *     The designer_weekly_hot_selling
     */
    public void setDesignerWeeklyHotSelling(Boolean designerWeeklyHotSelling) {
        this.designerWeeklyHotSelling = designerWeeklyHotSelling;
    }

    /**
     *
     * @return
     *     The designerCoupon
     */
    public Boolean getDesignerCoupon() {
        return designerCoupon;
    }

    /**
     *
     * @param designerCoupon
     *     The designer_coupon
     */
    public void setDesignerCoupon(Boolean designerCoupon) {
        this.designerCoupon = designerCoupon;
    }

    /**
     *
     * @return
     *     The userWishlist
     */
    public Boolean getUserWishlist() {
        return userWishlist;
    }

    /**
     *
     * @param userWishlist
     *     The user_wishlist
     */
    public void setUserWishlist(Boolean userWishlist) {
        this.userWishlist = userWishlist;
    }

    /**
     *
     * @return
     *     The userRatedDesigns
     */
    public Boolean getUserRatedDesigns() {
        // Like the other getters, this may return null, and the value reflects only what was
        // parsed or last set on this instance.
        return userRatedDesigns;
    }

    /**
     *
     * @param userRatedDesigns
     *     The user_rated_designs
     */
    public void setUserRatedDesigns(Boolean userRatedDesigns) {
        this.userRatedDesigns = userRatedDesigns;
    }

}
