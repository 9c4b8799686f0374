/*
 * Pairs one user, of the followings User type, with a list of this package's Design type. It forms
 * one entry of the wish_lists array in FollowersWishlistInfo, and the designs list starts empty
 * when its key is missing.
 */
package com.synera.android.models.Wishlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synera.android.models.followings.User;
import java.util.ArrayList;
import java.util.List;

public class FollowersData {

    @SerializedName("user")
    @Expose
    private User user;

    @SerializedName("designs")
    @Expose
    private List<Design> designs = new ArrayList<>();

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<Design> getDesigns() {
        return designs;
    }

    public void setDesigns(List<Design> designs) {
        this.designs = designs;
    }
}
