/*
 * Each check writes a reminder row through DBHelper, runs the minute scan to get the intent it
 * builds for AlarmActivity, and starts the activity from that intent. It then acts on the screen
 * through buttons, keys, broadcasts or time passing on the main looper, and reads the row back by
 * its "position" extra. Columns 1 (name), 3 ("HH:mm/n" time), 4 (date) and 13 are checked.
 * CallReceiver.isoncall and AlarmActivity.alarmactivity are static, so they are cleared before and
 * after every test to keep one test's state out of the next.
 */
package com.quamerel.me;

import static com.quamerel.me.Device.date;
import static com.quamerel.me.Device.hhmm;
import static com.quamerel.me.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

/**
 * The alarm screen, opened with the intent that the reminder scan builds for a row that is due
 * now, and each of its ways out as the row reads afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    private Application app;
    private AudioManager audio;

    @Before
    public void setUp() {
        // Sets the clock to noon, so hhmm(5), hhmm(10) and day(n) stay on the expected day unless
        // a test moves the clock itself.
        Device.setUp();
        resetStatics();
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A minute-long tone: Robolectric's looping player doubles its pending completion
        // events on every pass, so a one-second tone never lets the 58-second wait end.
        ShadowMediaPlayer.addMediaInfo(tone(), new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void tearDown() {
        resetStatics();
    }

    /**
     * Both fields outlive any one activity, so a value left over from an earlier test would change
     * how the next alarm screen behaves.
     */
    private static void resetStatics() {
        CallReceiver.isoncall = false;
        AlarmActivity.alarmactivity = null;
    }

    // ---- jobs ----

    @Test
    public void textAlarmShowsTextAndPlaysToneLoopingOnAlarmStreamWithVibration() {
        prefs().edit().putBoolean("vibrate", true).commit();
        // Type 0 shows the text layout. The row name keeps its ":a" suffix, but the screen shows
        // only the part before the colon.
        AlarmActivity a = alarm("Call mom:a", 0, 0, 2).get();

        assertEquals(View.VISIBLE, a.findViewById(R.id.textlay).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.miclay).getVisibility());
        assertEquals("Call mom", ((TextView) a.findViewById(R.id.remindtv)).getText().toString());
        assertPlaying(a, tone());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // The second alarm() call runs the scan again in the same minute, so the first row has to
        // be answered before the scan can pick the new one.
        answer(a);

        // A tone chosen in the settings plays instead of the bundled one.
        String ring = "content://media/internal/audio/media/7";
        // The settings tone is stored as a content URI, and the player's data source is compared
        // against that same parsed URI.
        prefs().edit().putString("ring", ring).commit();
        AlarmActivity b = alarm("Buy milk:a", 0, 0, 2).get();
        assertEquals("Buy milk", ((TextView) b.findViewById(R.id.remindtv)).getText().toString());
        assertPlaying(b, DataSource.toDataSource(app, Uri.parse(ring)));
    }

    @Test
    public void voiceAlarmPlaysRecordingOrFallsBackToToneWhenItCannotBeOpened() {
        String file = recording(1);
        // Type 1 shows the microphone layout and plays the file whose path forms the part of the
        // name before the colon.
        AlarmActivity a = alarm(file + ":a", 1, 0, 2).get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.miclay).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.textlay).getVisibility());
        assertPlaying(a, DataSource.toDataSource(app, Uri.parse(file)));
        answer(a);

        String broken = recording(2);
        // ShadowMediaPlayer throws this IOException when that source is set, so the activity has
        // to fall back to the bundled tone.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(broken)), new IOException());
        AlarmActivity b = alarm(broken + ":a", 1, 0, 2).get();
        // The name extra still carries the recording path, and the microphone layout stays visible
        // even though the tone plays.
        assertEquals(broken, b.getIntent().getStringExtra("name").split(":")[0]);
        assertEquals(View.VISIBLE, b.findViewById(R.id.miclay).getVisibility());
        assertPlaying(b, tone());
    }

    @Test
    public void gotItFinishesOneTimeReminderRestoresAlarmStreamAndLetsTheScreenLockAgain() {
        // The alarm stream is set to this "alarmvolume" value when the screen opens, as the next
        // assertion shows.
        prefs().edit().putInt("alarmvolume", 2).commit();
        ActivityController<AlarmActivity> c = alarm("Call mom:a", 0, 0, 2);
        AlarmActivity a = c.get();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        // While it shows, the screen is held on and the lock screen kept away.
        PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
        // keyguardLock is read straight from the activity field to reach its shadow.
        ShadowKeyguardManager.ShadowKeyguardLock lock = Shadow.extract(a.keyguardLock);
        assertTrue(wake.isHeld());
        assertFalse(lock.isEnabled());

        a.findViewById(R.id.gotitbtn).performClick();
        idle();

        Cursor row = row(a);
        assertEquals("Call mom:a", row.getString(1));
        // A one-time reminder answered with Got it ends with column 13 at 1. Snoozed and pushed
        // rows keep 0.
        assertEquals(1, row.getInt(13));
        row.close();
        assertFalse(a.mpintro.isPlaying());
        assertTrue(a.isFinishing());
        // When the screen finishes, the alarm stream is left at its maximum, not at the 2 the
        // alarm set.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM),
                audio.getStreamVolume(AudioManager.STREAM_ALARM));
        // The wake lock and the keyguard are released only when the activity is destroyed, not
        // when it is merely finishing.
        close(c);
        assertFalse(wake.isHeld());
        assertTrue(lock.isEnabled());
    }

    @Test
    public void snoozeTapsToTenMinutesAndSavesTwoSecondsAfterLastTapOnTheDayItFallsOn() {
        AlarmActivity a = alarm("Call mom:a", 0, 0, 2).get();
        // Each tap adds five minutes to the label, giving 0, then 5, then 10.
        Button snooze = a.findViewById(R.id.fixminbtn);
        assertEquals("0", snooze.getText().toString());
        snooze.performClick();
        assertEquals("5", snooze.getText().toString());
        snooze.performClick();
        assertEquals("10", snooze.getText().toString());
        // idle() runs only tasks that are due now. The save waits two seconds after the last tap,
        // so the screen is still open.
        idle();
        assertFalse(a.isFinishing());

        // Moves the looper clock past the two-second delay, so the pending save runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Cursor row = row(a);
        assertEquals("Call mom:a", row.getString(1));
        // Now plus the snoozed minutes, with the count after the slash. At noon this reads
        // "12:10/10".
        assertEquals(hhmm(10) + "/10", row.getString(3));
        // The activity writes the date as "d/M/yyyy", with no leading zeros, while insert writes
        // "dd/MM/yyyy".
        assertEquals(today(), row.getString(4));
        assertEquals(0, row.getInt(13));
        row.close();
        assertFalse(a.mpintro.isPlaying());
        assertTrue(a.isFinishing());

        // Ten minutes from 23:57 is seven past midnight tomorrow.
        Device.clock(23, 57);
        AlarmActivity late = alarm("Late:a", 0, 0, 2).get();
        late.findViewById(R.id.fixminbtn).performClick();
        late.findViewById(R.id.fixminbtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row = row(late);
        // 23:57 plus 10 minutes wraps to 00:07, and the date column moves to the next day.
        assertEquals("00:07/10", row.getString(3));
        assertEquals(day(1), row.getString(4));
        row.close();
    }

    @Test
    public void volumeKeysMoveAlarmStreamAndMuteSilencesIt() {
        // Starts the stream at 3. Each volume key then moves it one step (3 to 4, then down twice
        // to 2), and onKeyDown returns true to consume the key.
        prefs().edit().putInt("alarmvolume", 3).commit();
        AlarmActivity a = alarm("Call mom:a", 0, 0, 2).get();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));

        // Mute drops the stream to 0, but the tone keeps playing and the screen stays open.
        a.findViewById(R.id.mutebtn).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertTrue(a.mpintro.isPlaying());
        assertFalse(a.isFinishing());
    }

    @Test
    public void unansweredAlarmIsPushedFiveMinutesOnTimeoutHomeScreenOffAndIncomingCall() {
        // 58 seconds with no answer.
        ActivityController<AlarmActivity> c = alarm("Timeout:a", 0, 0, 2);
        // At 57 seconds nothing has happened yet; one more second reaches the 58-second timeout
        // that pushes the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(57));
        assertFalse(c.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertPushedFive(c, "Timeout:a");
        close(c);

        // Home.
        c = alarm("Home:a", 0, 0, 2);
        // The same broadcast and "homekey" reason that HomeWatcher listens for.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertPushedFive(c, "Home:a");
        close(c);

        // The screen goes off.
        c = alarm("Screen:a", 0, 0, 2);
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // The screen reads as off while the activity pauses, so the pause counts as screen-off. It
        // is turned back on afterwards so the next case starts with the screen on.
        shadowOf(power).setIsInteractive(false);
        c.pause();
        shadowOf(power).setIsInteractive(true);
        assertPushedFive(c, "Screen:a");
        close(c);

        // A call comes in.
        c = alarm("Call:a", 0, 0, 2);
        // The ringing broadcast reaches CallReceiver, which sets isoncall, and the open alarm is
        // pushed.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(CallReceiver.isoncall);
        assertPushedFive(c, "Call:a");
        // Returns to idle so the flag is cleared before the screen is closed.
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(CallReceiver.isoncall);
        close(c);
    }

    @Test
    public void callInProgressPushesSameRowFiveMinutesAndClosesAtOnce() {
        insert("Call mom:a", 0, 0, 2);
        // The scan runs before the ringing broadcast, so it still builds the alarm intent. The
        // activity is only created once isoncall is true.
        Intent intent = scan();
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        try {
            assertTrue(CallReceiver.isoncall);
            ActivityController<AlarmActivity> c = Robolectric.buildActivity(AlarmActivity.class, intent).setup();
            assertPushedFive(c, "Call mom:a");
            // The screen closes before it applies any alarm volume, so the stream stays at its
            // maximum.
            assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM),
                    audio.getStreamVolume(AudioManager.STREAM_ALARM));
        } finally {
            // Clears the call flag even when an assertion fails, so the shared static does not
            // stay set.
            phone(TelephonyManager.EXTRA_STATE_IDLE);
        }
        assertFalse(CallReceiver.isoncall);
    }

    // ---- rules ----

    @Test
    public void gotItMovesRepeatingReminderOneDayOnDailyAndSevenDaysOnWeekly() {
        // Repeat 1 with choose 0 moves the date one day, and choose 1 moves it seven days. The
        // time keeps its inserted "/5" form and column 13 stays 0, so the row stays armed.
        AlarmActivity daily = alarm("Daily:a", 0, 1, 0).get();
        daily.findViewById(R.id.gotitbtn).performClick();
        idle();
        Cursor row = row(daily);
        assertEquals(day(1), row.getString(4));
        assertEquals(hhmm(0) + "/5", row.getString(3));
        assertEquals(0, row.getInt(13));
        row.close();
        assertTrue(daily.isFinishing());

        AlarmActivity weekly = alarm("Weekly:a", 0, 1, 1).get();
        weekly.findViewById(R.id.gotitbtn).performClick();
        idle();
        row = row(weekly);
        assertEquals(day(7), row.getString(4));
        assertEquals(0, row.getInt(13));
        row.close();
        assertTrue(weekly.isFinishing());
    }

    // ---- helpers ----

    /**
     * Writes a row that is due this minute, as the reminder screen wrote it five minutes ago
     * (snooze button "5"), runs the minute scan and opens the alarm screen it asks for.
     */
    private ActivityController<AlarmActivity> alarm(String name, int type, int repeat, int choose) {
        insert(name, type, repeat, choose);
        return Robolectric.buildActivity(AlarmActivity.class, scan()).setup();
    }

    private void insert(String name, int type, int repeat, int choose) {
        // The "/5" suffix matches the snooze button's first step. The date is written as
        // "dd/MM/yyyy".
        String time = hhmm(0) + "/5";
        new DBHelper(app).insertData_reminder(name, 1, time,
                date(0, "dd/MM/yyyy"),
                "Today", repeat, type, 1, choose, 0, 1, time, 0);
    }

    /** The scheduled minute broadcast reaches the reminder scan, which starts the alarm screen. */
    private Intent scan() {
        // Drops earlier starts, so getNextStartedActivity returns what this scan starts.
        shadowOf(app).clearNextStartedActivities();
        // Calls the receiver directly with the minute action instead of waiting for AlarmManager
        // to fire it.
        new BirthDayBroadcastReceiver().onReceive(app,
                new Intent(app, BirthDayBroadcastReceiver.class).setAction(BirthDayAlarm.ACTION_BD_NOTIFICATION));
        Intent started = shadowOf(app).getNextStartedActivity();
        // Fails here if the scan did not start the alarm screen, for example when the row was not
        // due this minute.
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * A pushed row reads now plus five minutes with "/0", today's date and column 13 at 0. At noon
     * this is "12:05/0".
     */
    private void assertPushedFive(ActivityController<AlarmActivity> c, String name) {
        Cursor row = row(c.get());
        assertEquals(name, row.getString(1));
        assertEquals(hhmm(5) + "/0", row.getString(3));
        assertEquals(today(), row.getString(4));
        assertEquals(0, row.getInt(13));
        row.close();
        assertTrue(c.get().isFinishing());
    }

    private Cursor row(AlarmActivity a) {
        // The "position" extra is the row key. The -1 default matches no row, so moveToFirst fails
        // the assertion.
        Cursor cursor = new DBHelper(app).getAllData_reminder_keywise(a.getIntent().getIntExtra("position", -1));
        assertTrue(cursor.moveToFirst());
        // Returned still open; each caller closes it.
        return cursor;
    }

    /** Got it on a one-time alarm, so the next minute scan passes its row by. */
    private void answer(AlarmActivity a) {
        a.findViewById(R.id.gotitbtn).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    private void close(ActivityController<AlarmActivity> c) {
        // Runs pause, stop and destroy in that order, so the next case in the same test starts
        // with this screen gone.
        c.pause().stop().destroy();
    }

    private void phone(String state) {
        // Only the state extra is set. onReceive maps ringing to a call and anything else to idle.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        idle();
    }

    private void assertPlaying(AlarmActivity a, DataSource source) {
        MediaPlayer player = a.mpintro;
        ShadowMediaPlayer shadow = shadowOf(player);
        assertEquals(source, shadow.getDataSource());
        assertTrue(player.isLooping());
        // The tone must play on the alarm stream, the same stream the volume checks read.
        assertEquals(AudioManager.STREAM_ALARM, shadow.getTheAudioStreamType());
        assertTrue(player.isPlaying());
    }

    private DataSource tone() {
        // The bundled tone that the activity falls back to.
        return DataSource.toDataSource(app, Uri.parse("android.resource://com.quamerel.me/raw/sweetalarm"));
    }

    private String recording(int n) {
        return Environment.getExternalStorageDirectory().getPath() + "/effective_reminder/reminder_" + n + ".mp3";
    }

    private android.content.SharedPreferences prefs() {
        // The activity's settings file. Mode 0 is MODE_PRIVATE.
        return app.getSharedPreferences("prefname", 0);
    }

    private static String today() {
        return day(0);
    }

    private static String day(int plusDays) {
        // Uses the activity's "d/M/yyyy" form, not the "dd/MM/yyyy" form that insert writes.
        return date(plusDays, "d/M/yyyy");
    }
}
