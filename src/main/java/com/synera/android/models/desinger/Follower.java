/*
 * Gson fills one follower entry from JSON: id, name, image, gender, three counts and a following
 * flag. The keys are those of followings User plus gender, but the class is separate, so changes
 * to User do not reach it. All fields are boxed and left null when their key is missing.
 */
package com.synera.android.models.desinger;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Follower {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * gender is raw text, and nothing here limits it to known values.
     */
    @SerializedName("gender")
    @Expose
    private String gender;

    /**
     * Three independent counts read as given; none is derived from another.
     */
    @SerializedName("total_followers")
    @Expose
    private Integer totalFollowers;

    @SerializedName("total_users")
    @Expose
    private Integer totalUsers;

    @SerializedName("total_designers")
    @Expose
    private Integer totalDesigners;

    /**
     * Boolean, so a missing key leaves null rather than false; null-check it before branching on
     * it.
     */
    @SerializedName("following")
    @Expose
    private Boolean following;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Integer getTotalFollowers() {
        return totalFollowers;
    }

    public void setTotalFollowers(Integer totalFollowers) {
        this.totalFollowers = totalFollowers;
    }

    public Integer getTotalUsers() {
        return totalUsers;
    }

    public void setTotalUsers(Integer totalUsers) {
        this.totalUsers = totalUsers;
    }

    public Integer getTotalDesigners() {
        return totalDesigners;
    }

    public void setTotalDesigners(Integer totalDesigners) {
        this.totalDesigners = totalDesigners;
    }

    public Boolean getFollowing() {
        return following;
    }

    public void setFollowing(Boolean following) {
        this.following = following;
    }
}
