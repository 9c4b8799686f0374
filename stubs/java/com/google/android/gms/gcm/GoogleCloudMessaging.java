// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm.GoogleCloudMessaging): tells the
// type of a received push intent from its extras, as GCM does; there is no GCM connection.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String EXTRA_MESSAGE_TYPE = "message_type";

    private static GoogleCloudMessaging sInstance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging();
        }
        return sInstance;
    }

    /**
     * A RECEIVE intent without a message_type extra is an ordinary data message; intents with
     * another action are not GCM messages and give null.
     */
    public String getMessageType(Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String messageType = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }
}
