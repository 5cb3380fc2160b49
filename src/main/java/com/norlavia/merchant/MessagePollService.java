/*
 * Keeps the process in the foreground with an ongoing notification titled with the app label, and
 * logs each start to NotificationDiag. Every onStartCommand rebuilds the notification. On API 26
 * and later it first registers a low-importance channel, because a builder must target an existing
 * channel. Binding is refused, so the service can only be started.
 */
package com.norlavia.merchant;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * 前台消息服务，由 BootReceiver 和 MainActivity 拉起，以常驻通知保活。
 */
public class MessagePollService extends Service {
    /**
     * Shared by channel creation and the builder, so both refer to the same channel; re-creating a
     * channel with this id does not add a second one.
     */
    private static final String CHANNEL_ID = "message_poll";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CharSequence label = getApplicationInfo().loadLabel(getPackageManager());
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.createNotificationChannel(ApiCompat.newNotificationChannel(CHANNEL_ID, label,
                    NotificationManager.IMPORTANCE_LOW));
            builder = ApiCompat.newNotificationBuilder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // setOngoing keeps the user from swiping the notification away while the service runs.
        builder.setSmallIcon(getApplicationInfo().icon).setContentTitle(label).setOngoing(true);
        // Started with startForegroundService, so it must enter the foreground at once.
        startForeground(1, builder.build());
        // A sticky restart hands in a null intent.
        NotificationDiag.append(this, "service", "started via " + (intent == null ? null : intent.getAction()));
        // START_STICKY asks the system to restart the service after it is killed, which is why the
        // intent can be null above.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
