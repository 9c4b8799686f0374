package com.synera.android.models.offers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Offer {

    /**
     * Gson model for one offer entry; every field is a boxed type, so a key absent from the JSON
     * leaves it null rather than zero.
     */
    @SerializedName("designer_id")
    @Expose
    private Integer designerId;
    @SerializedName("designer_photo")
    @Expose
    private String designerPhoto;
    /**
     * The JSON key is spelled "desinger_name", matching the field name; correcting either spelling
     * alone stops the name from being read.
     */
    @SerializedName("desinger_name")
    @Expose
    private String desingerName;
    /**
     * Boxed so a missing value stays null; callers must check before unboxing.
     */
    @SerializedName("percent_off")
    @Expose
    private Integer percentOff;
    /**
     * Read as a Long so large numbers fit; a missing key leaves it null.
     */
    @SerializedName("end_date")
    @Expose
    private Long endDate;

    /**
     * @return Designer id
     */
    public Integer getDesignerId() {
        return designerId;
    }

    /**
     * @param designerId Designer id
     */
    public void setDesignerId(Integer designerId) {
        this.designerId = designerId;
    }

    /**
     * @return Designer Photo
     */
    public String getDesignerPhoto() {
        return designerPhoto;
    }

    /**
     * @param designerPhoto Designer Photo
     */
    public void setDesignerPhoto(String designerPhoto) {
        this.designerPhoto = designerPhoto;
    }

    /**
     * @return Designer name
     */
    public String getDesingerName() {
        return desingerName;
    }

    /**
     * @param desingerName Designer name
     */
    public void setDesingerName(String desingerName) {
        this.desingerName = desingerName;
    }

    /**
     * @return Price percent off offered
     */
    public Integer getPercentOff() {
        return percentOff;
    }

    /**
     * @param percentOff Price percent off
     */
    public void setPercentOff(Integer percentOff) {
        this.percentOff = percentOff;
    }

    /**
     * @return End date of offer
     */
    public Long getEndDate() {
        return endDate;
    }

    /**
     * @param endDate End date
     */
    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }
}
