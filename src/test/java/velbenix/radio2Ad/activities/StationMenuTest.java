/*
 * Tests the actions on the settings spinner, each picked by setting its selection, and the
 * EditAdActivity form that add and edit open. The editor is built from the intent the main screen
 * recorded, then filled in and saved. Its result is handed back to the main screen by hand before
 * the list is read again through Screen. Each test starts from the three default stations.
 */
package velbenix.radio2Ad.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import velbenix.radio2Ad.R;

@RunWith(RobolectricTestRunner.class)
public class StationMenuTest {
    /**
     * Spinner positions of the actions; position 0 is never picked by these tests.
     */
    private static final int SHARE = 1, SORT = 2, DELETE = 3, EDIT = 4, ADD = 5;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void startScreen() {
        controller = Screen.start();
        main = controller.get();
    }

    @Test
    public void addSavesAGoodStationAndRefusesBadOnes() {
        EditAdActivity editor = open(ADD);
        assertTrue(editor.findViewById(R.id.save).isEnabled());
        assertRefused(editor, "Rock Radio", "", R.string.urlOrTitleIsEmpty);
        assertRefused(editor, "Rock Radio", "not a url", R.string.urlNotValid);
        // The title already belongs to a stored station, so a new URL does not get it saved.
        assertRefused(editor, "Jazz Radio", "http://rock.example.com/stream", R.string.unsaved);

        save(editor, "Rock Radio", "http://rock.example.com/stream");
        // The stub InterstitialAd reports every load as failed; after a good save, the expected
        // toast is this literal text rather than a string resource.
        assertEquals("Ad can not be loaded", ShadowToast.getTextOfLatestToast());
        backTo(editor);
        // The list is unsorted, so the new station comes last.
        assertEquals(Arrays.asList("Jazz Radio", "Classic Radio", "News Radio", "Rock Radio"), Screen.titles(main));
    }

    @Test
    public void addFormOpenedWithNoExtrasSaves() {
        // An intent with no extras must still open a working add form.
        EditAdActivity editor = Robolectric.buildActivity(EditAdActivity.class, new Intent()).setup().get();
        save(editor, "Rock Radio", "http://rock.example.com/stream");
        assertEquals("Rock Radio", shadowOf(editor).getResultIntent().getStringExtra("title"));
    }

    @Test
    public void editStoresTheChangeUnderTheSameIdAndRefusesAClash() throws Exception {
        Screen.tap(main, 1);
        // Taken before editing so the row can be read back by the same id.
        long id = main.selectedRadioID;
        EditAdActivity editor = open(EDIT);
        assertEquals("Classic Radio", text(editor, R.id.enterTitle));
        assertEquals("http://classic.example.com/stream", text(editor, R.id.enterStream));
        // Only the title clashes, with News Radio; the URL is this station's own, so unsavedTitle
        // is the toast expected.
        assertRefused(editor, "News Radio", "http://classic.example.com/stream", R.string.unsavedTitle);

        save(editor, "Classic FM", "http://classic.example.com/stream");
        backTo(editor);
        // Element 0 of getOneRadio is the title.
        assertEquals("Classic FM", main.mRadioOps.getOneRadio(id)[0]);
        assertEquals(Arrays.asList("Jazz Radio", "Classic FM", "News Radio"), Screen.titles(main));
    }

    @Test
    public void deleteAsksFirstAndStopsTheStationIfPlaying() {
        Screen.tap(main, 0);
        select(DELETE);
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertEquals(3, Screen.titles(main).size());

        // Now the selected station is playing, so confirming the delete must also stop it.
        main.playButton.setChecked(true);
        select(DELETE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yes).performClick();
        // Yes closes the dialog as well as deleting.
        assertFalse(dialog.isShowing());
        assertFalse(main.playButton.isChecked());
        assertEquals(main.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Classic Radio", "News Radio"), Screen.titles(main));
    }

    @Test
    public void shareSendsTitleAndStream() {
        Screen.tap(main, 2);
        select(SHARE);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The resource strings and station values are joined with nothing between them.
        assertEquals(main.getString(R.string.listening) + "News Radio" + main.getString(R.string.stream)
                        + "http://news.example.com/stream" + main.getString(R.string.welcome),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sortTogglesBetweenAToZAndZToA() {
        // Screen.start cleared both sort flags, so the first press sorts A to Z and each later
        // press reverses the order.
        select(SORT);
        assertEquals(Arrays.asList("Classic Radio", "Jazz Radio", "News Radio"), Screen.titles(main));
        select(SORT);
        assertEquals(Arrays.asList("News Radio", "Jazz Radio", "Classic Radio"), Screen.titles(main));
        select(SORT);
        assertEquals(Arrays.asList("Classic Radio", "Jazz Radio", "News Radio"), Screen.titles(main));
    }

    @Test
    public void stationActionsNeedASelection() {
        for (int position : new int[]{SHARE, DELETE, EDIT}) {
            // Clears the previous action's toast so it cannot satisfy this assertion.
            ShadowToast.reset();
            select(position);
            assertEquals(main.getString(R.string.radioNotSelected), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private void select(int position) {
        ((Spinner) main.findViewById(R.id.settings_spinner)).setSelection(position);
        // Lets the selection listener, and anything it posts, run before the caller checks.
        shadowOf(getMainLooper()).idle();
    }

    private EditAdActivity open(int position) {
        select(position);
        // Pauses the main screen as opening the editor would, so the resume in backTo is a real
        // transition.
        controller.pause();
        // Pops the intent recorded by startActivityForResult; a null here would mean the action
        // started nothing for a result.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(EditAdActivity.class, intent).setup().get();
    }

    private static void save(EditAdActivity editor, String title, String stream) {
        ((EditText) editor.findViewById(R.id.enterTitle)).setText(title);
        ((EditText) editor.findViewById(R.id.enterStream)).setText(stream);
        editor.findViewById(R.id.save).performClick();
    }

    private void assertRefused(EditAdActivity editor, String title, String stream, int toast) {
        save(editor, title, stream);
        assertEquals(editor.getString(toast), ShadowToast.getTextOfLatestToast());
        // A refused save must neither finish the editor nor add a row; the count of 3 assumes no
        // earlier save in the same test.
        assertFalse(editor.isFinishing());
        assertEquals(3, Screen.titles(main).size());
    }

    /** The editor's result reaches the main screen, which then resumes. */
    private void backTo(EditAdActivity editor) {
        assertTrue(editor.isFinishing());
        // Robolectric finds the request code by matching this intent's component with the recorded
        // one, then calls onActivityResult with the editor's result.
        shadowOf(main).receiveResult(new Intent(main, EditAdActivity.class),
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Resumes the main screen that open paused, before its list is read.
        controller.resume();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
