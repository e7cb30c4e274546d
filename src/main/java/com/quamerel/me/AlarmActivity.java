/*
 * Shows a full-screen reminder when an alarm fires, plays its ringtone or recorded voice in a
 * loop, and writes the outcome back to the reminder database before closing. onCreate reads the
 * reminder from the launching intent's extras, wakes and unlocks the screen, pauses other music,
 * picks the sound by type and arms a 58-second timeout through oneminute(). The exits (the done
 * button, a snooze picked with the minutes button, the timeout, the Home key, the screen turning
 * off, and the static stopthis()) share one sequence: stop sound and vibration, write a new time
 * through DBHelper.updatedata_reminder, put the alarm stream back to its maximum, resume music if
 * it was paused, call finish() and then construct a BirthDayAlarm. When a call is in progress,
 * onCreate skips the display and only writes a time five minutes ahead. The fields snooze, done,
 * fixtime and checkmincount carry the button state that dataadd() reads to choose what to write.
 */
package com.quamerel.me;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;

public class AlarmActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Alarm-stream controller used by the volume keys and the mute button; it is assigned only in
     * the branch that shows the alarm, so those handlers rely on that branch having run.
     */
    AudioManager amanager;

    PowerManager pm;
    String name;

    /**
     * type picks the content from name: 0 is text, 1 is a voice recording, 2 is text plus a
     * recording. repeat is 1 for a repeating reminder and 0 for a one-off; both come from the
     * intent extras.
     */
    int type,repeat;
    /**
     * choose decides how far ahead a finished repeating reminder moves (1 gives seven days, 0
     * gives one day); daychoose is passed through to every database write unchanged.
     */
    private int choose,daychoose;
    /**
     * Stream level from the "volume" preference, used while a recording plays; alarmvolume below
     * is used for ringtones and for the fallback tune.
     */
    int volume;
    Drawable image;
    TextView remindtv;
    String time,display;
    LinearLayout textlay,miclay;

    Animation startAnimation;
    ImageView miciv;
    int position;

    /**
     * Looping player for the reminder sound; it is stopped and released on exit, and onDestroy
     * tolerates an already released player by catching IllegalStateException.
     */
    MediaPlayer mpintro;
    Uri sound;
    Context c ;

    Button fhourebtn, fminbtn, fixminbtn;

    int alarmvolume;
    /**
     * 1 once the minutes button has been pressed, 0 otherwise; dataadd() uses it to decide whether
     * the stored time comes from the snooze minutes or from the moment the alarm opened.
     */
    int checkmincount;

    Button  mutebtn,gotitbtn;

    String localee;

    Vibrator vibrator;
    boolean vibrate = false;

    ImageView alarmactivitylaymain;
    /**
     * snooze is set by the minutes button and done by the done button; oneminute() only arms the
     * timeout while both are false, and dataadd() branches on them for repeating reminders.
     */
    boolean snooze = false;
    boolean done = false;

    /**
     * Records that other music was playing when the alarm opened, so every exit path can broadcast
     * "play" to bring it back.
     */
    boolean backmusicactive=false;

    HomeWatcher mHomeWatcher;

    /**
     * Action and extra key of the broadcast used to pause and resume a music player; the command
     * values sent below are the literals "pause" and "play".
     */
    public static final String SERVICECMD = "com.android.music.musicservicecommand";
    public static final String CMDNAME = "command";
    public static final String CMDSTOP = "stop";
    public static final String CMDSTART = "start";

    String getchbactn,getfixbtntxt,getdaytxt,getedttxt,gethouretxt,getmintxt,strThatDay,currentday;
    private int phoure;
    private int pDay;
    private int pMonth;
    private int pYear;

    private int pminute;
    DateTime now;
    MediaPlayer mp;
    DBHelper mydb;
    Handler handler = new Handler();
    Handler handler1 = new Handler();
    Runnable runnable = null;
    Runnable runnable1 = null;
    BirthDayAlarm birthdayAlarm;
    /**
     * Hour and minute at which the alarm opened; dataadd() stores these when the reminder is
     * marked done without a snooze.
     */
    private int openhour,openminute;
    /**
     * Seconds field of the timestamp strings built below; it stays 0, so each rebuilt time is on a
     * whole minute.
     */
    private int psecond=0;
    /**
     * fixtime is set with the minutes-button snooze and selects the snooze write in dataadd();
     * hmtime is only read.
     */
    Boolean fixtime=false,hmtime=false;
    /**
     * Full wake lock acquired in onCreate so the screen turns on and stays on; onDestroy releases
     * it.
     */
    @SuppressWarnings("deprecation") PowerManager.WakeLock wakeLock;
    @SuppressLint("InvalidWakeLockTag") KeyguardManager.KeyguardLock keyguardLock;
    /**
     * interval is the pause after the last tap on the minutes button before the snooze is saved;
     * interval1 is how long the alarm rings unanswered before rescheduling itself.
     */
    private long interval = 2*1000L;
    private long interval1 = 58*1000L;
    /**
     * Static handle to the showing instance so stopthis() can reach it; set in onCreate and
     * cleared in onDestroy.
     */
    public static AlarmActivity alarmactivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 'this' is Activity
        alarmactivity = this;
        // Extras are read with no null check, so the launching intent must carry them; note the
        // repeat flag arrives under the key "repeate".
        Bundle b = getIntent().getExtras();
        name = b.getString("name");
        type = b.getInt("type");
        position = b.getInt("position");
        repeat=b.getInt("repeate");
        choose=b.getInt("choose");
        daychoose=b.getInt("daychoose");
        time=b.getString("time");
        display=b.getString("display");
        // While a call is in progress the alarm is not shown: the reminder is written five minutes
        // ahead and the activity closes before any view or sound is set up.
        if(CallReceiver.isoncall==true){
            String txt="0";
            Calendar cal = Calendar.getInstance();
            pYear = cal.get(Calendar.YEAR);
            pMonth = cal.get(Calendar.MONTH)+1;
            pDay = cal.get(Calendar.DAY_OF_MONTH);
            phoure = cal.get(Calendar.HOUR_OF_DAY);
            pminute = cal.get(Calendar.MINUTE);
            // Overwritten a few lines below with the date five minutes ahead; this first value is
            // never used.
            currentday = pDay + "/" + pMonth + "/" + pYear;

            // Builds an ISO-style timestamp from the calendar fields with a fixed +05:30 offset;
            // DateTime.parse keeps that offset, so the hour and minute read back from it match the
            // fields put in.
            strThatDay = pYear + "-" + pMonth + "-" + pDay + "T" + phoure + ":" + pminute + ":" + psecond + "+05:30";

            now = DateTime.parse(strThatDay);

            // Adding to the parsed DateTime carries over midnight, month and year: 23:58 on
            // 31/12/2023 becomes 00:03 on 1/1/2024, giving currentday "1/1/2024" and time "00:03".
            DateTime d = now.plusMinutes(5);
            currentday = d.getDayOfMonth() + "/" + d.getMonthOfYear() + "/" + d.getYear();

            int hou = d.getHourOfDay();
            int min = d.getMinuteOfHour();

            String hh = String.valueOf(hou);
            String mm = String.valueOf(min);

            // Zero-pads single digits so the stored time is always HH:MM, e.g. hour 7 and minute 3
            // become "07:03".
            if (hh.length() == 1) {
                hh = "0" + hh;
            }
            if (mm.length() == 1) {
                mm = "0" + mm;
            }

            // Stored time has the form "HH:MM/minutes"; here the minutes part is "0", so the
            // example above gives "00:03/0".
            getfixbtntxt = hh + ":" + mm + "/" + txt;
            getdaytxt = "Today";
            // The received name is already in its stored form ("text:a", or the file form).
            getedttxt = name;
            mydb = new DBHelper(this);
            // A one-off reminder passes a literal 1 as the count, while the repeating branches
            // pass checkmincount, which is still 0 because no button has been pressed on this
            // path.
            if(repeat==0) {
                mydb.updatedata_reminder(getedttxt, 1, getfixbtntxt, currentday, getdaytxt, 0, type, 1, 2,daychoose, 1, display,0,position);
            }
            if (repeat == 1) {
                // The two repeating writes differ only in the ninth argument, 1 or 0, which
                // mirrors choose; any other choose value writes nothing.
                if (choose == 1) {

                    mydb.updatedata_reminder(getedttxt, checkmincount, getfixbtntxt, currentday, getdaytxt, 1, type, 0, 1,daychoose, 1,display,0,position);
                } else if (choose==0) {
                    mydb.updatedata_reminder(getedttxt, checkmincount, getfixbtntxt, currentday, getdaytxt, 1, type, 0, 0,daychoose, 1,display,0,position);

                }

            }
            AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Puts the alarm stream back to its maximum, as every other exit path also does.
            amanager.setStreamVolume(AudioManager.STREAM_ALARM, amanager.getStreamMaxVolume(AudioManager.STREAM_ALARM),0);
            finish();

        }else {
            amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Lets the alarm appear over the lock screen, switch the screen on and keep it on
            // while it is displayed.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

            pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
            wakeLock.acquire();

            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Pauses a playing music app by broadcast before the alarm sound starts; the flag
            // makes the exits send "play" later.
            if (mAudioManager.isMusicActive()) {
                backmusicactive = true;

                Intent i = new Intent(SERVICECMD);
                i.putExtra(CMDNAME, "pause");
                sendBroadcast(i);

            }
            // Forces the English locale on the base context's resources before the layout is
            // inflated, so the screen's strings do not follow the device language.
            String languageToLoad = "en";
            Locale locale1 = new Locale(languageToLoad);
            Locale.setDefault(locale1);
            Configuration config = new Configuration();
            config.locale = locale1;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            InputMethodSubtype subtype = imm.getCurrentInputMethodSubtype();

            // The layout is the same whichever keyboard locale is reported; the catch covers a
            // null input-method subtype or locale, which would otherwise stop the activity before
            // any layout is set.
            try {
                localee = subtype.getLocale();
                if (localee.equals("ur") || localee.equals("fa") || localee.equals("ar") || localee.equals("he") || localee.equals("he_IL") || localee.equals("ar-AE") || localee.equals("ar-BH") || localee.equals("ar-DZ") || localee.equals("ar-EG") || localee.equals("ar-IQ") || localee.equals("ar-JO") || localee.equals("ar-KW") || localee.equals("ar-LB") || localee.equals("ar-LY") || localee.equals("ar-MA") || localee.equals("ar-OM") || localee.equals("ar-QA") || localee.equals("ar-SA") || localee.equals("ar-SY") || localee.equals("ar-TN") || localee.equals("ar-YE")) {
                    setContentView(R.layout.activity_alarm);
                } else {
                    setContentView(R.layout.activity_alarm);

                }
            } catch (NullPointerException e) {
                setContentView(R.layout.activity_alarm);

            }
            final KeyguardManager manager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // Disables the keyguard for as long as the alarm is shown; onDestroy re-enables it.
            keyguardLock = manager.newKeyguardLock("abc");
            keyguardLock.disableKeyguard();

            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // The ad container is hidden only when Wi-Fi is switched off and there is no active
            // network; otherwise a banner is created, added to the container and a request is
            // loaded.
            if (wifi.isWifiEnabled() == false && netInfo == null) {
                ((RelativeLayout) findViewById(R.id.adview))
                        .setVisibility(View.GONE);
                Log.e("wifi", "disable");

            } else {
                AdView localAdView = new AdView(this);
                localAdView.setAdSize(AdSize.SMART_BANNER);
                localAdView.setAdUnitId(getResources().getString(R.string.banner_id));
                ((RelativeLayout) findViewById(R.id.adview))
                        .setVisibility(View.VISIBLE);
                ((RelativeLayout) findViewById(R.id.adview)).addView(localAdView);
                AdRequest localAdRequest = new AdRequest.Builder()
                        .build();
                localAdView.loadAd(localAdRequest);
                Log.e("wifi", "enable");
            }
            SharedPreferences pref2 = getSharedPreferences("prefname", MODE_PRIVATE);
            vibrate = pref2.getBoolean("vibrate", false);
            // Both volume preferences default to the alarm stream's maximum when they have never
            // been saved.
            volume = pref2.getInt("volume", mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
            alarmvolume = pref2.getInt("alarmvolume", mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
            mydb = new DBHelper(this);
            startAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinking_animation);
            alarmactivitylaymain = (ImageView) findViewById(R.id.alarmactivitylaymain);

            c = getApplicationContext();
            AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
            // Re-applies the current system stream level before the click sound below is prepared
            // on that stream.
            am.setStreamVolume(AudioManager.STREAM_SYSTEM, am.getStreamVolume(AudioManager.STREAM_SYSTEM), 0);
            // Short click sound played by the done and minutes buttons; it is prepared once here
            // and started on each tap.
            mp = new MediaPlayer();
            try {
                mp.setAudioStreamType(AudioManager.STREAM_SYSTEM);
                Uri sound = Uri.parse("android.resource://" + getPackageName() + "/raw/touch");
                mp.setDataSource(this, sound);
                mp.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Calendar cal = Calendar.getInstance();
            openhour = cal.get(Calendar.HOUR_OF_DAY);
            openminute = cal.get(Calendar.MINUTE);

            gotitbtn = (Button) findViewById(R.id.gotitbtn);
            mutebtn = (Button) findViewById(R.id.mutebtn);
            remindtv = (TextView) findViewById(R.id.remindtv);
            textlay = (LinearLayout) findViewById(R.id.textlay);
            miclay = (LinearLayout) findViewById(R.id.miclay);
            miciv = (ImageView) findViewById(R.id.miciv);

            fixminbtn = (Button) findViewById(R.id.fixminbtn);
            fhourebtn = (Button) findViewById(R.id.fhourebtn);
            fminbtn = (Button) findViewById(R.id.fminbtn);

            // Text size is chosen from the length of the part before the first colon: 8 characters
            // give 40, 15 give 35, 50 give 20, and empty text or anything over 70 falls back to
            // 40.
            final int length = name.split(":")[0].length();
            Log.e("length", length + ":");
            if (1 <= length && length <= 10) {
                remindtv.setTextSize(40);
            } else if (11 <= length && length <= 20) {
                remindtv.setTextSize(35);
            } else if (70 >= length && length >= 21) {
                remindtv.setTextSize(20);
            } else {
                remindtv.setTextSize(40);
            }
            Log.e("typeeeeeeeee", type + ":");

            if (type == 0) {
                //text
                String text = name.split(":")[0];
                textlay.setVisibility(View.VISIBLE);
                remindtv.setText(text);
                remindtv.startAnimation(startAnimation);

                SharedPreferences pref1 = getSharedPreferences("prefname", MODE_PRIVATE);
                // An empty "ring" preference means no ringtone has been picked, and the bundled
                // sweetalarm tune is played instead.
                String ring = pref1.getString("ring", "");

                if (!ring.equals("")) {

                    try {
                        if (vibrate == true) {
                            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                            // 0 : Start without a delay
                            // then alternate 1000 ms vibration and 1000 ms pause
                            long[] pattern = {0, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};

                            // The second argument is the index the pattern loops back to, so after
                            // the first pass the vibration keeps cycling from index 5 until
                            // cancel() is called.
                            vibrator.vibrate(pattern, 5);
                        }
                        amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        // Ringtones play at the alarmvolume preference level; the stream is set
                        // before the player starts so the first sound is already at that level.
                        amanager.setStreamVolume(AudioManager.STREAM_ALARM, alarmvolume, 0);
                        mpintro = new MediaPlayer();
                        mpintro.setAudioStreamType(AudioManager.STREAM_ALARM);
                        mpintro.setDataSource(this, Uri.parse(ring));
                        // Looping keeps the sound going until an exit path stops it; prepare() is
                        // synchronous, so start() follows directly.
                        mpintro.setLooping(true);
                        mpintro.prepare();
                        mpintro.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else {

                    try {
                        if (vibrate == true) {
                            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                            // 0 : Start without a delay
                            // then alternate 1000 ms vibration and 1000 ms pause
                            long[] pattern = {0, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};

                            vibrator.vibrate(pattern, 5);
                        }
                        amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        amanager.setStreamVolume(AudioManager.STREAM_ALARM, alarmvolume, 0);
                        mpintro = new MediaPlayer();
                        mpintro.setAudioStreamType(AudioManager.STREAM_ALARM);
                        Uri sound = Uri.parse("android.resource://" + getPackageName() + "/raw/sweetalarm");
                        mpintro.setDataSource(this,sound);
                        mpintro.setLooping(true);
                        mpintro.prepare();
                        mpintro.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } else if (type == 1) {

                //Voice
                miclay.setVisibility(View.VISIBLE);

                miclay.startAnimation(startAnimation);

                Log.e("name",name+":");

                // For a voice reminder the part of name before the first colon is used as the
                // recording's data source.
                String voice = name.split(":")[0];
                try {

                    if (vibrate == true) {
                        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                        // 0 : Start without a delay
                        // then alternate 1000 ms vibration and 1000 ms pause
                        long[] pattern = {0, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};

                        vibrator.vibrate(pattern, 5);
                    }
                    amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // Recordings play at the volume preference rather than alarmvolume.
                    amanager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
                    mpintro = new MediaPlayer();
                    mpintro.setAudioStreamType(AudioManager.STREAM_ALARM);
                    mpintro.setDataSource(this, Uri.parse(voice));
                    mpintro.setLooping(true);
                    mpintro.prepare();
                    mpintro.start();
                } catch (IOException e) {
                    // When the recording cannot be opened, the bundled sweetalarm tune plays at
                    // alarmvolume instead, so the alarm still sounds.
                    try {
                        Log.e("i/o exception", "call");
                        if (vibrate == true) {
                            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                            // 0 : Start without a delay
                            // then alternate 1000 ms vibration and 1000 ms pause
                            long[] pattern = {0, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};

                            vibrator.vibrate(pattern, 5);
                        }
                        amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        amanager.setStreamVolume(AudioManager.STREAM_ALARM, alarmvolume, 0);
                        mpintro = new MediaPlayer();
                        mpintro.setAudioStreamType(AudioManager.STREAM_ALARM);
                        Uri sound = Uri.parse("android.resource://" + getPackageName() + "/raw/sweetalarm");
                        mpintro.setDataSource(this,sound);
                        mpintro.setLooping(true);
                        mpintro.prepare();
                        mpintro.start();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (type == 2) {

                // A text-and-voice reminder is stored as "text:voice"; a name with no colon has no
                // element 1 and would throw here.
                String[] textvoice = name.split(":");
                //text
                String voice = textvoice[1];
                String text = textvoice[0];
                Log.e("ttt", text + ":" + voice + ":");
                textlay.setVisibility(View.VISIBLE);

                remindtv.setText(text);
                remindtv.startAnimation(startAnimation);

                try {

                    if (vibrate == true) {
                        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                        // 0 : Start without a delay
                        // then alternate 1000 ms vibration and 1000 ms pause
                        long[] pattern = {0, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};

                        vibrator.vibrate(pattern, 5);
                    }
                    amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // As for voice reminders, the recording uses the volume preference, and a
                    // failed load falls back to sweetalarm at alarmvolume.
                    amanager.setStreamVolume(AudioManager.STREAM_ALARM,volume, 0);
                    mpintro = new MediaPlayer();
                    mpintro.setAudioStreamType(AudioManager.STREAM_ALARM);
                    mpintro.setDataSource(this, Uri.parse(voice));
                    mpintro.setLooping(true);
                    mpintro.prepare();
                    mpintro.start();

                } catch (IOException e) {
                    try {
                        Log.e("i/o exception", "call");
                        if (vibrate == true) {
                            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                            // 0 : Start without a delay
                            // then alternate 1000 ms vibration and 1000 ms pause
                            long[] pattern = {0, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};

                            vibrator.vibrate(pattern, 5);
                        }
                        amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        amanager.setStreamVolume(AudioManager.STREAM_ALARM,alarmvolume, 0);
                        mpintro = new MediaPlayer();
                        mpintro.setAudioStreamType(AudioManager.STREAM_ALARM);
                        Uri sound = Uri.parse("android.resource://" + getPackageName() + "/raw/sweetalarm");
                        mpintro.setDataSource(this,sound);
                        mpintro.setLooping(true);
                        mpintro.prepare();
                        mpintro.start();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // Theme and listeners are set after the views are found; applyTheme() relies on the
            // button and image fields being set.
            applyTheme();

            gotitbtn.setOnClickListener(this);
            fminbtn.setOnClickListener(this);
            fixminbtn.setOnClickListener(this);
            fhourebtn.setOnClickListener(this);
            mutebtn.setOnClickListener(this);
            // Arms the unanswered-alarm timeout; snooze and done are still false here, so the
            // 58-second runnable is always posted.
            oneminute();

            mHomeWatcher = new HomeWatcher(this);
            // Pressing Home goes through the same reschedule-five-minutes-ahead path as the
            // timeout, so leaving the screen still leaves the reminder pending.
            mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    // The player is released only while it is playing, so a player that has
                    // already stopped is left as is.
                    if (mpintro != null) {
                        if (mpintro.isPlaying()) {
                            mpintro.stop();
                            mpintro.release();
                        }
                    }


                    remindtv.clearAnimation();
                    if (vibrate == true) {
                        vibrator.cancel();
                    }

                    // Rebuilds the stored form of the reminder: text reminders get ":a" appended
                    // to the shown text, while voice and text-and-voice reminders keep name
                    // unchanged.
                    if (type == 0) {
                        getedttxt = remindtv.getText().toString() + ":a";
                    } else if (type == 1) {
                        getedttxt = name;
                    } else if (type == 2) {
                        getedttxt = name;
                    }

                    String txt = "0";
                    Calendar cal = Calendar.getInstance();
                    pYear = cal.get(Calendar.YEAR);
                    pMonth = cal.get(Calendar.MONTH) + 1;
                    pDay = cal.get(Calendar.DAY_OF_MONTH);
                    phoure = cal.get(Calendar.HOUR_OF_DAY);
                    pminute = cal.get(Calendar.MINUTE);
                    currentday = pDay + "/" + pMonth + "/" + pYear;

                    strThatDay = pYear + "-" + pMonth + "-" + pDay + "T" + phoure + ":" + pminute + ":" + psecond + "+05:30";

                    now = DateTime.parse(strThatDay);

                    DateTime d = now.plusMinutes(5);
                    currentday = d.getDayOfMonth() + "/" + d.getMonthOfYear() + "/" + d.getYear();

                    int hou = d.getHourOfDay();
                    int min = d.getMinuteOfHour();

                    String hh = String.valueOf(hou);
                    String mm = String.valueOf(min);

                    if (hh.length() == 1) {
                        hh = "0" + hh;
                    }
                    if (mm.length() == 1) {
                        mm = "0" + mm;
                    }

                    getfixbtntxt = hh + ":" + mm + "/" + txt;
                    getdaytxt = "Today";
                    mydb = new DBHelper(AlarmActivity.this);
                    if(repeat==0) {
                        mydb.updatedata_reminder(getedttxt, 1, getfixbtntxt, currentday, getdaytxt, 0, type, 1, 2,daychoose, 1, display,0,position);
                    }
                    if (repeat == 1) {
                        if (choose == 1) {

                            mydb.updatedata_reminder(getedttxt, checkmincount, getfixbtntxt, currentday, getdaytxt, 1, type, 0, 1,daychoose, 1,display,0,position);
                        } else if (choose==0) {
                            mydb.updatedata_reminder(getedttxt, checkmincount, getfixbtntxt, currentday, getdaytxt, 1, type, 0, 0,daychoose, 1,display,0,position);

                        }

                    }

                    // Cancels the pending timeout so it cannot write a second time after this
                    // exit.
                    handler1.removeCallbacks(runnable1);
                    AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    amanager.setStreamVolume(AudioManager.STREAM_ALARM, amanager.getStreamMaxVolume(AudioManager.STREAM_ALARM),0);

                    if(backmusicactive){
                        Log.e("start","song");
                        Intent i = new Intent(SERVICECMD);
                        i.putExtra(CMDNAME, "play");
                        sendBroadcast(i);
                    }

                    // finish() does not return early, so the BirthDayAlarm below is still
                    // constructed with this activity as its context.
                    finish();
                    birthdayAlarm = new BirthDayAlarm(AlarmActivity.this);
                }

                @Override
                public void onHomeLongPressed() {
                }
            });
            // Home-key watching runs until onDestroy calls stopWatch().
            mHomeWatcher.startWatch();
        }


    }

    @Override
    public void onBackPressed() {
        // back button is ignored while the alarm is showing
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys adjust the alarm stream instead of the default stream and show the system
        // volume panel; any other key returns false without calling super.
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                amanager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                handled = true;
                break;

            case KeyEvent.KEYCODE_VOLUME_UP:
                amanager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                handled = true;
                break;

            default:
                break;
        }
        return handled;
    }
    @Override
    protected void onDestroy() {
        // Cleanup is wrapped in a NullPointerException catch because the call-in-progress path
        // finishes before the players and vibrator are created.
        super.onDestroy();
        try {
            if (mpintro != null) {
                try {
                    if(mpintro.isPlaying()){
                        mpintro.stop();
                    }
                    mpintro.release();
                } catch (IllegalStateException e) {

                    e.printStackTrace();
                }
            }
            // The click player is released here and nowhere else, so it stays usable for every
            // button tap until the activity goes away.
            if(mp!=null) {
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.release();
            }


            // vibrator is only assigned when vibrate is true, which is why the flag is checked
            // before the vibrator is used.
            if (vibrate == true) {
                if (vibrator.hasVibrator()) {
                    vibrator.cancel();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // The screen may sleep and the lock screen comes back once the alarm is gone.
        if (wakeLock != null) {
            wakeLock.release();
        }
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        // Clearing the static handle stops stopthis() from reaching a destroyed instance.
        alarmactivity=null;
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
        }
    }

    /**
     * Applies the colour theme from the "color" preference; the default "2" selects blue.
     */
    public void applyTheme() {
        // Resources are cleared first so no earlier background remains when a case below sets only
        // the main image.
        alarmactivitylaymain.setImageResource(0);
        fixminbtn.setBackgroundResource(0);
        gotitbtn.setBackgroundResource(0);
        mutebtn.setBackgroundResource(0);

        SharedPreferences pref = getSharedPreferences("prefname", MODE_PRIVATE);
        String color = pref.getString("color", "2");
        // Values "0" to "5" select one of the built-in colour sets for the main image and the
        // three buttons.
        if (color.equals("0")) {
            alarmactivitylaymain.setImageResource(R.drawable.gray10);
            fixminbtn.setBackgroundResource(R.drawable.graysnooze);
            gotitbtn.setBackgroundResource(R.drawable.graysnooze);
            mutebtn.setBackgroundResource(R.drawable.graymute);
        } else if (color.equals("1")) {
            alarmactivitylaymain.setImageResource(R.drawable.black10);
            fixminbtn.setBackgroundResource(R.drawable.blacksnooze);
            gotitbtn.setBackgroundResource(R.drawable.blacksnooze);
            mutebtn.setBackgroundResource(R.drawable.blackmute);
        } else if (color.equals("2")) {
            alarmactivitylaymain.setImageResource(R.drawable.blue10);
            fixminbtn.setBackgroundResource(R.drawable.bluesnooze);
            gotitbtn.setBackgroundResource(R.drawable.bluesnooze);
            mutebtn.setBackgroundResource(R.drawable.bluemute);
        } else if (color.equals("3")) {
            alarmactivitylaymain.setImageResource(R.drawable.green10);
            fixminbtn.setBackgroundResource(R.drawable.greensnooze);
            gotitbtn.setBackgroundResource(R.drawable.greensnooze);
            mutebtn.setBackgroundResource(R.drawable.greenmute);
        } else if (color.equals("4")) {
            alarmactivitylaymain.setImageResource(R.drawable.purple10);
            fixminbtn.setBackgroundResource(R.drawable.purplesnooze);
            gotitbtn.setBackgroundResource(R.drawable.purplesnooze);
            mutebtn.setBackgroundResource(R.drawable.purplemute);
        } else if (color.equals("5")) {
            alarmactivitylaymain.setImageResource(R.drawable.red10);
            fixminbtn.setBackgroundResource(R.drawable.redsnooze);
            gotitbtn.setBackgroundResource(R.drawable.redsnooze);
            mutebtn.setBackgroundResource(R.drawable.redmute);
        } else if (!color.equals("")) {
            alarmactivitylaymain.setImageURI(Uri.parse(color));
        } else {
            alarmactivitylaymain.setImageResource(R.drawable.gray1);
        }

    }


    @Override
    public void onClick(View v) {

        // Done saves at once through dataadd(); the minutes button cycles the snooze length and
        // saves it after a short pause; mute silences the alarm stream without closing.
        switch (v.getId()) {

            case R.id.gotitbtn:
                mp.start();
                // Done pressed while a snooze save is still pending cancels that save and clears
                // the snooze state, so dataadd() treats the reminder as finished rather than
                // snoozed.
                if (snooze == true) {
                    handler.removeCallbacks(runnable);
                    snooze = false;
                    fixtime = false;
                    checkmincount = 0;

                }

                done=true;
                // Stops the unanswered timeout so it cannot reschedule the reminder after it has
                // been finished.
                handler1.removeCallbacks(runnable1);

                dataadd();
                break;
            case R.id.fixminbtn:
                mp.start();
                snooze = true;
                // Both the timeout and any earlier snooze save are cancelled, so only the last
                // tap's save survives.
                handler1.removeCallbacks(runnable1);
                handler.removeCallbacks(runnable);
                fixtime = true;
                checkmincount = 1;

                // Each tap steps the minutes through 0, 5, 10, 15, 20, 25, 30, 45, 60, 90, 120 and
                // then back to 5; text outside this list is left unchanged.
                String min = fixminbtn.getText().toString();
                if (min.equals("0")) {
                    fixminbtn.setText("5");
                } else if (min.equals("5")) {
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
                // save the snooze once the user stops tapping
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        dataadd();
                    }
                };
                // Reposting on each tap debounces the save: tapping three times within two seconds
                // apart saves once, two seconds after the third tap, with the value then showing.
                handler.postDelayed(runnable, interval);
                break;

            case R.id.mutebtn:
                // Sets the alarm stream to 0 while the player keeps running; the exits later
                // restore the stream to its maximum.
                amanager.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
                break;

        }
    }


    /**
     * Works out the reminder's next time from the button state and writes it, then performs the
     * common exit sequence; it is reached from the done button and from the debounced snooze save.
     */
    public void dataadd() {
        Calendar cal2 = Calendar.getInstance();

        pYear = cal2.get(Calendar.YEAR);
        pMonth = cal2.get(Calendar.MONTH) + 1;
        pDay = cal2.get(Calendar.DAY_OF_MONTH);
        phoure = cal2.get(Calendar.HOUR_OF_DAY);
        pminute = cal2.get(Calendar.MINUTE);
        currentday = pDay + "/" + pMonth + "/" + pYear;
        strThatDay = pYear + "-" + pMonth + "-" + pDay + "T" + phoure + ":" + pminute + ":" + psecond + "+05:30";
        now = DateTime.parse(strThatDay);
        // Next dates used when a finished repeating reminder is moved on: seven days ahead for
        // choose 1 and one day ahead for choose 0, e.g. 28/2/2023 becomes 7/3/2023 or 1/3/2023.
        DateTime nextdate = now.plusDays(7);
        DateTime nextdate1 = now.plusDays(1);

        int nnday = nextdate.getDayOfMonth();
        int nnmonth = nextdate.getMonthOfYear();
        int nnyear = nextdate.getYear();
        String nnextdate = nnday + "/" + nnmonth + "/" + nnyear;

        int nnday1 = nextdate1.getDayOfMonth();
        int nnmonth1 = nextdate1.getMonthOfYear();
        int nnyear1 = nextdate1.getYear();
        String nnextdate1 = nnday1 + "/" + nnmonth1 + "/" + nnyear1;
        if (type == 0) {
            getedttxt = remindtv.getText().toString() + ":a";
        } else if (type == 1) {
            getedttxt = name;
        } else if (type == 2) {
            getedttxt = name;
        }
        // A snooze stores now plus the chosen minutes: at 10:07 with "15" showing this gives
        // currentday for 10:22 and the time string "10:22/15".
        if (checkmincount == 1) {


            // parseInt needs digits, which holds for every value the minutes button cycles
            // through.
            String txt = fixminbtn.getText().toString();
            DateTime d = now.plusMinutes(Integer.parseInt(txt));
            currentday = d.getDayOfMonth() + "/" + d.getMonthOfYear() + "/" + d.getYear();
            String hou = String.valueOf(d.getHourOfDay());
            String min = String.valueOf(d.getMinuteOfHour());

            if (hou.length() == 1) {
                hou = "0" + hou;
            }
            if (min.length() == 1) {
                min = "0" + min;
            }
            getfixbtntxt = hou + ":" + min + "/" + txt;
        } else {


            // Without a snooze the stored time is the moment the alarm opened, e.g. 9:05 gives
            // "09:05/0", and currentday stays today.
            String txt = "0";
            String hou = String.valueOf(openhour);
            String min = String.valueOf(openminute);
            if (hou.length() == 1) {
                hou = "0" + hou;
            }
            if (min.length() == 1) {
                min = "0" + min;
            }
            getfixbtntxt = hou + ":" + min + "/" + txt;

        }
        getdaytxt = "Today";



        // Repeating reminders either store the snooze time or, once done, move on by a day or a
        // week; one-off reminders always store the computed time.
        if(repeat==1){
            // A repeating reminder that was snoozed is written for the snooze time and its day.
            if(snooze==true) {
                if (choose == 1) {
                    if(fixtime==true) {
                        mydb = new DBHelper(this);
                        mydb.updatedata_reminder(getedttxt, checkmincount, getfixbtntxt, currentday, getdaytxt, 1, type, 0, 1,daychoose, 1,display,0, position);
                    }else if(hmtime==true){
                        mydb = new DBHelper(this);
                        mydb.updatedata_reminder(getedttxt, checkmincount, getfixbtntxt, currentday, getdaytxt, 1, type, 0, 1,daychoose, 1,display,0, position);
                    }
                }
                else if (choose == 0) {
                    if(fixtime==true) {
                        mydb = new DBHelper(this);
                        mydb.updatedata_reminder(getedttxt, checkmincount, getfixbtntxt, currentday, getdaytxt, 1, type, 0, 0,daychoose, 1,display,0, position);
                    }else if(hmtime==true){
                        mydb = new DBHelper(this);
                        mydb.updatedata_reminder(getedttxt, checkmincount, getfixbtntxt, currentday, getdaytxt, 1, type, 0, 0,daychoose, 1,display,0, position);
                    }
                }
            }
            if(snooze==false){
                if(done==true) {
                    if (choose==1) {

                        mydb = new DBHelper(this);
                        // Here the third argument is display rather than getfixbtntxt, with the
                        // next date from above and the eighth argument 1.
                        mydb.updatedata_reminder(getedttxt, checkmincount, display, nnextdate, getdaytxt, 1, type, 1,1,daychoose, 1,display,0, position);
                    }else if(choose==0){
                        mydb = new DBHelper(this);
                        mydb.updatedata_reminder(getedttxt, checkmincount, display, nnextdate1, getdaytxt, 1, type, 1,0,daychoose, 1,display,0, position);
                    }
                }
            }


        }else if(repeat==0){
            // For a one-off reminder the snooze writes and the no-snooze write differ only in the
            // second-to-last argument, 0 or 1.
            if(fixtime==true){
                mydb = new DBHelper(this);
                mydb.updatedata_reminder(getedttxt, checkmincount, getfixbtntxt, currentday, getdaytxt,0, type,1,2,daychoose, 1,display,0, position);
            }else if(hmtime==true){
                mydb = new DBHelper(this);
                mydb.updatedata_reminder(getedttxt, checkmincount, getfixbtntxt, currentday, getdaytxt,0, type,1,2,daychoose, 1,display,0, position);
            }else {
                mydb = new DBHelper(this);
                mydb.updatedata_reminder(getedttxt, checkmincount, getfixbtntxt, currentday, getdaytxt,0, type,1,2,daychoose, 1,display,1, position);
            }
        }
        // Stops the player without releasing it; a null player is caught by the inner
        // NullPointerException handler, and a player that cannot be stopped by the outer
        // IllegalStateException handler.
        try {
            if (mpintro != null && mpintro.isPlaying()) {
                mpintro.stop();
            }else {
                try{
                    mpintro.stop();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }

            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }

        remindtv.clearAnimation();
        if (vibrate == true) {
            if (vibrator.hasVibrator()) {
                vibrator.cancel();
            }
        }

        AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The alarm stream goes back to its maximum, undoing any mute or preference level set for
        // this alarm.
        amanager.setStreamVolume(AudioManager.STREAM_ALARM, amanager.getStreamMaxVolume(AudioManager.STREAM_ALARM),0);

        if(backmusicactive){
            Log.e("start","song");
            Intent i = new Intent(SERVICECMD);
            i.putExtra(CMDNAME, "play");
            sendBroadcast(i);
        }

        finish();
        birthdayAlarm = new BirthDayAlarm(this);

    }
    /**
     * Arms the unanswered-alarm timeout when neither done nor snooze is set, and otherwise cancels
     * it.
     */
    public void oneminute() {
        if(done==false && snooze==false ) {
            // unanswered alarm: reschedule it five minutes later and close
            runnable1 = new Runnable() {
                @Override
                public void run() {
                    // Stops and releases the player only while it is playing; a failure is logged
                    // and the exit continues.
                    if (mpintro != null) {
                        try {
                            if (mpintro.isPlaying()) {
                                mpintro.stop();
                                mpintro.release();
                            }
                        } catch (IllegalStateException e) {

                            e.printStackTrace();
                        }
                    }

                    remindtv.clearAnimation();
                    if (vibrate == true) {
                        vibrator.cancel();
                    }

                    if (type == 0) {
                        getedttxt = remindtv.getText().toString() + ":a";
                    } else if (type == 1) {
                        getedttxt = name;
                    } else if (type == 2) {
                        getedttxt = name;
                    }

                    String txt = "0";
                    Calendar cal = Calendar.getInstance();
                    pYear = cal.get(Calendar.YEAR);
                    pMonth = cal.get(Calendar.MONTH) + 1;
                    pDay = cal.get(Calendar.DAY_OF_MONTH);
                    phoure = cal.get(Calendar.HOUR_OF_DAY);
                    pminute = cal.get(Calendar.MINUTE);
                    currentday = pDay + "/" + pMonth + "/" + pYear;

                    // Same timestamp scheme as the other five-minute paths: 14:57 becomes
                    // "14:57:0+05:30", and five minutes later gives "15:02/0".
                    strThatDay = pYear + "-" + pMonth + "-" + pDay + "T" + phoure + ":" + pminute + ":" + psecond + "+05:30";

                    now = DateTime.parse(strThatDay);

                    DateTime d = now.plusMinutes(5);
                    currentday = d.getDayOfMonth() + "/" + d.getMonthOfYear() + "/" + d.getYear();

                    int hou = d.getHourOfDay();
                    int min = d.getMinuteOfHour();

                    String hh = String.valueOf(hou);
                    String mm = String.valueOf(min);

                    if (hh.length() == 1) {
                        hh = "0" + hh;
                    }
                    if (mm.length() == 1) {
                        mm = "0" + mm;
                    }

                    getfixbtntxt = hh + ":" + mm + "/" + txt;
                    getdaytxt = "Today";
                    mydb = new DBHelper(AlarmActivity.this);
                    if(repeat==0) {
                        mydb.updatedata_reminder(getedttxt, 1, getfixbtntxt, currentday, getdaytxt, 0, type, 1, 2,daychoose, 1, display,0,position);
                    }
                    if (repeat == 1) {
                        if (choose == 1) {

                            mydb.updatedata_reminder(getedttxt, checkmincount, getfixbtntxt, currentday, getdaytxt, 1, type, 0, 1,daychoose, 1,display,0,position);
                        } else if (choose==0) {
                            mydb.updatedata_reminder(getedttxt, checkmincount, getfixbtntxt, currentday, getdaytxt, 1, type, 0, 0,daychoose, 1,display,0,position);

                        }

                    }

                    AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    amanager.setStreamVolume(AudioManager.STREAM_ALARM, amanager.getStreamMaxVolume(AudioManager.STREAM_ALARM),0);

                    if(backmusicactive){
                        Log.e("start","song");
                        Intent i = new Intent(SERVICECMD);
                        i.putExtra(CMDNAME, "play");
                        sendBroadcast(i);
                    }

                    finish();
                    birthdayAlarm = new BirthDayAlarm(AlarmActivity.this);
                }
            };
            // Runs once after 58 seconds unless done, snooze, Home, screen-off or postpone()
            // removes it first.
            handler1.postDelayed(runnable1, interval1);
        }else {
            handler1.removeCallbacks(runnable1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn;

        // isInteractive() is used from API 20 and isScreenOn() below it to tell whether the pause
        // came from the screen turning off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isScreenOn = powerManager.isInteractive();
        } else {
            isScreenOn = powerManager.isScreenOn();
        }

        // Only a screen-off pause reschedules; a pause with the screen on, including the one that
        // follows finish(), does nothing here.
        if (!isScreenOn) {
            // screen was turned off while the alarm was showing

            if (mpintro != null) {
                if(mpintro.isPlaying()) {
                    mpintro.stop();
                    mpintro.release();
                }
            }
            // From here the steps match the timeout: the reminder is written five minutes ahead
            // and the activity closes.
            remindtv.clearAnimation();
            if (vibrate == true) {
                vibrator.cancel();
            }

            if (type == 0) {
                getedttxt = remindtv.getText().toString() + ":a";
            } else if (type == 1) {
                getedttxt = name;
            } else if (type == 2) {
                getedttxt = name;
            }

            String txt = "0";
            Calendar cal = Calendar.getInstance();
            pYear = cal.get(Calendar.YEAR);
            pMonth = cal.get(Calendar.MONTH) + 1;
            pDay = cal.get(Calendar.DAY_OF_MONTH);
            phoure = cal.get(Calendar.HOUR_OF_DAY);
            pminute = cal.get(Calendar.MINUTE);
            currentday = pDay + "/" + pMonth + "/" + pYear;

            strThatDay = pYear + "-" + pMonth + "-" + pDay + "T" + phoure + ":" + pminute + ":" + psecond + "+05:30";

            now = DateTime.parse(strThatDay);

            DateTime d = now.plusMinutes(5);
            currentday = d.getDayOfMonth() + "/" + d.getMonthOfYear() + "/" + d.getYear();

            int hou = d.getHourOfDay();
            int min = d.getMinuteOfHour();

            String hh = String.valueOf(hou);
            String mm = String.valueOf(min);

            if (hh.length() == 1) {
                hh = "0" + hh;
            }
            if (mm.length() == 1) {
                mm = "0" + mm;
            }

            getfixbtntxt = hh + ":" + mm + "/" + txt;
            getdaytxt = "Today";
            mydb = new DBHelper(this);
            if(repeat==0) {
                mydb.updatedata_reminder(getedttxt, 1, getfixbtntxt, currentday, getdaytxt, 0, type, 1, 2,daychoose, 1,display,0, position);
            }
            if (repeat == 1) {
                Log.e("choose",choose+":");
                if (choose == 1) {

                    mydb.updatedata_reminder(getedttxt, checkmincount, getfixbtntxt, currentday, getdaytxt, 1, type, 0, 1,daychoose, 1,display,0, position);
                } else if (choose==0) {
                    mydb.updatedata_reminder(getedttxt, checkmincount, getfixbtntxt, currentday, getdaytxt, 1, type, 0, 0,daychoose, 1,display,0, position);

                }

            }
            handler1.removeCallbacks(runnable1);
            AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            amanager.setStreamVolume(AudioManager.STREAM_ALARM, amanager.getStreamMaxVolume(AudioManager.STREAM_ALARM),0);
            if(backmusicactive){
                Log.e("start","song");
                Intent i = new Intent(SERVICECMD);
                i.putExtra(CMDNAME, "play");
                sendBroadcast(i);
            }
            finish();
            birthdayAlarm = new BirthDayAlarm(this);
        }

    }


    /**
     * Static entry for code outside the activity; it needs a showing instance, since alarmactivity
     * is null before onCreate and after onDestroy.
     */
    public static void stopthis() {
        alarmactivity.postpone();
    }

    /**
     * Dismisses the alarm in the same way as the timeout and the Home key, writing the reminder
     * five minutes ahead with the minutes part "0".
     */
    public void postpone() {

        if (mpintro != null) {
            if(mpintro.isPlaying()) {
                mpintro.stop();
                mpintro.release();
            }
        }
        // remindtv is only set in the branch that shows the alarm, so this path expects the alarm
        // to be on screen.
        remindtv.clearAnimation();
        if (vibrate == true) {
            vibrator.cancel();
        }

        if (type == 0) {
            getedttxt = remindtv.getText().toString() + ":a";
        } else if (type == 1) {
            getedttxt = name;
        } else if (type == 2) {
            getedttxt = name;
        }

        String txt = "0";
        Calendar cal = Calendar.getInstance();
        pYear = cal.get(Calendar.YEAR);
        pMonth = cal.get(Calendar.MONTH) + 1;
        pDay = cal.get(Calendar.DAY_OF_MONTH);
        phoure = cal.get(Calendar.HOUR_OF_DAY);
        pminute = cal.get(Calendar.MINUTE);
        currentday = pDay + "/" + pMonth + "/" + pYear;

        strThatDay = pYear + "-" + pMonth + "-" + pDay + "T" + phoure + ":" + pminute + ":" + psecond + "+05:30";

        now = DateTime.parse(strThatDay);

        DateTime d = now.plusMinutes(5);
        currentday = d.getDayOfMonth() + "/" + d.getMonthOfYear() + "/" + d.getYear();

        int hou = d.getHourOfDay();
        int min = d.getMinuteOfHour();

        String hh = String.valueOf(hou);
        String mm = String.valueOf(min);

        if (hh.length() == 1) {
            hh = "0" + hh;
        }
        if (mm.length() == 1) {
            mm = "0" + mm;
        }

        getfixbtntxt = hh + ":" + mm + "/" + txt;
        getdaytxt = "Today";
        mydb = new DBHelper(this);
        if(repeat==0) {
            mydb.updatedata_reminder(getedttxt, 1, getfixbtntxt, currentday, getdaytxt, 0, type, 1, 2,daychoose, 1,display,0, position);
        }
        if (repeat == 1) {
            if (choose == 1) {

                mydb.updatedata_reminder(getedttxt, checkmincount, getfixbtntxt, currentday, getdaytxt, 1, type, 0, 1,daychoose, 1,display,0, position);
            } else if (choose==0) {
                mydb.updatedata_reminder(getedttxt, checkmincount, getfixbtntxt, currentday, getdaytxt, 1, type, 0, 0,daychoose, 1,display,0, position);

            }

        }
        // Removes the pending timeout so the reschedule is not written a second time.
        handler1.removeCallbacks(runnable1);
        AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        amanager.setStreamVolume(AudioManager.STREAM_ALARM, amanager.getStreamMaxVolume(AudioManager.STREAM_ALARM),0);

        if(backmusicactive){
            Log.e("start","song");
            Intent i = new Intent(SERVICECMD);
            i.putExtra(CMDNAME, "play");
            sendBroadcast(i);
        }

        finish();
        birthdayAlarm = new BirthDayAlarm(this);
    }


}
