package velbenix.radio2Ad.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import velbenix.radio2Ad.provider.RadioContract.RadioEntry;

/**
 * Content provider for the radio table. Whole-table updates and deletes accept a selection key
 * plus args, queries a full WHERE clause, and "/#" URIs add an _id check.
 */
public class RadioProvider extends ContentProvider {
	public static final String TAG = "myLOG";
    
	/**
     * URI matcher constants.
     **/
    private static final int ALL_RADIOS = 1; 
    private static final int ONE_RADIO = 2;

    private RadioDatabaseHelper mRadioDBHelper;
    private Context mContext;

    // Android helper class to build URI matchers.
    private static final UriMatcher sUriMatcher =  buildUriMatcher();
    
    /**
     * Helper method to set up supported URI matching patterns.
     */
    protected static UriMatcher buildUriMatcher() {
        // Create and initialize URI matcher.
        UriMatcher matcher =
            new UriMatcher(UriMatcher.NO_MATCH);

        // Add matcher for all radios in the Radios table.
        matcher.addURI(RadioContract.CONTENT_AUTHORITY,
                	    RadioContract.PATH_RADIO,
                	    ALL_RADIOS);
        
        // Add matcher for a single row in the Radios table.
        matcher.addURI(RadioContract.CONTENT_AUTHORITY,
        			    RadioContract.PATH_RADIO + "/#",
        			    ONE_RADIO);

        // Return URI matcher.
        return matcher;
    }
    
    /**
     * This method always returns true, indicating that the provider loaded successfully.
     */
    @Override
    public boolean onCreate() {
        // The context is kept because every notifyChange and setNotificationUri call uses its
        // ContentResolver.
        mContext = getContext();
        mRadioDBHelper = new RadioDatabaseHelper(mContext);

        return true;
    }

    /**
     * Return type based on the URI sent
     */
	@Override
	public String getType(Uri uri) {
		final int match = sUriMatcher.match(uri);

		// Return appropriate MIME type.
        switch (match) {
            // Return the MIME type for a Cursor of Radios.
            case ALL_RADIOS:
                return RadioEntry.CONTENT_LIST_TYPE;
            
            // Return a single MIME type.
            case ONE_RADIO:
                return RadioEntry.CONTENT_ITEM_TYPE;

            // All URIs needs to be handled by a registered URI pattern.
            default:
                throw new UnsupportedOperationException("Unknown URI " + uri);
                }
		}

	/**
     * Insert data item, based on whether it's a collection of data, or a single data item
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.d(TAG, "RadioProvider insert " + uri.toString());
        // Determine what type of content you are attempting to insert.
        final int match = sUriMatcher.match(uri);

        Uri returnUri;
        
        // Only the whole-table URI accepts inserts. An id URI such as ".../radioAd_table/5"
        // throws.
        switch(match) { 
        // Insert values into the Radios table.
        case ALL_RADIOS:
            returnUri = insertRadios(uri, values);
            
            // Notify observers of Radios data change.
            mContext.getContentResolver().notifyChange(uri, null);
            return returnUri;
        default:
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Insert a row on Radios.
     */
    private Uri insertRadios(Uri uri, ContentValues values) {
        // Open database for writing.
        final SQLiteDatabase database = mRadioDBHelper.getWritableDatabase();

        // Insert the new row.
        long id =  database.insert(
                    // Table name.
                    RadioEntry.TABLE_NAME, 
                    // Not nullable fields
                    null, 
                    // ContentValues
                    values);

        // If the row insertion fails an ID of -1 is returned.
        if (id <= 0)
            throw new SQLException("Failed to insert row into " + uri);

        // Return a URI to the newly created row on success.
        return RadioEntry.buildUri(id);
    }

    /**
    * Update provider based on the selection and selectionArgs
    */
    @Override
    public int update(Uri uri, 
                      ContentValues values,
                      String selection, 
                      String[] selectionArgs) {
        // Determine what type of content you are attempting to update.
        int rowsUpdated;
        
        final int match = sUriMatcher.match(uri);
        switch (match) {
            
            // Update all Radios in the table.
            case ALL_RADIOS:
                rowsUpdated = updateRadios(uri, values, selection, selectionArgs);
                break;

            // Update a single Radio in the table.
            case ONE_RADIO:
                rowsUpdated = updateRadio(uri, values, selection, selectionArgs);
                break;

            // All URIs need to be handled by a registered URI pattern.
            default:
                throw new UnsupportedOperationException();
        }

        // Notify observers of the change to Radios data, but only
        // if at least one Radio was updated.
        if (rowsUpdated > 0) {
            mContext.getContentResolver().notifyChange(uri, null);
        }

        return rowsUpdated;
    }


    /**
     * Update the database with @a values and custom @a where.
     */
     private int updateRadios(Uri uri, 
                              ContentValues values, 
                              String selection, 
                              String[] selectionArgs) {
         // Get a writable database to update data.
         final SQLiteDatabase database = mRadioDBHelper.getWritableDatabase();
         
         // Update all of the rows that matched the selection and selection args with
         // the updated values.
         selection = addSelectionArgs(selection, selectionArgs, " OR ");
         
         // Return the number of rows updated.
         return database.update(RadioEntry.TABLE_NAME, 
                                values, 
                                selection, 
                                selectionArgs);
      }

     /**
      * Update a single row in the database with @a values and @a where.
      */
      private int updateRadio(Uri uri, 
                              ContentValues values, 
                              String selection, 
                              String[] selectionArgs) {
          // Open the database for writing.
          final SQLiteDatabase database = mRadioDBHelper.getWritableDatabase();

          // Expand the selection key into a where clause.
          selection = addSelectionArgs(selection, selectionArgs, " OR ");

          // Extract the radio id from the uri.
          long id = ContentUris.parseId(uri);
          
          // Add the ID to the where clause.
          selection = addKeyIdCheckToWhereStatement(selection, id);
          
          // Return the number of rows updated.
          return database.update(RadioEntry.TABLE_NAME, 
                                 values, 
                                 selection, 
                                 selectionArgs);
       }
      
      /**
       * Delete a set of rows from the provider database.  Throws
       * UnsupportedOperationException if the @a uri is unrecognized.
       */
       @Override
       public int delete(Uri uri, String selection, String[] selectionArgs) {
           // Determine what type of content you are attempting to delete.
           int rowsDeleted;
           
           final int match = sUriMatcher.match(uri);
           switch (match) {
               
               // Delete all rows in the Radios table.
               case ALL_RADIOS:
                   // Delete all rows from the Radios table.
                   rowsDeleted = deleteRadios(uri, selection, selectionArgs);
                   break;

               // Delete a single row in the Radios table.
                case ONE_RADIO:
                   rowsDeleted = deleteRadio(uri, selection, selectionArgs);
                   break;

               // All URIs need to be handled by a registered URI pattern.
               default:
                   throw new UnsupportedOperationException();
               }

           // If there were no selection, or an actual row was deleted, notify observers.
           if (selection == null || rowsDeleted > 0) {
               mContext.getContentResolver().notifyChange(uri, null);
        }

           // Return the number of rows deleted, even if zero.
           return rowsDeleted;
       }

    
    /**
    * Delete all rows in the provided @a selection using the provided @a selectionArgs..
    */
    private int deleteRadios(Uri uri, 
    							String selection, 
    							String[] selectionArgs) {
        // Open the database for writing.
        final SQLiteDatabase database = mRadioDBHelper.getWritableDatabase();

        // A null key or null args gives a null WHERE, which deletes every row in the table.
        selection = addSelectionArgs(selection, selectionArgs, " OR ");
        
        // Return the number of deleted rows from the database.
        return database.delete(RadioEntry.TABLE_NAME,          // table name
                                selection,     // Selection statement  
                                selectionArgs);                     // Selection args
   }
           
    /**
      * Delete just a single row in the provided @a selection using the provided @a selectionArgs..
      */
    private int deleteRadio(Uri uri, String selection, String[] selectionArgs) {
        // Open the database for writing.
        final SQLiteDatabase database = mRadioDBHelper.getWritableDatabase();

        selection = addSelectionArgs(selection, selectionArgs, " OR ");

        // Extract the radio id from the uri.
        long id = ContentUris.parseId(uri);
            
        selection = addKeyIdCheckToWhereStatement(selection, id);
            
        return database.delete(RadioEntry.TABLE_NAME, 
                               selection, 
                               selectionArgs);
    }
    
    /**
     * Build a "key = ?" clause for each selection arg, joined by @a separator.
     */ 
    private String addSelectionArgs(String key,
    								String[] selectionArgs,
    								String separator) {
    	if (key != null && selectionArgs != null) {
    		String result = "";
    		
    		for (int i = 0; i < selectionArgs.length-1; i++) {
       			result += key + " = ? " + separator + " ";
    		}
   			result += key + " = ?";
    		return result;
    	} else
    		return null;
   }

    /**
     * Add the _ID check to the where clause.
     */
     private static String addKeyIdCheckToWhereStatement(String selection, 
    		 											  long id)    {  
		 // Examples: with "title = ?" and id 5 the result is "title = ?  AND  _id = '5'", and with
		 // null or empty input it is "_id = '5'".
		 if (TextUtils.isEmpty(selection))
			 selection = "";
		 else
		 	selection += " AND ";
		 
		 // Append the "_ID" check to the selection.
	     selection += RadioEntry._ID + " = '" + id + "'";

	     return selection;
     }

     /**
     * Return all rows in the provided @a selection, or the single row
     * identified by the @a uri.
     */
    @Override
    public Cursor query(Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {
        // Determine what type of content you are attempting to query.
        Cursor cursor;
        
        final int match = sUriMatcher.match(uri);
        switch (match) {

        // Query all of the radios from the
        // content provider.
        case ALL_RADIOS:
            SQLiteDatabase db = mRadioDBHelper.getWritableDatabase();
            cursor = db.query(RadioEntry.TABLE_NAME,    // table name
                               projection,                     
                               selection,                               	
                               selectionArgs,                        	  
                               null,                              		
                               null,                           
                               sortOrder);    	// 	sort order
            break;


        // Query a single row using the ONE_RADIO 
        // ID in the content provider.
        case ONE_RADIO:
            // The caller's selection and selectionArgs are ignored for id URIs. Only the id from
            // the path filters the rows.
            long id = ContentUris.parseId(uri);
            db = mRadioDBHelper.getReadableDatabase();

            cursor = db.query(RadioEntry.TABLE_NAME,   // table name
                              projection, 						// projection
                              RadioEntry._ID + " = ?",  		// WHERE
                              new String[]{String.valueOf(id)},	// WHERE args
                              null,                        	 	// group by
                              null,                      		// having
                              sortOrder);              		 // sort order
            break;

        default:
        	// We aren't equipped to handle this URI.
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Set the cursor to listen to changes to the URI.
        cursor.setNotificationUri(mContext.getContentResolver(), uri);
        
        // Return cursor.
        return cursor;
    }
}
