package com.quamerel.me;

import static com.quamerel.me.Device.date;
import static com.quamerel.me.Device.hhmm;
import static com.quamerel.me.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

/**
 * The once-a-minute reminder scan: how it is armed (opening the app, boot, the service) and what
 * one firing of the alarm does to the reminder rows, the screen and the notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderScanTest {

    private Application app;
    private DBHelper db;

    @Before
    public void setUp() {
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
        db = new DBHelper(app);
    }

    /** Job 1: opening the app starts NikssService and arms one RTC_WAKEUP alarm every 60 s. */
    @Test
    public void openingAppStartsServiceAndArmsMinuteAlarm() {
        Robolectric.buildActivity(SetReminderActivity.class).setup();
        idle();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NikssService.class.getName(), service.getComponent().getClassName());
        assertMinuteAlarm();
    }

    /** Job 2: a reminder due this minute opens AlarmActivity with the row's extras. */
    @Test
    public void dueReminderOpensAlarmScreenWithRowExtras() {
        ScheduledAlarm alarm = openAppAndGetAlarm();
        String time = time(0);
        insert("Call mom", time, date(0, "dd/MM/yyyy"), 0, 2, 0);

        fire(alarm);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("Call mom:a", started.getStringExtra("name"));
        assertEquals(0, started.getIntExtra("type", -1));
        assertEquals(0, started.getIntExtra("repeate", -1));
        assertEquals(id("Call mom"), started.getIntExtra("position", -1));
        assertEquals(2, started.getIntExtra("choose", -1));
        assertEquals(0, started.getIntExtra("daychoose", -1));
        assertEquals(time, started.getStringExtra("time"));
        assertEquals(time, started.getStringExtra("display"));
        assertTrue(notifications().isEmpty());
    }

    /**
     * Job 3: a missed one-time reminder, earlier today and then on a past day, is notified and its
     * notification flag drops to 0; the next launch of the app purges both rows.
     */
    @Test
    public void missedOneTimeReminderNotifiedThenPurged() {
        ScheduledAlarm alarm = openAppAndGetAlarm();
        insert("Pay rent", time(-30), date(0, "dd/MM/yyyy"), 0, 2, 0);

        fire(alarm);

        assertEquals("You have missed  Pay rent Reminder", onlyNotificationText());
        assertEquals(0, intColumn("Pay rent", 11));
        assertEquals(date(0, "dd/MM/yyyy"), stringColumn("Pay rent", 4));

        // A day that has gone by entirely, at a later hour than now.
        insert("Water plants", time(+30), date(-1, "dd/MM/yyyy"), 0, 2, 0);
        fire(alarm);

        assertEquals("You have missed  Water plants Reminder", onlyNotificationText());
        assertEquals(0, intColumn("Water plants", 11));
        assertNull(shadowOf(app).getNextStartedActivity());

        Robolectric.buildActivity(SetReminderActivity.class).setup();
        idle();
        assertEquals(0, rowCount());
    }

    /**
     * Job 4: a missed daily reminder (earlier today) moves to tomorrow and a missed weekly one (on
     * a past day) to a week from today; both stay armed with reminder_notification 1.
     */
    @Test
    public void missedRepeatingReminderNotifiedAndMovedOn() {
        ScheduledAlarm alarm = openAppAndGetAlarm();
        insert("Take pills", time(-10), date(0, "dd/MM/yyyy"), 1, 0, 0);

        fire(alarm);

        assertEquals("You have missed  Take pills Reminder", onlyNotificationText());
        assertEquals(date(1, "d/M/yyyy"), stringColumn("Take pills", 4));
        assertEquals(1, intColumn("Take pills", 11));

        insert("Gym", time(-10), date(-3, "dd/MM/yyyy"), 1, 1, 0);
        fire(alarm);

        assertEquals("You have missed  Gym Reminder", onlyNotificationText());
        assertEquals(date(7, "d/M/yyyy"), stringColumn("Gym", 4));
        assertEquals(1, intColumn("Gym", 11));
        // The daily one, now dated tomorrow, is left alone by this scan.
        assertEquals(date(1, "d/M/yyyy"), stringColumn("Take pills", 4));
    }

    /** Job 5: two missed reminders in one scan give one summary notification. */
    @Test
    public void twoMissedRemindersGiveSummary() {
        ScheduledAlarm alarm = openAppAndGetAlarm();
        insert("Email boss", time(-20), date(0, "dd/MM/yyyy"), 0, 2, 0);
        insert("Buy milk", time(-5), date(0, "dd/MM/yyyy"), 0, 2, 0);

        fire(alarm);

        assertEquals("You have missed  2 Reminder", onlyNotificationText());
    }

    /** Job 6: a deleted row and a row dated tomorrow, both at this minute, are left alone. */
    @Test
    public void deletedAndFutureRowsLeftAlone() {
        ScheduledAlarm alarm = openAppAndGetAlarm();
        String time = time(0);
        insert("Old one", time, date(0, "dd/MM/yyyy"), 0, 2, 1);
        insert("Dentist", time, date(1, "dd/MM/yyyy"), 0, 2, 0);

        fire(alarm);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(notifications().isEmpty());
        assertEquals(1, intColumn("Old one", 11));
        assertEquals(1, intColumn("Dentist", 11));
        assertEquals(date(1, "dd/MM/yyyy"), stringColumn("Dentist", 4));
    }

    /**
     * Job 7: BOOT_COMPLETED starts NikssService; starting the service arms the alarm, and starting
     * it again still leaves a single alarm.
     */
    @Test
    public void bootStartsServiceAndServiceArmsAlarm() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NikssService.class.getName(), service.getComponent().getClassName());
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());

        Robolectric.buildService(NikssService.class, service).create().startCommand(0, 1)
                .startCommand(0, 2);
        idle();

        assertMinuteAlarm();
    }

    // ---- helpers ----

    private ScheduledAlarm openAppAndGetAlarm() {
        Robolectric.buildActivity(SetReminderActivity.class).setup();
        idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop the intro screen and anything the opening scan started
        }
        nm().cancelAll();
        // BirthDayAlarm's own receiver leaves after its opening scan, so only the manifest
        // receiver runs the scan on each minute alarm.
        int scanners = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof BirthDayBroadcastReceiver) {
                scanners++;
            }
        }
        assertEquals(1, scanners);
        return assertMinuteAlarm();
    }

    private ScheduledAlarm assertMinuteAlarm() {
        List<ScheduledAlarm> alarms = alarmManager().getScheduledAlarms();
        assertEquals(1, alarms.size());
        ScheduledAlarm alarm = alarms.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(60_000L, alarm.getIntervalMs());
        Intent target = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BirthDayBroadcastReceiver.class.getName(), target.getComponent().getClassName());
        return alarm;
    }

    private void fire(ScheduledAlarm alarm) {
        try {
            alarm.operation.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** A row as SetReminderActivity's Done handler writes a text reminder. */
    private void insert(String text, String time, String date, int repeat, int choose,
                        int deleted) {
        assertTrue(db.insertData_reminder(text + ":a", 0, time, date, "Today", repeat, 0, 1,
                choose, 0, 1, time, deleted));
    }

    /** "HH:mm/0" (an exact time, check 0) for now plus the given minutes; never crosses midnight. */
    private static String time(int minutes) {
        return hhmm(minutes) + "/0";
    }

    private int id(String text) {
        return intColumn(text, 0);
    }

    private int intColumn(String text, int column) {
        return Integer.parseInt(stringColumn(text, column));
    }

    private String stringColumn(String text, int column) {
        try (Cursor c = db.getAllData_reminder()) {
            while (c.moveToNext()) {
                if (c.getString(1).equals(text + ":a")) {
                    return c.getString(column);
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    private int rowCount() {
        try (Cursor c = db.getAllData_reminder()) {
            return c.getCount();
        }
    }

    private String onlyNotificationText() {
        List<Notification> all = notifications();
        assertEquals(1, all.size());
        return all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private List<Notification> notifications() {
        return shadowOf(nm()).getAllNotifications();
    }

    private NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }
}
