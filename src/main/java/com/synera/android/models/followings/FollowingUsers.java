package com.synera.android.models.followings;

/**
 * A followed user in user/following_users.
 */
public class FollowingUsers extends User {
}
