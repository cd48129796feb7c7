package velbenix.radio2Ad.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Names shared by the provider and its clients. The authority and path here are what the
 * provider's UriMatcher accepts.
 */
public class RadioContract {
	// The "Content authority" is a name for the entire content provider, similar to the
    // relationship between a domain name and its website.  A convenient string to use for the
    // content authority is based on the package name for the app, which is unique on the
    // device.
    static final String CONTENT_AUTHORITY = "velbenix.radio2Ad.radioprovider";

    // Use CONTENT_AUTHORITY to create the base of all URI's which apps will use to contact
    // the content provider.
    static final String PATH_RADIO = "radioAd_table";
	
    /**
     * Inner class that defines the table contents of the radio table.
     */
    public static final class RadioEntry implements BaseColumns {
    	/**
    	 * Used only in SQL. Changing it gives a different table name, which onUpgrade handles by
    	 * dropping the old table.
    	 */
    	static final String TABLE_NAME = "radioAd_table";
    
    	public static final Uri CONTENT_URI =
        	Uri.parse("content://" + CONTENT_AUTHORITY + "/" + PATH_RADIO);
    	// Radio data returned by an ID query.
    	static final String CONTENT_ITEM_TYPE =
            ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_RADIO;

    	// Radio data returned by a query for all radios.
    	public static final String CONTENT_LIST_TYPE =
            ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_RADIO;

	   // Column with the radio title.
    	public static final String COLUMN_TITLE = "title";

    	// Column with the stream url.
    	public static final String COLUMN_STREAM = "url";
	// Columns to display.
        public static final String[] sColumnsToDisplay = new String[]{
            _ID,
            COLUMN_TITLE,
            COLUMN_STREAM
        };

		// Create a URI with the row ID appended and return it to caller.  The following
        // URIs would be returned for 10, 15, and 25:
        //
        // 10 ==> content://velbenix.radio2Ad.radioprovider/radioAd_table/10
        // 15 ==> content://velbenix.radio2Ad.radioprovider/radioAd_table/15
        // 25 ==> content://velbenix.radio2Ad.radioprovider/radioAd_table/25
        static Uri buildUri(Long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
}
