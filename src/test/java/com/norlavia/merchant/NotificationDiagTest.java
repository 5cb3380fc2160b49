/*
 * Exercises NotificationDiag's capped log: after more appends than the cap, only the newest 40
 * remain, oldest first, each written as digits, source and message joined by " | ". It also checks
 * that line breaks are flattened and that clear empties the log.
 */
package com.norlavia.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationDiagTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsNewestFortyOneLineEntriesAndClears() {
        // Indices 0 to 40 give 41 entries, one over the cap, so m0 must be dropped and m1 becomes
        // the first line.
        for (int i = 0; i <= 40; i++) {
            NotificationDiag.append(context, "src", "m" + i);
        }
        String[] lines = NotificationDiag.read(context).split("\n");
        assertEquals(40, lines.length);
        assertTrue(lines[0], lines[0].matches("\\d+ \\| src \\| m1"));
        assertTrue(lines[39].endsWith(" | src | m40"));

        NotificationDiag.clear(context);
        // Carriage return and line feed each become a space, so "a\r\nb" reads back as "a  b" and
        // one entry never spans two lines.
        NotificationDiag.append(context, "src", "a\r\nb");
        assertTrue(NotificationDiag.read(context).matches("\\d+ \\| src \\| a  b"));
        NotificationDiag.clear(context);
        // After clear, read returns an empty string rather than null.
        assertEquals("", NotificationDiag.read(context));
    }
}
