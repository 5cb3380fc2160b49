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
public final /* synthetic */ class ApiCompat {
    public static /* synthetic */ Notification.Builder m(Context context, String str) {
        return new Notification.Builder(context, str);
    }

    public static /* synthetic */ NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static /* synthetic */ int m(MainActivity mainActivity, String str) {
        return mainActivity.checkSelfPermission(str);
    }

    public static /* synthetic */ void m(MainActivity mainActivity, String[] strArr, int i) {
        mainActivity.requestPermissions(strArr, i);
    }

    public static /* synthetic */ ComponentName m(MainActivity mainActivity, Intent intent) {
        return mainActivity.startForegroundService(intent);
    }
}
