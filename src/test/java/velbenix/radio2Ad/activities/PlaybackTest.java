/*
 * Tests playback started from the play button. It covers the intent sent to MediaPlayerService,
 * the service preparing the stream and the connected text that follows, and refusal when no
 * station is selected. It also covers pause and resume driven by phone-state and connectivity
 * broadcasts. Robolectric only records started services, so the test builds the service from the
 * recorded intent itself. Broadcasts and media callbacks run only when the main looper is idled,
 * and every step that sends one idles it before asserting.
 */
package velbenix.radio2Ad.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import velbenix.radio2Ad.R;
import velbenix.radio2Ad.service.MediaPlayerService;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Must match the stream of Jazz Radio, the first default row, for the media info registered
     * below to apply.
     */
    private static final String JAZZ = "http://jazz.example.com/stream";
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void startScreen() {
        // With duration 0 and preparation delay 0, the shadow player finishes preparing as soon as
        // the looper idles.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(JAZZ), new ShadowMediaPlayer.MediaInfo(0, 0));
        main = Screen.start().get();
    }

    @Test
    public void playsTheSelectedStationAndStops() {
        Screen.tap(main, 0);
        main.playButton.setChecked(true);

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MediaPlayerService.class.getName(), start.getComponent().getClassName());
        assertEquals("Jazz Radio", start.getStringExtra("title"));
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class, start)
                .create().startCommand(0, 1).get();
        // Checks that startForeground ran and its notification was not removed.
        assertFalse(shadowOf(service).isForegroundStopped());
        // Runs the prepare completion, then the "RADIO CONNECTED" broadcast from onPrepared and
        // the screen update it triggers.
        shadowOf(getMainLooper()).idle();
        assertEquals("Jazz Radio " + main.getString(R.string.isConnected),
                ((TextView) main.findViewById(R.id.playing)).getText().toString());

        main.playButton.setChecked(false);
        assertStopped();
    }

    @Test
    public void playWithNoStationSelectedIsRefused() {
        // No row was tapped, so the activity unchecks the button again and starts nothing.
        main.playButton.setChecked(true);

        assertFalse(main.playButton.isChecked());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(main.getString(R.string.radioNotSelected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ringingCallPausesAndIdleResumes() {
        play();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(main.playButton.isChecked());
        assertStopped();

        phoneState(null);
        assertFalse("no state, nothing relayed", main.playButton.isChecked());

        // IDLE after a paused RINGING resumes the station that was playing.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(main.playButton.isChecked());
        assertEquals("Jazz Radio", shadowOf(app).getNextStartedService().getStringExtra("title"));
    }

    @Test
    public void lostNetworkStopsAndItsReturnResumes() {
        play();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        View playButton = main.playButton;

        // A null active network is how the screen sees being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        connectivityChanged();
        assertEquals(View.VISIBLE, main.findViewById(R.id.infoPanel).getVisibility());
        assertEquals(View.INVISIBLE, playButton.getVisibility());
        assertStopped();

        // The arguments are, in order: detailed state, type, subtype, available and state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        connectivityChanged();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.infoPanel).getVisibility());
        assertEquals(View.VISIBLE, playButton.getVisibility());
        // Only the start of the text is compared, so extra text after the resource string still
        // passes.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.internetRestored)));
        assertEquals("Jazz Radio", shadowOf(app).getNextStartedService().getStringExtra("title"));
    }

    private void play() {
        Screen.tap(main, 0);
        main.playButton.setChecked(true);
        // Drops the start caused by play(), so a later getNextStartedService returns only the
        // resume's start.
        shadowOf(app).clearStartedServices();
    }

    private void assertStopped() {
        // getNextStoppedService removes what it returns, so each call consumes one recorded stop.
        assertEquals(MediaPlayerService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    private void phoneState(String state) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        if (state != null) {
            intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        }
        app.sendBroadcast(intent);
        // Delivers the broadcast to registered receivers before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private void connectivityChanged() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
    }
}
