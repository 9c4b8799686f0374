// Stand-in for Google App Invites (com.google.android.gms.appinvite.AppInviteInvitation): builds
// the invite intent from the given values and reads invitation ids from a result intent. There
// is no Google invite screen behind the intent's action.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

public class AppInviteInvitation {

    private static final String ACTION_APP_INVITE = "com.google.android.gms.appinvite.ACTION_APP_INVITE";
    private static final String EXTRA_TITLE = "com.google.android.gms.appinvite.TITLE";
    private static final String EXTRA_MESSAGE = "com.google.android.gms.appinvite.MESSAGE";
    private static final String EXTRA_DEEP_LINK = "com.google.android.gms.appinvite.DEEP_LINK";
    private static final String EXTRA_CALL_TO_ACTION = "com.google.android.gms.appinvite.CALL_TO_ACTION_TEXT";
    private static final String EXTRA_GA_TRACKING_ID = "com.google.android.gms.appinvite.GOOGLE_ANALYTICS_TRACKING_ID";
    private static final String EXTRA_INVITATION_IDS = "com.google.android.gms.appinvite.RESULT_INVITATION_IDS";

    private AppInviteInvitation() {
    }

    /**
     * Ids of the invitations sent, or an empty array when the result was not RESULT_OK.
     */
    public static String[] getInvitationIds(int resultCode, Intent result) {
        if (resultCode == android.app.Activity.RESULT_OK && result != null) {
            String[] ids = result.getStringArrayExtra(EXTRA_INVITATION_IDS);
            if (ids != null) {
                return ids;
            }
        }
        return new String[0];
    }

    public static final class IntentBuilder {
        private final Intent mIntent;

        public IntentBuilder(CharSequence title) {
            mIntent = new Intent(ACTION_APP_INVITE);
            mIntent.putExtra(EXTRA_TITLE, title);
        }

        public IntentBuilder setMessage(CharSequence message) {
            // No length check here; App Invites' builder throws IllegalArgumentException for a
            // message over 100 characters.
            mIntent.putExtra(EXTRA_MESSAGE, message);
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            mIntent.putExtra(EXTRA_DEEP_LINK, deepLink);
            return this;
        }

        public IntentBuilder setCallToActionText(CharSequence callToActionText) {
            // No check here; App Invites' builder needs call-to-action text of 2 to 20 characters
            // and throws otherwise.
            mIntent.putExtra(EXTRA_CALL_TO_ACTION, callToActionText);
            return this;
        }

        public IntentBuilder setGoogleAnalyticsTrackingId(String trackingId) {
            mIntent.putExtra(EXTRA_GA_TRACKING_ID, trackingId);
            return this;
        }

        public Intent build() {
            return new Intent(mIntent);
        }
    }
}
