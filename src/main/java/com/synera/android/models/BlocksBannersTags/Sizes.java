/*
 * Gson model for a JSON object holding main, original and main_m strings. It has one more field
 * than the BlocksBanners Sizes class.
 */
package com.synera.android.models.BlocksBannersTags;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sizes {

    @Expose
    @SerializedName("main")
    private String main;
    @Expose
    @SerializedName("original")
    private String original;
    /**
     * The JSON key main_m maps to the Java field mainM. Renaming the field is safe as long as the
     * SerializedName keeps the same key.
     */
    @Expose
    @SerializedName("main_m")
    private String mainM;

    /**
     * 
     * @return
     *     The main
     */
    public String getMain() {
        return main;
    }

    /**
     * 
     * @param main
     *     The main
     */
    public void setMain(String main) {
        this.main = main;
    }

    /**
     * 
     * @return
     *     The original
     */
    public String getOriginal() {
        return original;
    }

    /**
     * 
     * @param original
     *     The original
     */
    public void setOriginal(String original) {
        this.original = original;
    }

    /**
     * 
     * @return
     *     The mainM
     */
    public String getMainM() {
        return mainM;
    }

    /**
     * 
     * @param mainM
     *     The main_m
     */
    public void setMainM(String mainM) {
        this.mainM = mainM;
    }

}
