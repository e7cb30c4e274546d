package com.quamerel.me;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * Holds a broadcast PendingIntent aimed at BirthDayBroadcastReceiver, which startAlarm schedules
 * and cancelAlarm removes.
 */
class BirthDayAlarm {
    public static final String ACTION_BD_NOTIFICATION =
            "com.example.admin.agecalculator.NOTIFICATION";

    private final Context ctx;
    private final PendingIntent pIntent;
    BirthDayBroadcastReceiver birthDayBroadcastReceiver;
    IntentFilter filter = new IntentFilter("SOMEACTION");
    Intent in = new Intent("SOMEACTION");

    public BirthDayAlarm(Context ctx) {
        this.ctx = ctx;

        Intent intentAlarm = new Intent(this.ctx, BirthDayBroadcastReceiver.class);
        intentAlarm.setAction(ACTION_BD_NOTIFICATION);
        // Request code 1 plus this action identify the PendingIntent, so startAlarm and
        // cancelAlarm both act on this same alarm.
        pIntent = PendingIntent.getBroadcast(this.ctx, 1, intentAlarm,
                PendingIntent.FLAG_UPDATE_CURRENT);
        birthDayBroadcastReceiver = new BirthDayBroadcastReceiver();
        ctx.registerReceiver(birthDayBroadcastReceiver, filter );
        // The receiver is registered first so it can get this broadcast. On "SOMEACTION" it
        // unregisters itself and runs the reminder scan.
        ctx.sendBroadcast(in);
        startAlarm();

    }

    private void startAlarm() {
        cancelAlarm();
        AlarmManager alarmManager = (AlarmManager)
                ctx.getSystemService(Context.ALARM_SERVICE);
        // Start at the beginning of the current hour
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 00);
        // The alarm repeats once a minute from the top of the current hour.
        long interval = DateUtils.MINUTE_IN_MILLIS;
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTime().getTime(),
                interval,
                pIntent);
    }

    private void cancelAlarm() {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        if (am != null && pIntent != null) {
            am.cancel(pIntent);
        }
    }
}
