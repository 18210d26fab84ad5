package com.analytics.agent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics SDK (Umeng-like: start-up, page start/end, resume/pause, events).
 * It sends nothing: events are only kept in memory as "id:label" strings.
 */
public final class AnalyticsAgent {

    /** Events logged so far, as "id:label", oldest first. */
    public static final List<String> events = new ArrayList<>();

    private AnalyticsAgent() {
    }

    public static void init(Context ctx, String appKey, String channel, int deviceType, String pushSecret) {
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

    public static void logEvent(Context ctx, String id, String label) {
        onEvent(ctx, id, label);
    }
}
