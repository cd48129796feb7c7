/*
 * Tests the rating prompt that starting MainActivity may show. Each launch builds a new
 * MainActivity, and the launch count and first-launch time are kept in the "apprater" preferences.
 * These carry across launches within a test, so back-dating the first launch lets the time limit
 * pass.
 */
package velbenix.radio2Ad.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import velbenix.radio2Ad.R;
import velbenix.radio2Ad.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void promptNeedsThreeLaunchesAndThreeDaysAndNoThanksEndsIt() {
        launch();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        launch();
        assertNull("three launches on the first day", ShadowDialog.getLatestDialog());

        // Overwrites the date the first launch stored, so the next, fourth launch meets both
        // limits.
        firstLaunchDaysAgo(3);
        Dialog dialog = launch();
        assertTrue(dialog.isShowing());
        click(dialog, R.string.noThanks);
        assertFalse(dialog.isShowing());

        // Clears the dismissed dialog, so a null result proves no new one was shown.
        ShadowDialog.reset();
        assertNull(launch());
    }

    @Test
    public void rateOpensTheStorePageAndRemindLaterAsksAgain() {
        // Set before any launch; the test expects the app to keep an existing date, so the third
        // launch prompts.
        firstLaunchDaysAgo(3);
        launch();
        launch();
        Dialog dialog = launch();
        click(dialog, R.string.reminde);
        assertFalse(dialog.isShowing());

        // Remind later leaves prompting on, so the next launch asks again.
        dialog = launch();
        click(dialog, R.string.rate);
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("?id=velbenix.radio2Ad"));
    }

    private static Dialog launch() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The latest dialog may be one from an earlier launch unless ShadowDialog was reset.
        return ShadowDialog.getLatestDialog();
    }

    private static void firstLaunchDaysAgo(int days) {
        // commit writes synchronously, so the next launch reads the new date.
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - days * DAY).commit();
    }

    private static void click(Dialog dialog, int text) {
        // Assumes the content's first child holds the buttons directly, each one a TextView.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        String label = dialog.getContext().getString(text);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (label.contentEquals(((TextView) buttons.getChildAt(i)).getText())) {
                buttons.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }
}
