// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig):
// a working local replacement. Defaults come from an XML resource in the
// <defaults><entry><key/><value/></entry></defaults> format. There is no server, so a fetch
// yields the defaults as the fetched values; activateFetched() makes them the active ones.
// Reads look at the active values first, then the defaults.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.synera.android.Synera;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";

    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;

    private static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE_REGEX = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig sInstance;

    private final Object mLock = new Object();
    private final Map<String, String> mDefaults = new HashMap<>();
    private Map<String, String> mFetched;
    private long mFetchedAtMillis;
    private Map<String, String> mActive;
    private long mActiveFetchedAtMillis;
    private FirebaseRemoteConfigSettings mSettings = new FirebaseRemoteConfigSettings.Builder().build();
    private static final Map<String, String> sTestValues = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        synchronized (mLock) {
            mSettings = settings;
        }
    }

    /**
     * Replaces the defaults with the entries of the given XML resource.
     */
    public void setDefaults(int resourceId) {
        Map<String, String> defaults = new HashMap<>();
        Context context = Synera.getAppContext();
        // Without a context the old defaults stay; Firebase reads the resource through the context
        // of its own FirebaseApp.
        if (context == null) {
            Log.w(TAG, "setDefaults: no application context yet");
            return;
        }
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(resourceId);
            String tag = null;
            String key = null;
            String value = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    // An empty <value/> is an empty string.
                    if ("value".equals(tag)) {
                        value = "";
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) {
                            defaults.put(key, value);
                        } else {
                            Log.w(TAG, "setDefaults: entry without key or value");
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (eventType == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException | RuntimeException e) {
            Log.e(TAG, "setDefaults: cannot read resource " + resourceId, e);
            return;
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        synchronized (mLock) {
            mDefaults.clear();
            mDefaults.putAll(defaults);
        }
    }

    public Task<Void> fetch() {
        return fetch(43200L);
    }

    /**
     * Values fetched less than cacheExpirationSeconds ago are kept (unless developer mode is on);
     * otherwise the fetched values are taken anew from the defaults, there being no server.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        synchronized (mLock) {
            long now = System.currentTimeMillis();
            boolean cacheFresh = mFetched != null
                    && now - mFetchedAtMillis < cacheExpirationSeconds * 1000L
                    && !mSettings.isDeveloperModeEnabled();
            if (!cacheFresh) {
                mFetched = new HashMap<>(mDefaults);
                mFetchedAtMillis = now;
            }
        }
        // The task is complete before it is returned, so its listeners run at once; a real fetch
        // completes only after its network call.
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        // trySetResult: setResult needs a play-services-basement class that 8.4.0 lacks.
        source.trySetResult(null);
        return source.getTask();
    }

    /**
     * Makes the last fetched values active; false when there is nothing newer to activate.
     */
    public boolean activateFetched() {
        synchronized (mLock) {
            if (mFetched == null || (mActive != null && mActiveFetchedAtMillis >= mFetchedAtMillis)) {
                return false;
            }
            mActive = new HashMap<>(mFetched);
            mActiveFetchedAtMillis = mFetchedAtMillis;
            return true;
        }
    }

    public String getString(String key) {
        String value = getValue(key);
        return value != null ? value : DEFAULT_VALUE_FOR_STRING;
    }

    public boolean getBoolean(String key) {
        String value = getValue(key);
        if (value != null) {
            if (TRUE_REGEX.matcher(value).matches()) {
                return true;
            }
            if (FALSE_REGEX.matcher(value).matches()) {
                return false;
            }
        }
        return DEFAULT_VALUE_FOR_BOOLEAN;
    }

    public long getLong(String key) {
        String value = getValue(key);
        if (value != null) {
            try {
                return Long.valueOf(value.trim());
            } catch (NumberFormatException e) {
                Log.w(TAG, "getLong: \"" + value + "\" for " + key + " is not a long");
            }
        }
        return DEFAULT_VALUE_FOR_LONG;
    }

    /**
     * Test hook, as if the value were set on the console and fetched: it answers before the
     * fetched and default values until it is set to null.
     */
    public static void setTestValue(String key, String value) {
        synchronized (sTestValues) {
            if (value == null) {
                sTestValues.remove(key);
            } else {
                sTestValues.put(key, value);
            }
        }
    }

    private String getValue(String key) {
        synchronized (sTestValues) {
            if (sTestValues.containsKey(key)) {
                return sTestValues.get(key);
            }
        }
        synchronized (mLock) {
            if (mActive != null && mActive.containsKey(key)) {
                return mActive.get(key);
            }
            return mDefaults.get(key);
        }
    }
}
