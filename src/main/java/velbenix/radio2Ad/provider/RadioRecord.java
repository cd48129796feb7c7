package velbenix.radio2Ad.provider;

import android.database.Cursor;

import velbenix.radio2Ad.provider.RadioContract.RadioEntry;

/**
 * Class defining a Radio. A Radio consists of an id,
 * a title and a stream url.
 */
public class RadioRecord {
	private long mId;
    private String mTitle;
    private String mUrl;

    /**
     * Shared by every instance made with the two-argument constructor. Starting from 0, the first
     * such record gets id 1.
     */
    static private long sInitialId;

    /**
     * Constructor defines the state of a Radio.
     */
    RadioRecord(String title, String url) {
    	mTitle = title;
        mUrl = url;

        // Setup mId to be some kind of unique identifier.
        mId = sInitialId += 1;
    }

    /**
     * Construct a Radio with @a title, @a url,
     * and @a id.
     */
    public RadioRecord(long id,
    							String title, String url) 
    {
    	mId = id;
    	mTitle = title;
        mUrl = url;
    }

    /**
     * The cursor must already be on a row and must include the _id, title and url columns. The row
     * is read once and is not tracked afterward.
     */
    public RadioRecord(Cursor cursor) {

        mId = cursor.getLong(cursor.getColumnIndex(
                RadioEntry._ID));

        mTitle = cursor.getString(cursor.getColumnIndex(
        		RadioEntry.COLUMN_TITLE));

        mUrl = cursor.getString(cursor.getColumnIndex(
                RadioEntry.COLUMN_STREAM));
    }
    public static RadioRecord fromCursor(Cursor cursor) {
        return new RadioRecord(cursor);
    }

    // Methods accessing and updating Radio fields.

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
