/*
 * Settings screen for a reminder app. It themes its views from a "color" preference and lets the
 * user pick a preset colour, a gallery image or a ringtone. It also stores a vibrate flag, a close
 * flag and two volume levels, and lists reminders read through DBHelper. Every choice lives in the
 * private preferences file "prefname", and applyTheme reads "color" back each time it runs, so
 * each picker commits the preference before the redraw. allreminder sorts cursor rows into three
 * groups of parallel lists for the inner ReminderAdapter, which merges them into one list and can
 * delete rows from both the database and its lists. onCreate expects the "lang" string extra and
 * the "list" boolean extra on the starting intent.
 */
package com.quamerel.me;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every clickable view in the layout registers this activity as its listener, so onClick
 * dispatches on the view id.
 */
public class SettingActivity extends AppCompatActivity implements OnClickListener{
    /**
     * Shared editor. Most handlers replace it with a fresh settings.edit() before writing, but the
     * gallery result writes through whichever editor onClick last created.
     */
    SharedPreferences.Editor editor;
    ImageView shareiv ,helpiv,graybgiv,purplebgiv,greenbgiv,bluebgiv,orangebgiv,blackiv,listbg;
    Button reminderlistbtn,choosebgbtn,chooseringbtn;
    CheckBox choosevibratebtn,choosevibratebtn1;
    SharedPreferences settings;
    private String PREFS_NAME="prefname";
    /**
     * vibrate is set by the listeners; avib and close cache the "vibrate" and "isclose"
     * preferences; list holds the "list" extra that decides whether the reminder list starts
     * visible.
     */
    boolean vibrate = false,list,close,avib;
    TextView choosebgtv,chooseringtv;
    ImageView settinglaymain;
    /**
     * avol and avol1 hold the saved "volume" and "alarmvolume" levels read in onCreate.
     * voicevolume and alarmvolume hold the last seek bar values written by the seek listeners.
     */
    int avol,avol1,voicevolume=2,alarmvolume=2;
    LinearLayout mainlay,themelay;
    SeekBar voiceseek,alarmseek;
    /**
     * Plays the short touch sound on clicks. It is prepared once in onCreate and released in
     * onDestroy.
     */
    MediaPlayer mp;
    /**
     * Static flags that the edit icon sets to true just before the edit screen starts; nothing in
     * this class sets them back to false.
     */
    public static boolean edit = false,pass = false;
    /**
     * Static reference to the running instance, set in onCreate.
     */
    public static Activity faa;
    Uri selectedImageUri,selectedSoundUri;
    /**
     * Request codes that let onActivityResult tell the ringtone pick from the image pick.
     */
    private static final int PICK_FROM_MUSIC = 1 ,PICK_FROM_GALLERY = 2;
    /**
     * locale holds the "lang" extra and is written back under "str" on exit. reminderText is
     * scratch space for allreminder's loop.
     */
    String reminderText,locale;
    DBHelper mydb;
    ReminderAdapter adapter;
    ListView listView;
    /**
     * These are parallel lists holding one field each per reminder row. Index i across the seven
     * lists of a group is one row. The prefix names the group: once, repeat or deleted.
     */
    ArrayList<Integer> oncekeys,repeatkeys,deletedkeys;
    ArrayList<String> oncetexts,repeattexts,deletedtexts;
    ArrayList<String> oncetimes,repeattimes,deletedtimes;
    ArrayList<Integer> oncespeeks,repeatspeeks,deletedspeeks;
    ArrayList<String> oncedates,repeatdates,deleteddates;
    ArrayList<Integer> oncerepeats,repeatrepeats,deletedrepeats;
    ArrayList<Integer> oncedeleteflags,repeatdeleteflags,deleteddeleteflags;
    /**
     * Divider that is shown and hidden together with listView and listbg.
     */
    FrameLayout line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry extras; with no bundle, the next line throws NullPointerException.
        Bundle bundle = getIntent().getExtras();
        locale = bundle.getString("lang");


        // Both branches set the same layout. If "lang" is absent, locale is null, equals throws,
        // and the catch sets that layout too.
        try {
            if(locale.equals("ur") || locale.equals("fa") || locale.equals("ar") ||
                    locale.equals("he") || locale.equals("he_IL") ||
                    locale.equals("ar-AE") || locale.equals("ar-BH") || locale.equals("ar-DZ") ||
                    locale.equals("ar-EG") || locale.equals("ar-IQ") || locale.equals("ar-JO") ||
                    locale.equals("ar-KW") || locale.equals("ar-LB") || locale.equals("ar-LY") ||
                    locale.equals("ar-MA") || locale.equals("ar-OM") || locale.equals("ar-QA") ||
                    locale.equals("ar-SA") || locale.equals("ar-SY") || locale.equals("ar-TN") ||
                    locale.equals("ar-YE")){
                Log.e("SettingActivity","main1");
                setContentView(R.layout.activity_setting);
            }else {
                Log.e("SettingActivity","main");
                setContentView(R.layout.activity_setting);
            }

        }catch (NullPointerException npe){
            setContentView(R.layout.activity_setting);
        }
        faa = this;
        // A banner ad is shown when Wi-Fi is switched on or any network is active. Otherwise the
        // ad container is hidden so that it takes no space.
        WifiManager wifi = (WifiManager)getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager conMgr = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (wifi.isWifiEnabled() || netInfo != null)
        {
            AdView av = new AdView(SettingActivity.this);
            av.setAdSize(AdSize.SMART_BANNER);
            // The unit id comes from a string resource. The view is added to the adview container
            // before the request is built and loaded.
            av.setAdUnitId(getResources().getString(R.string.banner_id));
            ((RelativeLayout)findViewById(R.id.adview)).setVisibility(View.VISIBLE);
            ((RelativeLayout)findViewById(R.id.adview)).addView(av);
            AdRequest request = new AdRequest.Builder().build();
            av.loadAd(request);
            Log.e("wifi","enable");
        }else {
            ((RelativeLayout)findViewById(R.id.adview)).setVisibility(View.GONE);
            Log.e("wifi","disable");
        }
        // These views are cached in fields that applyTheme, onClick and the adapter use, so the
        // lookups must run before applyTheme and allreminder below.
        helpiv = (ImageView) findViewById(R.id.helpiv);
        shareiv = (ImageView) findViewById(R.id.shareiv);
        graybgiv = (ImageView) findViewById(R.id.graybgiv);
        purplebgiv = (ImageView) findViewById(R.id.purplebgiv);
        greenbgiv = (ImageView) findViewById(R.id.greenbgiv);
        bluebgiv = (ImageView) findViewById(R.id.bluebgiv);
        orangebgiv = (ImageView) findViewById(R.id.orangebgiv);
        blackiv = (ImageView) findViewById(R.id.blackiv);
        reminderlistbtn = (Button) findViewById(R.id.reminderlistbtn);
        choosebgbtn = (Button) findViewById(R.id.choosebgbtn);
        chooseringbtn = (Button) findViewById(R.id.chooseringbtn);
        choosevibratebtn = (CheckBox) findViewById(R.id.choosevibratebtn);
        choosevibratebtn1 = (CheckBox) findViewById(R.id.choosevibratebtn1);
        choosebgtv = (TextView) findViewById(R.id.choosebgtv);
        chooseringtv = (TextView) findViewById(R.id.chooseringtv);
        settinglaymain = (ImageView) findViewById(R.id.settinglaymain);
        listView = (ListView) findViewById(R.id.listremind);
        mainlay = (LinearLayout)findViewById(R.id.mainlay);
        voiceseek = (SeekBar)findViewById(R.id.voiceseek);
        alarmseek = (SeekBar)findViewById(R.id.alarmseek);
        listbg = (ImageView)findViewById(R.id.listbg);
        line = (FrameLayout) findViewById(R.id.line);
        themelay = (LinearLayout) findViewById(R.id.themelay);

        // settings, and the editor made from it, point at "prefname", the same file that pref and
        // pref1 read below.
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        editor = settings.edit();
        editor.putString("color","0");
        // A missing "list" extra reads as false, which hides the list, its background and the
        // divider.
        list = bundle.getBoolean("list");
        if (list) {
            listView.setVisibility(View.VISIBLE);
            listbg.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
            listbg.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        // Checkbox states are restored here, before the change listeners are attached below, so no
        // preference is rewritten during start-up.
        SharedPreferences pref = getSharedPreferences("prefname",MODE_PRIVATE);
        avib = pref.getBoolean("vibrate",false);
        close = pref.getBoolean("isclose",false);
        // Saved levels default to 4 when nothing was stored.
        avol = pref.getInt("volume",4);
        avol1 = pref.getInt("alarmvolume",4);
        if (avib){
            choosevibratebtn.setChecked(true);
        }else {
            choosevibratebtn.setChecked(false);
        }
        if (close){
            choosevibratebtn1.setChecked(true);
        }else {
            choosevibratebtn1.setChecked(false);
        }
        // Both bars are scaled to the alarm stream's maximum, so saved levels are steps of that
        // stream. For example, a maximum of 7 gives a range of 0 to 7.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        voiceseek.setMax(am.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        alarmseek.setMax(am.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        voiceseek.setProgress(avol);
        alarmseek.setProgress(avol1);
        am.setStreamVolume(AudioManager.STREAM_SYSTEM, am.getStreamVolume(AudioManager.STREAM_SYSTEM), 0);
        // The touch sound is loaded from the raw resource named touch. prepare is synchronous, so
        // the sound is ready before any click listener is attached.
        mp = new MediaPlayer();
        try {
            mp.setAudioStreamType(AudioManager.STREAM_SYSTEM);
            Uri sound = Uri.parse("android.resource://" + getPackageName() + "/raw/touch");
            mp.setDataSource(SettingActivity.this,sound);
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Listeners are attached only after the player is set up, because every click case starts
        // it.
        helpiv.setOnClickListener(this);
        shareiv.setOnClickListener(this);
        graybgiv.setOnClickListener(this);
        purplebgiv.setOnClickListener(this);
        greenbgiv.setOnClickListener(this);
        bluebgiv.setOnClickListener(this);
        orangebgiv.setOnClickListener(this);
        blackiv.setOnClickListener(this);
        reminderlistbtn.setOnClickListener(this);
        choosebgbtn.setOnClickListener(this);
        chooseringbtn.setOnClickListener(this);
        mainlay.setOnClickListener(this);
        // Theme and list are filled here and again in onResume, which follows onCreate, so on
        // first start both run twice.
        applyTheme();
        allreminder();
        SharedPreferences pref1 = getSharedPreferences("prefname",MODE_PRIVATE);
        String ring = pref1.getString("ring","");
        if(!ring.equals("")) {
            String[] separated = ring.split("/");
            String ringName = separated[6];
            chooseringbtn.setText(ringName);
        }
        // Each toggle also saves both seek bar positions.
        choosevibratebtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // Both branches write the same three keys and differ only in the vibrate value.
                // commit writes synchronously, so the values are on disk when the listener
                // returns.
                if (isChecked){
                    vibrate = true;
                    int vol = voiceseek.getProgress();
                    int alarmvol = alarmseek.getProgress();
                    editor=settings.edit();
                    editor.putBoolean("vibrate",true);
                    editor.putInt("volume",vol);
                    editor.putInt("alarmvolume",alarmvol);
                    editor.commit();
                }else {
                    int vol = voiceseek.getProgress();
                    int alarmvol = alarmseek.getProgress();
                    editor=settings.edit();
                    editor.putBoolean("vibrate",false);
                    editor.putInt("volume",vol);
                    editor.putInt("alarmvolume",alarmvol);
                    editor.commit();
                }
            }
        });
        // Stores the second checkbox as "isclose" on every change, including the change that
        // unchecks it.
        choosevibratebtn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                editor=settings.edit();
                editor.putBoolean("isclose",isChecked);
                editor.commit();

            }
        });
        // onProgressChanged is empty, so dragging writes nothing; the level is saved only when the
        // finger lifts.
        voiceseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                voicevolume = seekBar.getProgress();
                editor=settings.edit();
                // vibrate is refreshed from the checkbox and stored again with the level, which
                // keeps both keys in step with the screen.
                if (choosevibratebtn.isChecked()){
                    vibrate = true;
                }else {
                    vibrate = false;
                }
                editor.putBoolean("vibrate",vibrate);
                editor.putInt("volume",voicevolume);
                editor.commit();

            }
        });
        // Same save pattern as voiceseek, but for the "alarmvolume" key.
        alarmseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                alarmvolume = seekBar.getProgress();
                editor=settings.edit();
                if (choosevibratebtn.isChecked()){
                    vibrate = true;
                }else {
                    vibrate = false;
                }
                editor.putBoolean("vibrate",vibrate);
                editor.putInt("alarmvolume",alarmvolume);
                editor.commit();
            }
        });
    }
    /**
     * Every themed view is first reset to no drawable, so nothing from the previous theme survives
     * when the new set is drawn.
     */
    public void applyTheme(){
        settinglaymain.setImageResource(0);
        reminderlistbtn.setBackgroundResource(0);
        themelay.setBackgroundResource(0);
        choosebgbtn.setBackgroundResource(0);
        chooseringbtn.setBackgroundResource(0);
        choosevibratebtn.setBackgroundResource(0);
        choosevibratebtn.setBackgroundResource(0);
        helpiv.setImageResource(0);
        shareiv.setImageResource(0);
        listbg.setImageResource(0);
        SharedPreferences pref = getSharedPreferences("prefname",MODE_PRIVATE);
        // "color" defaults to "2", the blue set. Values "0" to "5" pick a preset. Any other
        // non-empty string is taken as an image location from the gallery pick. An empty string
        // gets only the blue background images.
        String color=pref.getString("color","2");
        Log.e("colorrrr",color+":");
        // Preset branches leave choosebgbtn's text alone; the click handlers set it to "..."
        // before calling here.
        if(color.equals("0")){
            settinglaymain.setImageResource(R.drawable.gray10);
            reminderlistbtn.setBackgroundResource(R.drawable.grayreminderlistbg);
            themelay.setBackgroundResource(R.drawable.graythemebg);
            choosebgbtn.setBackgroundResource(R.drawable.graychoosebg);
            chooseringbtn.setBackgroundResource(R.drawable.graychoosebg);
            choosevibratebtn.setButtonDrawable(R.drawable.custom_checkbox_graydesign);
            choosevibratebtn1.setButtonDrawable(R.drawable.custom_checkbox_graydesign);
            helpiv.setImageResource(R.drawable.grayhelpbg);
            shareiv.setImageResource(R.drawable.graysharebg);
            listbg.setImageResource(R.drawable.gray10);
        }else if(color.equals("1")){
            settinglaymain.setImageResource(R.drawable.black10);
            reminderlistbtn.setBackgroundResource(R.drawable.blackreminderlistbg);
            themelay.setBackgroundResource(R.drawable.blackthemebg);
            choosebgbtn.setBackgroundResource(R.drawable.blackchoosebg);
            chooseringbtn.setBackgroundResource(R.drawable.blackchoosebg);
            choosevibratebtn.setButtonDrawable(R.drawable.custom_checkbox_blackdesign);
            choosevibratebtn1.setButtonDrawable(R.drawable.custom_checkbox_blackdesign);
            helpiv.setImageResource(R.drawable.blackhelpbg);
            shareiv.setImageResource(R.drawable.blacksharebg);
            listbg.setImageResource(R.drawable.black10);
        }else if(color.equals("2")){
            settinglaymain.setImageResource(R.drawable.blue10);
            reminderlistbtn.setBackgroundResource(R.drawable.bluereminderlistbg);
            themelay.setBackgroundResource(R.drawable.bluethemebg);
            choosebgbtn.setBackgroundResource(R.drawable.bluechoosebg);
            chooseringbtn.setBackgroundResource(R.drawable.bluechoosebg);
            choosevibratebtn.setButtonDrawable(R.drawable.custom_checkbox_bluedesign);
            choosevibratebtn1.setButtonDrawable(R.drawable.custom_checkbox_bluedesign);
            helpiv.setImageResource(R.drawable.bluehelpbg);
            shareiv.setImageResource(R.drawable.bluesharebg);
            listbg.setImageResource(R.drawable.blue10);
        }else if(color.equals("3")){
            settinglaymain.setImageResource(R.drawable.green10);
            reminderlistbtn.setBackgroundResource(R.drawable.greenreminderlistbg);
            themelay.setBackgroundResource(R.drawable.greenthemebg);
            choosebgbtn.setBackgroundResource(R.drawable.greenchoosebg);
            chooseringbtn.setBackgroundResource(R.drawable.greenchoosebg);
            choosevibratebtn.setButtonDrawable(R.drawable.custom_checkbox_greendesign);
            choosevibratebtn1.setButtonDrawable(R.drawable.custom_checkbox_greendesign);
            helpiv.setImageResource(R.drawable.greenhelpbg);
            shareiv.setImageResource(R.drawable.greensharebg);
            listbg.setImageResource(R.drawable.green10);
        }else if(color.equals("4")){
            settinglaymain.setImageResource(R.drawable.purple10);
            reminderlistbtn.setBackgroundResource(R.drawable.purplereminderlistbg);
            themelay.setBackgroundResource(R.drawable.purplethemebg);
            choosebgbtn.setBackgroundResource(R.drawable.purplechoosebg);
            chooseringbtn.setBackgroundResource(R.drawable.purplechoosebg);
            choosevibratebtn.setButtonDrawable(R.drawable.custom_checkbox_purpledesign);
            choosevibratebtn1.setButtonDrawable(R.drawable.custom_checkbox_purpledesign);
            helpiv.setImageResource(R.drawable.purplehelpbg);
            shareiv.setImageResource(R.drawable.purplesharebg);
            listbg.setImageResource(R.drawable.purple10);
        }else if(color.equals("5")){
            settinglaymain.setImageResource(R.drawable.red10);
            reminderlistbtn.setBackgroundResource(R.drawable.redreminderlistbg);
            themelay.setBackgroundResource(R.drawable.redthemebg);
            choosebgbtn.setBackgroundResource(R.drawable.redchoosebg);
            chooseringbtn.setBackgroundResource(R.drawable.redchoosebg);
            choosevibratebtn.setButtonDrawable(R.drawable.custom_checkbox_reddesign);
            choosevibratebtn1.setButtonDrawable(R.drawable.custom_checkbox_reddesign);
            helpiv.setImageResource(R.drawable.redhelpbg);
            shareiv.setImageResource(R.drawable.redsharebg);
            listbg.setImageResource(R.drawable.red10);
        }else if (!color.equals("")){
            Log.e("colorrrr",color+"::");
            Uri u = Uri.parse(color);
            settinglaymain.setImageURI(Uri.parse(color));
            listbg.setImageURI(Uri.parse(color));
            File file = new File(u.getPath());
            String fileName = file.getName();
            choosebgbtn.setText(fileName);
        }else {
            settinglaymain.setImageResource(R.drawable.blue10);
            listbg.setImageResource(R.drawable.blue10);
        }





    }

    /**
     * Turns a content URI from the image picker into a file path by reading the media store DATA
     * column of the first result row. A null cursor returns the URI's own path instead. The
     * returned string becomes the "color" preference.
     */
    private String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            // Only the first row is read, and the DATA column's index is looked up by name.
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh editor is made on each click, so each preset case below commits only the value
        // it puts.
        editor=settings.edit();
        switch (v.getId()) {
            case R.id.reminderlistbtn:
            // Every case except mainlay plays the touch sound; mainlay plays it only when it hides
            // the list.
            mp.start();
            // The list toggles. When hidden, it is reloaded from the database before being shown,
            // so it reflects changes made elsewhere.
            if (listView.getVisibility() == View.GONE) {
                allreminder();
                listView.setVisibility(View.VISIBLE);
                listbg.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                break;
            }else{
                listView.setVisibility(View.GONE);
                listbg.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                break;
            }
            case R.id.choosebgbtn:
            mp.start();
            // On M and later, a missing storage permission only triggers the request and nothing
            // opens; the user must tap again after granting.
            if(isStoragePermissionGranted()) {
                openGallery();
            }
            break;
            case R.id.chooseringbtn:
            mp.start();
            // The dialog offers a choice between picking a ringtone and returning to the default
            // sound. Both branches of the locale test set the same layout.
            final Dialog d = new Dialog(this,R.style.cust_dialog);
            d.setTitle("NumberPicker");
                if(locale.equals("ur") || locale.equals("fa") || locale.equals("ar") ||
                        locale.equals("he") || locale.equals("he_IL") ||
                        locale.equals("ar-AE") || locale.equals("ar-BH") || locale.equals("ar-DZ") ||
                        locale.equals("ar-EG") || locale.equals("ar-IQ") || locale.equals("ar-JO") ||
                        locale.equals("ar-KW") || locale.equals("ar-LB") || locale.equals("ar-LY") ||
                        locale.equals("ar-MA") || locale.equals("ar-OM") || locale.equals("ar-QA") ||
                        locale.equals("ar-SA") || locale.equals("ar-SY") || locale.equals("ar-TN") ||
                        locale.equals("ar-YE")){
                    d.setContentView(R.layout.musicdialog);
                }else {
                    d.setContentView(R.layout.musicdialog);
                }
            LinearLayout dialogbg = (LinearLayout) d.findViewById(R.id.dialogbg);
            SharedPreferences pref = getSharedPreferences("prefname",MODE_PRIVATE);
            // The dialog background follows the preset theme; a custom image theme leaves the
            // layout's own background.
            String color=pref.getString("color","2");
            if(color.equals("0")){
                dialogbg.setBackgroundResource(R.drawable.gray10);
            }else if(color.equals("1")){
                dialogbg.setBackgroundResource(R.drawable.black10);
            }else if(color.equals("2")){
                dialogbg.setBackgroundResource(R.drawable.blue10);
            }else if(color.equals("3")){
                dialogbg.setBackgroundResource(R.drawable.green10);
            }else if(color.equals("4")){
                dialogbg.setBackgroundResource(R.drawable.purple10);
            }else if(color.equals("5")){
                dialogbg.setBackgroundResource(R.drawable.red10);
            }
            d.getWindow().setGravity(Gravity.CENTER);
            // The width change is applied to this activity's window attributes.
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            this.getWindow().setAttributes(params);
            Button b1 = (Button) d.findViewById(R.id.button1);
            Button b2 = (Button) d.findViewById(R.id.button2);
            b1.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // "ring" is cleared and "Default" shown before the picker opens, so cancelling
                    // the picker leaves the default sound chosen.
                    if(isStoragePermissionGranted()) {
                        chooseringbtn.setText("Default");
                        editor=settings.edit();
                        editor.putString("ring","");
                        editor.commit();
                        Intent i = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, PICK_FROM_MUSIC);
                        d.dismiss();}
                }
            });
            // Resets to the default sound without opening a picker.
            b2.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    editor=settings.edit();
                    editor.putString("ring","");
                    editor.commit();
                    chooseringbtn.setText("Default");
                    d.dismiss();

                }
            });
            d.show();

            break;
            // Each preset case writes its code, commits it, then redraws through applyTheme, which
            // reads the committed value back.
            case R.id.graybgiv:
            mp.start();
            // "..." replaces any image file name that a custom theme left on the button.
            choosebgbtn.setText("...");
            editor.putString("color","0");
            editor.commit();
            applyTheme();
            break;
            case R.id.purplebgiv:
            mp.start();
            choosebgbtn.setText("...");
            // This writes "1", which applyTheme draws with the black set.
            editor.putString("color","1");
            editor.commit();
            applyTheme();
            break;
            case R.id.greenbgiv:
            mp.start();
            choosebgbtn.setText("...");
            // This writes "2", which applyTheme draws with the blue set.
            editor.putString("color","2");
            editor.commit();
            applyTheme();
            break;
            case R.id.bluebgiv:
            mp.start();
            choosebgbtn.setText("...");
            // This writes "3", which applyTheme draws with the green set.
            editor.putString("color","3");
            editor.commit();
            applyTheme();
            break;
            case R.id.orangebgiv:
            mp.start();
            choosebgbtn.setText("...");
            // This writes "4", which applyTheme draws with the purple set.
            editor.putString("color","4");
            editor.commit();
            applyTheme();
            break;
            case R.id.blackiv:
            mp.start();
            choosebgbtn.setText("...");
            // This writes "5", which applyTheme draws with the red set.
            editor.putString("color","5");
            editor.commit();
            applyTheme();
            break;
            case R.id.shareiv:
            mp.start();
            shareApp();
            break;
            // Opens the help page through whatever app handles the view intent for that address.
            case R.id.helpiv:
            mp.start();
            Uri uri = Uri.parse("https://www.appmaker.example/help");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            break;
            // Tapping the main area closes an open list; when the list is already hidden, the tap
            // does nothing.
            case R.id.mainlay:
            if (listView.getVisibility() == View.VISIBLE){
                listView.setVisibility(View.GONE);
                listbg.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                mp.start();
            }
        }
    }

    /**
     * Sends plain text through a chooser titled "Share App". The text is a string resource, a
     * blank line, then the app's store page address built from the package name.
     */
    public void shareApp() {
        String share = getString(R.string.app_name);
        String string = getString(R.string.kool) + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent localIntent = new Intent("android.intent.action.SEND");
        localIntent.setType("text/plain");
        localIntent.putExtra("android.intent.extra.TEXT", string);
        startActivity(Intent.createChooser(localIntent, "Share App"));
    }
    /**
     * Asks for one image from external media; the result returns to onActivityResult under
     * PICK_FROM_GALLERY.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_FROM_GALLERY);
    }
    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode,Intent imageReturnedIntent) {
        // Other request codes fall through the switch untouched, and a result other than RESULT_OK
        // changes nothing.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        System.out.println("onActivityResult");
        switch (requestCode) {
            case PICK_FROM_MUSIC:
            if (resultCode == RESULT_OK) {
                // The picked URI string is stored as "ring" and labelled with its seventh "/"
                // part, just as in onCreate.
                selectedSoundUri = imageReturnedIntent.getData();
                editor=settings.edit();
                editor.putString("ring",selectedSoundUri.toString());
                editor.commit();
                String s = selectedSoundUri.toString();
                String[] separated = s.split("/");
                String name = separated[6];
                chooseringbtn.setText(name);
            }
            break;
            case PICK_FROM_GALLERY:
            if (resultCode == RESULT_OK) {
                // The label comes from the URI's seventh segment, but the stored "color" is the
                // media store file path. applyTheme later parses that path as a Uri. This editor
                // is the one created by the click that opened the gallery.
                selectedImageUri =  imageReturnedIntent.getData();
                String s1 = selectedImageUri.toString();
                String[] separated1 = s1.split("/");
                String name1 = separated1[6];
                choosebgbtn.setText(name1);
                String s = getRealPathFromURI(selectedImageUri);
                // The stored path replaces any preset code, so applyTheme takes its custom-image
                // branch next. That redraw happens in onResume, which runs after this result is
                // delivered.
                editor.putString("color", s);
                editor.commit();
            }
        }
    }

    /**
     * Rebuilds all three groups from scratch and gives the list a new adapter, so earlier adapter
     * state, including rows removed through it, is dropped.
     */
    public void allreminder(){
        // A new DBHelper is opened on each call and closed after the loop.
        mydb  = new DBHelper(this);
        Cursor cursor=mydb.getAllData_reminder();
        cursor.moveToFirst();
        // New lists are needed on each call because the adapter appends to the one-time lists it
        // receives; reused lists would stack old rows.
        oncekeys = new ArrayList<>();
        oncetexts = new ArrayList<>();
        oncetimes = new ArrayList<>();
        oncespeeks = new ArrayList<>();
        oncedates = new ArrayList<>();
        oncerepeats = new ArrayList<>();
        oncedeleteflags = new ArrayList<>();
        repeatkeys = new ArrayList<>();
        repeattexts = new ArrayList<>();
        repeattimes = new ArrayList<>();
        repeatspeeks = new ArrayList<>();
        repeatdates = new ArrayList<>();
        repeatrepeats = new ArrayList<>();
        repeatdeleteflags = new ArrayList<>();
        deletedkeys = new ArrayList<>();
        deletedtexts = new ArrayList<>();
        deletedtimes = new ArrayList<>();
        deletedspeeks = new ArrayList<>();
        deleteddates = new ArrayList<>();
        deletedrepeats = new ArrayList<>();
        deleteddeleteflags = new ArrayList<>();
        repeattexts.clear();
        // Walks from the last row back to the first, so the list shows the cursor's rows in
        // reverse order. An empty cursor skips the loop.
        if(cursor.moveToLast()) {
            do {
                // Columns are read by index: 0 key, 1 text, 3 and 12 times, 4 date, 6 repeat, 7
                // speak mode, 11 notification flag, 13 deleted flag.
                int key = cursor.getInt(0);
                String remindername = cursor.getString(1);
                String remindermin = cursor.getString(12);
                String remindermin1 = cursor.getString(3);
                int repeat = cursor.getInt(6);
                int speek = cursor.getInt(7);
                String storeddate = cursor.getString(4);
                int notification = cursor.getInt(11);
                int deletereminder = cursor.getInt(13);
                // Only the part of column 1 before the first ":" is kept; text without ":" is kept
                // whole.
                String[] textvoice = remindername.split(":");
                Log.e("text", Arrays.toString(textvoice) + ":");
                String text = textvoice[0];


                // Speak mode 1 takes the sixth "/" part: "/a/b/c/d/note" splits into "", "a", "b",
                // "c", "d", "note" and gives "note". Modes 0 and 2 keep the text. Any other mode
                // leaves reminderText holding the previous row's value.
                if (speek == 1) {
                    String[] s1 = text.split("/");
                    reminderText = s1[5];
                } else if (speek == 0) {
                    reminderText = text;
                } else if (speek == 2) {
                    reminderText = text;
                }
                // The date must start with "day/month". parseInt drops leading zeros, so "07/03"
                // shows as "7/3"; non-numeric parts throw NumberFormatException.
                String[] splt = storeddate.split("/");
                String day = splt[0];
                String month = splt[1];
                int dd = Integer.parseInt(day);
                int mm = Integer.parseInt(month);
                String dm = dd + "/" + mm;

                // The part of column 12 before its first "/" must be "hour:minute". Single digits
                // get a leading zero, so "9:5" becomes "09:05".
                String one = remindermin.split("/")[0];
                String[] split = one.split(":");
                String f = split[0];
                String s = split[1];
                if (f.length() == 1) {
                    f = "0" + f;
                }
                if (s.length() == 1) {
                    s = "0" + s;
                }
                String one1 = f + ":" + s;

                // Column 3's time is padded the same way. Only one-time rows use it; repeating and
                // deleted rows use column 12's time.
                String one11 = remindermin1.split("/")[0];
                String[] split22 = one11.split(":");
                String f1 = split22[0];
                String s1 = split22[1];
                if (f1.length() == 1) {
                    f1 = "0" + f1;
                }
                if (s1.length() == 1) {
                    s1 = "0" + s1;
                }
                String one111 = f1 + ":" + s1;
                // Rows whose notification flag isn't 1 are left out of every group. A non-zero
                // deleted flag sends a row to the deleted group whatever its repeat value.
                // Otherwise repeat 0 goes to the one-time group and any other repeat value goes to
                // the repeating group.
                if (notification == 1) {
                    if (deletereminder == 0) {
                        if (repeat == 0){
                            oncekeys.add(key);
                            oncetexts.add(reminderText);
                            oncetimes.add(one111);
                            oncespeeks.add(speek);
                            oncedates.add(dm);
                            oncerepeats.add(repeat);
                            oncedeleteflags.add(deletereminder);
                        }else {
                            repeatkeys.add(key);
                            repeattexts.add(reminderText);
                            repeattimes.add(one1);
                            repeatspeeks.add(speek);
                            repeatdates.add(dm);
                            repeatrepeats.add(repeat);
                            repeatdeleteflags.add(deletereminder);
                        }
                    }else{
                        deletedkeys.add(key);
                        deletedtexts.add(reminderText);
                        deletedtimes.add(one1);
                        deletedspeeks.add(speek);
                        deleteddates.add(dm);
                        deletedrepeats.add(repeat);
                        deleteddeleteflags.add(deletereminder);
                    }
                }
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        mydb.close();
        // The one-time lists are passed in reverse field order and the deleted lists in forward
        // order; the constructor's parameters follow the same order.
        adapter = new ReminderAdapter(this, oncedeleteflags,oncerepeats,oncedates,oncespeeks,oncetimes,oncetexts, oncekeys,
                repeatdeleteflags,repeatrepeats,repeatdates,repeatspeeks,repeattimes,repeattexts,repeatkeys,
                deletedkeys,deletedtexts,deletedtimes,deletedspeeks,deleteddates,deletedrepeats,deleteddeleteflags);
        // setAdapter, called after notifyDataSetChanged, is what draws the rows.
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
}
@Override
public void onBackPressed() {
    // Back first closes an open list; only a press with the list hidden leaves the screen.
    if (listView.getVisibility() == View.VISIBLE){
        listView.setVisibility(View.GONE);
        listbg.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }else {
        // After super.onBackPressed, "lll" is set to true and the locale is saved under "str"
        // before finish.
        super.onBackPressed();
        SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor=settings.edit();
        editor.putBoolean("lll", true);
        editor.putString("str",locale);
        editor.commit();
        finish();
    }
}

    /**
     * Shows one-time rows, then repeating rows, then deleted rows in a single list. It keeps the
     * per-group lists beside the merged ones so that a delete can update both.
     */
    public class ReminderAdapter extends BaseAdapter {
        /**
         * The merged lists hold all rows in display order. Lists whose names end in "repeat" or
         * "deleted" are the activity's group lists themselves, not copies.
         */
        ArrayList<String> arrname,arrtime,arrdate,arrnamerepeat,arrtimerepeat,arrdaterepeat,arrnamedeleted,arrdatedeleted,arrtimedeleted;
        ArrayList<Integer> arrkey,arrrepeat,arrdeletereminder,arrkeyrepeat,arrspeak,arrrepeatrepeat,
                arrdeletereminderrepeat,arrdeletereminderdeleted,arrrepeatdeleted,arrspeakrepeat,arrspeakdeleted,arrkeydeleted;
        Context context;
        /**
         * Position of the first deleted row, equal to the one-time plus repeating counts; getView
         * shows the deleted header there. With 2 one-time, 1 repeating and 3 deleted rows,
         * getCount is 6 and the header is on position 3.
         */
        int totallength;
        public ReminderAdapter(Context c, ArrayList<Integer> oncedeleteflags,ArrayList<Integer>  oncerepeats,ArrayList<String>  oncedates,
                   ArrayList<Integer>  oncespeeks,ArrayList<String>  oncetimes,ArrayList<String>  oncetexts,
                   ArrayList<Integer>  oncekeys,ArrayList<Integer>  repeatdeleteflags,
                   ArrayList<Integer> repeatrepeats, ArrayList<String> repeatdates, ArrayList<Integer> repeatspeeks,
                   ArrayList<String> repeattimes, ArrayList<String> repeattexts, ArrayList<Integer> repeatkeys,
                   ArrayList<Integer> deletedkeys,ArrayList<String> deletedtexts,
                   ArrayList<String> deletedtimes,ArrayList<Integer> deletedspeeks,ArrayList<String> deleteddates,
                   ArrayList<Integer> deletedrepeats,ArrayList<Integer> deleteddeleteflags) {
            context=c;
            arrname=oncetexts;
            arrtime=oncetimes;
            arrkey=oncekeys;
            arrspeak=oncespeeks;
            arrdate=oncedates;
            arrrepeat=oncerepeats;
            arrdeletereminder=oncedeleteflags;
            arrnamerepeat = repeattexts;
            arrtimerepeat = repeattimes;
            arrkeyrepeat = repeatkeys;
            arrspeakrepeat = repeatspeeks;
            arrdaterepeat = repeatdates;
            arrrepeatrepeat = repeatrepeats;
            arrdeletereminderrepeat = repeatdeleteflags;
            arrdeletereminderdeleted = deleteddeleteflags;
            arrrepeatdeleted = deletedrepeats;
            arrdatedeleted = deleteddates;
            arrspeakdeleted = deletedspeeks;
            arrtimedeleted = deletedtimes;
            arrnamedeleted = deletedtexts;
            arrkeydeleted = deletedkeys;
            // Rows: one-time reminders, then repeating ones, then deleted ones
            totallength = (arrkey.size() + arrkeyrepeat.size());
            // The addAll calls append to the same lists the activity built, so its one-time lists
            // grow to hold every row.
            arrkey.addAll(arrkeyrepeat);
            arrname.addAll(arrnamerepeat);
            arrtime.addAll(arrtimerepeat);
            arrspeak.addAll(arrspeakrepeat);
            arrdate.addAll(arrdaterepeat);
            arrrepeat.addAll(arrrepeatrepeat);
            arrdeletereminder.addAll(arrdeletereminderrepeat);
            arrkey.addAll(arrkeydeleted);
            arrname.addAll(arrnamedeleted);
            arrtime.addAll(arrtimedeleted);
            arrspeak.addAll(arrspeakdeleted);
            arrdate.addAll(arrdatedeleted);
            arrrepeat.addAll(arrrepeatdeleted);
            arrdeletereminder.addAll(arrdeletereminderdeleted);
        }
        @Override
        public int getCount() {
            // Counts merged rows. With no deleted rows, totallength equals this count, so no row
            // shows the header.
            return arrkey.size();
        }
        @Override
        public Object getItem(int position) {
            // Items and ids are just positions; row data is looked up in the merged lists.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)

        {
            // A new row view is inflated on every call and the passed convertView is replaced, so
            // no state carries over from a recycled row.
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            try {
                if(locale.equals("ur") || locale.equals("fa") || locale.equals("ar") ||
                        locale.equals("he") || locale.equals("he_IL") ||
                        locale.equals("ar-AE") || locale.equals("ar-BH") || locale.equals("ar-DZ") ||
                        locale.equals("ar-EG") || locale.equals("ar-IQ") || locale.equals("ar-JO") ||
                        locale.equals("ar-KW") || locale.equals("ar-LB") || locale.equals("ar-LY") ||
                        locale.equals("ar-MA") || locale.equals("ar-OM") || locale.equals("ar-QA") ||
                        locale.equals("ar-SA") || locale.equals("ar-SY") || locale.equals("ar-TN") ||
                        locale.equals("ar-YE")){
                    convertView = inflator.inflate(R.layout.list_main, null);
                }else {
                    convertView = inflator.inflate(R.layout.list_main, null);
                }
            }catch (NullPointerException npe){
                convertView = inflator.inflate(R.layout.list_main, null);
            }
            TextView lname=(TextView)convertView.findViewById(R.id.lpeoplename);
            TextView ltime=(TextView)convertView.findViewById(R.id.ltime);
            TextView ldate=(TextView)convertView.findViewById(R.id.ldate);
            final ImageView editiv=(ImageView)convertView.findViewById(R.id.editiv);
            final ImageView deleteiv=(ImageView)convertView.findViewById(R.id.deleteiv);
            final ImageView tosiv=(ImageView)convertView.findViewById(R.id.tosiv);
            final ImageView repeativ=(ImageView)convertView.findViewById(R.id.rptiv);
            final LinearLayout toplay = (LinearLayout) convertView.findViewById(R.id.toplay);
            // Header shown above the first deleted reminder
            if (totallength == position){
                toplay.setVisibility(View.VISIBLE);
            }else {
                toplay.setVisibility(View.GONE);
            }
            lname.setText(arrname.get(position));
            ltime.setText(arrtime.get(position));
            ldate.setText(arrdate.get(position));
            // The speak mode picks the icon: 1 speaker, 0 text, 2 text and voice. Other values
            // keep the layout's image.
            if(arrspeak.get(position) == 1){
                tosiv.setImageResource(R.drawable.speaker);
            }else if(arrspeak.get(position) == 0){
                tosiv.setImageResource(R.drawable.text);
            }else if(arrspeak.get(position) == 2){
                tosiv.setImageResource(R.drawable.textvoice);
            }
            // Only repeat value 1 gets the repeat icon.
            if(arrrepeat.get(position) == 1){
                repeativ.setImageResource(R.drawable.repeat);
            }
            // Deleted rows are tinted with the deleted colour. Active rows keep the layout colours
            // because each view is freshly inflated.
            if(arrdeletereminder.get(position) == 1){
                lname.setTextColor(getResources().getColor(R.color.deletedremindercolor));
                ltime.setTextColor(getResources().getColor(R.color.deletedremindercolor));
                ldate.setTextColor(getResources().getColor(R.color.deletedremindercolor));
                editiv.setColorFilter(ContextCompat.getColor(context, R.color.deletedremindercolor), PorterDuff.Mode.MULTIPLY);
                deleteiv.setColorFilter(ContextCompat.getColor(context, R.color.deletedremindercolor), PorterDuff.Mode.MULTIPLY);
                tosiv.setColorFilter(ContextCompat.getColor(context, R.color.deletedremindercolor), PorterDuff.Mode.MULTIPLY);
                repeativ.setColorFilter(ContextCompat.getColor(context, R.color.deletedremindercolor), PorterDuff.Mode.MULTIPLY);
            }

            editiv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Edit sets both static flags, passes "editable" and the row's key to
                    // SetReminderActivity, and finishes this screen.
                    mp.start();
                    int key = arrkey.get(position);
                    edit = true;
                    pass = true;
                    Intent i = new Intent(SettingActivity.this, SetReminderActivity.class);
                    i.putExtra("editable", edit);
                    i.putExtra("key", key);
                    startActivity(i);
                    finish();
                }
            });
            deleteiv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The row is deleted from the database by key and the outcome is toasted. It
                    // is then removed from the lists whether or not the database call succeeded.
                    mp.start();
                    int key = arrkey.get(position);
                    mydb = new DBHelper(v.getContext());
                    boolean b = mydb.delete_reminder(key);
                    if (b) {
                        Toast t = Toast.makeText(v.getContext(), "Reminder deleted", Toast.LENGTH_LONG);
                        t.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
                        t.setMargin(0, 1);
                        t.show();
                    } else {
                        Toast.makeText(v.getContext(), "Reminder not deleted",
                                Toast.LENGTH_LONG).show();
                    }
                    // A repeating row is removed from the repeat group by key. indexOf returns -1
                    // when the key isn't there, and the guard skips that case.
                    if(arrrepeat.get(position) == 1){
                        int position1 = arrkeyrepeat.indexOf(key);
                        if (position1 >= 0) {
                        arrnamerepeat.remove(position1);
                        arrkeyrepeat.remove(position1);
                        arrtimerepeat.remove(position1);
                        arrspeakrepeat.remove(position1);
                        arrdaterepeat.remove(position1);
                        arrrepeatrepeat.remove(position1);
                        arrdeletereminderrepeat.remove(position1);}
                    }
                    // A deleted row sits in the deleted group whatever its repeat value.
                    if(arrdeletereminder.get(position) == 1) {
                        int position2 = arrkeydeleted.indexOf(key);
                        if (position2 >= 0) {
                            arrnamedeleted.remove(position2);
                            arrkeydeleted.remove(position2);
                            arrtimedeleted.remove(position2);
                            arrspeakdeleted.remove(position2);
                            arrdatedeleted.remove(position2);
                            arrrepeatdeleted.remove(position2);
                            arrdeletereminderdeleted.remove(position2);
                        }
                    }
                    // The merged lists are trimmed at the tapped position, after the matching
                    // removal from the group lists.
                    arrname.remove(position);
                    arrkey.remove(position);
                    arrtime.remove(position);
                    arrspeak.remove(position);
                    arrdate.remove(position);
                    arrrepeat.remove(position);
                    arrdeletereminder.remove(position);
                    // Recomputes the header position from the remaining sizes. Start with 2
                    // one-time, 1 repeating and 3 deleted rows and delete a one-time row: 5 merged
                    // rows remain, sum is 1+3=4, simple is 1, and totallength becomes 2, the first
                    // deleted row.
                    int sum = arrkeyrepeat.size() + arrkeydeleted.size();
                    int simple = arrkey.size() - sum;
                    totallength =arrkeyrepeat.size()+simple;
                    // Every row view is rebuilt, so the positions captured by the click listeners
                    // match the trimmed lists.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        }

    @Override
    protected void onResume() {
        super.onResume();
        // Theme and list are reloaded each time the screen comes to the front, which picks up a
        // gallery image saved in onActivityResult.
        applyTheme();
        allreminder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released here, so no click may reach mp after this point.
        mp.release();
    }

    /**
     * On M and later, returns true only if external write permission is already held. Otherwise it
     * requests write, read and settings permissions with request code 1 and returns false at once,
     * without waiting for the answer. Earlier versions return true.
     */
    public boolean isStoragePermissionGranted() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_SETTINGS}, 1);
                    return false;
                }
            }
            else {
                return true;
            }
    }
}
