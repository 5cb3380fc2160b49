/*
 * Tests the broadcast path under Robolectric. Login values are written to merchant_app_pref, a
 * broadcast is sent, the main looper is drained so the receiver runs, and the queued service
 * intent is inspected. The first test then feeds that intent to a real MessagePollService. It
 * checks that the service enters the foreground with a notification on a registered channel and
 * that both sides appended matching diagnostic lines. The second test covers inputs that must
 * start nothing.
 */
package com.norlavia.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * commit writes synchronously, so the values are stored before the broadcast is delivered;
     * getNextStartedService takes the next queued start, or null when none was made.
     */
    private Intent broadcast(String action, String token, String tenantId) {
        app.getSharedPreferences("merchant_app_pref", Context.MODE_PRIVATE).edit()
                .putString("token", token).putString("tenant_id", tenantId).commit();
        app.sendBroadcast(new Intent(action));
        // Broadcasts are delivered on the main looper, so without idling the receiver would not
        // yet have run.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void eachActionStartsForegroundService() {
        // Covers the boot, quick-boot, unlock, screen-on and custom watchdog actions, with the
        // same stored login each round.
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, "android.intent.action.QUICKBOOT_POWERON",
                Intent.ACTION_USER_PRESENT, Intent.ACTION_SCREEN_ON, "com.norlavia.merchant.ACTION_WATCHDOG"}) {
            Intent started = broadcast(action, "tok", "t1");
            assertEquals(MessagePollService.class.getName(), started.getComponent().getClassName());
            assertEquals(action, started.getAction());
            assertEquals("tok", started.getStringExtra("token"));
            assertEquals("t1", started.getStringExtra("tenant_id"));
            // The receiver's line must be the newest entry, in the "digits | source | message"
            // form that NotificationDiag writes.
            assertTrue(NotificationDiag.read(app).endsWith(" | receiver | start service via " + action));

            // Running the captured intent through a real service checks that the action reaches
            // the service's "started via" line.
            MessagePollService service = Robolectric.buildService(MessagePollService.class, started)
                    .create().startCommand(0, 1).get();
            ShadowService shadow = shadowOf(service);
            Notification notification = shadow.getLastForegroundNotification();
            assertFalse(shadow.isForegroundStopped());
            // The notification's channel must already be registered, which the service does before
            // building on API 26 and later.
            assertNotNull(app.getSystemService(NotificationManager.class)
                    .getNotificationChannel(notification.getChannelId()));
            assertTrue(NotificationDiag.read(app).endsWith(" | service | started via " + action));
        }
    }

    @Test
    public void startsNothingWithoutTokenOrForOtherActions() {
        // An empty tenant id still starts the service but adds no tenant_id extra; reading that
        // start also empties the queue for the null check below.
        assertFalse(broadcast(Intent.ACTION_SCREEN_ON, "tok", "").hasExtra("tenant_id"));
        // startForegroundService throws here, as the platform can for starts from the background,
        // and onReceive must not let that escape; nothing is queued either.
        new BootReceiver().onReceive(new ContextWrapper(app) {
            @Override
            public ComponentName startForegroundService(Intent service) {
                throw new IllegalStateException("background");
            }
        }, new Intent(Intent.ACTION_USER_PRESENT));
        // TIME_TICK is not a handled action, so no start may follow.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
        assertNull(shadowOf(app).getNextStartedService());
        // An empty token must block the start even for boot completed.
        assertNull(broadcast(Intent.ACTION_BOOT_COMPLETED, "", "t1"));
    }
}
