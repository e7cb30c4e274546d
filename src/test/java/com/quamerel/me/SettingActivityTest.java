/*
 * Tests SettingActivity under Robolectric, opened with a lang extra and optionally list=true,
 * against rows inserted straight through DBHelper and values stored in the "prefname"
 * SharedPreferences. It checks the reminder list and its delete buttons, theme swatches, the image
 * and sound picker round trips, the vibrate, close and volume controls, share and help intents,
 * and the Back key. open() keeps the built controller in a field that returnFrom uses afterwards,
 * so open must run before any picker result is returned. The static SettingActivity.faa is saved
 * before each test and restored after it, and the static edit and pass flags are cleared on both
 * sides, so no test leaves a value behind for the next.
 */
package com.quamerel.me;

import static com.quamerel.me.Device.date;
import static com.quamerel.me.Device.hhmm;
import static com.quamerel.me.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The Settings screen, started as the reminder screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private Application app;
    private Activity savedFaa;
    /**
     * The controller of the last screen opened; returnFrom drives its lifecycle.
     */
    private ActivityController<SettingActivity> controller;

    @Before
    public void setUp() {
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
        // Kept so tearDown can put back whatever was in the static field before the test.
        savedFaa = SettingActivity.faa;
        SettingActivity.edit = false;
        SettingActivity.pass = false;
    }

    @After
    public void tearDown() {
        SettingActivity.faa = savedFaa;
        SettingActivity.edit = false;
        SettingActivity.pass = false;
    }

    private SettingActivity open(boolean list) {
        Intent i = new Intent(app, SettingActivity.class);
        i.putExtra("lang", "en_US");
        if (list) {
            i.putExtra("list", true);
        }
        controller = Robolectric.buildActivity(SettingActivity.class, i).setup();
        idle();
        return controller.get();
    }

    private static void tap(View v) {
        v.performClick();
        idle();
    }

    /**
     * The preferences file the settings screen writes to.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("prefname", Context.MODE_PRIVATE);
    }

    /** A row as the reminder screen's Done handler writes it, "minutes" from now. */
    private long insert(String text, int minutes, boolean repeat, int deleted) {
        // e.g. minutes 5 gives the clock five minutes ahead followed by "/5", the same form Done
        // writes.
        String time = hhmm(minutes) + "/" + minutes;
        String date = date(0, "dd/MM/yyyy");
        DBHelper db = new DBHelper(app);
        // A repeating reminder is stored with repeat 1 and choose 0 (daily), a one-time one with
        // repeat 0 and choose 2; the last argument is the deleted flag.
        assertTrue(db.insertData_reminder(text + ":a", 1, time, date, "Today", repeat ? 1 : 0, 0, 1,
                repeat ? 0 : 2, 0, 1, time, deleted));
        Cursor cur = db.getAllData_reminder();
        // The new row's key is read from the last row, which relies on getAllData_reminder
        // returning the newest row last.
        cur.moveToLast();
        long key = cur.getLong(0);
        cur.close();
        return key;
    }

    private static String today() {
        Calendar c = Calendar.getInstance();
        // Day and month without padding; Calendar.MONTH is zero-based, so 3 March gives "3/3".
        return c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1);
    }

    /** The list rows the user sees. */
    private static List<View> rows(Activity a) {
        ListView lv = a.findViewById(R.id.listremind);
        List<View> out = new ArrayList<>();
        // Uses the laid-out rows when the list has any, and otherwise builds each row through the
        // adapter.
        for (int i = 0; i < lv.getChildCount(); i++) {
            out.add(lv.getChildAt(i));
        }
        if (out.isEmpty()) {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                out.add(lv.getAdapter().getView(i, null, lv));
            }
        }
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int resOf(ImageView iv) {
        // The resource id the drawable was created from, so tests compare drawables by resource.
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    private static void assertListShown(Activity a, boolean shown) {
        // The list, its background and its divider line are always expected to share one
        // visibility.
        int v = shown ? View.VISIBLE : View.GONE;
        assertEquals(v, a.findViewById(R.id.listremind).getVisibility());
        assertEquals(v, a.findViewById(R.id.listbg).getVisibility());
        assertEquals(v, a.findViewById(R.id.line).getVisibility());
    }

    /** Drags the bar's thumb with a finger to its right end and lifts it. */
    private static void dragToEnd(SeekBar bar) {
        int y = bar.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        // Three points from the middle to the last pixel; a bar 200 wide is touched at 100, 150
        // and 199.
        float[] xs = {bar.getWidth() / 2f, bar.getWidth() * 0.75f, bar.getWidth() - 1};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Events are 50 ms apart and all share the down time t, as one gesture.
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], xs[i], y, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    /** The screen goes behind the picker, gets the picked item back, and comes to the front. */
    private void returnFrom(Intent pick, Uri picked) {
        // Pause and stop first, deliver the result, then restart and resume, the order a real
        // return from another screen follows.
        controller.pause().stop();
        shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        controller.restart().resume();
        idle();
    }

    /** The phone's Back key. */
    private static void back(Activity a) {
        // A key down followed by a key up, as a real key press delivers them.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static void grantStorage() {
        // Grants storage so picker buttons open the picker instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void screenOpensWithItsControls() {
        SettingActivity a = open(false);
        int[] shown = {R.id.reminderlistbtn, R.id.helpiv, R.id.shareiv, R.id.themelay, R.id.graybgiv,
                R.id.purplebgiv, R.id.greenbgiv, R.id.bluebgiv, R.id.orangebgiv, R.id.blackiv,
                R.id.choosebgtv, R.id.choosebgbtn, R.id.chooseringtv, R.id.chooseringbtn,
                R.id.choosevibratebtn, R.id.choosevibratebtn1, R.id.voiceseek, R.id.alarmseek};
        for (int id : shown) {
            View v = a.findViewById(id);
            // Each control is visible and laid out with a positive width; the resource name labels
            // any failure.
            assertEquals(a.getResources().getResourceEntryName(id), View.VISIBLE, v.getVisibility());
            assertTrue(a.getResources().getResourceEntryName(id), v.getWidth() > 0);
        }
        assertListShown(a, false);
        assertEquals("...", ((Button) a.findViewById(R.id.choosebgbtn)).getText().toString());
        assertEquals("Default", ((Button) a.findViewById(R.id.chooseringbtn)).getText().toString());
        assertFalse(((CheckBox) a.findViewById(R.id.choosevibratebtn)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.choosevibratebtn1)).isChecked());
        // Both volume bars start at 4 when nothing is stored.
        assertEquals(4, ((SeekBar) a.findViewById(R.id.voiceseek)).getProgress());
        assertEquals(4, ((SeekBar) a.findViewById(R.id.alarmseek)).getProgress());
        // Nothing chosen yet: the blue set.
        assertEquals(R.drawable.blue10, resOf(a.findViewById(R.id.settinglaymain)));
    }

    @Test
    public void reminderListShowsOneTimeThenRepeatingThenFinishedAndHides() {
        // One repeating, one one-time and one deleted row, in that insert order.
        insert("Water plants", 10, true, 0);
        insert("Call Bob", 5, false, 0);
        insert("Old task", 1, false, 1);
        SettingActivity a = open(false);
        Button listBtn = a.findViewById(R.id.reminderlistbtn);

        tap(listBtn);
        assertListShown(a, true);
        List<View> rows = rows(a);
        assertEquals(3, rows.size());
        // Expected row order: the one-time reminder, then the repeating one, then the finished
        // one.
        String[] names = {"Call Bob", "Water plants", "Old task"};
        String[] times = {hhmm(5), hhmm(10), hhmm(1)};
        int grey = a.getResources().getColor(R.color.deletedremindercolor);
        for (int i = 0; i < 3; i++) {
            View row = rows.get(i);
            assertEquals(names[i], text(row, R.id.lpeoplename));
            assertEquals(times[i], text(row, R.id.ltime));
            assertEquals(today(), text(row, R.id.ldate));
            // Only the deleted row shows the header above it and a grey name.
            boolean finished = i == 2;
            assertEquals(finished ? View.VISIBLE : View.GONE, row.findViewById(R.id.toplay).getVisibility());
            int color = ((TextView) row.findViewById(R.id.lpeoplename)).getCurrentTextColor();
            if (finished) {
                assertEquals(grey, color);
            } else {
                assertNotEquals(grey, color);
            }
        }
        // The repeating row shows the repeat icon, while the one-time row has no icon at all.
        assertEquals(R.drawable.repeat, resOf(rows.get(1).findViewById(R.id.rptiv)));
        assertNull(((ImageView) rows.get(0).findViewById(R.id.rptiv)).getDrawable());

        // A second tap on the list button hides the list.
        tap(listBtn);
        assertListShown(a, false);

        tap(listBtn);
        // Tapping the main layout outside the list also hides it.
        tap(a.findViewById(R.id.mainlay));
        assertListShown(a, false);

        tap(listBtn);
        // Back with the list open only hides the list and leaves the screen open.
        back(a);
        assertListShown(a, false);
        assertFalse(a.isFinishing());
    }

    @Test
    public void deleteRemovesReminderFromDatabaseAndList() {
        long gone = insert("Call Bob", 5, false, 0);
        insert("Pay rent", 20, false, 0);
        insert("Old task", 1, false, 1);
        // list=true shows the list as soon as the screen opens.
        SettingActivity a = open(true);
        assertListShown(a, true);
        List<View> rows = rows(a);
        assertEquals("Pay rent", text(rows.get(0), R.id.lpeoplename));
        assertEquals("Call Bob", text(rows.get(1), R.id.lpeoplename));

        // Deletes the second row shown, the reminder whose key was kept as gone.
        tap(rows.get(1).findViewById(R.id.deleteiv));

        assertEquals("Reminder deleted", ShadowToast.getTextOfLatestToast());
        // A lookup by that key returns no rows, so the reminder is gone from the table as well as
        // the list.
        Cursor cur = new DBHelper(app).getAllData_reminder_keywise((int) gone);
        assertEquals(0, cur.getCount());
        cur.close();
        rows = rows(a);
        assertEquals(2, rows.size());
        assertEquals("Pay rent", text(rows.get(0), R.id.lpeoplename));
        assertEquals("Old task", text(rows.get(1), R.id.lpeoplename));
        // The header still sits above the finished reminder only.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.toplay).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.toplay).getVisibility());
    }

    @Test
    public void themeSwatchStoresItsCodeAndSwitchesTheScreensImages() {
        SettingActivity a = open(false);
        // The arrays are matched by tap index: tapping swatch i stores the string i under "color",
        // e.g. the second swatch stores "1" and expects the black10 set.
        int[] swatches = {R.id.graybgiv, R.id.purplebgiv, R.id.greenbgiv, R.id.bluebgiv, R.id.orangebgiv, R.id.blackiv};
        int[] screens = {R.drawable.gray10, R.drawable.black10, R.drawable.blue10, R.drawable.green10,
                R.drawable.purple10, R.drawable.red10};
        int[] helps = {R.drawable.grayhelpbg, R.drawable.blackhelpbg, R.drawable.bluehelpbg,
                R.drawable.greenhelpbg, R.drawable.purplehelpbg, R.drawable.redhelpbg};
        int[] lists = {R.drawable.grayreminderlistbg, R.drawable.blackreminderlistbg, R.drawable.bluereminderlistbg,
                R.drawable.greenreminderlistbg, R.drawable.purplereminderlistbg, R.drawable.redreminderlistbg};
        for (int i = 0; i < 6; i++) {
            tap(a.findViewById(swatches[i]));
            assertEquals(String.valueOf(i), prefs().getString("color", null));
            assertEquals(screens[i], resOf(a.findViewById(R.id.settinglaymain)));
            assertEquals(helps[i], resOf(a.findViewById(R.id.helpiv)));
            // The list button's image is its background, so it is read through getBackground
            // rather than resOf.
            assertEquals(lists[i], shadowOf(a.findViewById(R.id.reminderlistbtn).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void backgroundImageAsksForPermissionThenIsPickedStoredAndNamed() {
        SettingActivity a = open(false);
        ShadowActivity sa = shadowOf(a);
        Button bg = a.findViewById(R.id.choosebgbtn);

        tap(bg);
        // Without storage permission the tap starts only the permission request, and no picker
        // follows it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", sa.getNextStartedActivity().getAction());
        assertNull(sa.getNextStartedActivity());
        assertTrue(java.util.Arrays.asList(sa.getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        grantStorage();
        tap(bg);
        // After the grant, the same tap opens an image picker.
        Intent pick = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The gallery hands back a picture that the phone's media store holds.
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.jpg");
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting into the media store yields a content URI whose DATA column holds a file path,
        // as a real gallery result would.
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        String path;
        try (Cursor c = app.getContentResolver().query(picked, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            path = c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
        }
        returnFrom(pick, picked);

        // A picked image replaces the swatch number in "color" with the image's path, and the
        // button shows the file's name.
        assertEquals(path, prefs().getString("color", null));
        assertEquals(new File(path).getName(), bg.getText().toString());
    }

    @Test
    public void ringDialogPicksASoundAndPutsDefaultBack() {
        grantStorage();
        SettingActivity a = open(false);
        ShadowActivity sa = shadowOf(a);
        Button ring = a.findViewById(R.id.chooseringbtn);

        tap(ring);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // button1 closes the dialog and opens the audio picker.
        tap(d.findViewById(R.id.button1));
        assertFalse(d.isShowing());
        Intent pick = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.getData());
        String sound = "content://media/external/audio/media/12";
        returnFrom(pick, Uri.parse(sound));
        // The full URI is stored, while the button shows only its last segment, "12".
        assertEquals(sound, prefs().getString("ring", null));
        assertEquals("12", ring.getText().toString());

        tap(ring);
        d = ShadowDialog.getLatestDialog();
        // button2 stores an empty string, puts "Default" back and opens no picker.
        tap(d.findViewById(R.id.button2));
        assertFalse(d.isShowing());
        assertEquals("", prefs().getString("ring", null));
        assertEquals("Default", ring.getText().toString());
        assertNull(sa.getNextStartedActivity());
    }

    @Test
    public void vibrateCloseAndVolumeBarsAreStored() {
        SettingActivity a = open(false);
        SeekBar voice = a.findViewById(R.id.voiceseek);
        SeekBar alarm = a.findViewById(R.id.alarmseek);

        // choosevibratebtn is stored as "vibrate" and choosevibratebtn1 as "isclose".
        tap(a.findViewById(R.id.choosevibratebtn));
        tap(a.findViewById(R.id.choosevibratebtn1));
        assertTrue(prefs().getBoolean("vibrate", false));
        assertTrue(prefs().getBoolean("isclose", false));

        dragToEnd(voice);
        assertEquals(voice.getMax(), voice.getProgress());
        assertEquals(voice.getMax(), prefs().getInt("volume", -1));
        // Dragging the voice bar leaves the alarm volume at its default 4 until that bar is
        // dragged.
        assertEquals(4, prefs().getInt("alarmvolume", -1));
        dragToEnd(alarm);
        assertEquals(alarm.getMax(), prefs().getInt("alarmvolume", -1));

        // The screen shows what it stored when it opens again.
        SettingActivity again = open(false);
        assertTrue(((CheckBox) again.findViewById(R.id.choosevibratebtn)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.choosevibratebtn1)).isChecked());
        assertEquals(voice.getMax(), ((SeekBar) again.findViewById(R.id.voiceseek)).getProgress());
        assertEquals(alarm.getMax(), ((SeekBar) again.findViewById(R.id.alarmseek)).getProgress());
    }

    @Test
    public void vibrateTurnedOnThenOffIsStoredOff() {
        SettingActivity a = open(false);
        CheckBox vib = a.findViewById(R.id.choosevibratebtn);
        tap(vib);
        assertTrue(prefs().getBoolean("vibrate", false));
        tap(vib);
        assertFalse(vib.isChecked());
        // The default of true means this false can only come from a value written on unticking.
        assertFalse(prefs().getBoolean("vibrate", true));
    }

    @Test
    public void shareSendsChooserWithTextAndLinkAndHelpOpensHelpPage() {
        SettingActivity a = open(false);
        ShadowActivity sa = shadowOf(a);

        tap(a.findViewById(R.id.shareiv));
        Intent chooser = sa.getNextStartedActivity();
        // Share wraps a plain-text send intent in a chooser; the text is the kool string followed
        // by a store link built from the package name.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(a.getString(R.string.kool) + "\n\nhttps://play.google.com/store/apps/details?id="
                + a.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));

        tap(a.findViewById(R.id.helpiv));
        Intent help = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // Help opens an https page.
        assertEquals("https", help.getData().getScheme());
    }

    @Test
    public void backWithListClosedStoresLanguageAndCloses() {
        SettingActivity a = open(false);
        // With the list closed, Back finishes the screen and stores "lll" as true and the lang
        // extra under "str".
        back(a);
        assertTrue(a.isFinishing());
        assertTrue(prefs().getBoolean("lll", false));
        assertEquals("en_US", prefs().getString("str", null));
    }
}
