/*
 * Holds a per-star breakdown that Gson reads from an object whose keys are the digit strings "1"
 * to "5". Each key fills one boxed Integer field, which the numbered getters and setters read and
 * write. Nothing here totals, validates or bounds the counts.
 */
package com.synera.android.models.ratings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Count of ratings for each star value.
 */
public class Ratings {

    /**
     * Integer rather than int, so a star key missing from the JSON leaves null instead of zero;
     * check for null before summing or unboxing.
     */
    @SerializedName("1")
    @Expose
    private Integer one;

    @SerializedName("2")
    @Expose
    private Integer two;

    @SerializedName("3")
    @Expose
    private Integer three;

    @SerializedName("4")
    @Expose
    private Integer four;

    @SerializedName("5")
    @Expose
    private Integer five;

    public Integer get1() {
        return one;
    }

    public void set1(Integer one) {
        this.one = one;
    }

    public Integer get2() {
        return two;
    }

    public void set2(Integer two) {
        this.two = two;
    }

    public Integer get3() {
        return three;
    }

    public void set3(Integer three) {
        this.three = three;
    }

    public Integer get4() {
        return four;
    }

    public void set4(Integer four) {
        this.four = four;
    }

    public Integer get5() {
        return five;
    }

    public void set5(Integer five) {
        this.five = five;
    }
}
