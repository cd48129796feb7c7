/*
 * Tests the main screen started through Screen. The default stations are seeded only once. A
 * tapped row is highlighted and its title and stream are copied into the activity's fields. The
 * exit button finishes the activity, and its teardown stops playback and shows a toast.
 */
package velbenix.radio2Ad.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import velbenix.radio2Ad.R;
import velbenix.radio2Ad.service.MediaPlayerService;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * In insertion order: list equality is ordered, and Screen.start clears the sort flags.
     */
    private static final java.util.List<String> DEFAULTS =
            Arrays.asList("Jazz Radio", "Classic Radio", "News Radio");

    @Test
    public void firstStartStoresThreeDefaultsAndASecondStartAddsNone() {
        ActivityController<MainActivity> first = Screen.start();
        assertEquals(DEFAULTS, Screen.titles(first.get()));
        first.destroy();

        // The second activity shares the first one's database, so still seeing exactly the three
        // defaults shows no second set was added.
        assertEquals(DEFAULTS, Screen.titles(Screen.start().get()));
    }

    @Test
    public void tappedRowIsHighlightedAndReadBack() {
        MainActivity main = Screen.start().get();
        ListView list = main.findViewById(R.id.radioList);

        // Tapping row 0 first checks that the old highlight is cleared, not only that the new one
        // is set.
        Screen.tap(main, 0);
        Screen.tap(main, 1);

        assertEquals(main.getColor(R.color.black), background(list, 0));
        assertEquals(main.getColor(R.color.checked), background(list, 1));
        assertEquals("Classic Radio", main.selectedRadioTitle);
        assertEquals("http://classic.example.com/stream", main.selectedRadioStream);
    }

    @Test
    public void exitFinishesAndClosingStopsPlayback() {
        ActivityController<MainActivity> controller = Screen.start();
        MainActivity main = controller.get();
        Screen.tap(main, 0);
        main.playButton.setChecked(true);

        main.findViewById(R.id.exit).performClick();
        assertTrue(main.isFinishing());
        // Robolectric does not run the lifecycle on finish, so pause, stop and destroy are driven
        // here before the service stop and the toast are checked.
        controller.pause().stop().destroy();

        assertEquals(MediaPlayerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(main.getString(R.string.onExit), ShadowToast.getTextOfLatestToast());
    }

    private static int background(ListView list, int position) {
        // getChildAt counts visible children, which equals the position only while the list is at
        // its top.
        return ((ColorDrawable) list.getChildAt(position).getBackground()).getColor();
    }
}
