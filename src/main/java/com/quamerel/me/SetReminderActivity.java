/*
 * Runs the screen where a reminder is typed or voice-recorded, timed by a minute offset or an
 * exact hour and minute, placed on a day, optionally repeated daily or weekly, and saved through
 * DBHelper. A row is inserted, or it is updated when the screen is opened with the "editable"
 * extra and a "key". onCreate first deletes stored reminders whose column 11 is 0, then sets up
 * ads and the theme, and in edit mode fills the widgets from the stored row. Button taps collect
 * state in fields such as finaldate, exact, choose, repeate, speekcount and recordedfile, and the
 * Done button reads them, checks them against the current time and writes the row. Dates move as
 * "dd/MM/yyyy" strings and become Joda DateTime values through ISO strings that all carry the same
 * fixed +05:30 offset. Stored names pack text and recording path as "first:second", with the kind
 * kept as 0 for text, 1 for voice and 2 for both.
 */
package com.quamerel.me;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public class SetReminderActivity extends AppCompatActivity implements View.OnClickListener, Animation.AnimationListener {

    /**
     * Static handle set in onCreate to the most recently created instance of this screen; nothing
     * in this class clears it.
     */
    public static Activity fa;
    /**
     * Set true on each onResume and copied into the "active" key of the prefname preferences.
     */
    public static boolean active = false;
    /**
     * Locale tag passed on as the "lang" extra whenever SettingActivity is opened from here. It
     * comes from the saved "str" preference when "lll" is true, otherwise from the current
     * keyboard subtype, and it is read again each time the hour and minute dialog opens.
     */
    public static String localee;
    /**
     * Index 0 of file_exts, paired with output_formats[0]; currentFormat stays 0 in this class, so
     * every recording is MPEG_4 output written to a name ending in this extension.
     */
    private static final String AUDIO_RECORDER_FILE_EXT_MP4 = ".mp3";
    private static final String AUDIO_RECORDER_FILE_EXT_3GP = ".3gp";
    /**
     * Folder under external storage that getFilename creates when it is missing and writes every
     * recording into.
     */
    private static final String AUDIO_RECORDER_FOLDER = "effective_reminder";
    private String PREFS_NAME = "prefname";
    ImageView helpiv;
    ArrayList<Integer> deletekeys;
    ArrayList<String> deletedates;
    TextView mintxtbg;
    /**
     * Path that the play button uses when no new recording was made; in edit mode it holds the
     * voice part of the stored name.
     */
    String speekstring;
    BirthDayAlarm birthdayAlarm;
    String reminderText;
    boolean checkmin;
    /**
     * Repeat kind that is actually saved: equal to choose when the reminder repeats, otherwise 2.
     */
    int choosef;
    CheckBox dailyrbt;
    CheckBox weeklyrbt;
    String reminderfinaldate;
    ImageView tbg;
    ImageView speechiv;
    RelativeLayout thankuscrn;
    ImageView repe;
    LinearLayout textlay;
    LinearLayout miclay;
    ImageView exactdate;
    Button daybtn;
    SharedPreferences.Editor editor;
    ImageView settingiv;
    TextView repeatdaytxt;
    TextView repeatweektxt;
    LinearLayout chooselay;
    Button doneiv;
    DatePickerDialog.OnDateSetListener datelistener;
    Calendar myCalendar;
    Button ehourebtn;
    Button eminbtn;
    ActionEditText textedit;
    TextView whentv;
    /**
     * Path of the newest recording, set by getFilename when recording starts; Done stores it
     * whenever speekcount is 1.
     */
    String recordedfile;
    String currentday;
    Button dots;
    Button fixminbtn;
    /**
     * Repeat kind chosen with the checkboxes: 0 daily, 1 weekly, 2 neither. Unchecking either box
     * resets it to 2, and Done treats 2 as no repeat even if repe opened the panel.
     */
    int choose = 2;
    RelativeLayout mainhig;
    ImageView setreminderlaymain;
    LinearLayout setremindermainlay;
    ImageView playiv;
    MediaPlayer mp;
    SharedPreferences settings;
    DBHelper mydb;
    /**
     * Set to 1 once the mic is tapped in this session and back to 0 after a save; Done and play
     * use it to prefer recordedfile over the path loaded from the database.
     */
    int speekcount;
    MediaPlayer mpintro;
    /**
     * Kind of the row being edited, read from column 7: 0 text, 1 voice, 2 text and voice. It
     * decides how the stored name is split in onCreate and how Done rebuilds it.
     */
    int speek;
    Animation startAnimation;
    /**
     * Tracks whether the repeat panel is open so that repe can toggle it. Checking either box also
     * sets it false, so the next repe tap keeps the panel open instead of closing it.
     */
    Boolean repeatbtnclick = false;
    /**
     * True while the repeat panel is open; Done clears it when no box is checked.
     */
    Boolean repeate = false;
    MediaPlayer mp1;
    /**
     * Current moment as a Joda DateTime, rebuilt from the clock at startup, in houremin and at
     * Done; getfinaldate and the day button count days from it.
     */
    DateTime now;
    private int pYear;
    int spc;
    private int pMonth;
    private int pDay;
    private int phoure;
    /**
     * psecond is never assigned, so every ISO string built in this class carries 0 seconds.
     */
    private int pminute, psecond;
    int num;
    private MediaRecorder recorder = null;
    private int[] output_formats = {MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.OutputFormat.THREE_GPP};
    /**
     * Selects both the output format and the file extension; nothing in this class changes it from
     * 0.
     */
    private int currentFormat = 0;
    private String[] file_exts = {AUDIO_RECORDER_FILE_EXT_MP4, AUDIO_RECORDER_FILE_EXT_3GP};
    /**
     * Saved flag for how the date was chosen: 1 when it came from the date picker, 0 when it came
     * from the day button or the stored row.
     */
    int daychoose;
    String strThatDay;
    String finaldate;
    boolean recording, hasvoice;
    /**
     * key is the database id of the row being edited; day counts taps on the day button away from
     * today and runs 0 to 6 before wrapping.
     */
    int key, day = 0;
    boolean langsaved = false;
    boolean dateclick;
    /**
     * Same length as the recorder's setMaxDuration, so the scheduled stop in onClick falls due
     * when the recorder ends on its own.
     */
    private long interval = 20 * 1000; // 20 seconds
    Handler handler = new Handler();
    Runnable runnable = null;
    String getmintxt, getfixbtntxt, getedttxt, gethouretxt, getdaytxt;
    /**
     * Marker value: while exact equals "Exact Date", no picker date is chosen. updateLabel
     * overwrites it with a "dd/MM/yyyy" date, and the day button and every save put the marker
     * back.
     */
    String exact = "Exact Date";
    /**
     * Set on each mic tap and forced on in Done's edit path; cleared after each save.
     */
    boolean vo = false;
    /**
     * True when SettingActivity opened this screen with "editable"; it turns Done from insert into
     * update and makes Back and the settings button return to the list.
     */
    boolean edit;
    /**
     * Raised when the day button reaches six days ahead, so that the next tap wraps back to Today.
     */
    Boolean today = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting for Java and native code starts before anything else, so failures later
        // in onCreate are covered.
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        // Makes English the JVM default locale and the resource configuration, so every weekday
        // name built with Locale.getDefault() in updateLabel, day() and the day button comes out
        // in English whatever the device language.
        String languageToLoad = "en";
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // The "lll" flag says whether a language was saved; when it is false, the locale is taken
        // from the active keyboard subtype instead.
        SharedPreferences pref = getSharedPreferences("prefname", MODE_PRIVATE);
        langsaved = pref.getBoolean("lll", false);

        // Every branch below inflates the same layout, so the right-to-left language test changes
        // nothing on screen; what lasts is the value left in localee, later handed to
        // SettingActivity.
        if (langsaved) {
            localee = pref.getString("str", "");
            try {
                if (localee.equals("ur") || localee.equals("fa")
                        || localee.equals("ar")
                        || localee.equals("he")
                        || localee.equals("he_IL")
                        || localee.equals("ar-AE")
                        || localee.equals("ar-BH")
                        || localee.equals("ar-DZ")
                        || localee.equals("ar-EG")
                        || localee.equals("ar-IQ")
                        || localee.equals("ar-JO")
                        || localee.equals("ar-KW")
                        || localee.equals("ar-LB")
                        || localee.equals("ar-LY")
                        || localee.equals("ar-MA")
                        || localee.equals("ar-OM")
                        || localee.equals("ar-QA")
                        || localee.equals("ar-SA")
                        || localee.equals("ar-SY")
                        || localee.equals("ar-TN")
                        || localee.equals("ar-YE")
                        ) {
                    setContentView(R.layout.activity_set_reminder);
                } else {
                    setContentView(R.layout.activity_set_reminder);
                }
            } catch (NullPointerException e) {
                setContentView(R.layout.activity_set_reminder);
            }
        } else {
            // getCurrentInputMethodSubtype may return null; the resulting NullPointerException on
            // getLocale lands in the catch, which still inflates the layout and leaves localee
            // null.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            InputMethodSubtype ims = imm.getCurrentInputMethodSubtype();
            try {
                localee = ims.getLocale();

                if (localee.equals("ur") || localee.equals("fa")
                        || localee.equals("ar")
                        || localee.equals("he")
                        || localee.equals("he_IL")
                        || localee.equals("ar-AE")
                        || localee.equals("ar-BH")
                        || localee.equals("ar-DZ")
                        || localee.equals("ar-EG")
                        || localee.equals("ar-IQ")
                        || localee.equals("ar-JO")
                        || localee.equals("ar-KW")
                        || localee.equals("ar-LB")
                        || localee.equals("ar-LY")
                        || localee.equals("ar-MA")
                        || localee.equals("ar-OM")
                        || localee.equals("ar-QA")
                        || localee.equals("ar-SA")
                        || localee.equals("ar-SY")
                        || localee.equals("ar-TN")
                        || localee.equals("ar-YE")
                        ) {
                    setContentView(R.layout.activity_set_reminder);
                } else {
                    setContentView(R.layout.activity_set_reminder);
                }
            } catch (NullPointerException e) {
                setContentView(R.layout.activity_set_reminder);
            }
        }
        // Runs before any view lookup because it needs only the database; rows whose column 11 is
        // 0 are deleted before edit mode may load a row below.
        deletereminder();
        fa = this;
        birthdayAlarm = new BirthDayAlarm(this);
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

        // A banner is requested only when Wi-Fi is on or some network is active, otherwise the ad
        // container is hidden; any exception while building the banner is swallowed so the screen
        // still opens.
        if (!wifi.isWifiEnabled() && netInfo == null) {
            ((RelativeLayout) findViewById(R.id.adview)).setVisibility(View.GONE);
        } else {
            try {
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(getResources().getString(R.string.banner_id));
                ((RelativeLayout) findViewById(R.id.adview)).setVisibility(View.VISIBLE);
                ((RelativeLayout) findViewById(R.id.adview)).addView(adView);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
            } catch (Exception e) {

            }
        }
        thankuscrn = (RelativeLayout) findViewById(R.id.thankuscrn);
        mainhig = (RelativeLayout) findViewById(R.id.mainhig);
        setreminderlaymain = (ImageView) findViewById(R.id.setreminderlaymain);
        settingiv = (ImageView) findViewById(R.id.settingiv);
        doneiv = (Button) findViewById(R.id.doneiv);
        speechiv = (ImageView) findViewById(R.id.speechiv);
        playiv = (ImageView) findViewById(R.id.palybtn);
        fixminbtn = (Button) findViewById(R.id.fixminbtn);
        ehourebtn = (Button) findViewById(R.id.ehourebtn);
        eminbtn = (Button) findViewById(R.id.eminbtn);
        daybtn = (Button) findViewById(R.id.daybtn);
        exactdate = (ImageView) findViewById(R.id.exactdate);
        repe = (ImageView) findViewById(R.id.repe);
        dots = (Button) findViewById(R.id.dots);
        setremindermainlay = (LinearLayout) findViewById(R.id.setremindermainlay);
        textedit = (ActionEditText) findViewById(R.id.textedit);
        whentv = (TextView) findViewById(R.id.whentv);
        chooselay = (LinearLayout) findViewById(R.id.chooselay);
        dailyrbt = (CheckBox) findViewById(R.id.dailyrbt);
        weeklyrbt = (CheckBox) findViewById(R.id.weeklyrbt);
        textlay = (LinearLayout) findViewById(R.id.textlay);
        miclay = (LinearLayout) findViewById(R.id.miclay);
        repeatdaytxt = (TextView) findViewById(R.id.repeatdaytxt);
        repeatweektxt = (TextView) findViewById(R.id.repeatweektxt);
        mintxtbg = (TextView) findViewById(R.id.mintxtbg);
        tbg = (ImageView) findViewById(R.id.tbg);
        helpiv = (ImageView) findViewById(R.id.helpiv);

        mydb = new DBHelper(this);
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Sets the system stream to its own current volume, so the level does not change.
        am.setStreamVolume(AudioManager.STREAM_SYSTEM, am.getStreamVolume(AudioManager.STREAM_SYSTEM), 0);
        // mp plays the raw "touch" clip on taps and mp1 the "scroll" clip on picker changes. Each
        // is prepared once here, replayed with start() and released in onDestroy; if prepare
        // fails, the error is only printed.
        mp = new MediaPlayer();
        try {
            mp.setAudioStreamType(AudioManager.STREAM_SYSTEM);

            Uri sound = Uri.parse("android.resource://" + getPackageName() + "/raw/touch");
            mp.setDataSource(this, sound);

            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mp1 = new MediaPlayer();
        try {
            mp1.setAudioStreamType(AudioManager.STREAM_SYSTEM);

            Uri sound = Uri.parse("android.resource://" + getPackageName() + "/raw/scroll");
            mp1.setDataSource(this, sound);

            mp1.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // One blinking animation is shared: it marks the mic while recording, the play button
        // while playing, and whentv after text entry, until the day, minute or Done buttons clear
        // it.
        startAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinking_animation);

        // The cursor stays hidden until the field is tapped; most cases in onClick hide it again.
        textedit.getBackground().clearColorFilter();
        textedit.setCursorVisible(false);
        textedit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                textedit.setCursorVisible(true);
                textedit.setError(null);
            }
        });
        // First launch is read from "isFirstRun11" in the separate "PREFERENCE11" file. On that
        // run the intro screen opens and applyTheme is skipped here, though onResume applies the
        // theme anyway.
        SharedPreferences settings1 = getSharedPreferences("PREFERENCE11", MODE_PRIVATE);
        Boolean isFirstRun = (settings1.getBoolean("isFirstRun11", true));
        if (isFirstRun) {
            startActivity(new Intent(this, AppIntroActivity.class));
            settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            editor = settings.edit();
            editor.putInt("color", 0);
        } else {
            applyTheme();
        }
        settingiv.setOnClickListener(this);
        fixminbtn.setOnClickListener(this);
        daybtn.setOnClickListener(this);
        speechiv.setOnClickListener(this);
        doneiv.setOnClickListener(this);
        ehourebtn.setOnClickListener(this);
        eminbtn.setOnClickListener(this);
        dots.setOnClickListener(this);
        textlay.setOnClickListener(this);
        setremindermainlay.setOnClickListener(this);
        playiv.setOnClickListener(this);
        exactdate.setOnClickListener(this);
        helpiv.setOnClickListener(this);


        // currentday is built unpadded here, and Done rebuilds it padded before comparing.
        // finaldate, the default day for a new reminder, is built padded as "dd/MM/yyyy"; the
        // month gets +1 because Calendar.MONTH counts from 0.
        Calendar cal = Calendar.getInstance();
        pYear = cal.get(Calendar.YEAR);
        pMonth = cal.get(Calendar.MONTH) + 1;
        pDay = cal.get(Calendar.DAY_OF_MONTH);
        phoure = cal.get(Calendar.HOUR_OF_DAY);
        pminute = cal.get(Calendar.MINUTE);
        currentday = pDay + "/" + pMonth + "/" + pYear;
        // ISO text with no zero padding and a fixed +05:30 offset, for example "…-3-5T9:7:0+05:30"
        // for 9:07 on day 5 of month 3. Every DateTime in this class is built the same way, so
        // they share one offset when compared.
        strThatDay = pYear + "-" + pMonth + "-" + pDay + "T" + phoure + ":" + pminute + ":" + psecond + "+05:30";

        now = DateTime.parse(strThatDay);
        String year = String.valueOf(now.getYear());
        String month = String.valueOf(now.getMonthOfYear());
        String date = String.valueOf(now.getDayOfMonth());
        if (date.length() == 1) {
            date = "0" + date;
        }
        if (month.length() == 1) {
            month = "0" + month;
        }
        finaldate = date + "/" + month + "/" + year;

        textedit.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // The keyboard's Done action hides the keyboard and starts the blink on whentv;
                // returning true marks the action as handled, while other actions pass on.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textedit.getWindowToken(), 0);
                    whentv.startAnimation(startAnimation);
                    handled = true;
                }
                return handled;
            }
        });
        textedit.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // start is where the change begins, which when typing at the end is the length
                // before the change: 10 or less gives 25sp, 35 or more gives 16sp, anything
                // between gives 22sp. Typing the 12th character has start 11, so 22sp.
                if (start <= 10) {
                    Log.e("10", start + "letter");
                    textedit.setTextSize(25);
                } else if (start >= 35) {
                    Log.e("35", start + "letter");
                    textedit.setTextSize(16);
                } else {
                    Log.e("18", start + "letter");
                    textedit.setTextSize(22);
                }
            }
        });
        repe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                textedit.setCursorVisible(false);
                // Toggles the repeat panel. Opening it sets only repeate; the reminder repeats
                // only if a checkbox also sets choose to 0 or 1, because Done drops repeate when
                // choose is 2.
                if (repeatbtnclick) {
                    chooselay.setVisibility(View.GONE);
                    repeate = false;
                    repeatbtnclick = false;
                } else {
                    chooselay.setVisibility(View.VISIBLE);
                    repeate = true;
                    repeatbtnclick = true;
                }
            }
        });
        dailyrbt.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The two boxes are kept exclusive: checking one unchecks the other, and that
                // uncheck runs the other listener, which sets choose to 2 before this listener
                // writes its own value.
                if (isChecked) {
                    weeklyrbt.setChecked(false);
                    choose = 0;
                    repeatbtnclick = false;
                } else {
                    choose = 2;
                }
            }
        });
        weeklyrbt.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    dailyrbt.setChecked(false);
                    choose = 1;
                    repeatbtnclick = false;
                } else {
                    choose = 2;
                }
            }
        });

        // SettingActivity.pass decides whether the extras are read at all, so a plain launch
        // leaves edit false; the flag is reset once it has been consumed.
        if (SettingActivity.pass) {
            Bundle b = getIntent().getExtras();
            edit = b.getBoolean("editable");
            key = b.getInt("key");
            SettingActivity.pass = false;
        }
        // Columns are read by index: 1 name, 2 offset flag, 3 and 12 time strings, 4 date, 6
        // repeat flag, 7 kind, 9 repeat kind. Repeating rows take their time from column 12 and
        // the others from column 3.
        if (edit) {

            Cursor cursor = mydb.getAllData_reminder_keywise(key);
            cursor.moveToFirst();

            String remindername = cursor.getString(1);
            int remindercheck = cursor.getInt(2);
            reminderfinaldate = cursor.getString(4);
            int reminderrepeate = cursor.getInt(6);
            speek = cursor.getInt(7);
            // This local hides the field of the same name; the field changes only through the
            // checkbox listeners that setChecked triggers further down.
            int choose = cursor.getInt(9);
            String remindermin;
            if (reminderrepeate != 0) {
                remindermin = cursor.getString(12);
            } else {
                remindermin = cursor.getString(3);
            }
            cursor.close();

            // Time strings have the form "HH:mm/N". With the offset flag set, N goes back onto
            // fixminbtn and the clock time fills the hour and minute buttons, so "10:35/15" shows
            // 10, 35 and 15. Because the hour button is then filled, Done takes the exact-time
            // branch unless fixminbtn is tapped, which clears them.
            if (remindercheck == 1) {
                String[] separated = remindermin.split("/");
                String one = separated[1];
                fixminbtn.setText(one);
                String two = separated[0];
                String[] separated1 = two.split(":");
                if (separated1[0].length() == 1) {
                    separated1[0] = "0" + separated1[0];
                }
                if (separated1[1].length() == 1) {
                    separated1[1] = "0" + separated1[1];
                }
                ehourebtn.setText(separated1[0]);
                eminbtn.setText(separated1[1]);

            } else {
                String[] separated = remindermin.split("/");
                String one = separated[0];
                String[] separated1 = one.split(":");
                ehourebtn.setText(separated1[0]);
                eminbtn.setText(separated1[1]);
            }
            // Names are stored as "first:second", the way Done writes them. Kind 1 keeps the
            // recording path in first, kind 2 keeps text in first and the path in second, and kind
            // 0 keeps text in first.
            if (speek == 1) {
                hasvoice = true;
                playiv.setVisibility(View.VISIBLE);
                String[] separated = remindername.split(":");
                String one1 = separated[0];
                speekstring = one1;
            } else if (speek == 2) {

                String[] separated = remindername.split(":");
                String one1 = separated[1];
                String one2 = separated[0];

                textedit.setText(one2);
                hasvoice = true;
                playiv.setVisibility(View.VISIBLE);
                speekstring = one1;
            } else if (speek == 0) {

                String[] separated = remindername.split(":");
                String one1 = separated[0];

                textedit.setText(one1);
            }

            // day() needs reminderfinaldate from above and the now parsed at startup; it labels
            // the day button from the stored date.
            day();
            if (reminderrepeate == 0) {
                chooselay.setVisibility(View.GONE);
            } else {
                chooselay.setVisibility(View.VISIBLE);
                repeate = true;
                // setChecked runs the checkbox listeners, which set the field choose to the
                // matching 1 or 0.
                if (choose == 1) {
                    weeklyrbt.setChecked(true);
                    dailyrbt.setChecked(false);
                } else if (choose == 0) {
                    weeklyrbt.setChecked(false);
                    dailyrbt.setChecked(true);
                }
            }
        }
        // Touching the text hides the play button and stops the mic blink; returning false lets
        // the field handle the touch as usual.
        textedit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                speechiv.clearAnimation();
                playiv.setVisibility(View.GONE);
                return false;
            }
        });
        myCalendar = Calendar.getInstance();
        // A picked date lands in myCalendar, and updateLabel turns it into exact and the weekday
        // label.
        datelistener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };
        // Started on every creation of this screen; when the service is already running,
        // startService only delivers another start command to it.
        startService(new Intent(getBaseContext(), NikssService.class));
    }

    /**
     * Works in two passes. The first walks all rows from last to first and collects the date in
     * column 4 of each row whose column 11 is 0. Those dates are ordered by day and month and made
     * distinct, and the second pass queries each date and deletes every row on it whose column 11
     * is 0, logging the outcome.
     */
    public void deletereminder() {
        mydb = new DBHelper(this);
        Cursor cursor = mydb.getAllData_reminder();
        cursor.moveToFirst();
        deletekeys = new ArrayList<Integer>();
        deletedates = new ArrayList<String>();

        // moveToLast followed by moveToPrevious visits rows from the end backwards; an empty
        // result skips the loop.
        if (cursor.moveToLast()) {
            do {
                int key = cursor.getInt(0);
                String remindername = cursor.getString(1);
                String remindermin = cursor.getString(12);
                int speek = cursor.getInt(7);
                String storeddate = cursor.getString(4);
                int notification = cursor.getInt(11);

                String[] textvoice = remindername.split(":");
                String text = textvoice[0];
                if (speek == 1) {
                    String[] sep1 = text.split("/");
                    reminderText = sep1[5];
                } else if (speek == 0) {
                    reminderText = text;
                } else if (speek == 2) {
                    reminderText = text;
                }

                // Column 4 is read as "dd/MM/yyyy"; a day or month part that is not numeric makes
                // parseInt throw NumberFormatException.
                String[] splt = storeddate.split("/");
                int dd = Integer.parseInt(splt[0]);
                int mm = Integer.parseInt(splt[1]);

                String date = dd + "/" + mm;
                String[] separs = remindermin.split("/");
                String one2 = separs[0];
                String[] separated = one2.split(":");
                String f = separated[0];
                String s = separated[1];
                if (f.length() == 1) {
                    f = "0" + f;
                }
                if (s.length() == 1) {
                    s = "0" + s;
                }
                String fin = f + ":" + s;
                // Only rows whose column 11 is 0 contribute a date to the second pass.
                if (notification == 0) {
                    deletekeys.add(key);
                    deletedates.add(storeddate);
                }
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        // SimpleDateFormat("dd/MM").parse reads only the leading day and month and ignores the
        // "/yyyy" tail, so dates sort by month and then day within one default year; "12/01/…"
        // sorts before "05/03/…". A date it cannot parse is rethrown as IllegalArgumentException.
        Collections.sort(deletedates, new Comparator<String>() {
            DateFormat f = new SimpleDateFormat("dd/MM");

            @Override
            public int compare(String o1, String o2) {
                try {
                    return f.parse(o1).compareTo(f.parse(o2));
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }

        });
        int cbsize1 = deletedates.size();
        ArrayList<String> second;
        second = new ArrayList<String>();
        // Keeps the first copy of each date in sorted order, so each date is queried and purged
        // once even when several rows share it.
        for (int i = 0; i < cbsize1; i++) {
            String nextb = deletedates.get(i);

            if (!second.contains(nextb))
                second.add(nextb);
        }
        int cbsize = second.size();
        for (int i = 0; i < cbsize; i++) {
            String nextb = second.get(i);
            // For each distinct date, the matching rows are scanned last to first and every one
            // with column 11 equal to 0 is deleted by its key.
            mydb = new DBHelper(this);
            Cursor cur = mydb.getAllData_reminder_datewise(nextb);
            cur.moveToFirst();
            if (cur.moveToLast()) {
                do {
                    int key = cur.getInt(0);
                    String remindername = cur.getString(1);
                    String remindermin = cur.getString(12);
                    int speek = cur.getInt(7);
                    String storeddate = cur.getString(4);
                    int notification = cur.getInt(11);

                    // A name with nothing after its first ':' makes textvoice[1] throw; the catch
                    // keeps that row in the loop so it still reaches the delete check.
                    try {
                        String[] textvoice = remindername.split(":");
                        String one1 = textvoice[1];
                        String text = textvoice[0];
                        if (speek == 1) {
                            String[] sep1 = text.split("/");
                            reminderText = sep1[5];
                        } else if (speek == 0) {
                            reminderText = text;
                        } else if (speek == 2) {
                            reminderText = text;
                        }
                    } catch (ArrayIndexOutOfBoundsException b) {
                        b.printStackTrace();
                    }

                    String[] splt = storeddate.split("/");
                    int dd = Integer.parseInt(splt[0]);
                    int mm = Integer.parseInt(splt[1]);

                    String date = dd + "/" + mm;
                    String[] separs = remindermin.split("/");
                    String one2 = separs[0];
                    String[] separated = one2.split(":");
                    String f = separated[0];
                    String s = separated[1];
                    if (f.length() == 1) {
                        f = "0" + f;
                    }
                    if (s.length() == 1) {
                        s = "0" + s;
                    }
                    String fin = f + ":" + s;
                    if (notification == 0) {
                        mydb = new DBHelper(this);
                        if (mydb.delete_reminder(key)) {
                            Log.e("delete", "success");

                        } else {
                            Log.e("delete....", "not");
                        }
                    }
                } while (cur.moveToPrevious());
            }
            cur.close();
        }

    }

    /**
     * Numbers recordings with the "rcount" preference. When the folder is missing it is created
     * and numbering restarts at 1; otherwise the stored count goes up by one and is committed
     * before the path is built. Example: rcount 4 with the folder present gives reminder_5 plus
     * file_exts[0]. The same path is also left in recordedfile for Done and play.
     */
    private String getFilename() {
        String filepath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(filepath, AUDIO_RECORDER_FOLDER);
        SharedPreferences pref = getSharedPreferences("prefname", MODE_PRIVATE);
        num = pref.getInt("rcount", 0);

        if (!file.exists()) {

            file.mkdirs();
            num = 1;
        } else {

            num += 1;
        }
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        editor = settings.edit();
        editor.putInt("rcount", num);
        editor.commit();

        recordedfile = file.getAbsolutePath() + "/reminder_" + num + file_exts[currentFormat];
        return (file.getAbsolutePath() + "/" + "reminder_" + num + file_exts[currentFormat]);
    }

    /**
     * Raises the music stream to its maximum, then sets up MediaRecorder in the order it requires:
     * audio source, output format, encoder and output file, and prepare before start.
     */
    private void startRecording() {

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                0);
        recorder = new MediaRecorder();

        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        recorder.setOutputFormat(output_formats[currentFormat]);

        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        recorder.setOutputFile(getFilename());
        // The recorder ends itself after 20 seconds, the same length as the stop runnable
        // scheduled in onClick.
        recorder.setMaxDuration(20 * 1000);
        // If prepare or start fails, the error is only printed; getFilename has already set
        // recordedfile, so a later save still stores that path.
        try {
            recorder.prepare();
            recorder.start();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when recorder is null. MediaRecorder.stop throws a RuntimeException when no
     * audio was captured, for example right after start; it is caught and printed.
     */
    private void stopRecording() {
        try {
            if (null != recorder) {
                recorder.stop();
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        } catch (RuntimeException stopException) {
            stopException.printStackTrace();
        }
    }

    /**
     * Stores the picked date in exact as zero-padded "dd/MM/yyyy", which Done treats as an
     * explicit date, and shows that date's weekday on daybtn. The ISO string carries the current
     * hour and minute only so that a DateTime exists to read the weekday from.
     */
    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        exact = sdf.format(myCalendar.getTime());
        String[] split = exact.split("/");
        String c1 = split[0];
        String c2 = split[1];
        String c3 = split[2];
        int a = Integer.parseInt(c1);
        int b = Integer.parseInt(c2);
        int c = Integer.parseInt(c3);

        String cday = c + "-" + b + "-" + a + "T" + phoure + ":" + pminute + ":" + psecond + "+05:30";
        DateTime cur = DateTime.parse(cday);

        DateTime.Property d = cur.dayOfWeek();
        String strTF1 = d.getAsText(Locale.getDefault());


        daybtn.setText(strTF1);
    }

    /**
     * Adds day days to now and returns the result as zero-padded "dd/MM/yyyy", matching the padded
     * currentday. Joda carries months and years over, so day 31 of month 12 plus one gives
     * "01/01/" with the following year.
     */
    public String getfinaldate(int day) {

        DateTime day1 = now.plusDays(day);
        String year = String.valueOf(day1.getYear());
        String month = String.valueOf(day1.getMonthOfYear());
        String date = String.valueOf(day1.getDayOfMonth());
        if (date.length() == 1) {
            date = "0" + date;
        }
        if (month.length() == 1) {
            month = "0" + month;
        }

        String fd = date + "/" + month + "/" + year;
        return fd;
    }

    @Override
    public void onClick(View v) {

        // One handler serves every button registered in onCreate; each case updates fields that
        // the Done case later reads.
        textedit.setCursorVisible(false);
        switch (v.getId()) {
            case R.id.settingiv: {
                mp.start();
                // When editing, this screen finishes as well, so Back from SettingActivity does
                // not return to it; finish only schedules the close, so the intent below is still
                // started.
                if (edit) {
                    finish();
                }
                Intent i = new Intent(SetReminderActivity.this, SettingActivity.class);
                i.putExtra("lang", localee);
                startActivity(i);
                break;
            }
            case R.id.fixminbtn: {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(setremindermainlay.getWindowToken(), 0);
                mp.start();
                whentv.clearAnimation();
                // A minute offset and an exact time exclude each other: tapping the minutes clears
                // the hour and minute buttons, and Done uses the offset whenever the hour button
                // is empty.
                if (ehourebtn.getText().toString().length() >= 1) {
                    ehourebtn.setText("");
                    eminbtn.setText("");
                }
                // Cycles 5, 10, 15, 20, 25, 30, 45, 60, 90, 120 and back to 5; any text outside
                // that list, such as a count loaded from a row, is left as it is.
                String min = fixminbtn.getText().toString();
                if (min.equals("5")) {
                    fixminbtn.setText("10");
                } else if (min.equals("10")) {
                    fixminbtn.setText("15");
                } else if (min.equals("15")) {
                    fixminbtn.setText("20");
                } else if (min.equals("20")) {
                    fixminbtn.setText("25");
                } else if (min.equals("25")) {
                    fixminbtn.setText("30");
                } else if (min.equals("30")) {
                    fixminbtn.setText("45");
                } else if (min.equals("45")) {
                    fixminbtn.setText("60");
                } else if (min.equals("60")) {
                    fixminbtn.setText("90");
                } else if (min.equals("90")) {
                    fixminbtn.setText("120");
                } else if (min.equals("120")) {
                    fixminbtn.setText("5");
                }

                break;
            }
            case R.id.ehourebtn:
                houremin();
                break;
            case R.id.eminbtn:
                houremin();
                break;
            case R.id.daybtn:
                mp.start();
                // Choosing a relative day discards any picked exact date. day counts taps: 1 shows
                // Tomorrow, 2 to 6 show the weekday of now plus that many days, and the tap after
                // 6, with today raised, wraps to Today. finaldate holds the padded date at every
                // step.
                exact = "Exact Date";
                day = day + 1;
                dateclick = true;
                // day has already been raised to 7 here; resetting it to 0 makes the next tap show
                // Tomorrow again.
                if (today) {
                    String year = String.valueOf(now.getYear());
                    String month = String.valueOf(now.getMonthOfYear());
                    String date = String.valueOf(now.getDayOfMonth());
                    if (date.length() == 1) {
                        date = "0" + date;
                    }
                    if (month.length() == 1) {
                        month = "0" + month;
                    }

                    finaldate = date + "/" + month + "/" + year;
                    daybtn.setText("Today");
                    today = false;
                    day = 0;
                } else if (day == 1) {
                    finaldate = getfinaldate(1);
                    daybtn.setText("Tomorrow");
                } else if (day == 2) {
                    DateTime day1 = now.plusDays(2);
                    finaldate = getfinaldate(2);
                    DateTime.Property d = day1.dayOfWeek();
                    // Weekday names use the default locale, which onCreate set to English.
                    String strTF1 = d.getAsText(Locale.getDefault());
                    daybtn.setText(strTF1);
                } else if (day == 3) {
                    DateTime day1 = now.plusDays(3);
                    finaldate = getfinaldate(3);
                    DateTime.Property d = day1.dayOfWeek();
                    String strTF1 = d.getAsText(Locale.getDefault());
                    daybtn.setText(strTF1);
                } else if (day == 4) {
                    DateTime day1 = now.plusDays(4);
                    finaldate = getfinaldate(4);
                    DateTime.Property d = day1.dayOfWeek();
                    String strTF1 = d.getAsText(Locale.getDefault());
                    daybtn.setText(strTF1);
                } else if (day == 5) {
                    DateTime day1 = now.plusDays(5);
                    finaldate = getfinaldate(5);
                    DateTime.Property d = day1.dayOfWeek();
                    String strTF1 = d.getAsText(Locale.getDefault());
                    daybtn.setText(strTF1);
                } else if (day == 6) {
                    DateTime day1 = now.plusDays(6);
                    finaldate = getfinaldate(6);
                    DateTime.Property d = day1.dayOfWeek();
                    String strTF1 = d.getAsText(Locale.getDefault());
                    daybtn.setText(strTF1);
                    today = true;
                }
                whentv.clearAnimation();
                break;
            case R.id.speechiv:
                mp.start();
                textedit.setError(null);
                // Either permission check may start a request and return false, so the first tap
                // may only ask for access and a further tap is needed to record; storage is
                // checked first because the file goes to external storage.
                if (isStoragePermissionGranted()) {
                    if (isMic()) {
                        vo = true;
                        textedit.setCursorVisible(false);
                        playiv.setVisibility(View.VISIBLE);
                        // speekcount 1 makes Done and play use recordedfile; it and vo are set on
                        // both the start tap and the stop tap.
                        speekcount = 1;

                        // Each tap toggles recording; stopping removes the pending auto-stop
                        // runnable before the recorder is stopped.
                        if (recording) {
                            recording = false;
                            speechiv.clearAnimation();
                            whentv.startAnimation(startAnimation);
                            Toast toast1 = Toast.makeText(this, "Recording stopped", Toast.LENGTH_SHORT);
                            toast1.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
                            toast1.setMargin(0, 0);
                            // Toasts in this class enlarge their text to 20sp by casting the
                            // toast's view to a LinearLayout and taking its first child as the
                            // TextView.
                            LinearLayout toastLayout1 = (LinearLayout) toast1.getView();
                            TextView toastTV1 = (TextView) toastLayout1.getChildAt(0);
                            toastTV1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            toast1.show();
                            handler.removeCallbacks(runnable);
                            stopRecording();
                        } else {
                            recording = true;
                            speechiv.startAnimation(startAnimation);
                            Toast toast = Toast.makeText(this, "start recording", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
                            toast.setMargin(0, 0);
                            LinearLayout toastLayout = (LinearLayout) toast.getView();
                            TextView toastTV = (TextView) toastLayout.getChildAt(0);
                            toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            toast.show();
                            startRecording();
                            // Auto-stop after interval, matching setMaxDuration; it also clears
                            // recording so the next tap starts a new recording instead of trying
                            // to stop one.
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    speechiv.clearAnimation();
                                    Toast toast = Toast.makeText(SetReminderActivity.this, "Recording stopped", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
                                    toast.setMargin(0, 0);
                                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                                    TextView toastTV = (TextView) toastLayout.getChildAt(0);
                                    toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                                    toast.show();
                                    recording = false;
                                    // The other of the two posts is dropped.
                                    handler.removeCallbacks(this);
                                    stopRecording();
                                }
                            };
                            // postAtTime at uptime plus interval and postDelayed by interval both
                            // fall due at about the same moment, and the runnable handles the
                            // second post itself.
                            handler.postAtTime(runnable, SystemClock.uptimeMillis() + interval);
                            handler.postDelayed(runnable, interval);

                        }
                    }
                }


                break;
            case R.id.palybtn:
                mp.start();
                AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
                // Sets the music stream to its current level, leaving the volume as it is, before
                // playing on that stream.
                am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
                // speekcount 1 plays the recording made in this session; otherwise it plays the
                // file path loaded from the edited row. The previous tap's player is let go.
                if (mpintro != null) {
                    mpintro.release();
                }
                if (speekcount == 1) {
                    speekstring = recordedfile;
                    try {
                        mpintro = new MediaPlayer();
                        mpintro.setAudioStreamType(AudioManager.STREAM_MUSIC);

                        mpintro.setDataSource(this, Uri.parse(speekstring));

                        mpintro.setLooping(false);
                        mpintro.prepare();
                        mpintro.start();
                        playiv.startAnimation(startAnimation);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The completion listener stops the blink when playback ends; it is attached
                    // even when prepare threw.
                    mpintro.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            playiv.clearAnimation();
                        }
                    });

                } else {
                    try {
                        mpintro = new MediaPlayer();
                        mpintro.setAudioStreamType(AudioManager.STREAM_MUSIC);

                        mpintro.setDataSource(this, Uri.parse(speekstring));

                        mpintro.setLooping(false);
                        mpintro.prepare();
                        mpintro.start();
                        playiv.startAnimation(startAnimation);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mpintro.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            playiv.clearAnimation();
                        }
                    });
                }

                break;
            case R.id.doneiv: {

                // Done ends any recording, rebuilds now and a padded currentday from the clock,
                // and builds the stored name and time string. It refuses a time not after now on
                // today or a date before today, then updates or inserts the row, resets the form
                // and keeps the saved values in preferences.
                mp.start();
                boolean stop = false;
                if (recording) {
                    recording = false;
                    speechiv.clearAnimation();
                    handler.removeCallbacks(runnable);
                    stopRecording();
                    // stop only switches the confirmation text to one that also mentions the
                    // recording.
                    stop = true;
                }
                whentv.clearAnimation();
                Calendar cal = Calendar.getInstance();
                pYear = cal.get(Calendar.YEAR);
                pMonth = cal.get(Calendar.MONTH) + 1;
                pDay = cal.get(Calendar.DAY_OF_MONTH);
                phoure = cal.get(Calendar.HOUR_OF_DAY);
                pminute = cal.get(Calendar.MINUTE);
                // one is the current time as unpadded "H:m"; SimpleDateFormat("HH:mm") accepts
                // one-digit fields when parsing, so "9:7" compares correctly against the padded
                // endtime.
                String one = phoure + ":" + pminute;
                String dd = String.valueOf(pDay);
                String m = String.valueOf(pMonth);
                if (dd.length() == 1) {
                    dd = "0" + dd;
                }
                if (m.length() == 1) {
                    m = "0" + m;
                }

                currentday = dd + "/" + m + "/" + pYear;
                strThatDay = pYear + "-" + pMonth + "-" + pDay + "T" + phoure + ":" +
                        pminute + ":" + psecond + "+05:30";
                now = DateTime.parse(strThatDay);
                if (edit) {
                    // Stored names are built by kind: 1 as "path:a", 2 as "text:path", 0 as
                    // "text:a"; spc records which, and onCreate splits names by the same rule.
                    if (speek == 1) {
                        spc = 1;
                        if (speekcount == 1) {
                            getedttxt = recordedfile + ":a";
                        } else {
                            getedttxt = speekstring + ":a";
                        }
                    } else if (speek == 2 || speekcount == 1) {
                        // A text-only reminder given a new recording is saved as text plus voice.
                        vo = true;
                        // Blank text marks the field with an error, and break leaves onClick
                        // without saving.
                        if (textedit.getText().toString().trim().length() == 0 || !vo) {
                            textedit.setError("enter reminder");
                            break;
                        } else {
                            if (speekcount == 1) {
                                getedttxt = textedit.getText().toString() + ":" + recordedfile;
                            } else {
                                getedttxt = textedit.getText().toString() + ":" + speekstring;
                            }
                            spc = 2;
                        }
                    } else {
                        spc = 0;
                        if (textedit.getText().toString().trim().length() == 0) {
                            textedit.setError("enter reminder");
                            break;
                        } else {
                            getedttxt = textedit.getText().toString() + ":a";
                        }
                    }
                    String endtime;
                    // A filled hour button means an exact time: the time string becomes "HH:mm/0"
                    // and the offset flag 0. Otherwise the time is now plus the chosen minutes
                    // with flag 1, so 10:20 with 15 gives "10:35/15".
                    if (ehourebtn.getText().toString().trim().length() != 0) {
                        String txt = "0";
                        gethouretxt = ehourebtn.getText().toString();
                        getmintxt = eminbtn.getText().toString();
                        getfixbtntxt = gethouretxt + ":" + getmintxt + "/" + txt;
                        endtime = gethouretxt + ":" + getmintxt;
                        checkmin = false;
                    } else {
                        String txt = fixminbtn.getText().toString();
                        DateTime d = now.plusMinutes(Integer.parseInt(txt));
                        String hou = String.valueOf(d.getHourOfDay());
                        String min = String.valueOf(d.getMinuteOfHour());
                        if (hou.length() == 1) {
                            hou = "0" + hou;
                        }
                        if (min.length() == 1) {
                            min = "0" + min;
                        }
                        getfixbtntxt = hou + ":" + min + "/" + txt;
                        endtime = hou + ":" + min;
                        checkmin = true;
                    }

                    int checkmincount;
                    if (checkmin) {
                        checkmincount = 1;
                    } else {
                        checkmincount = 0;
                    }
                    // choose 2 means no box is checked, so the reminder does not repeat even if
                    // the panel was opened; choosef saves 2 whenever it does not repeat.
                    if (choose == 2) {
                        repeate = false;
                    }

                    int repeatecount;
                    if (repeate) {
                        repeatecount = 1;
                        choosef = choose;
                    } else {
                        repeatecount = 0;
                        choosef = 2;
                    }
                    // With no day change the stored date is kept; otherwise a picked date
                    // (daychoose 1) takes precedence over the day-button date (daychoose 0).
                    if (!dateclick) {
                        finaldate = reminderfinaldate;
                    } else {
                        if (!exact.equals("Exact Date")) {
                            daychoose = 1;
                            finaldate = exact;
                        } else {
                            daychoose = 0;
                        }
                    }

                    String pattern = "HH:mm";
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                    Date date1 = null;
                    Date date2 = null;
                    try {
                        date1 = sdf.parse(one);
                        date2 = sdf.parse(endtime);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // finaldate may still hold the unpadded form that day() wrote, so it is padded
                    // here to match currentday; "5/3/…" becomes "05/03/…".
                    String[] splitdate = finaldate.split("/");
                    String adate = splitdate[0];
                    String bdate = splitdate[1];
                    String cdate = splitdate[2];
                    if (adate.length() == 1) {
                        adate = "0" + adate;
                    }
                    if (bdate.length() == 1) {
                        bdate = "0" + bdate;
                    }
                    finaldate = adate + "/" + bdate + "/" + cdate;
                    // The time is checked only when the chosen day is today: an end time equal to
                    // or earlier than the current minute is refused, and break leaves onClick
                    // without saving.
                    if (currentday.equals(finaldate)) {
                        if (date2.before(date1) || date2.equals(date1)) {

                            Toast t = Toast.makeText(this, "Please Set Time After Current Time", Toast.LENGTH_LONG);
                            t.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
                            t.setMargin(0, 0);
                            LinearLayout toastLayout = (LinearLayout) t.getView();
                            TextView toastTV = (TextView) toastLayout.getChildAt(0);
                            toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            t.show();

                            break;

                        }
                    }
                    // The chosen day is rebuilt at the current hour and minute, so today equals
                    // now and passes, while any earlier day lies before now and is refused.
                    String[] split = finaldate.split("/");
                    String c1 = split[0];
                    String c2 = split[1];
                    String c3 = split[2];
                    int a = Integer.parseInt(c1);
                    int b = Integer.parseInt(c2);
                    int c = Integer.parseInt(c3);

                    String cday = c + "-" + b + "-" + a + "T" + phoure + ":" + pminute + ":" + psecond + "+05:30";
                    DateTime cur = DateTime.parse(cday);
                    if (cur.isBefore(now)) {
                        Toast t = Toast.makeText(this, "Please Set Date After Current Date", Toast.LENGTH_LONG);
                        t.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
                        t.setMargin(0, 0);
                        LinearLayout toastLayout = (LinearLayout) t.getView();
                        TextView toastTV = (TextView) toastLayout.getChildAt(0);
                        toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        t.show();
                        break;
                    }
                    getdaytxt = daybtn.getText().toString();
                    // getfixbtntxt fills two argument positions and key selects the row; the
                    // confirmation text depends on whether a recording was just stopped.
                    if (mydb.updatedata_reminder(getedttxt, checkmincount, getfixbtntxt, finaldate, getdaytxt, repeatecount, spc, 1, choosef, daychoose, 1, getfixbtntxt, 0, key)) {
                        Toast te;
                        if (stop) {
                            te = Toast.makeText(this, "Recording and Reminder Update", Toast.LENGTH_LONG);
                        } else {
                            te = Toast.makeText(this, "Reminder Update", Toast.LENGTH_LONG);
                        }

                        te.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
                        te.setMargin(0, 0);
                        LinearLayout toastLayout = (LinearLayout) te.getView();
                        TextView toastTV = (TextView) toastLayout.getChildAt(0);
                        toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        te.show();
                        // On success the form goes back to new-reminder defaults and edit is
                        // cleared, then the list screen opens and this one finishes.
                        chooselay.setVisibility(View.GONE);
                        weeklyrbt.setChecked(false);
                        dailyrbt.setChecked(false);
                        choose = 2;
                        speekcount = 0;
                        textedit.setText("");
                        fixminbtn.setText("5");
                        daybtn.setText("Today");
                        vo = false;
                        String year = String.valueOf(now.getYear());
                        String month = String.valueOf(now.getMonthOfYear());
                        String date = String.valueOf(now.getDayOfMonth());
                        if (date.length() == 1) {
                            date = "0" + date;
                        }
                        if (month.length() == 1) {
                            month = "0" + month;
                        }
                        finaldate = date + "/" + month + "/" + year;
                        ehourebtn.setText("");
                        eminbtn.setText("");
                        today = false;
                        day = 0;
                        repeate = false;
                        repeatbtnclick = false;
                        exact = "Exact Date";
                        daychoose = 0;
                        edit = false;
                        // The last saved date, time string and offset flag are kept under "bdate",
                        // "bmin" and "bcheck".
                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("bdate", finaldate);
                        editor.putString("bmin", getfixbtntxt);
                        editor.putInt("bcheck", checkmincount);
                        editor.commit();
                        Intent i = new Intent(SetReminderActivity.this, SettingActivity.class);
                        i.putExtra("lang", localee);
                        i.putExtra("list", true);
                        startActivity(i);
                        finish();
                    } else {
                        Toast toast = Toast.makeText(this, "Reminder not update", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
                        toast.setMargin(0, 0);
                        LinearLayout toastLayout = (LinearLayout) toast.getView();
                        TextView toastTV = (TextView) toastLayout.getChildAt(0);
                        toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        toast.show();
                    }
                    // This break stops the edit path from running on into the insert code below.
                    playiv.setVisibility(View.GONE);
                    break;
                }
                // New reminder: with a recording made, typed text makes it kind 2, otherwise kind
                // 1 with no text needed; without a recording, text is required and the kind is 0.
                if (speekcount == 1) {
                    if (textedit.getText().toString().trim().length() != 0 && vo) {
                        getedttxt = textedit.getText().toString() + ":" + recordedfile;
                        spc = 2;
                    } else {
                        getedttxt = recordedfile + ":a";
                        spc = 1;
                    }

                } else {
                    if (textedit.getText().toString().trim().length() == 0) {
                        textedit.setError("enter reminder");
                        break;
                    } else {
                        getedttxt = textedit.getText().toString() + ":a";
                        spc = 0;
                    }

                }

                String endtime;
                if (ehourebtn.getText().toString().trim().length() != 0) {
                    String txt = "0";
                    gethouretxt = ehourebtn.getText().toString();
                    getmintxt = eminbtn.getText().toString();
                    getfixbtntxt = gethouretxt + ":" + getmintxt + "/" + txt;
                    endtime = gethouretxt + ":" + getmintxt;
                    checkmin = false;
                } else {
                    String txt = fixminbtn.getText().toString();
                    DateTime d = now.plusMinutes(Integer.parseInt(txt));
                    String hou = String.valueOf(d.getHourOfDay());
                    String min = String.valueOf(d.getMinuteOfHour());
                    if (hou.length() == 1) {
                        hou = "0" + hou;
                    }
                    if (min.length() == 1) {
                        min = "0" + min;
                    }

                    getfixbtntxt = hou + ":" + min + "/" + txt;
                    endtime = hou + ":" + min;
                    checkmin = true;
                }

                int checkmincount;
                if (checkmin) {
                    checkmincount = 1;
                } else {
                    checkmincount = 0;
                }
                if (choose == 2) {
                    repeate = false;
                }

                int repeatecount;
                if (repeate) {
                    repeatecount = 1;
                    choosef = choose;
                } else {
                    repeatecount = 0;
                    choosef = 2;
                }
                String pattern = "HH:mm";
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                Date date1 = null;
                Date date2 = null;
                try {
                    date1 = sdf.parse(one);
                    date2 = sdf.parse(endtime);

                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // A picked date replaces the day-button date; otherwise finaldate comes from
                // onCreate or the day button, and both already pad it.
                if (!exact.equals("Exact Date")) {
                    daychoose = 1;
                    finaldate = exact;
                } else {
                    daychoose = 0;
                }


                if (currentday.equals(finaldate)) {
                    if (date2.before(date1) || date2.equals(date1)) {

                        Toast t = Toast.makeText(this, "Please Set Time After Current Time", Toast.LENGTH_LONG);
                        t.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
                        t.setMargin(0, 0);
                        LinearLayout toastLayout = (LinearLayout) t.getView();
                        TextView toastTV = (TextView) toastLayout.getChildAt(0);
                        toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        t.show();

                        break;

                    }
                }

                String[] split = finaldate.split("/");
                String c1 = split[0];
                String c2 = split[1];
                String c3 = split[2];
                int a = Integer.parseInt(c1);
                int b = Integer.parseInt(c2);
                int c = Integer.parseInt(c3);

                String cday = c + "-" + b + "-" + a + "T" + phoure + ":" + pminute + ":" + psecond + "+05:30";
                DateTime cur = DateTime.parse(cday);
                if (cur.isBefore(now)) {
                    Toast t = Toast.makeText(this, "Please Set Date After Current Date", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
                    t.setMargin(0, 0);
                    LinearLayout toastLayout = (LinearLayout) t.getView();
                    TextView toastTV = (TextView) toastLayout.getChildAt(0);
                    toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    t.show();
                    break;
                }

                getdaytxt = daybtn.getText().toString();

                // Inserted with the same argument order as the update above, minus the key.
                if (mydb.insertData_reminder(getedttxt, checkmincount, getfixbtntxt, finaldate, getdaytxt, repeatecount, spc, 1, choosef, daychoose, 1, getfixbtntxt, 0)) {

                    Toast te;

                    if (stop) {
                        te = Toast.makeText(this, "Recording and Reminder saved", Toast.LENGTH_LONG);
                    } else {
                        te = Toast.makeText(this, "Reminder set", Toast.LENGTH_LONG);
                    }
                    te.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
                    te.setMargin(0, 0);
                    LinearLayout toastLayout = (LinearLayout) te.getView();
                    TextView toastTV = (TextView) toastLayout.getChildAt(0);
                    toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    te.show();

                    chooselay.setVisibility(View.GONE);
                    weeklyrbt.setChecked(false);
                    dailyrbt.setChecked(false);
                    choose = 2;
                    speekcount = 0;
                    textedit.setText("");
                    fixminbtn.setText("5");
                    daybtn.setText("Today");
                    String year = String.valueOf(now.getYear());
                    String month = String.valueOf(now.getMonthOfYear());
                    String date = String.valueOf(now.getDayOfMonth());
                    if (date.length() == 1) {
                        date = "0" + date;
                    }
                    if (month.length() == 1) {
                        month = "0" + month;
                    }
                    finaldate = date + "/" + month + "/" + year;
                    ehourebtn.setText("");
                    eminbtn.setText("");
                    today = false;
                    day = 0;
                    vo = false;
                    repeate = false;
                    repeatbtnclick = false;
                    exact = "Exact Date";
                    daychoose = 0;
                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("bdate", finaldate);
                    editor.putString("bmin", getfixbtntxt);
                    editor.putInt("bcheck", checkmincount);
                    editor.commit();
                    // Unlike the edit path, the screen stays open for the next reminder unless the
                    // "isclose" preference is true.
                    if (settings.getBoolean("isclose", false)) {
                        finish();
                    }

                } else {
                    Toast t = Toast.makeText(this, "Reminder not set", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
                    t.setMargin(0, 0);
                    LinearLayout toastLayout = (LinearLayout) t.getView();
                    TextView toastTV = (TextView) toastLayout.getChildAt(0);
                    toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    t.show();
                }
                playiv.setVisibility(View.GONE);
                break;
            }
            case R.id.dots:
                houremin();
                break;
            case R.id.exactdate:
                // daybtn shows "Today" until updateLabel replaces it with the picked weekday. When
                // editing, the picker opens on the stored date; otherwise it opens on myCalendar,
                // which holds the current date or the last picked one.
                mp.start();
                dateclick = true;
                daybtn.setText("Today");
                if (edit) {
                    String[] split = reminderfinaldate.split("/");
                    String dayOfMonth1 = split[0];
                    String monthOfYear1 = split[1];
                    String year1 = split[2];
                    myCalendar.set(Calendar.YEAR, Integer.parseInt(year1));
                    // stored month is 1-based, Calendar.MONTH is 0-based
                    myCalendar.set(Calendar.MONTH, Integer.parseInt(monthOfYear1) - 1);
                    myCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayOfMonth1));
                    new DatePickerDialog(SetReminderActivity.this, datelistener, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                } else {
                    new DatePickerDialog(SetReminderActivity.this, datelistener, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                }

                break;
            case R.id.helpiv:
                mp.start();
                // Opens the help page through an ACTION_VIEW intent, handled by any app that can
                // view the URI.
                Uri uri = Uri.parse("https://www.helpsite.example/effective-reminder-help");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.textlay:
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED toggles the keyboard, so each tap on the text area opens or closes
                // it.
                imm1.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                playiv.setVisibility(View.GONE);
                break;
            case R.id.setremindermainlay:
                InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(setremindermainlay.getWindowToken(), 0);
                break;
        }
    }

    /**
     * Walks np's children in order and returns the first one that is an EditText, or null when
     * none is found; houremin uses it to reach each NumberPicker's text field.
     */
    private EditText findInput(ViewGroup np) {
        int count = np.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = np.getChildAt(i);
            if (child instanceof ViewGroup) {
                findInput((ViewGroup) child);
            } else if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return null;
    }

    /**
     * Opens a full-width dialog at the bottom with an hour picker (0 to 23) and a minute picker (0
     * to 59), both showing two digits. It starts at the current time when no exact time is set,
     * otherwise at the shown values; OK writes padded values into the hour and minute buttons, and
     * Cancel clears them, which sends Done back to the minute offset.
     */
    public void houremin() {
        mp.start();
        whentv.clearAnimation();
        Calendar cal = Calendar.getInstance();
        pYear = cal.get(Calendar.YEAR);
        pMonth = cal.get(Calendar.MONTH) + 1;
        pDay = cal.get(Calendar.DAY_OF_MONTH);
        phoure = cal.get(Calendar.HOUR_OF_DAY);
        pminute = cal.get(Calendar.MINUTE);

        strThatDay = pYear + "-" + pMonth + "-" + pDay + "T" + phoure + ":" +
                pminute + ":" + psecond + "+05:30";
        now = DateTime.parse(strThatDay);
        final int h = now.getHourOfDay();
        final int m = now.getMinuteOfHour();
        final Dialog d = new Dialog(this, R.style.cust_dialog);
        d.setTitle("NumberPicker");
        SharedPreferences pref = getSharedPreferences("prefname", MODE_PRIVATE);
        langsaved = pref.getBoolean("lll", false);

        // As in onCreate, every branch sets the same dialog layout; the lasting effect is the
        // refreshed localee.
        if (langsaved) {
            localee = pref.getString("str", "");
            try {
                if (localee.equals("ur") || localee.equals("fa")
                        || localee.equals("ar")
                        || localee.equals("he")
                        || localee.equals("he_IL")
                        || localee.equals("ar-AE")
                        || localee.equals("ar-BH")
                        || localee.equals("ar-DZ")
                        || localee.equals("ar-EG")
                        || localee.equals("ar-IQ")
                        || localee.equals("ar-JO")
                        || localee.equals("ar-KW")
                        || localee.equals("ar-LB")
                        || localee.equals("ar-LY")
                        || localee.equals("ar-MA")
                        || localee.equals("ar-OM")
                        || localee.equals("ar-QA")
                        || localee.equals("ar-SA")
                        || localee.equals("ar-SY")
                        || localee.equals("ar-TN")
                        || localee.equals("ar-YE")
                        ) {
                    d.setContentView(R.layout.dialogbg);
                } else {
                    d.setContentView(R.layout.dialogbg);
                }
            } catch (NullPointerException e) {
                d.setContentView(R.layout.dialogbg);
            }
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            InputMethodSubtype ims = imm.getCurrentInputMethodSubtype();
            try {
                localee = ims.getLocale();

                if (localee.equals("ur") || localee.equals("fa")
                        || localee.equals("ar")
                        || localee.equals("he")
                        || localee.equals("he_IL")
                        || localee.equals("ar-AE")
                        || localee.equals("ar-BH")
                        || localee.equals("ar-DZ")
                        || localee.equals("ar-EG")
                        || localee.equals("ar-IQ")
                        || localee.equals("ar-JO")
                        || localee.equals("ar-KW")
                        || localee.equals("ar-LB")
                        || localee.equals("ar-LY")
                        || localee.equals("ar-MA")
                        || localee.equals("ar-OM")
                        || localee.equals("ar-QA")
                        || localee.equals("ar-SA")
                        || localee.equals("ar-SY")
                        || localee.equals("ar-TN")
                        || localee.equals("ar-YE")
                        ) {
                    d.setContentView(R.layout.dialogbg);
                } else {
                    d.setContentView(R.layout.dialogbg);
                }
            } catch (NullPointerException e) {
                d.setContentView(R.layout.dialogbg);
            }
        }

        Window window = d.getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        Button b1 = (Button) d.findViewById(R.id.button1);
        Button b2 = (Button) d.findViewById(R.id.button2);
        final NumberPicker numberPicker1 = (NumberPicker) d.findViewById(R.id.number_picker1);
        final NumberPicker numberPicker2 = (NumberPicker) d.findViewById(R.id.number_picker2);

        numberPicker1.setMinValue(0);
        numberPicker1.setMaxValue(23);
        numberPicker1.setFormatter(new NumberPicker.Formatter() {

            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });

        numberPicker2.setMinValue(0);
        numberPicker2.setMaxValue(59);
        numberPicker2.setFormatter(new NumberPicker.Formatter() {

            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        // The pickers' text fields accept only numbers; OK prefers their text over getValue
        // whenever that text is not empty.
        final EditText input = findInput(numberPicker1);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        final EditText input2 = findInput(numberPicker2);
        input2.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (ehourebtn.getText().toString().equals("")) {
            numberPicker1.setValue(h);
            numberPicker2.setValue(m);
        } else {
            // Button text that is not numeric leaves both pickers as they were; the error is only
            // printed.
            try {
                int hvalue = Integer.parseInt(ehourebtn.getText().toString());
                int mvalue = Integer.parseInt(eminbtn.getText().toString());

                numberPicker1.setValue(hvalue);
                numberPicker2.setValue(mvalue);
            } catch (NumberFormatException eum) {
                eum.printStackTrace();
            }
        }

        // Each change plays the scroll sound and highlights the picker being changed while
        // clearing the other picker's highlight.
        numberPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mp1.start();
                numberPicker2.clearFocus();
                ehourebtn.requestFocus();
                setNumberPickerHighlight(numberPicker1, "#543F51B5");
                setNumberPickerHighlight(numberPicker2, "#00000000");
            }
        });
        numberPicker1.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setNumberPickerHighlight(numberPicker1, "#543F51B5");
                setNumberPickerHighlight(numberPicker2, "#00000000");
                return false;
            }
        });
        numberPicker2.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setNumberPickerHighlight(numberPicker2, "#543F51B5");
                setNumberPickerHighlight(numberPicker1, "#00000000");
                return false;
            }
        });
        numberPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mp1.start();
                numberPicker1.clearFocus();
                ehourebtn.requestFocus();
                setNumberPickerHighlight(numberPicker2, "#543F51B5");
                setNumberPickerHighlight(numberPicker1, "#00000000");
            }
        });

        b1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mp.start();
                String e1 = input.getText().toString();
                String e2 = input2.getText().toString();
                String n1, n2;
                // A value in the text field takes precedence over the picker value; either way one
                // digit is padded, so 7 becomes "07".
                if (e1.equals("")) {
                    n1 = String.valueOf(numberPicker1.getValue());
                } else {

                    n1 = input.getText().toString();
                }
                if (e2.equals("")) {
                    n2 = String.valueOf(numberPicker2.getValue());
                } else {

                    n2 = input2.getText().toString();
                }

                if (n1.length() == 1) {
                    n1 = "0" + n1;
                }
                if (n2.length() == 1) {
                    n2 = "0" + n2;
                }
                ehourebtn.setText(n1);
                eminbtn.setText(n2);
                d.dismiss();
            }
        });
        // Cancel clears both buttons, so Done falls back to the minute offset.
        b2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mp.start();
                ehourebtn.setText("");
                eminbtn.setText("");
                d.dismiss();
            }
        });
        d.show();
        // Both pickers start without a highlight once the dialog is shown.
        setNumberPickerHighlight(numberPicker1, "#00000000");
        setNumberPickerHighlight(numberPicker2, "#00000000");
    }


    /**
     * For the first EditText child, clears its focus and selection, sets colorStr as its highlight
     * color, redraws the picker and returns true. The reflective lookup of "mSelectorWheelPaint"
     * only decides whether that happens: when NumberPicker has no such field, the exception is
     * ignored and the method returns false. colorStr must be a form Color.parseColor accepts, such
     * as "#AARRGGBB".
     */
    public static boolean setNumberPickerHighlight(NumberPicker numberPicker, String colorStr) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);

            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    EditText editText = (EditText) child;
                    editText.clearFocus();
                    editText.setSelection(0, 0);
                    editText.setHighlightColor(Color.parseColor(colorStr));
                    numberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when RECORD_AUDIO is already granted; otherwise it starts a request with
     * code 12, answered in onRequestPermissionsResult, and returns false.
     */
    private boolean isMic() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {


            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECORD_AUDIO}, 12);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 12, the microphone request, is handled; the storage request uses code 1 and
        // matches no case. A grant does nothing here, so the user taps the mic again to record.
        switch (requestCode) {
            case 12: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                } else {
                    // If the system still allows a rationale, the request is repeated. Otherwise,
                    // as after the user chose not to be asked again, a toast points to settings
                    // and the app's details screen opens.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            android.Manifest.permission.RECORD_AUDIO)) {

                        ActivityCompat.requestPermissions(this,
                                new String[]{android.Manifest.permission.RECORD_AUDIO},
                                12);
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Turn on Record Permission from Setting", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
                        toast.setMargin(0, 1);
                        toast.show();

                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }
            }
        }

    }

    /**
     * Clears the themed backgrounds first, so an image theme leaves them blank, then reads "color"
     * with "2" as the default. Values "0" to "5" apply a matching drawable set, any other
     * non-empty value is parsed as a URI for the main background image, and an empty value sets
     * only the "2" main image.
     */
    public void applyTheme() {
        setreminderlaymain.setImageResource(0);
        tbg.setBackgroundResource(0);
        speechiv.setBackgroundResource(0);
        fixminbtn.setBackgroundResource(0);
        ehourebtn.setBackgroundResource(0);
        eminbtn.setBackgroundResource(0);
        repe.setBackgroundResource(0);
        exactdate.setBackgroundResource(0);
        mintxtbg.setBackgroundResource(0);
        daybtn.setBackgroundResource(0);
        doneiv.setBackgroundResource(0);
        repeatdaytxt.setBackgroundResource(0);
        repeatweektxt.setBackgroundResource(0);

        SharedPreferences pref = getSharedPreferences("prefname", MODE_PRIVATE);
        String str = pref.getString("color", "2");
        if (str.equals("0")) {
            setreminderlaymain.setImageResource(R.drawable.gray10);
            tbg.setBackgroundResource(R.drawable.gray1);
            speechiv.setBackgroundResource(R.drawable.gray2);
            mintxtbg.setBackgroundResource(R.drawable.gray3);
            ehourebtn.setBackgroundResource(R.drawable.gray4);
            eminbtn.setBackgroundResource(R.drawable.gray5);
            repe.setBackgroundResource(R.drawable.gray6);
            exactdate.setBackgroundResource(R.drawable.gray8);
            daybtn.setBackgroundResource(R.drawable.gray7);
            doneiv.setBackgroundResource(R.drawable.gray9);
            helpiv.setImageResource(R.drawable.grayhelpbg);

            repeatdaytxt.setBackgroundResource(R.drawable.grayd);
            repeatweektxt.setBackgroundResource(R.drawable.grayw);
        } else if (str.equals("1")) {
            setreminderlaymain.setImageResource(R.drawable.black10);
            tbg.setBackgroundResource(R.drawable.black1);
            speechiv.setBackgroundResource(R.drawable.black2);
            mintxtbg.setBackgroundResource(R.drawable.black3);
            ehourebtn.setBackgroundResource(R.drawable.black4);
            eminbtn.setBackgroundResource(R.drawable.black5);
            repe.setBackgroundResource(R.drawable.black6);
            exactdate.setBackgroundResource(R.drawable.black8);
            daybtn.setBackgroundResource(R.drawable.black7);
            doneiv.setBackgroundResource(R.drawable.black9);
            helpiv.setImageResource(R.drawable.blackhelpbg);

            repeatdaytxt.setBackgroundResource(R.drawable.blackd);
            repeatweektxt.setBackgroundResource(R.drawable.blackw);
        } else if (str.equals("2")) {
            setreminderlaymain.setImageResource(R.drawable.blue10);
            tbg.setBackgroundResource(R.drawable.blue1);
            speechiv.setBackgroundResource(R.drawable.blue2);
            mintxtbg.setBackgroundResource(R.drawable.blue3);
            ehourebtn.setBackgroundResource(R.drawable.blue4);
            eminbtn.setBackgroundResource(R.drawable.blue5);
            repe.setBackgroundResource(R.drawable.blue6);
            exactdate.setBackgroundResource(R.drawable.blue8);
            daybtn.setBackgroundResource(R.drawable.blue7);
            doneiv.setBackgroundResource(R.drawable.blue9);
            helpiv.setImageResource(R.drawable.bluehelpbg);


            repeatdaytxt.setBackgroundResource(R.drawable.blued);
            repeatweektxt.setBackgroundResource(R.drawable.bluew);
        } else if (str.equals("3")) {
            setreminderlaymain.setImageResource(R.drawable.green10);
            tbg.setBackgroundResource(R.drawable.green1);
            speechiv.setBackgroundResource(R.drawable.green2);
            mintxtbg.setBackgroundResource(R.drawable.green3);
            ehourebtn.setBackgroundResource(R.drawable.green4);
            eminbtn.setBackgroundResource(R.drawable.green5);
            repe.setBackgroundResource(R.drawable.green6);
            exactdate.setBackgroundResource(R.drawable.green8);
            daybtn.setBackgroundResource(R.drawable.green7);
            doneiv.setBackgroundResource(R.drawable.green9);
            helpiv.setImageResource(R.drawable.greenhelpbg);


            repeatdaytxt.setBackgroundResource(R.drawable.greend);
            repeatweektxt.setBackgroundResource(R.drawable.greenw);
        } else if (str.equals("4")) {
            setreminderlaymain.setImageResource(R.drawable.purple10);
            tbg.setBackgroundResource(R.drawable.purple1);
            speechiv.setBackgroundResource(R.drawable.purple2);
            mintxtbg.setBackgroundResource(R.drawable.purple3);
            ehourebtn.setBackgroundResource(R.drawable.purple4);
            eminbtn.setBackgroundResource(R.drawable.purple5);
            repe.setBackgroundResource(R.drawable.purple6);
            exactdate.setBackgroundResource(R.drawable.purple8);
            daybtn.setBackgroundResource(R.drawable.purple7);
            doneiv.setBackgroundResource(R.drawable.purple9);
            helpiv.setImageResource(R.drawable.purplehelpbg);


            repeatdaytxt.setBackgroundResource(R.drawable.purpled);
            repeatweektxt.setBackgroundResource(R.drawable.purplew);
        } else if (str.equals("5")) {
            setreminderlaymain.setImageResource(R.drawable.red10);
            tbg.setBackgroundResource(R.drawable.red1);
            speechiv.setBackgroundResource(R.drawable.red2);
            mintxtbg.setBackgroundResource(R.drawable.red3);
            ehourebtn.setBackgroundResource(R.drawable.red4);
            eminbtn.setBackgroundResource(R.drawable.red5);
            repe.setBackgroundResource(R.drawable.red6);
            exactdate.setBackgroundResource(R.drawable.red8);
            daybtn.setBackgroundResource(R.drawable.red7);
            doneiv.setBackgroundResource(R.drawable.red9);
            helpiv.setImageResource(R.drawable.redhelpbg);


            repeatdaytxt.setBackgroundResource(R.drawable.redd);
            repeatweektxt.setBackgroundResource(R.drawable.redw);
        } else {
            // Here the other themed views keep the backgrounds cleared at the top.
            if (!str.equals("")) {
                setreminderlaymain.setImageURI(Uri.parse(str));
            } else {
                setreminderlaymain.setImageResource(R.drawable.blue10);
            }
        }
    }

    /**
     * From API 23 only WRITE_EXTERNAL_STORAGE is checked; when it is missing, storage, microphone
     * and settings permissions are requested together with code 1 and false is returned.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagewrite = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagewrite != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.RECORD_AUDIO,
                        android.Manifest.permission.WRITE_SETTINGS
                }, 1);
                return false;
            } else {
                return true;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The click sounds and the last played note let go of their players.
        mp.release();
        mp1.release();
        if (mpintro != null) {
            mpintro.release();
        }
    }

    /**
     * Unlike onCreate, only Wi-Fi decides here whether a banner is shown; each resume builds a new
     * one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi.isWifiEnabled()) {
            try {
                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(getResources().getString(R.string.banner_id));
                ((RelativeLayout) findViewById(R.id.adview)).setVisibility(View.VISIBLE);
                // The banner replaces the one that onCreate or the last resume put there.
                ((RelativeLayout) findViewById(R.id.adview)).removeAllViews();
                ((RelativeLayout) findViewById(R.id.adview)).addView(adView);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
            } catch (Exception e) {

            }
        } else {
            ((RelativeLayout) findViewById(R.id.adview)).setVisibility(View.GONE);
        }
        // The theme preference is read again on every resume, and the active flag is saved to
        // prefname through the shared editor field.
        applyTheme();
        active = true;
        editor = settings.edit();
        editor.putBoolean("active", active);
        editor.commit();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onBackPressed() {
        // In edit mode Back returns to SettingActivity with the "list" extra instead of only
        // closing; otherwise it just finishes.
        if (edit) {
            mp.start();
            Intent i = new Intent(SetReminderActivity.this, SettingActivity.class);
            i.putExtra("lang", localee);
            i.putExtra("list", true);
            startActivity(i);
            finish();
        } else {
            finish();
        }
    }

    public void day() {

        // Labels daybtn from the stored date of the row being edited: Today, Tomorrow, or the
        // weekday name. It also overwrites finaldate with today's unpadded "d/M/yyyy", which Done
        // pads or replaces before use.
        int year1 = now.getYear();
        int month1 = now.getMonthOfYear();
        int date1 = now.getDayOfMonth();
        finaldate = date1 + "/" + month1 + "/" + year1;
        DateTime day1 = now.plusDays(1);
        int year = day1.getYear();
        int month = day1.getMonthOfYear();
        int date = day1.getDayOfMonth();
        String finaldate1 = date + "/" + month + "/" + year;
        // Compares against unpadded "d/M/yyyy" strings built from now and now plus one day. The
        // stored date is read back as numbers first, since Done stores it padded as "dd/MM/yyyy".
        String[] stored = reminderfinaldate.split("/");
        String storedDate = Integer.parseInt(stored[0]) + "/" + Integer.parseInt(stored[1]) + "/" + stored[2];
        if (storedDate.equals(finaldate)) {
            daybtn.setText("Today");
        } else if (storedDate.equals(finaldate1)) {
            daybtn.setText("Tomorrow");
        } else {

            String[] split = reminderfinaldate.split("/");
            String c1 = split[0];
            String c2 = split[1];
            String c3 = split[2];
            int a = Integer.parseInt(c1);
            int b = Integer.parseInt(c2);
            int c = Integer.parseInt(c3);

            // The stored date at the current hour and minute gives a DateTime whose weekday, named
            // in the default English locale, becomes the label.
            String cday = c + "-" + b + "-" + a + "T" + phoure + ":" + pminute + ":" + psecond + "+05:30";
            DateTime cur = DateTime.parse(cday);

            DateTime.Property d = cur.dayOfWeek();
            String strTF1 = d.getAsText(Locale.getDefault());


            daybtn.setText(strTF1);
        }
    }
}
