/*
 * A failed package lookup is caught and also gives null, so callers never see
 * NameNotFoundException.
 */
package com.analytics.agent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the channel reader passed to analytics start-up: it reads the "channel"
 * meta-data entry of the manifest's application element.
 */
public final class ChannelReader {

    private ChannelReader() {
    }

    /** The "channel" meta-data value, or null when there is none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
