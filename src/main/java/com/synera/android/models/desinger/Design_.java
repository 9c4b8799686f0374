/*
 * Gson reads a design's id, title, image and average rating, plus the list of its reviews. Each
 * review is a Review holding the reviewing User and a nested Review_ body.
 */
package com.synera.android.models.desinger;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class Design_ {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * A Double that stays null when the key is absent.
     */
    @SerializedName("average_rating")
    @Expose
    private Double averageRating;

    /**
     * Starts empty, so a design without a reviews key has no null list; the getter exposes this
     * list directly.
     */
    @SerializedName("reviews")
    @Expose
    private List<Review> reviews = new ArrayList<>();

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

    public List<Review> getReviews() {
        return reviews;
    }

    public void setReviews(List<Review> reviews) {
        this.reviews = reviews;
    }
}
