// Stand-in for Fabric (io.fabric.sdk.android): keeps the kits it is given so that
// Crashlytics.getInstance() finds the configured kit. Sends nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric sSingleton;

    private final Context mContext;
    private final List<Kit> mKits;

    private Fabric(Context context, List<Kit> kits) {
        mContext = context;
        mKits = kits;
    }

    public static Fabric with(Fabric fabric) {
        // Each call replaces the kept instance; the SDK keeps the first one and ignores later
        // calls, and it also initializes the kits, which this stub does not.
        sSingleton = fabric;
        return fabric;
    }

    public static <T extends Kit> T getKit(Class<T> type) {
        if (sSingleton == null) {
            return null;
        }
        for (Kit kit : sSingleton.mKits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }

    public static class Builder {
        private final Context mContext;
        private final List<Kit> mKits = new ArrayList<>();

        public Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder kits(Kit... kits) {
            mKits.addAll(Arrays.asList(kits));
            return this;
        }

        public Fabric build() {
            return new Fabric(mContext, new ArrayList<>(mKits));
        }
    }
}
