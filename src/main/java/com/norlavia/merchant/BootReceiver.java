/*
 * Restarts MessagePollService after the device boots, is unlocked, turns its screen on, or
 * receives a custom watchdog broadcast. It does this only when a non-empty token is stored in the
 * "merchant_app_pref" preferences. A partial wake lock with a timeout keeps the CPU awake while
 * the start is attempted. The service intent carries the triggering action, the token and, when
 * one is stored, the tenant id. Each successful or refused start is written to the shared
 * diagnostics log through NotificationDiag.append.
 */
package com.norlavia.merchant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;

/**
 * 开机/解锁/亮屏/看门狗触发，重新拉起后台消息服务。
 */
public class BootReceiver extends BroadcastReceiver {
    /**
     * Custom action string; only broadcasts carrying exactly this value pass the filter together
     * with the four system actions.
     */
    private static final String ACTION_WATCHDOG = "com.norlavia.merchant.ACTION_WATCHDOG";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        String action = intent.getAction();
        // Any action outside these five ends the receiver without reading preferences or starting
        // anything.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(action)
                && !"android.intent.action.QUICKBOOT_POWERON".equals(action)
                && !Intent.ACTION_USER_PRESENT.equals(action)
                && !Intent.ACTION_SCREEN_ON.equals(action)
                && !ACTION_WATCHDOG.equals(action)) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences("merchant_app_pref", Context.MODE_PRIVATE);
        // The empty default makes a missing token take the not-logged-in return below.
        String token = prefs.getString("token", "");
        String tenantId = prefs.getString("tenant_id", "");

        // 未登录不启动
        if (token == null || token.isEmpty()) {
            return;
        }

        // Stays null when no PowerManager is available or acquisition throws; the release path
        // checks for that.
        PowerManager.WakeLock startWakeLock = null;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                // Acquired with a 12-second timeout, so after a successful start the lock is not
                // released here and simply expires.
                startWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "merchant:receiver-start");
                // Not reference-counted, so the single release on a refused start frees it.
                startWakeLock.setReferenceCounted(false);
                // 给前台服务启动窗口
                startWakeLock.acquire(12_000L);
            }
        } catch (Exception ignored) {
            // ignore
        }

        Intent serviceIntent = new Intent(context, MessagePollService.class);
        serviceIntent.setAction(action);
        serviceIntent.putExtra("token", token);
        if (tenantId != null && !tenantId.isEmpty()) {
            serviceIntent.putExtra("tenant_id", tenantId);
        }

        try {
            // From API 26 a background start must go through startForegroundService, which
            // requires the service to call startForeground shortly after starting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
            NotificationDiag.append(context, "receiver", "start service via " + action);
        } catch (IllegalStateException e) {
            // Android 12+ refuses a foreground start from the background.
            NotificationDiag.append(context, "receiver", "start refused via " + action);
            // Released early only when the start is refused, since nothing will be running to need
            // the CPU awake.
            if (startWakeLock != null) {
                try {
                    if (startWakeLock.isHeld()) {
                        startWakeLock.release();
                    }
                } catch (Exception ignored) {
                    // ignore
                }
            }
        }
    }
}
