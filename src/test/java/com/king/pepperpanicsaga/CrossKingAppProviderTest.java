/*
 * Exercises the key/value content provider end to end through the app's ContentResolver. Two pairs
 * are inserted and read back, then one is updated and the other deleted. Keys that have no row
 * must read as "none".
 */
package com.king.pepperpanicsaga;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrossKingAppProviderTest {
    private static final Uri URI = Uri.parse("content://com.king.pepperpanicsaga.crosskingappprovider/kv");
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues pair(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        return values;
    }

    /**
     * Looks a key up by passing it as the ? selection argument. The null projection returns every
     * column, and index 1 is read as the value. An empty cursor gives "none", as for a deleted key
     * or one never inserted.
     */
    private String value(String key) {
        try (Cursor cursor = resolver.query(URI, null, "key = ?", new String[] {key}, null)) {
            return cursor.moveToFirst() ? cursor.getString(1) : "none";
        }
    }

    @Test
    public void insertQueryUpdateDelete() {
        resolver.insert(URI, pair("level", "12"));
        resolver.insert(URI, pair("lives", "5"));
        assertEquals("12", value("level"));
        assertEquals("5", value("lives"));
        // Each call matches one key, so update and delete should each report exactly 1 affected
        // row.
        assertEquals(1, resolver.update(URI, pair("level", "13"), "key = ?", new String[] {"level"}));
        assertEquals(1, resolver.delete(URI, "key = ?", new String[] {"lives"}));
        assertEquals("13", value("level"));
        assertEquals("none", value("lives"));
        assertEquals("none", value("never inserted"));
    }
}
