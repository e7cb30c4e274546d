/*
 * Keeps the static isoncall flag true from the start of an incoming or outgoing call until that
 * call ends or is missed, and on an incoming call stops AlarmActivity when one is showing.
 */
package com.quamerel.me;

import android.content.Context;
import android.util.Log;

import java.util.Date;

public class CallReceiver extends PhonecallReceiver {
    public static CallReceiver instance = null;
    public static boolean isoncall = false;

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static CallReceiver newInstance() {
        if (instance == null)
            instance = new CallReceiver();
        return instance;
    }



    @Override
    protected void onIncomingCallStarted(Context ctx, String number, Date start) {
        Log.e("hg","onIncomingCallStarted: ");
        isoncall =true;
        if (AlarmActivity.alarmactivity != null) {
            AlarmActivity.stopthis();

        }

    }

    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
        Log.e("hg","onOutgoingCallStarted: ");
        isoncall =true;

    }

    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
        Log.e("hg","onIncomingCallEnded: ");
        isoncall = false;
    }

    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
        Log.e("hg","onOutgoingCallEnded: ");
        isoncall = false;

    }

    @Override
    protected void onMissedCall(Context ctx, String number, Date start) {
        Log.e("hg","onMissedCall: ");
        isoncall = false;

    }
}
