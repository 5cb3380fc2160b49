/*
 * Launches MainActivity through the package's launcher intent with a chosen stored token, then
 * checks what the activity shows and starts. One test confirms that the diagnostic log is the
 * content view and that the notification permission is requested. It also checks that the service
 * intent carries the launcher's MAIN action and the token. The other test confirms that a blank
 * token starts nothing.
 */
package com.norlavia.merchant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity launch(String token) {
        // Only the token is stored here; tenant_id is not written.
        app.getSharedPreferences("merchant_app_pref", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives the activity through create, start and resume, so onCreate has run before
        // any assertion.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void launchShowsLogAsksPermissionAndStartsService() {
        NotificationDiag.append(app, "test", "before launch");
        MainActivity activity = launch("tok");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The entry appended before launch must end the displayed text, showing that onCreate read
        // the log when it built the view.
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().endsWith(" | test | before launch"));
        // The request is made only on API 33 and later, so this assertion depends on the SDK level
        // Robolectric runs at.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MessagePollService.class.getName(), started.getComponent().getClassName());
        // ACTION_MAIN comes from the launcher intent, which onCreate copies onto the service
        // intent.
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals("tok", started.getStringExtra("token"));
    }

    @Test
    public void startsNoServiceWhenLoggedOut() {
        launch("");
        assertNull(shadowOf(app).getNextStartedService());
    }
}
