package velbenix.radio2Ad.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import velbenix.radio2Ad.provider.RadioContract.RadioEntry;

/**
 * Opens radio2Ad.db and creates or replaces the single radio table.
 */
public class RadioDatabaseHelper extends SQLiteOpenHelper {
// The database name.
    public static final String DATABASE_NAME = "radio2Ad.db";
 
// If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 1;

    private final String TAG = "myLOG";
    
// Constructor.
    public RadioDatabaseHelper(Context context) {
    // Call the super (SQLiteHelper) constructor.
        super(context, 
        DATABASE_NAME,      // database name
        null,               // cursor factory
        DATABASE_VERSION);  // database version
        }

// The SQL command that creates the database.
    private final String SQL_CREATE_RADIO_TABLE =
            "CREATE TABLE " + RadioEntry.TABLE_NAME + " (" +
                    RadioEntry._ID + " INTEGER PRIMARY KEY, " +
                    RadioEntry.COLUMN_TITLE + " TEXT NOT NULL UNIQUE, " +
                    RadioEntry.COLUMN_STREAM + " TEXT NOT NULL UNIQUE " +
                    " );";
    
/**
 * This executes the SQL command to create the Radios
 * table in the radio database. It's called only when the
 * database is created.
 */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
    // Create the Radios table.
        db.execSQL(SQL_CREATE_RADIO_TABLE);
    }
    
/**
 * This drops the Radios table and calls onCreate() to
 * re-create it. It's called when the database is
 * upgraded due to a schema change.
 */
    @Override
    public void onUpgrade(SQLiteDatabase db,
                          int oldVersion,
                          int newVersion)
    {
    // Log the version upgrade.
        Log.d(TAG, "Upgrading database. Existing contents will be lost. "
                + oldVersion + "]->[" + newVersion + "]");

    // Delete the existing tables.
        db.execSQL("DROP TABLE IF EXISTS " + RadioEntry.TABLE_NAME);

    // Re-create tables.
        onCreate(db);
    }
}
