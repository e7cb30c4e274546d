package com.quamerel.me;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started on boot and by SetReminderActivity. Each start sets up the once-a-minute reminder scan
 * through BirthDayAlarm, and the service stays running.
 */
public class NikssService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new BirthDayAlarm(this);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
