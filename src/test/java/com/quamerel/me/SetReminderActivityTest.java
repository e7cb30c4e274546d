/*
 * Drives SetReminderActivity under Robolectric the way a user would, by tapping views by id and
 * filling its time and date dialogs, then reads every row back through DBHelper and compares it
 * with an expected column layout. Before each test Device.setUp runs, and before and after each
 * test the static SettingActivity.pass and edit flags are reset, because static fields are not
 * tied to one activity and a value left behind could change how the next screen opens. open()
 * builds the screen and drops the intent it starts at launch, so later getNextStartedActivity
 * calls see only what taps cause. Each tap is followed by Device.idle before anything is asserted,
 * and rows(), fields() and row() turn the table and the expectations into string arrays of the
 * same shape.
 */
package com.quamerel.me;

import static com.quamerel.me.Device.hhmm;
import static com.quamerel.me.Device.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The reminder screen as the launcher opens it: its form, its checks and the rows that Done writes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.DeviceToast.class)
public class SetReminderActivityTest {

    @Before
    public void setUp() {
        Device.setUp();
        // Both flags are static, so they keep their values across activity instances unless
        // cleared here.
        SettingActivity.pass = false;
        SettingActivity.edit = false;
    }

    @After
    public void tearDown() {
        // Cleared again afterwards so a test that flips them leaves nothing for the next test
        // class.
        SettingActivity.pass = false;
        SettingActivity.edit = false;
    }

    @Test
    public void textReminderMinutesFromNowIsSavedAndFormResets() {
        Activity a = open();
        EditText text = a.findViewById(R.id.textedit);
        text.setText("Buy milk");
        // Finishing the text with the keyboard's Done action starts an animation on whentv, which
        // the next lines check and which a minutes tap removes.
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNotNull(a.findViewById(R.id.whentv).getAnimation());
        // One tap on the minutes button moves it from the default 5 to 10, as the reset to "5"
        // after saving confirms.
        tap(a, R.id.fixminbtn);
        assertEquals("10", text(a, R.id.fixminbtn));
        assertNull(a.findViewById(R.id.whentv).getAnimation());
        tap(a, R.id.doneiv);

        // Exactly one row: a single Done inserts a single reminder.
        List<String[]> rows = rows();
        assertEquals(1, rows.size());
        // check is "1" in minutes-from-now mode, and time is the clock 10 minutes ahead plus "/10"
        // for the chosen offset; choose "2" means no repeat and the last "0" means no exact date
        // was picked.
        assertArrayEquals(row("Buy milk:a", "1", hhmm(10) + "/10", date(0), "Today", "0", "0", "2", "0"),
                fields(rows.get(0)));
        assertEquals("Reminder set", ShadowToast.getTextOfLatestToast());
        // After a save the form returns to its defaults (empty text, 5 minutes, Today) and, with
        // close-after-save off, the screen stays open.
        assertEquals("", text.getText().toString());
        assertEquals("5", text(a, R.id.fixminbtn));
        assertEquals("Today", text(a, R.id.daybtn));
        assertFalse(a.isFinishing());
    }

    @Test
    public void exactTimeDialogSetsAndClearsTheTimeAndDayButtonPicksTomorrow() {
        Activity a = open();
        setText(a, "Call Ann");
        // pickTime sets the pickers to 14 and 30 and confirms with button1, which copies them onto
        // the hour and minute buttons.
        pickTime(a, 14, 30, R.id.button1);
        assertEquals("14", text(a, R.id.ehourebtn));
        assertEquals("30", text(a, R.id.eminbtn));
        // The dialog opens on the time shown; its second button empties it, so Done uses the minutes.
        Dialog d = openTimeDialog(a);
        assertEquals(14, ((NumberPicker) d.findViewById(R.id.number_picker1)).getValue());
        assertEquals(30, ((NumberPicker) d.findViewById(R.id.number_picker2)).getValue());
        clickInDialog(d, R.id.button2);
        assertEquals("", text(a, R.id.ehourebtn));
        assertEquals("", text(a, R.id.eminbtn));
        tap(a, R.id.doneiv);
        // With the exact time cleared, Done falls back to the default 5-minute offset, so check is
        // "1" and time ends in "/5".
        assertArrayEquals(row("Call Ann:a", "1", hhmm(5) + "/5", date(0), "Today", "0", "0", "2", "0"),
                fields(rows().get(0)));

        setText(a, "Call Bob");
        pickTime(a, 9, 5, R.id.button1);
        // A single tap on the day button turns Today into Tomorrow.
        tap(a, R.id.daybtn);
        assertEquals("Tomorrow", text(a, R.id.daybtn));
        tap(a, R.id.doneiv);
        assertEquals(2, rows().size());
        // An exact time gives check "0" and "/0" for no minute offset; the hour is zero-padded, so
        // 9:05 is stored as "09:05/0", and the date is tomorrow's.
        assertArrayEquals(row("Call Bob:a", "0", "09:05/0", date(1), "Tomorrow", "0", "0", "2", "0"),
                fields(rows().get(1)));
        assertEquals("Reminder set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exactDatePickerShowsWeekdayAndDoneStoresThatDate() {
        Activity a = open();
        setText(a, "Dentist");
        // Picks the date three days from today; the returned Calendar is that same day.
        Calendar day = pickDate(a, 3);
        // English day names are used here to match what the day button shows.
        String weekday = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(day.getTime());
        assertEquals(weekday, text(a, R.id.daybtn));
        tap(a, R.id.doneiv);
        // Only an exact date sets the last column to "1"; the day column holds the weekday name
        // rather than Today or Tomorrow.
        assertArrayEquals(row("Dentist:a", "1", hhmm(5) + "/5", date(3), weekday, "0", "0", "2", "1"),
                fields(rows().get(0)));
    }

    @Test
    public void repeatPanelStoresWeeklyDailyOrOneTime() {
        Activity a = open();
        View panel = a.findViewById(R.id.chooselay);
        assertEquals(View.GONE, panel.getVisibility());
        // Each label is both the reminder text and the repeat case being tested, so each row can
        // be matched to its case by its name.
        String[] boxes = {"weekly", "daily", "none"};
        for (String box : boxes) {
            setText(a, box);
            // The repeat button opens the panel; Done hides it again (checked below), so every
            // pass of the loop has to reopen it.
            tap(a, R.id.repe);
            assertEquals(View.VISIBLE, panel.getVisibility());
            // Ticking one box after the other leaves only the later one, and Done stores that one.
            if (box.equals("weekly")) {
                tap(a, R.id.dailyrbt);
                tap(a, R.id.weeklyrbt);
            } else if (box.equals("daily")) {
                tap(a, R.id.weeklyrbt);
                tap(a, R.id.dailyrbt);
            }
            // For "none" neither box is ticked, so both assertions expect false.
            assertEquals(box.equals("weekly"), ((CheckBox) a.findViewById(R.id.weeklyrbt)).isChecked());
            assertEquals(box.equals("daily"), ((CheckBox) a.findViewById(R.id.dailyrbt)).isChecked());
            tap(a, R.id.doneiv);
            assertEquals(View.GONE, panel.getVisibility());
        }
        List<String[]> rows = rows();
        String time = hhmm(5) + "/5";
        // repeat is "1" for both weekly and daily, and choose tells them apart: 1 weekly, 0 daily,
        // 2 for a one-time reminder.
        assertArrayEquals(row("weekly:a", "1", time, date(0), "Today", "1", "0", "1", "0"), fields(rows.get(0)));
        assertArrayEquals(row("daily:a", "1", time, date(0), "Today", "1", "0", "0", "0"), fields(rows.get(1)));
        assertArrayEquals(row("none:a", "1", time, date(0), "Today", "0", "0", "2", "0"), fields(rows.get(2)));
    }

    @Test
    public void doneRefusesEmptyTextPastTimeAndPastDate() {
        Activity a = open();
        EditText text = a.findViewById(R.id.textedit);
        // Empty text is refused with an error on the field and no toast, which is why the toast
        // count below reaches only 2 after two time refusals.
        tap(a, R.id.doneiv);
        assertEquals("enter reminder", String.valueOf(text.getError()));

        setText(a, "Late");
        Calendar now = Calendar.getInstance();
        // An hour ago, and the current minute itself, are both refused for today.
        pickTime(a, now.get(Calendar.HOUR_OF_DAY) - 1, now.get(Calendar.MINUTE), R.id.button1);
        tap(a, R.id.doneiv);
        assertEquals("Please Set Time After Current Time", ShadowToast.getTextOfLatestToast());
        // The current minute is refused too, with the same message as an hour ago, so the count
        // going to 2 is what shows the second refusal happened.
        pickTime(a, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), R.id.button1);
        tap(a, R.id.doneiv);
        assertEquals(2, ShadowToast.shownToastCount());

        // Yesterday's date, computed by pickDate with a negative offset.
        pickDate(a, -1);
        tap(a, R.id.doneiv);
        assertEquals("Please Set Date After Current Date", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
        // None of the refused attempts wrote anything.
        assertTrue(rows().isEmpty());
    }

    @Test
    public void voiceNoteIsRecordedPlayedAndSavedAloneOrWithText() {
        // Both permissions are granted up front so the first tap on the microphone records
        // straight away instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity a = open();
        // The folder where recordings are expected; its existence shows that a recording started.
        File folder = new File(Environment.getExternalStorageDirectory(), "effective_reminder");
        View play = a.findViewById(R.id.palybtn);
        assertEquals(View.GONE, play.getVisibility());

        // The first tap starts recording, creates the folder and shows the play button; the second
        // tap stops it.
        tap(a, R.id.speechiv);
        assertEquals("start recording", ShadowToast.getTextOfLatestToast());
        assertTrue(folder.isDirectory());
        assertEquals(View.VISIBLE, play.getVisibility());
        tap(a, R.id.speechiv);
        assertEquals("Recording stopped", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.palybtn);
        assertNotNull(play.getAnimation());
        // Advances the main looper by two seconds; the playback animation is expected to be gone
        // by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(play.getAnimation());
        // A recording alone, with no text typed, is enough for Done: the row's name is the file
        // path followed by ":a" and speak is "1".
        tap(a, R.id.doneiv);
        assertEquals("Reminder set", ShadowToast.getTextOfLatestToast());

        // A second note with a text typed; Done while it records stops it and saves both.
        tap(a, R.id.speechiv);
        setText(a, "Gym");
        // Done while recording stops it and saves both: the name becomes the text, a colon and the
        // file path, and speak is "2".
        tap(a, R.id.doneiv);
        assertEquals("Recording and Reminder saved", ShadowToast.getTextOfLatestToast());

        List<String[]> rows = rows();
        // Recordings are numbered in the order they were made, so the first note is reminder_1 and
        // the second reminder_2.
        String first = new File(folder, "reminder_1.mp3").getAbsolutePath();
        String second = new File(folder, "reminder_2.mp3").getAbsolutePath();
        String time = hhmm(5) + "/5";
        assertArrayEquals(row(first + ":a", "1", time, date(0), "Today", "0", "1", "2", "0"), fields(rows.get(0)));
        assertArrayEquals(row("Gym:" + second, "1", time, date(0), "Today", "0", "2", "2", "0"), fields(rows.get(1)));
    }

    @Test
    public void voiceWithoutPermissionAsksAndRecordsNothing() {
        Activity a = open();
        ShadowActivity shadow = shadowOf(a);
        File folder = new File(Environment.getExternalStorageDirectory(), "effective_reminder");
        // With no permission granted, the first tap asks for storage with request code 1.
        tap(a, R.id.speechiv);
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once storage is granted, the next tap asks only for the microphone, with request code
        // 12.
        tap(a, R.id.speechiv);
        assertEquals(12, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
                shadow.getLastRequestedPermission().requestedPermissions);
        // Nothing was recorded: the play button stays hidden and no folder was created.
        assertEquals(View.GONE, a.findViewById(R.id.palybtn).getVisibility());
        assertFalse(folder.exists());
        // The request comes back refused: the app's settings page opens so it can be turned on there.
        assertEquals("Turn on Record Permission from Setting", ShadowToast.getTextOfLatestToast());
        List<String> started = new ArrayList<>();
        // Drains every started intent, because the permission request itself also appears as a
        // started activity ahead of the settings page.
        for (Intent i; (i = shadow.getNextStartedActivity()) != null; ) {
            started.add(i.getAction());
        }
        assertTrue(started.contains(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
        // With no text and no recording, Done writes nothing.
        tap(a, R.id.doneiv);
        assertTrue(rows().isEmpty());
    }

    @Test
    public void editFromSettingsListLoadsTheRowAndDoneUpdatesIt() {
        // Arguments follow the row() column order; here check 0, repeat 1 and choose 0 give a
        // daily reminder at an exact time tomorrow.
        db().insertData_reminder("Call mom:a", 0, "15:45/0", date(1), "Tomorrow", 1, 0, 1, 0, 0, 1, "15:45/0", 0);
        Activity a = editFirstListedRow();
        // Editing from the list leaves pass false.
        assertFalse(SettingActivity.pass);
        // Only the text before the colon is shown; the ":a" suffix is not put in the field.
        assertEquals("Call mom", ((EditText) a.findViewById(R.id.textedit)).getText().toString());
        assertEquals("15", text(a, R.id.ehourebtn));
        assertEquals("45", text(a, R.id.eminbtn));
        assertEquals("Tomorrow", text(a, R.id.daybtn));
        // A repeating row opens with the repeat panel visible and, since choose is 0, the daily
        // box ticked.
        assertEquals(View.VISIBLE, a.findViewById(R.id.chooselay).getVisibility());
        assertTrue(((CheckBox) a.findViewById(R.id.dailyrbt)).isChecked());

        // Drops the intent the screen started when it opened, so the intent read after Done is the
        // one Done sends.
        shadowOf(a).getNextStartedActivity();
        setText(a, "Call dad");
        tap(a, R.id.doneiv);
        assertEquals("Reminder Update", ShadowToast.getTextOfLatestToast());
        List<String[]> rows = rows();
        assertEquals(1, rows.size());
        // The id is still 1, so the row was updated in place rather than a second row added.
        assertEquals("1", rows.get(0)[0]);
        assertArrayEquals(row("Call dad:a", "0", "15:45/0", date(1), "Tomorrow", "1", "0", "0", "0"),
                fields(rows.get(0)));
        // After an update the screen goes back to SettingActivity with the list open and finishes
        // itself.
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("list", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void editedTextReminderKeepsANewVoiceNoteWithItsText() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A one-time row (repeat 0, choose 2) with no voice note yet.
        db().insertData_reminder("Call mom:a", 0, "15:45/0", date(1), "Tomorrow", 0, 0, 1, 2, 0, 1, "15:45/0", 0);
        Activity a = editFirstListedRow();
        // Start and then stop a recording on the loaded row.
        tap(a, R.id.speechiv);
        tap(a, R.id.speechiv);
        assertEquals("Recording stopped", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.doneiv);
        assertEquals("Reminder Update", ShadowToast.getTextOfLatestToast());
        String file = new File(Environment.getExternalStorageDirectory(), "effective_reminder/reminder_1.mp3").getAbsolutePath();
        // The typed text is kept before the colon and the new file path follows it, with speak
        // "2".
        assertArrayEquals(row("Call mom:" + file, "0", "15:45/0", date(1), "Tomorrow", "0", "2", "2", "0"),
                fields(rows().get(0)));
    }

    @Test
    public void returningToTheScreenKeepsOneBanner() {
        // setup() takes the activity through create, start and resume.
        ActivityController<SetReminderActivity> c = Robolectric.buildActivity(SetReminderActivity.class).setup();
        c.pause().resume();
        c.pause().resume();
        // After two extra pause and resume cycles the banner container still holds a single child,
        // so resuming does not add another.
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.adview)).getChildCount());
    }

    @Test
    public void openingTheScreenPurgesRowsWithoutNotification() {
        // The two rows differ only in the notification column, 0 for the first and 1 for the
        // second.
        db().insertData_reminder("gone:a", 1, "12:05/5", date(0), "Today", 0, 0, 1, 2, 0, 0, "12:05/5", 0);
        db().insertData_reminder("kept:a", 1, "12:05/5", date(0), "Today", 0, 0, 1, 2, 0, 1, "12:05/5", 0);
        open();
        List<String[]> rows = rows();
        assertEquals(1, rows.size());
        // Column 0 is the id, so column 1 holds the name; only the row with notification 1 is
        // left.
        assertEquals("kept:a", rows.get(0)[1]);
    }

    @Test
    public void settingsHelpAndCloseAfterSave() {
        Activity a = open();
        tap(a, R.id.helpiv);
        Intent help = shadowOf(a).getNextStartedActivity();
        // The help button opens a web page through a view intent.
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://www.helpsite.example/effective-reminder-help", help.getDataString());

        tap(a, R.id.settingiv);
        Intent setting = shadowOf(a).getNextStartedActivity();
        // The settings button starts SettingActivity with a lang extra.
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals("en_US", setting.getStringExtra("lang"));
        // Ticking "close after save" there makes the next successful Done close the screen.
        Activity s = Robolectric.buildActivity(SettingActivity.class, setting).setup().get();
        tap(s, R.id.choosevibratebtn1);
        // A new reminder screen reads that stored option, so its successful Done finishes it after
        // writing the row.
        Activity b = open();
        setText(b, "Close");
        tap(b, R.id.doneiv);
        assertEquals(1, rows().size());
        assertTrue(b.isFinishing());
    }

    @Test
    public void leavingTheIntroStopsItOpeningOnLaterLaunches() {
        // A fresh launch starts the intro screen first.
        Activity a = Robolectric.buildActivity(SetReminderActivity.class).setup().get();
        Intent intro = shadowOf(a).getNextStartedActivity();
        assertEquals(AppIntroActivity.class.getName(), intro.getComponent().getClassName());
        ActivityController<AppIntroActivity> c = Robolectric.buildActivity(AppIntroActivity.class, intro).setup();
        // The intro's button finishes the intro.
        tap(c.get(), R.id.introbtn);
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // The flag is read with a default of true, so false means the intro wrote it.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE11", Context.MODE_PRIVATE)
                .getBoolean("isFirstRun11", true));

        Activity next = Robolectric.buildActivity(SetReminderActivity.class).setup().get();
        // With the flag stored, a later launch starts nothing.
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    // --- helpers ---

    private static Activity open() {
        Activity a = Robolectric.buildActivity(SetReminderActivity.class).setup().get();
        idle();
        // Without this, the intro intent would be the first thing tests read from
        // getNextStartedActivity.
        shadowOf(a).getNextStartedActivity(); // the first-run intro
        return a;
    }

    /** Opens the reminder list in the settings and taps the first row's edit button. */
    private static Activity editFirstListedRow() {
        // Same extras as the settings list is opened with elsewhere: a language and list=true.
        Intent list = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("lang", "en_US").putExtra("list", true);
        Activity settings = Robolectric.buildActivity(SettingActivity.class, list).setup().get();
        ListView listView = settings.findViewById(R.id.listremind);
        // Builds the first row through the adapter instead of relying on list children, then
        // clicks its edit button.
        listView.getAdapter().getView(0, null, listView).findViewById(R.id.editiv).performClick();
        idle();
        // The settings screen starts SetReminderActivity with an intent for the row, and building
        // the activity from that intent loads it.
        Intent edit = shadowOf(settings).getNextStartedActivity();
        assertEquals(SetReminderActivity.class.getName(), edit.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(SetReminderActivity.class, edit).setup().get();
        idle();
        return a;
    }

    private static void tap(Activity a, int id) {
        // Every tap idles afterwards so assertions see the state the click led to.
        a.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void setText(Activity a, String s) {
        ((EditText) a.findViewById(R.id.textedit)).setText(s);
    }

    private static Dialog openTimeDialog(Activity a) {
        // The dots button opens the exact-time dialog, which is then the most recent dialog.
        tap(a, R.id.dots);
        return ShadowDialog.getLatestDialog();
    }

    private static void clickInDialog(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    /**
     * button1 confirms the picked hour and minute; button2 clears the exact time.
     */
    private static void pickTime(Activity a, int hour, int minute, int button) {
        Dialog d = openTimeDialog(a);
        ((NumberPicker) d.findViewById(R.id.number_picker1)).setValue(hour);
        ((NumberPicker) d.findViewById(R.id.number_picker2)).setValue(minute);
        clickInDialog(d, button);
    }

    /** Picks today plus days in the date picker and returns that day. */
    private static Calendar pickDate(Activity a, int days) {
        tap(a, R.id.exactdate);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Adding days through Calendar rolls over month and year, so -1 on the first of a month
        // gives the last day of the month before.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // DatePickerDialog takes a zero-based month, the same as Calendar.MONTH, so the value
        // passes straight through.
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return c;
    }

    private static String date(int days) {
        // The same day-first format as the date column, e.g. "05/03/2024" style with two-digit day
        // and month.
        return Device.date(days, "dd/MM/yyyy");
    }

    private static DBHelper db() {
        return new DBHelper(RuntimeEnvironment.getApplication());
    }

    /** Every row, every column as text, in id order. */
    private static List<String[]> rows() {
        List<String[]> rows = new ArrayList<>();
        // try-with-resources closes the cursor even if reading fails.
        try (Cursor c = db().getAllData_reminder()) {
            while (c.moveToNext()) {
                String[] row = new String[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    // Every column is read as text, so numbers compare as strings, e.g. a check of
                    // 1 becomes "1".
                    row[i] = c.getString(i);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** A row without its id. */
    private static String[] fields(String[] row) {
        // Drops column 0, the id, so only the content columns are compared.
        return Arrays.copyOfRange(row, 1, row.length);
    }

    /** The columns as Done writes them: lastkey 1, notification 1, display = time, not deleted. */
    private static String[] row(String name, String check, String time, String date, String day,
                                String repeat, String speak, String choose, String dc) {
        // Thirteen columns: positions 7 and 10 are fixed at "1", position 11 repeats the time and
        // the last is "0".
        return new String[] {name, check, time, date, day, repeat, speak, "1", choose, dc, "1", time, "0"};
    }
}
