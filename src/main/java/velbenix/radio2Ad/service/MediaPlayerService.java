/*
 * Plays one radio stream at a time in the foreground. onCreate registers the notification channel
 * once. Each onStartCommand posts the foreground notification titled by the "title" extra,
 * replaces mMediaPlayer and prepares it without blocking, and onPrepared then starts it.
 * mMediaPlayer is the only state these callbacks share, and onDestroy releases it.
 */
package velbenix.radio2Ad.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;

import velbenix.radio2Ad.R;

/**
 * Foreground service that plays the stream passed as the "stream" extra and sends the local
 * broadcast "RADIO CONNECTED" once the stream is prepared and playing. A new start replaces the
 * stream being played.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener {
    public static final String TAG = "myLOG";
    /**
     * Must name the channel created in onCreate, since from API 26 a notification is posted to the
     * channel with this id.
     */
    private static final String CHANNEL_ID = "playback";
    /**
     * startForeground refuses an id of 0.
     */
    private static final int NOTIFICATION_ID = 1;

    private MediaPlayer mMediaPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService from API 26, so startForeground comes first.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(intent.getStringExtra("title"))
                .build());

        // Releasing the earlier player before making a new one frees its stream, so two stations
        // never play together.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build());
        // Set before prepareAsync so the completion has a listener to reach.
        mMediaPlayer.setOnPreparedListener(this);
        try {
            mMediaPlayer.setDataSource(intent.getStringExtra("stream"));
            // Returns at once; playback begins only when onPrepared runs.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.d(TAG, e.toString());
            // onDestroy then releases the player that failed to take the source.
            stopSelf();
        }
        // After the process is killed the service is not restarted, so onStartCommand never gets
        // the null intent that a sticky restart would pass.
        return START_NOT_STICKY;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("RADIO CONNECTED"));
    }

    @Override
    public void onDestroy() {
        // release() also stops playback.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
