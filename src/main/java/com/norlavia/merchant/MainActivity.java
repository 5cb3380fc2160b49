/*
 * Builds a single TextView from the stored NotificationDiag log and asks for the notification
 * permission on API 33 and later. It then reads the saved login from the merchant_app_pref
 * preferences and hands it to MessagePollService. The token and tenant id travel as intent extras.
 * The launching intent's action is copied onto the service intent, so the service's diagnostic
 * line records what started it.
 */
package com.norlavia.merchant;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 启动页：显示通知诊断日志，已登录时拉起消息服务。
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView log = new TextView(this);
        log.setText(NotificationDiag.read(this));
        setContentView(log);

        // The service's notification needs this permission from API 33.
        String permission = Manifest.permission.POST_NOTIFICATIONS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ApiCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous, so the service below still starts before the user
            // answers.
            ApiCompat.requestPermissions(this, new String[]{permission}, 1);
        }

        SharedPreferences prefs = getSharedPreferences("merchant_app_pref", MODE_PRIVATE);
        // Missing keys default to empty strings, which the check below treats as logged out.
        String token = prefs.getString("token", "");
        String tenantId = prefs.getString("tenant_id", "");
        // 未登录不启动
        if (token == null || token.isEmpty()) {
            return;
        }
        // With the launcher intent the action is android.intent.action.MAIN, which the service
        // then logs as "started via android.intent.action.MAIN".
        Intent serviceIntent = new Intent(this, MessagePollService.class).setAction(getIntent().getAction());
        serviceIntent.putExtra("token", token);
        // An empty tenant id is left out rather than sent as an empty extra.
        if (tenantId != null && !tenantId.isEmpty()) {
            serviceIntent.putExtra("tenant_id", tenantId);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Starting this way obliges the service to call startForeground promptly, which
            // MessagePollService does in onStartCommand.
            ApiCompat.startForegroundService(this, serviceIntent);
        } else {
            startService(serviceIntent);
        }
    }
}
