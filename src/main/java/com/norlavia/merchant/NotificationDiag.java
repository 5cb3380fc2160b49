/*
 * Keeps a rolling text log of diagnostic lines in the "merchant_app_pref" preferences under a
 * single key, with static helpers to append, read and clear it. append builds a "timestamp |
 * source | message" line and joins it to the stored text with a newline. It then trims the result
 * to the newest 40 lines and saves it with apply. Every helper returns quietly on a null context
 * and swallows exceptions.
 */
package com.norlavia.merchant;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * lightweight notification diagnostics log.
 */
public final class NotificationDiag {
    private static final String KEY_LOG = "notify_diag_log";
    /**
     * Upper bound on stored lines; an append that brings the count to 41 drops the oldest line.
     */
    private static final int MAX_LINES = 40;

    private NotificationDiag() {
    }

    public static void append(Context context, String source, String message) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences("merchant_app_pref", Context.MODE_PRIVATE);
            String old = prefs.getString(KEY_LOG, "");
            // Passing both parts through safe keeps each entry on exactly one line, which the
            // split-based trimming below relies on.
            String line = System.currentTimeMillis() + " | " + safe(source) + " | " + safe(message);
            String merged = (old == null || old.isEmpty()) ? line : (old + "\n" + line);

            String[] parts = merged.split("\n");
            if (parts.length > MAX_LINES) {
                StringBuilder sb = new StringBuilder();
                // Example: with 41 parts, i starts at 1, so parts 1 to 40 are kept and part 0 is
                // dropped.
                for (int i = parts.length - MAX_LINES; i < parts.length; i++) {
                    if (sb.length() > 0) {
                        sb.append('\n');
                    }
                    sb.append(parts[i]);
                }
                merged = sb.toString();
            }

            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            prefs.edit().putString(KEY_LOG, merged).apply();
        } catch (Exception ignored) {
            // ignore
        }
    }

    public static String read(Context context) {
        if (context == null) {
            return "";
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences("merchant_app_pref", Context.MODE_PRIVATE);
            String old = prefs.getString(KEY_LOG, "");
            return old == null ? "" : old;
        } catch (Exception ignored) {
            return "";
        }
    }

    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences("merchant_app_pref", Context.MODE_PRIVATE);
            prefs.edit().remove(KEY_LOG).apply();
        } catch (Exception ignored) {
            // ignore
        }
    }

    /**
     * Null becomes an empty string, and CR and LF become spaces, so a message cannot break into
     * several log lines.
     */
    private static String safe(String s) {
        if (s == null) {
            return "";
        }
        return s.replace('\n', ' ').replace('\r', ' ');
    }
}
