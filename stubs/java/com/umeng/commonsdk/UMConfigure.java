/*
 * init ignores every argument, while Umeng's starts its SDK.
 */
package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the Umeng SDK's start-up (UMConfigure.init). Nothing to set up.
 */
public final class UMConfigure {

    private UMConfigure() {
    }

    public static void init(Context ctx, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
