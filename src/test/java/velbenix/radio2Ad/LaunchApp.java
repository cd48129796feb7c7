/*
 * Finds the launcher activity through the package manager instead of naming a class, runs it
 * through the whole Robolectric lifecycle, then builds and prints each row of the radioList.
 */
package velbenix.radio2Ad;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does, under Robolectric, and prints the main screen's station
 * list. Not part of the default test run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // This is null, and the next line throws a NullPointerException, if the manifest declares
        // no launcher activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        ListView list = main.findViewById(R.id.radioList);
        System.out.println(main.getClass().getSimpleName() + " lists " + list.getCount() + " stations:");
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh with no recycled view; the cast fails unless the adapter's
            // rows are TextViews.
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            System.out.println("  " + row.getText());
        }
    }
}
