/*
 * init ignores its arguments, while InMobi's starts the SDK with the account id.
 */
package com.inmobi.sdk;

import android.content.Context;

/**
 * Stand-in for the InMobi SDK entry point (com.inmobi.sdk.InMobiSdk). Nothing to set up.
 */
public final class InMobiSdk {

    private InMobiSdk() {
    }

    public static void init(Context context, String accountId) {
    }
}
