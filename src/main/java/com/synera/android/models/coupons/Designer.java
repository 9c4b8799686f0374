package com.synera.android.models.coupons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Designer {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("average_rating")
    @Expose
    private Double averageRating;

    @SerializedName("total_followers")
    @Expose
    private Integer totalFollowers;

    @SerializedName("total_designs")
    @Expose
    private Integer totalDesigns;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Double getAverageRating() {
        return averageRating;
    }

    public void setAverageRating(Double averageRating) {
        this.averageRating = averageRating;
    }

    public Integer getTotalFollowers() {
        return totalFollowers;
    }

    public void setTotalFollowers(Integer totalFollowers) {
        this.totalFollowers = totalFollowers;
    }

    public Integer getTotalDesigns() {
        return totalDesigns;
    }

    public void setTotalDesigns(Integer totalDesigns) {
        this.totalDesigns = totalDesigns;
    }
}
