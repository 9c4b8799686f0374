package com.synera.android.models.followers;

import com.synera.android.models.followings.User;

/**
 * A follower in user/friends; the same fields as a followed user.
 */
public class Friend extends User {
}
