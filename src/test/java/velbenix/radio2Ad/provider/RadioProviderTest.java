/*
 * Tests the station provider through ContentResolver. It covers insert, query, update and delete
 * on the table URI and on single-row URIs built from an id, and the MIME type of each. It also
 * checks that unknown URIs, inserts to a row URI and a repeated title are refused. The counts
 * assume each test starts with an empty table.
 */
package velbenix.radio2Ad.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import velbenix.radio2Ad.provider.RadioContract.RadioEntry;

@RunWith(RobolectricTestRunner.class)
public class RadioProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void insertQueryUpdateAndDeleteOnBothUris() {
        // Each insert returns the table URI with the new row's id appended, which the row-URI
        // calls below use.
        Uri jazz = resolver.insert(RadioEntry.CONTENT_URI, station("Jazz", "http://jazz.example.com/"));
        Uri news = resolver.insert(RadioEntry.CONTENT_URI, station("News", "http://news.example.com/"));
        assertEquals(2, count(RadioEntry.CONTENT_URI));

        try (Cursor one = resolver.query(news, null, null, null, null)) {
            assertTrue(one.moveToFirst());
            // fromCursor reads the cursor's current row, hence moveToFirst first.
            RadioRecord record = RadioRecord.fromCursor(one);
            assertEquals(ContentUris.parseId(news), record.getId());
            assertEquals("News", record.getTitle());
            assertEquals("http://news.example.com/", record.getUrl());
        }

        // On a row URI the id alone picks the row, so no selection is passed.
        assertEquals(1, resolver.update(jazz, station("Jazz FM", "http://jazzfm.example.com/"), null, null));
        // The selection is only the column name, yet one row is expected to change, so the
        // provider must match it against the argument.
        assertEquals(1, resolver.update(RadioEntry.CONTENT_URI, station("News 24", "http://news24.example.com/"),
                RadioEntry.COLUMN_TITLE, new String[]{"News"}));
        // Sorted by title, Jazz FM comes before News 24.
        try (Cursor all = resolver.query(RadioEntry.CONTENT_URI, null, null, null, RadioEntry.COLUMN_TITLE)) {
            all.moveToFirst();
            assertEquals("Jazz FM", all.getString(all.getColumnIndex(RadioEntry.COLUMN_TITLE)));
            all.moveToNext();
            assertEquals("News 24", all.getString(all.getColumnIndex(RadioEntry.COLUMN_TITLE)));
        }

        assertEquals(1, resolver.delete(jazz, null, null));
        // News was renamed above, so nothing matches.
        assertEquals(0, resolver.delete(RadioEntry.CONTENT_URI, RadioEntry.COLUMN_TITLE, new String[]{"News"}));
        assertEquals(1, resolver.delete(RadioEntry.CONTENT_URI, RadioEntry.COLUMN_TITLE, new String[]{"News 24"}));
        assertEquals(0, count(RadioEntry.CONTENT_URI));
    }

    @Test
    public void typesAndRefusals() {
        // Row 7 need not exist: type and URI matching depend only on the URI's shape.
        Uri one = RadioEntry.buildUri(7L);
        assertEquals(RadioEntry.CONTENT_LIST_TYPE, resolver.getType(RadioEntry.CONTENT_URI));
        assertEquals(RadioEntry.CONTENT_ITEM_TYPE, resolver.getType(one));

        Uri unknown = Uri.parse("content://" + RadioContract.CONTENT_AUTHORITY + "/other");
        assertThrows(UnsupportedOperationException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.getType(unknown));
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(one, station("A", "http://a.example.com/")));

        // Titles and URLs are unique.
        resolver.insert(RadioEntry.CONTENT_URI, station("A", "http://a.example.com/"));
        // The repeated title is expected to throw rather than return a null URI.
        assertThrows(SQLException.class, () -> resolver.insert(RadioEntry.CONTENT_URI, station("A", "http://b.example.com/")));
    }

    private static ContentValues station(String title, String url) {
        ContentValues values = new ContentValues();
        values.put(RadioEntry.COLUMN_TITLE, title);
        values.put(RadioEntry.COLUMN_STREAM, url);
        return values;
    }

    private int count(Uri uri) {
        // try-with-resources closes the cursor after its count is read.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
