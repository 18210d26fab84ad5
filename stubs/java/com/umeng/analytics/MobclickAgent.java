/*
 * Page and session calls do nothing here; Umeng's agent times and reports them.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent (page start/end, resume/pause, events).
 * It sends nothing: events are only kept in memory as "id:label" strings.
 */
public final class MobclickAgent {

    /** Events logged so far, as "id:label", oldest first. */
    public static final List<String> events = new ArrayList<>();

    private MobclickAgent() {
    }

    public static void openActivityDurationTrack(boolean enabled) {
    }

    public static void onResume(Context ctx) {
    }

    public static void onPause(Context ctx) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context ctx, String id, String label) {
        events.add(id + ":" + label);
    }
}
