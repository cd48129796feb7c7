/*
 * Lists the stored radio stations, lets the user pick one, and starts or stops MediaPlayerService
 * with that station's title and stream through a toggle button. The PLAYING field ties the button,
 * the three broadcast receivers and the service together: call and network broadcasts uncheck the
 * button to pause and check it again to resume, while PLAYING stays set in between. A settings
 * spinner drives add, edit, delete, share and sort, and add and edit results come back through
 * onActivityResult. Receivers are registered in onCreate and removed in onDestroy, while the play
 * button and spinner are bound again on every onResume.
 */
package velbenix.radio2Ad.activities;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import velbenix.radio2Ad.R;
import velbenix.radio2Ad.helpers.AppRater;
import velbenix.radio2Ad.helpers.RadioOps;
import velbenix.radio2Ad.helpers.SettingsSpinnerAdapter;
import velbenix.radio2Ad.provider.RadioContract;
import velbenix.radio2Ad.service.MediaPlayerService;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity {

    /**
     * Log tag for the Log.d calls in this class.
     */
    public static final String TAG = "myLOG";

    /**
     * Built in onCreate with this activity; every station query, insert, update and delete here
     * goes through it.
     */
    public RadioOps mRadioOps;
    ListView mainLV;
    ProgressBar progressBar;
    TextView playingTV;
    ToggleButton playButton;
    /**
     * Shared by the share action and onStartService, each of which overwrites it before use.
     */
    Intent intent;

    /**
     * Row highlighted by the last tap, reset to black when another row is tapped.
     */
    View previousSelectedView;
    /**
     * Selection state written by list taps; a null selectedRadioTitle means no station is chosen,
     * which play, share, edit and delete all check.
     */
    int selectedPos;
    long selectedRadioID;
    String selectedRadioTitle;
    String selectedRadioStream;


    ImageView exitButton;

    /**
     * Title of the station being played, or paused by a call or a lost network to be resumed;
     * null means nothing is to be played, and every receiver checks it before touching the play
     * button.
     */
    public String PLAYING;

    private AdView mAdView;

    /**
     * Both false means the list has not been sorted; being static, the choice lasts beyond this
     * activity instance.
     */
    public static boolean SORTED_AZ;

    public static boolean SORTED_ZA;

    ImageView infoPanel;
    /**
     * True from a disconnect broadcast until the next connected one, so the info panel and play
     * button are restored once per outage.
     */
    private boolean connectionLost;

    /**
     * Last spinner action; onActivityResult reads it to choose between inserting and updating.
     */
    Operation operation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppRater.app_launched(this);
        mAdView =  findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mainLV = findViewById(R.id.radioList);
        playingTV = findViewById(R.id.playing);
        // Must be built before initiateRadioStations, which queries through it.
        mRadioOps =  new RadioOps(this);
        initiateRadioStations();
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        infoPanel = findViewById(R.id.infoPanel);
        infoPanel.setVisibility(View.INVISIBLE);

        exitButton = findViewById(R.id.exit);
        exitButton.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Pause playback while the phone rings and resume once the call is over
        mCallReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // "IDLE" resumes by checking the button, whose listener calls onStartService;
                // "RINGING" pauses; other statuses are ignored.
                String status = intent.getStringExtra("status");
                if (status.equals("IDLE") ) {
                    if (PLAYING != null)
                        playButton.setChecked(true);
                }
                else if (status.equals("RINGING")) {
                    if (PLAYING != null)
                        pausePlayback();
                }
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent through it inside this
        // app arrive.
        IntentFilter intentFilter = new IntentFilter("CALL STATUS");
        LocalBroadcastManager.getInstance(this).registerReceiver(mCallReceiver, intentFilter);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Sent once the stream is up: the connecting text becomes a connected text and the
                // spinner hides.
                String text = PLAYING+" "+getResources().getString(R.string.isConnected);
                playingTV.setVisibility(View.VISIBLE);
                playingTV.setText(text);
                progressBar.setVisibility(View.INVISIBLE);
            }
        };
        IntentFilter messageFilter = new IntentFilter("RADIO CONNECTED");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, messageFilter);
        mNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ConnectivityManager cm =
                        (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // No active network, or one that is not connected, both count as lost: the
                    // play button hides and playback pauses.
                    if (activeNetwork == null || !activeNetwork.isConnected()) {
                        connectionLost = true;
                        infoPanel.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.INVISIBLE);
                        if (PLAYING != null) {
                            pausePlayback();
                        }
                    } else {
                        if (PLAYING != null) {
                            // Appends the network type name, such as WIFI, to the restored and
                            // connecting messages.
                            String connection = getString(R.string.via) + activeNetwork.getTypeName();
                            showToast(getString(R.string.internetRestored) + connection);
                            progressBar.setVisibility(View.VISIBLE);
                            String text = PLAYING + " " + getResources().getString(R.string.isConnecting) + connection;
                            playingTV.setVisibility(View.VISIBLE);
                            playingTV.setText(text);
                        }
                        // Only a preceding loss restores the UI and rechecks the button, so
                        // repeated connected broadcasts don't restart playback.
                        if (connectionLost) {
                            connectionLost = false;
                            infoPanel.setVisibility(View.INVISIBLE);
                            playButton.setVisibility(View.VISIBLE);
                            if (PLAYING != null) {
                                playButton.setChecked(true);
                            }
                        }
                    }
                }
            }
        };
        IntentFilter connectionFilter = new IntentFilter();
        connectionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // A system broadcast, so it goes through the activity context, matching the
        // unregisterReceiver call in onDestroy.
        this.registerReceiver(mNetworkReceiver, connectionFilter);
    }
    BroadcastReceiver mReceiver = null;
    BroadcastReceiver mNetworkReceiver = null;
    BroadcastReceiver mCallReceiver = null;


    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume(){
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
        // Restarts playback if a station should be playing but the service is no longer running.
        if (PLAYING != null && !isMyServiceRunning()) {
            onStartService();
        }
        try {
            // Refreshes the list; sort and delete call onResume to reach this.
            mRadioOps.displayAll();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Looked up on every resume, and the listener below replaces any one set on an earlier
        // resume.
        playButton = findViewById(R.id.medaiplayer_btn);
        if (PLAYING != null && playButton.isChecked()) {
            playButton.setChecked(true);
        }
        playButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked starts the service with the current selection; unchecked stops it and
                // clears PLAYING.
                if(isChecked){
                    onStartService();
                } else {
                    onStopService();
                }
            }
        });

        final Spinner settingsSpinner= findViewById(R.id.settings_spinner);
        final SettingsSpinnerAdapter customAdapter = new
                SettingsSpinnerAdapter(getApplicationContext(),
                new int[]{R.drawable.settings_icon,
                        R.drawable.share_icon,
                        R.drawable.sort_icon,
                        R.drawable.delete_icon,
                        R.drawable.edit_icon,
                        R.drawable.add_icon});
        settingsSpinner.setAdapter(customAdapter);
        // Spinner positions follow the icon order above; position 0 is the settings placeholder
        settingsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder itself is selected at start and after each action: no action.
                if (position == 0) return;
                // Copied first because the edit branch clears selectedRadioTitle before starting
                // the editor.
                long radioID = selectedRadioID;
                String title = selectedRadioTitle;
                String stream = selectedRadioStream;
                customAdapter.notifyDataSetChanged();
                // Add opens the editor with id 0 and null title and stream, an empty form.
                if (position == 5) {
                    operation = Operation.Add;
                    startEditActivity(0, null, null);
                }
                else if (position == 2) {
                    // First press sorts A-Z, later presses toggle between A-Z and Z-A
                    if (!SORTED_AZ && !SORTED_ZA) {
                        SORTED_AZ = true;
                    }
                    else {
                        // Trace: first press gives AZ true, ZA false; the next gives AZ false, ZA
                        // true; the next returns to AZ true, ZA false.
                        SORTED_ZA = !SORTED_ZA;
                        SORTED_AZ = !SORTED_AZ;
                    }
                    // Re-runs displayAll so the list reflects the new flags.
                    onResume();
                }
                else {
                    // Share, delete and edit all need a selected station.
                    if (title == null) {
                        showToast(getString(R.string.radioNotSelected));
                    }
                    else {
                        if (position == 1) {
                            operation = Operation.Share;
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            String msg = getString(R.string.listening) + title +
                                    getString(R.string.stream) + stream +
                                    getString(R.string.welcome);
                            intent.putExtra(Intent.EXTRA_TEXT, msg);
                            String shareVia = getString(R.string.chooser);
                            Intent chooser = Intent.createChooser(intent, shareVia);
                            startActivity(chooser);
                        }
                        else if (position == 3) {
                            operation = Operation.Delete;
                            deleteRadio();
                        }
                        else if (position == 4) {
                            operation = Operation.Edit;
                            // Forces a new tap after editing; selectedRadioID is left as it is
                            // because onActivityResult uses it for the update.
                            selectedRadioTitle = null;
                            startEditActivity(radioID, title, stream);
                        }
                    }
                }
                // Returns to the placeholder so the same action can be picked again; the resulting
                // position-0 callback returns early.
                settingsSpinner.setSelection(0);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Scans running services for MediaPlayerService by class name; Integer.MAX_VALUE puts no cap
     * on how many are listed.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MediaPlayerService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void startEditActivity(long radioID, String title, String stream) {
        Intent intent = new Intent(this, EditAdActivity.class);
        intent.putExtra("id", radioID);
        intent.putExtra("title", title);
        intent.putExtra("stream", stream);
        // The request code is never checked on return; the operation field decides what the result
        // means.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no result intent the list is left unchanged; resultCode is not examined.
        if (data == null) {
            return;
        }
        String title = data.getStringExtra("title");
        String stream = data.getStringExtra("stream");
        if (operation == Operation.Add) {
            insertRadio(title, stream);
        }
        else if (operation == Operation.Edit) {
            try {
                // selectedRadioID still holds the row chosen before the edit action started.
                mRadioOps.updateRadioByID(selectedRadioID, title, stream);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Seeds the three default stations only when the query returns an empty cursor; a non-empty
     * table or a null cursor logs and skips seeding.
     */
    public void initiateRadioStations() {
        Cursor cursor = mRadioOps.query(RadioContract.RadioEntry.CONTENT_URI, null, null, null, null);
        if (cursor != null && !cursor.moveToFirst()) {
            insertRadio(getResources().getString(R.string.radio1Title),
                    getResources().getString(R.string.radio1URL));
            insertRadio(getResources().getString(R.string.radio2Title),
                    getResources().getString(R.string.radio2URL));
            insertRadio(getResources().getString(R.string.radio3Title),
                    getResources().getString(R.string.radio3URL));
        }
        else {
            Log.d(TAG, "Cannot add to database - database is full");
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Binds each row's "title" column to R.id.title; flag 0 turns off automatic requery, so the
     * list changes only when this is called with a new cursor.
     */
    public void displayCursor(Cursor cursor) {
        try {
            final SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.line_main, cursor,
                    new String[]{"title"}, new int[]{R.id.title}, 0);
            mainLV.setAdapter(adapter);
            mainLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The id is the row id the adapter takes from the cursor, used below to load
                    // that station's title and stream.
                    selectedPos = position;
                    selectedRadioID = id;
                    view.setBackgroundColor(getColor(R.color.checked));
                    if (previousSelectedView != null) {
                        previousSelectedView.setBackgroundColor(getColor(R.color.black));
                    }
                    previousSelectedView = view;
                    try {
                        // getOneRadio returns the title at index 0 and the stream at index 1.
                        selectedRadioTitle = mRadioOps.getOneRadio(id)[0];
                        selectedRadioStream = mRadioOps.getOneRadio(id)[1];
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (SQLiteException e) {
            showToast(getString(R.string.databaseUnavailable));
        }
    }

    /**
     * Failures are logged only; the user sees no message.
     */
    private void insertRadio(String radioTitle, String radioStream) {
        try {
            mRadioOps.insert(radioTitle, radioStream);
        } catch (RemoteException e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Shows a yes/no dialog naming the selected station; only yes deletes it.
     */
    private void deleteRadio() {
        final Dialog dialog = new Dialog(this, R.style.Theme_AppCompat_Translucent);
        dialog.setContentView(R.layout.custom_dialog);
        TextView text = dialog.findViewById(R.id.delete);
        text.setText(getString(R.string.deleteAlert) + selectedRadioTitle + "?");
        TextView yesTV = dialog.findViewById(R.id.yes);
        TextView noTV = dialog.findViewById(R.id.no);
        yesTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting the station that is playing first unchecks the button, which stops the
                // service, and then clears PLAYING.
                if (selectedRadioTitle.equals(PLAYING)) {
                    playButton.setChecked(false);
                    PLAYING = null;
                }
                delete();
                dialog.dismiss();
            }
        });

        noTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void delete() {
        try {
            // Deletes by title rather than by id, then refreshes the list through onResume.
            mRadioOps.deleteByTitle(new String[]{selectedRadioTitle});
            onResume();
            showToast(getString(R.string.deleted));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public void onStartService() {
        // PLAYING always takes the current selection, so starting with nothing selected clears it.
        PLAYING = selectedRadioTitle;
        if (PLAYING != null) {
            progressBar.setVisibility(View.VISIBLE);
            String text = PLAYING+" "+getResources().getString(R.string.isConnecting);
            playingTV.setVisibility(View.VISIBLE);
            playingTV.setText(text);
            intent = new Intent(this, MediaPlayerService.class);
            intent.putExtra("stream", selectedRadioStream);
            intent.putExtra("title", selectedRadioTitle);
            // From API 26 a service started this way must call startForeground soon afterwards, or
            // the system stops it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.startForegroundService(intent);
            } else {
                this.startService(intent);
            }
        }
        else {
            // Puts the button back to unchecked, which also runs onStopService through the
            // listener.
            playButton.setChecked(false);
            showToast(getString(R.string.radioNotSelected));
        }
    }

    void showToast(String text) {
        Toast toast = Toast.makeText(this,
                text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * Unchecks the play button, which stops the service, but keeps PLAYING so that the call's end
     * or the network's return restarts the station.
     */
    private void pausePlayback() {
        // Saved first because unchecking runs onStopService, which nulls PLAYING; restoring it
        // afterwards is what lets the receivers resume.
        String paused = PLAYING;
        playButton.setChecked(false);
        PLAYING = paused;
    }

    /**
     * Stops the service and hides all playback status text.
     */
    public void onStopService() {
        PLAYING = null;
        progressBar.setVisibility(View.INVISIBLE);
        playingTV.setText("");
        playingTV.setVisibility(View.INVISIBLE);
        stopService(new Intent(this, MediaPlayerService.class));
    }

    @Override
    protected void onDestroy() {
        // Each receiver is removed through the same manager that registered it, so no broadcast
        // reaches a destroyed activity.
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mNetworkReceiver != null) {
            this.unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
        if (mCallReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mCallReceiver);
            mCallReceiver = null;
        }
        // Playback does not outlive the activity.
        if (PLAYING != null) {
            onStopService();
        }
        Toast.makeText(this, getString(R.string.onExit), Toast.LENGTH_LONG).show();
    }
}
