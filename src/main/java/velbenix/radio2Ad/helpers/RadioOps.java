package velbenix.radio2Ad.helpers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.widget.Toast;

import velbenix.radio2Ad.activities.MainActivity;
import velbenix.radio2Ad.provider.RadioContract.RadioEntry;

/**
 * Thin wrapper over the ContentResolver for the radio table. It reports results to MainActivity
 * through displayCursor() and toasts.
 */
public class RadioOps
{
    private ContentResolver mCr;
    private Cursor mCursor;
    private final MainActivity mMainActivity;

/**
 * MainActivity is passed to the RadioOps constructor
 * and saved in <code>mMainActivity</code>.
 */
    public RadioOps(MainActivity mainActivity)
    {
        mMainActivity = mainActivity;

        // Get a handle to the content resolver.
        mCr = mainActivity.getContentResolver();
    }

/**
 * Insert a "new" row with the specified @a thisTitle and @a thisUrl into Radios.
 */
    public Uri insert(String thisTitle, String thisUrl) throws RemoteException
    {
        // Create a ContentValue that stores the values to insert.
        ContentValues values = new ContentValues();

        values.put(RadioEntry.COLUMN_TITLE, thisTitle);
        values.put(RadioEntry.COLUMN_STREAM, thisUrl);

        // Do the insert and return the resultant URI.
        return insert(RadioEntry.CONTENT_URI,                   // URI
                values);                            // ContentValues
    }
    
/**
 * Insert @a values into the @a uri.
 */
    protected Uri insert(Uri uri, ContentValues values)
    {
    // Use the ContentResolver to insert values into the
    // content provider.
    return mCr.insert(uri,        // URI
                        values);    // ContentValues
    }
    
	/**
 * Query Radios table.
 */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // Use the ContentResolver to query for all the row in the
        // table.
        return mCr.query(uri,                       // URI
                projection,                // projection
                selection,                 // selection
                selectionArgs,             // selection args
                sortOrder);                // sort order
    }

/**
 * Update Radio values by @a uri.
 */
    public int updateByUri(Uri uri, String thisTitle, String thisUrl) throws RemoteException
    {
// Create a ContentValue that stores the values to update.
    ContentValues values = new ContentValues();

    values.put(RadioEntry.COLUMN_TITLE, thisTitle);
    values.put(RadioEntry.COLUMN_STREAM, thisUrl);

// Do the update operation and return the number of rows.
    return update(uri,             // URI
            values,        // ContentValues
            null,          // WHERE
            null);         // WHERE args
    }

/**
 * Update Radio values by @a id.
 */
    public int updateRadioByID(long id, String thisTitle, String thisUrl) throws RemoteException
    {
    // Create a ContentValue that stores the values to update.
    ContentValues values = new ContentValues();

    values.put(RadioEntry.COLUMN_TITLE, thisTitle);
    values.put(RadioEntry.COLUMN_STREAM, thisUrl);

        // Do the update operation and return the number of rows.
    return update(RadioEntry.CONTENT_URI,            // URI
            values,                       // ContentValues
            RadioEntry._ID,               // WHERE key, expanded to "_id = ?" by the provider
            new String[] {Long.toString(id)});        // selection args
    }

/**
 * Update @a values in @a uri using @a selection criteria.
 */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        // Use the ContentResolver to update values in the
        // ContentProvider table.
        return mCr.update(uri,     // URI
                values,                    // values to update
                selection,                       // WHERE
                selectionArgs);                           // WHERE args
    }

/**
 * Delete Title row by @a deleteTitle.
 */
    public int deleteByTitle(String[] deleteTitle) throws RemoteException
    {
        // Call the helper method that does the deletion.
        return delete(RadioEntry.CONTENT_URI,    // URI
                RadioEntry.COLUMN_TITLE,       // WHERE
                deleteTitle);                         // WHERE args
    }

/**
 * Delete using @a whereClause and @a whereArgs
 */
    protected int delete(Uri uri, String whereClause, String[] whereArgs)
    {
    // Delete each row in the table that matches the
    // @a whereClause and @a whereArgs.
        return mCr.delete(uri,     // URI
                whereClause,             // delete WHERE
                whereArgs);              // delete WHERE args
    }

/**
 * Query all the rows in the Radios table and hand the
 * resulting cursor to the activity for display.
 */
    public void displayAll() throws RemoteException
    {
    // Get a cursor to all the rows added to the Radio.
        if (MainActivity.SORTED_AZ)
            mCursor = query(RadioEntry.CONTENT_URI,          // URI
                    null,                         // projection
                    null,                         // all rows
                    null,                         // selection args
                    RadioEntry.COLUMN_TITLE + " ASC");   // sort order

        else if (MainActivity.SORTED_ZA)
            mCursor = query(RadioEntry.CONTENT_URI,          // URI
                    null,                         // projection
                    null,                         // all rows
                    null,                         // selection args
                    RadioEntry.COLUMN_TITLE + " DESC");   // sort order
        else
            mCursor = query(RadioEntry.CONTENT_URI,          // URI
                            null,                         // projection
                            null,                         // all rows
                            null,                         // selection args
                            null);                   // NO sort order

// If there are results display them.
        if (mCursor.getCount() == 0) {
            Toast.makeText(mMainActivity,
                "No items to display",
                Toast.LENGTH_SHORT).show();

            mCursor.close();
            mCursor = null;
            mMainActivity.displayCursor(null);
            }
        else
            mMainActivity.displayCursor(mCursor);
    }

/**
 * Get a cursor and return Title data for a specific @a id.
 */
    public String[] getOneRadio(long id) throws RemoteException
{
    // Query the title and url of the row with this id.
    mCursor = query(RadioEntry.CONTENT_URI,
            new String[]{RadioEntry.COLUMN_TITLE, RadioEntry.COLUMN_STREAM},  // [title, url]
            RadioEntry._ID + " = ?",                	// "_ID = ?"
            new String[]{Long.toString(id)},        	// uri id
            null);                                    // sort order

// If there are results return them.
    if (mCursor.getCount() == 0) {
        Toast.makeText(mMainActivity,
                "No items to display",
                Toast.LENGTH_SHORT).show();
        mCursor.close();
        return new String[] {null, null};
    } else {
        // Read the title and url from the first row.
        mCursor.moveToFirst();
        // Only the first row is read. _id is the primary key, so at most one row matches.
        String[] radio = new String[] {
                mCursor.getString
                        (mCursor.getColumnIndex(RadioEntry.COLUMN_TITLE)),
                mCursor.getString
                        (mCursor.getColumnIndex(RadioEntry.COLUMN_STREAM))};
        mCursor.close();
        return radio;
        }
    }
}
