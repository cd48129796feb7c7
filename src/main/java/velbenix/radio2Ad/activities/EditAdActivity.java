/*
 * Lets the user add a radio station or edit one by its title and stream URL. An "id" extra other
 * than zero selects edit mode and prefills the old values; otherwise the fields show hints. Saving
 * requires both fields filled, a URL matching the web URL pattern, and no clash found by queries
 * to the station content provider. It then puts the values in a RESULT_OK intent for MainActivity.
 * The activity finishes when the interstitial ad closes, or at once if none is loaded, and save
 * stays disabled until the ad loads or fails.
 */
package velbenix.radio2Ad.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import velbenix.radio2Ad.R;
import velbenix.radio2Ad.provider.RadioContract;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class EditAdActivity extends AppCompatActivity {
    ImageView editRadioStation;
    EditText titleTV;
    EditText streamTV;
    ImageView backButton;
    ImageView saveButton;
    Intent intent;

    /**
     * These stay null in add mode, so every equals comparison against them is false there.
     */
    String oldTitle = null;
    String oldStream = null;
    /**
     * Zero means a new station; it keeps its default of zero when the activity starts without
     * extras.
     */
    long radioID;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        editRadioStation = findViewById(R.id.editRadioStation);
        titleTV = findViewById(R.id.enterTitle);
        streamTV = findViewById(R.id.enterStream);
        intent = new Intent(this, MainActivity.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getLongExtra falls back to zero when there is no "id", which also selects add mode.
            radioID = getIntent().getLongExtra("id", 0);
            if (radioID != 0) {
                editRadioStation.setImageDrawable(getDrawable(R.drawable.edit_icon));
                oldTitle = extras.getString("title");
                oldStream = extras.getString("stream");
                titleTV.setText(oldTitle);
                streamTV.setText(oldStream);
            } else {
                editRadioStation.setImageDrawable(getDrawable(R.drawable.add_icon));
                titleTV.setHint(R.string.inputTitle);
                streamTV.setHint(R.string.inputURL);
            }
        }
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = titleTV.getText().toString();
                String stream = streamTV.getText().toString();
                if (!title.isEmpty() && !stream.isEmpty()) {
                    if (validateUrl(stream)) {
                        // In add mode, any existing station with the same title or the same URL
                        // blocks the save. If there is none, the later branches compare against
                        // null old values and let it through.
                        if ((radioID == 0) && (dupCheck(title, stream))) {
                            Toast.makeText(getApplicationContext(), R.string.unsaved, Toast.LENGTH_SHORT).show();
                            return;
                        } else if (!title.equals(oldTitle) && stream.equals(oldStream)) {
                            if (dupCheckTitle(title)) {
                                Toast.makeText(getApplicationContext(), R.string.unsavedTitle, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else if ((title.equals(oldTitle)) && (!stream.equals(oldStream))) {
                            if (dupCheckStream(stream)) {
                                Toast.makeText(getApplicationContext(), R.string.unsavedStream, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else if (!title.equals(oldTitle) && dupCheck(title, stream)) {
                            Toast.makeText(getApplicationContext(), R.string.unsaved, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        intent.putExtra("title", title);
                        intent.putExtra("stream", stream);
                        // The result is set here but the activity is not finished; finishing waits
                        // for the ad to close or for the no-ad fallback.
                        setResult(RESULT_OK, intent);
                        showInterstitial();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.urlNotValid, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.urlOrTitleIsEmpty, Toast.LENGTH_SHORT).show();
                }
            }
        });
        backButton = findViewById(R.id.back_edit);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This must run after saveButton is assigned above, because loadInterstitial disables it.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
    }

    public boolean validateUrl(String url) {
        return Patterns.WEB_URL.matcher(url).matches();
    }
    //Check if we have station with the same URL or Title
    public boolean dupCheck(String t, String u) {
        // Matches rows whose title or url equals the arguments. A null cursor counts as no
        // duplicate, and the cursor is closed on both paths.
        Cursor cursor = getApplicationContext().getContentResolver().query(RadioContract.RadioEntry.CONTENT_URI,
                new String[]{"title",
                        "url"},
                "title= ? OR url= ?",
                new String[]{t, u},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else if (cursor != null) {
            cursor.close();
        }
        return false;
    }
    //Check if we have station with the same Title
    public boolean dupCheckTitle(String t) {
        // Same pattern as dupCheck, but on the title column alone.
        Cursor cursor = getApplicationContext().getContentResolver().query(RadioContract.RadioEntry.CONTENT_URI,
                new String[]{"title"},
                "title= ?",
                new String[]{t},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else if (cursor != null) {
            cursor.close();
        }
        return false;
    }
    //Check if we have station with the same URL
    public boolean dupCheckStream(String u) {
        // Same pattern, on the url column alone.
        Cursor cursor = getApplicationContext().getContentResolver().query(RadioContract.RadioEntry.CONTENT_URI,
                new String[]{"url"},
                "url= ?",
                new String[]{u},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * The listener ties the screen to the ad: loading or failing to load re-enables save, and
     * closing the ad finishes the activity, which delivers the result set on save.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_ID));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                saveButton.setEnabled(true);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                saveButton.setEnabled(true);
            }

            @Override
            public void onAdClosed() {
                finish();
            }
        });
        return interstitialAd;
    }
    private void showInterstitial() {
        // Show the ad if it's ready. Otherwise toast and finish the activity.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Toast toast = Toast.makeText(this, "Ad can not be loaded", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            // The RESULT_OK set before this call still reaches the caller, so a missing ad does
            // not lose the save.
            finish();
        }
    }
    private void loadInterstitial() {
        // Disable the save button and load the ad.
        saveButton.setEnabled(false);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous; the listener from newInterstitialAd re-enables the save button
        // when loading ends, whether it succeeds or fails.
        mInterstitialAd.loadAd(adRequest);
    }
}
