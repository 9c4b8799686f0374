/*
 * Holds the top level of the stitching-information response: one StitchingInformation object plus
 * flat lookup strings, namely four logos, eight prices and six images, each bound to its own
 * numbered JSON key. The numbered fields let a placeholder name found in a section be matched to a
 * value. No lookup method exists, so a caller must itself map a name such as "price_3" to
 * getPrice3(). Gson fills every field when it parses the response, and the class holds no other
 * state.
 */
package com.synera.android.models.stitchingworks;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of designs/stitching_information; the logo, price and image values are named by the placeholders ("logo_1", "price_3", "image_2") in the sections.
 */
public class StitchingWorks {

    /**
     * The nested sections; null when the key is absent, so check before reading into it.
     */
    @SerializedName("stitching_information")
    @Expose
    private StitchingInformation stitchingInformation;

    /**
     * Numbering matches the JSON keys one to one, from logo_1 into logo1 up to logo_4 into logo4;
     * a key such as logo_5 has no field, and Gson ignores unknown keys.
     */
    @SerializedName("logo_1")
    @Expose
    private String logo1;

    @SerializedName("logo_2")
    @Expose
    private String logo2;

    @SerializedName("logo_3")
    @Expose
    private String logo3;

    @SerializedName("logo_4")
    @Expose
    private String logo4;

    /**
     * Prices are strings, so they are shown as sent; the fields cover price_1 to price_8, and a
     * placeholder outside that range has no field to resolve to.
     */
    @SerializedName("price_1")
    @Expose
    private String price1;

    @SerializedName("price_2")
    @Expose
    private String price2;

    @SerializedName("price_3")
    @Expose
    private String price3;

    @SerializedName("price_4")
    @Expose
    private String price4;

    @SerializedName("price_5")
    @Expose
    private String price5;

    @SerializedName("price_6")
    @Expose
    private String price6;

    @SerializedName("price_7")
    @Expose
    private String price7;

    @SerializedName("price_8")
    @Expose
    private String price8;

    /**
     * Six image keys, image_1 to image_6, each kept as a raw string; an absent key leaves its
     * field null, so a placeholder naming it would resolve to null.
     */
    @SerializedName("image_1")
    @Expose
    private String image1;

    @SerializedName("image_2")
    @Expose
    private String image2;

    @SerializedName("image_3")
    @Expose
    private String image3;

    @SerializedName("image_4")
    @Expose
    private String image4;

    @SerializedName("image_5")
    @Expose
    private String image5;

    @SerializedName("image_6")
    @Expose
    private String image6;

    /**
     * Returns the object Gson read under stitching_information without copying it, so changes made
     * through it affect this response.
     */
    public StitchingInformation getStitchingInformation() {
        return stitchingInformation;
    }

    public void setStitchingInformation(StitchingInformation stitchingInformation) {
        this.stitchingInformation = stitchingInformation;
    }

    public String getLogo1() {
        return logo1;
    }

    public void setLogo1(String logo1) {
        this.logo1 = logo1;
    }

    public String getLogo2() {
        return logo2;
    }

    public void setLogo2(String logo2) {
        this.logo2 = logo2;
    }

    public String getLogo3() {
        return logo3;
    }

    public void setLogo3(String logo3) {
        this.logo3 = logo3;
    }

    public String getLogo4() {
        return logo4;
    }

    public void setLogo4(String logo4) {
        this.logo4 = logo4;
    }

    public String getPrice1() {
        return price1;
    }

    public void setPrice1(String price1) {
        this.price1 = price1;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public String getPrice3() {
        return price3;
    }

    public void setPrice3(String price3) {
        this.price3 = price3;
    }

    public String getPrice4() {
        return price4;
    }

    public void setPrice4(String price4) {
        this.price4 = price4;
    }

    public String getPrice5() {
        return price5;
    }

    public void setPrice5(String price5) {
        this.price5 = price5;
    }

    public String getPrice6() {
        return price6;
    }

    public void setPrice6(String price6) {
        this.price6 = price6;
    }

    public String getPrice7() {
        return price7;
    }

    public void setPrice7(String price7) {
        this.price7 = price7;
    }

    public String getPrice8() {
        return price8;
    }

    public void setPrice8(String price8) {
        this.price8 = price8;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public String getImage4() {
        return image4;
    }

    public void setImage4(String image4) {
        this.image4 = image4;
    }

    public String getImage5() {
        return image5;
    }

    public void setImage5(String image5) {
        this.image5 = image5;
    }

    public String getImage6() {
        return image6;
    }

    public void setImage6(String image6) {
        this.image6 = image6;
    }
}
