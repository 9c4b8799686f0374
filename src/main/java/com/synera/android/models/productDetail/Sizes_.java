/*
 * Maps a JSON object whose keys are the even numbers "32" through "50" onto ten string lists, one
 * per key. Each key reaches its field through @SerializedName, and each field has a getter and a
 * setter whose suffix is the bare number. Every list starts empty, so a response naming only some
 * keys leaves the rest empty rather than null.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Sizes_ {

    @SerializedName("32")
    @Expose
    private List<String> _32 = new ArrayList<String>();
    @SerializedName("34")
    @Expose
    private List<String> _34 = new ArrayList<String>();
    @SerializedName("36")
    @Expose
    private List<String> _36 = new ArrayList<String>();
    @SerializedName("38")
    @Expose
    private List<String> _38 = new ArrayList<String>();
    @SerializedName("40")
    @Expose
    private List<String> _40 = new ArrayList<String>();
    @SerializedName("42")
    @Expose
    private List<String> _42 = new ArrayList<String>();
    @SerializedName("44")
    @Expose
    private List<String> _44 = new ArrayList<String>();
    @SerializedName("46")
    @Expose
    private List<String> _46 = new ArrayList<String>();
    @SerializedName("48")
    @Expose
    private List<String> _48 = new ArrayList<String>();
    /**
     * Keys outside this ten-value set, such as "52", match no field and are dropped by Gson during
     * parsing, so a new size needs a new field here.
     */
    @SerializedName("50")
    @Expose
    private List<String> _50 = new ArrayList<String>();

    /**
     * 
     * @return
     *     The _32
     */
    public List<String> get32() {
        // Returns the live list rather than a copy, so adding to it changes this object; the same
        // holds for every getter below.
        return _32;
    }

    /**
     * 
     * @param _32
     *     The 32
     */
    public void set32(List<String> _32) {
        // Keeps the given reference as is; passing null replaces the empty default with null,
        // which later get32 calls will return.
        this._32 = _32;
    }

    /**
     * 
     * @return
     *     The _34
     */
    public List<String> get34() {
        return _34;
    }

    /**
     * 
     * @param _34
     *     The 34
     */
    public void set34(List<String> _34) {
        this._34 = _34;
    }

    /**
     * 
     * @return
     *     The _36
     */
    public List<String> get36() {
        return _36;
    }

    /**
     * 
     * @param _36
     *     The 36
     */
    public void set36(List<String> _36) {
        this._36 = _36;
    }

    /**
     * 
     * @return
     *     The _38
     */
    public List<String> get38() {
        return _38;
    }

    /**
     * 
     * @param _38
     *     The 38
     */
    public void set38(List<String> _38) {
        this._38 = _38;
    }

    /**
     * 
     * @return
     *     The _40
     */
    public List<String> get40() {
        return _40;
    }

    /**
     * 
     * @param _40
     *     The 40
     */
    public void set40(List<String> _40) {
        this._40 = _40;
    }

    /**
     * 
     * @return
     *     The _42
     */
    public List<String> get42() {
        return _42;
    }

    /**
     * 
     * @param _42
     *     The 42
     */
    public void set42(List<String> _42) {
        this._42 = _42;
    }

    /**
     * 
     * @return
     *     The _44
     */
    public List<String> get44() {
        return _44;
    }

    /**
     * 
     * @param _44
     *     The 44
     */
    public void set44(List<String> _44) {
        this._44 = _44;
    }

    /**
     * 
     * @return
     *     The _46
     */
    public List<String> get46() {
        return _46;
    }

    /**
     * 
     * @param _46
     *     The 46
     */
    public void set46(List<String> _46) {
        this._46 = _46;
    }

    /**
     * 
     * @return
     *     The _48
     */
    public List<String> get48() {
        return _48;
    }

    /**
     * 
     * @param _48
     *     The 48
     */
    public void set48(List<String> _48) {
        this._48 = _48;
    }

    /**
     * 
     * @return
     *     The _50
     */
    public List<String> get50() {
        return _50;
    }

    /**
     * 
     * @param _50
     *     The 50
     */
    public void set50(List<String> _50) {
        this._50 = _50;
    }

}
