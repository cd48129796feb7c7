/*
 * Starts MainActivity the way each test needs it, and reads or taps its radioList rows; every
 * start or tap first lets pending main-looper work finish.
 */
package velbenix.radio2Ad.activities;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import velbenix.radio2Ad.R;

/** Test helper: the main screen started as the launcher starts it, and its station list. */
class Screen {
    static ActivityController<MainActivity> start() {
        // The sort flags are static; a new process starts unsorted.
        MainActivity.SORTED_AZ = false;
        MainActivity.SORTED_ZA = false;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs work posted to the main looper during setup before the caller reads the screen.
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** Taps the row at this position. */
    static void tap(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.radioList);
        shadowOf(getMainLooper()).idle();
        // Calls the list's item click listener with that row's view, position and id, as a touch
        // would. getChildAt gives null until rows are laid out, hence the idle above.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    static List<String> titles(MainActivity activity) {
        ListView list = activity.findViewById(R.id.radioList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each adapter item is a Cursor placed on that row, so the adapter must be
            // cursor-backed or the cast fails.
            Cursor row = (Cursor) list.getItemAtPosition(i);
            titles.add(row.getString(row.getColumnIndex("title")));
        }
        return titles;
    }
}
