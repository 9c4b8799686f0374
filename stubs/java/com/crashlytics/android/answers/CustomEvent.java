// Stand-in for Answers (com.crashlytics.android.answers.CustomEvent): an event name with its
// custom attributes.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {

    private final String mEventName;
    private final Map<String, Object> mCustomAttributes = new LinkedHashMap<>();

    public CustomEvent(String eventName) {
        mEventName = eventName;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        // Unlike Answers, nothing here checks key, value or attribute count.
        mCustomAttributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "{eventName:\"" + mEventName + "\", customAttributes:" + mCustomAttributes + "}";
    }
}
