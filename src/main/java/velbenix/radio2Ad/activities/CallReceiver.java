/*
 * Relays system phone-state broadcasts into an in-app local broadcast with action "CALL STATUS".
 * Its "status" extra holds the idle or ringing state string, and other states, such as off-hook,
 * send nothing.
 */
package velbenix.radio2Ad.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

public class CallReceiver extends BroadcastReceiver {
    Intent localIntent;
    boolean intentSent;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reset on every delivery, so at most one local broadcast goes out for each received
        // intent.
        intentSent = false;
        if ((intent.getAction() != null) && (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED))) {
            try {
                // A missing state extra leaves state null, so the equals call below throws; the
                // catch logs it and nothing is sent.
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                localIntent = new Intent();
                localIntent.setAction("CALL STATUS");
                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE) && (!intentSent)) {
                    localIntent.putExtra("status", TelephonyManager.EXTRA_STATE_IDLE);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                    intentSent = true;
                } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING) && (!intentSent)) {
                    localIntent.putExtra("status", TelephonyManager.EXTRA_STATE_RINGING);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                    intentSent = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
