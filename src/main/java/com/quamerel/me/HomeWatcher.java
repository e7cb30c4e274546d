/*
 * Keeps one receiver and one filter for its whole life and registers that same receiver on the
 * given context in startWatch and drops it in stopWatch. Set the listener before calling
 * startWatch, because onReceive calls it directly. Call stopWatch only after startWatch, since
 * unregistering a receiver that is not registered throws.
 */
package com.quamerel.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * While watching, hears the system's close-system-dialogs broadcast and tells the listener when
 * its reason is the Home key (onHomePressed) or the recent-apps key (onHomeLongPressed).
 */
public class HomeWatcher {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private final Context mContext;
    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener mListener;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other reason, or a missing extra, matches neither branch and is ignored; equals
            // on the constant also copes with a null reason.
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                mListener.onHomePressed();
            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                mListener.onHomeLongPressed();
            }
        }
    };

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        mContext.registerReceiver(mReceiver, mFilter);
    }

    /**
     * Removes the same receiver instance that startWatch added.
     */
    public void stopWatch() {
        mContext.unregisterReceiver(mReceiver);
    }
}
