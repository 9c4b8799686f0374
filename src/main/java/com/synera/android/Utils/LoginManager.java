/*
 * Each method runs after the matching sign-in or sign-out step has already happened. It records
 * the step by tagging an EventManager event with an email entry and a source or screen name. The
 * Facebook login adds one asynchronous Graph request for id, name and email. Its callback tags the
 * event whether or not the profile came back, and only then calls onLoginSuccess. Logging out also
 * ends the Facebook SDK's own session.
 */
package com.synera.android.Utils;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.synera.android.managers.EventManager;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.fragments.LoginDialogFragment;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Bookkeeping around a sign-in that the login screens have completed with the server: the
 * analytics events and, for Facebook, the Facebook session.
 */
public class LoginManager {

    private static final String TAG = LoginManager.class.getSimpleName();

    /**
     * Used only for its class name in the logout event.
     */
    private final Activity mActivity;

    public LoginManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Called once the server accepted the Facebook login. Reads the Facebook profile, tags the
     * login and then reports success to loginCallbacks (after the caller has stored the login).
     */
    public void onFacebookLogin(LoginResult loginResult, final LoginDialogFragment.LoginCallbacks loginCallbacks, final String source) {
        // The callback runs once the Graph request ends, so onFacebookLogin returns before the
        // event is tagged or loginCallbacks is called.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject profile, GraphResponse response) {
                HashMap<String, String> map = new HashMap<>();
                map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
                map.put(EventManager.LOGIN_SOURCE, source);
                // When profile is null the event is still tagged and success still reported, just
                // without the Facebook entries.
                if (profile != null) {
                    map.put("Facebook Id", profile.optString("id"));
                    map.put("Facebook Name", profile.optString("name"));
                    map.put("Facebook Email", profile.optString("email"));
                } else {
                    Logger.d(TAG, "Facebook profile not read: " + response.getError());
                }
                EventManager.tagEvent(EventManager.FB_LOGIN, map);
                // loginCallbacks may be null; then only the event is tagged.
                if (loginCallbacks != null) {
                    loginCallbacks.onLoginSuccess();
                }
            }
        });
        Bundle parameters = new Bundle();
        // Only these three fields are requested, and they are the ones copied into the event map.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Ends the Facebook session, so the next Facebook login starts afresh.
     */
    public void onFacebookLogOut() {
        // The fully qualified name is needed because this class is also called LoginManager.
        com.facebook.login.LoginManager.getInstance().logOut();
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Screen", mActivity.getClass().getSimpleName());
        EventManager.tagEvent(EventManager.FB_LOGOUT, map);
    }

    public void onEmailLogin(String email, String source) {
        HashMap<String, String> map = new HashMap<>();
        // Unlike the Facebook events, the email here is the caller's argument rather than
        // EventManager.getEmailIdValue.
        map.put(EventManager.getEmailIdKey(), email);
        map.put(EventManager.LOGIN_SOURCE, source);
        EventManager.tagEvent(EventManager.EMAIL_LOGIN, map);
    }
}
