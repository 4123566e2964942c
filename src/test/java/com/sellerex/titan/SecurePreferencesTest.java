/*
 * Tests SecurePreferences over the plain SharedPreferences file "secure", which is read directly
 * through stored to see what actually lands there. Put, get and remove round-trip a value while
 * neither the key nor the value appears in the stored entry. A store opened with a different
 * secret reads an empty string for that key.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences stored = context.getSharedPreferences("secure", Context.MODE_PRIVATE);

    @Test
    public void putGetAndRemoveRoundTripWithNothingStoredInPlainText() {
        SecurePreferences prefs = new SecurePreferences(context, "secure", "s3cret", true);
        prefs.put("token", "abc123");

        assertEquals("abc123", prefs.getString("token"));
        // One put leaves exactly one raw entry.
        assertEquals(1, stored.getAll().size());
        String entry = stored.getAll().toString();
        assertFalse(entry.contains("token") || entry.contains("abc123"));

        prefs.removeValue("token");
        // A removed or missing key reads as an empty string, not null.
        assertEquals("", prefs.getString("token"));
        assertTrue(stored.getAll().isEmpty());
    }

    @Test
    public void aValueThatTheKeyCannotReadIsDropped() {
        new SecurePreferences(context, "secure", "s3cret", false).put("token", "abc123");

        // Same file, different secret: the entry cannot be read back and yields an empty string.
        assertEquals("", new SecurePreferences(context, "secure", "other", false).getString("token"));
        assertFalse(stored.contains("token"));
    }
}
