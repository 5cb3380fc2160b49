/*
 * Gathers the calls whose classes or methods exist only on newer Android releases behind one-line
 * static forwarders, so MainActivity and MessagePollService can reach them from inside their own
 * SDK_INT branches.
 */
package com.norlavia.merchant;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Thin static wrappers around platform calls that need API 23 or 26, so every caller must guard
 * them with a version check.
 */
public final class ApiCompat {
    public static Notification.Builder newNotificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static NotificationChannel newNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    /**
     * Takes MainActivity rather than any Context, and the caller compares the result against
     * PackageManager.PERMISSION_GRANTED.
     */
    public static int checkSelfPermission(MainActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static void requestPermissions(MainActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * Returns the platform's ComponentName result, which MainActivity does not use.
     */
    public static ComponentName startForegroundService(MainActivity activity, Intent service) {
        return activity.startForegroundService(service);
    }
}
