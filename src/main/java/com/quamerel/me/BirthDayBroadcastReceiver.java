/*
 * Scans every stored reminder on each broadcast it receives. It starts the alarm screen for a
 * reminder due this minute, and posts a missed-reminder notification for one whose time has
 * already passed. onReceive stores the context in my, handles the boot and battery actions, then
 * calls scan for every action. scan copies all reminder rows into parallel lists and walks them
 * once, rewriting a missed row through DBHelper when it is the only one counted so far. Every post
 * goes through notify with the same tag and id, so each new notification replaces the previous
 * one.
 */
package com.quamerel.me;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.WindowManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * Per-scan state lives in instance fields that scan rebuilds on each call, so a pass carries
 * nothing over from an earlier pass except isBatOk and the static pname.
 */
public class BirthDayBroadcastReceiver extends BroadcastReceiver {

    /**
     * Starts true, is set false on ACTION_BATTERY_LOW and true again on ACTION_BATTERY_OKAY.
     */
    private boolean isBatOk = true;
    /**
     * Static, so every instance shares it; notify uses it as the notification tag, which gives
     * every notification posted here the same tag.
     */
    public static String pname;
    /**
     * Context of the latest broadcast, set in onReceive before scan runs; scan, notify and the
     * database helper all use it, so scan needs it set first.
     */
    Context my;
    /**
     * Created again at the start of each scan and again before each row update.
     */
    DBHelper mydb;

    /**
     * Current local date and time, captured at the start of scan; ahoure and aminute are reused
     * for every reminder's anow1, so anow and anow1 differ only in their date.
     */
    int aYear;
    int aMonth;
    int aDay;
    int ahoure;
    int aminute;
    /**
     * Always 0, so both timestamps fall on the start of the minute.
     */
    int asecond = 0;

    /**
     * Parallel lists with one entry per reminder row, all indexed the same way, one list per
     * column. notified is not filled from the cursor; it collects the positions notified during
     * one scan.
     */
    ArrayList<Integer> keys;
    ArrayList<String> names;
    ArrayList<Integer> checks;
    ArrayList<String> times;
    ArrayList<String> finaldates;
    ArrayList<String> days;
    ArrayList<Integer> repeats;
    ArrayList<Integer> types;
    ArrayList<Integer> chooses;
    ArrayList<Integer> notified;
    ArrayList<Integer> daychooses;
    ArrayList<Integer> lastkeys;
    ArrayList<Integer> notifications;
    ArrayList<String> displays;
    ArrayList<Integer> deleted;

    /**
     * anow is the current minute and anow1 is a reminder's date at that same clock time; both
     * carry the fixed +05:30 offset, so comparing them compares dates only.
     */
    DateTime anow, anow1;
    /**
     * ISO text behind anow and anow1, built from unpadded fields, e.g. at 9:07 on day 5 of month 3
     * the text ends in -3-5T9:7:0+05:30.
     */
    String astrThatDay, astrThatDay1;

    public BirthDayBroadcastReceiver() {
        super();
    }

    /**
     * The alarm's ACTION_BD_NOTIFICATION matches none of the branches and goes straight to scan;
     * every other action also reaches scan after its branch.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        my = context;

        // On boot NikssService is started, and the scan below still runs for this broadcast.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            context.startService(new Intent(context, NikssService.class));
        } else if (intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {
            isBatOk = false;
        } else if (intent.getAction().equals(Intent.ACTION_BATTERY_OKAY)) {
            isBatOk = true;
        } else if (intent.getAction().equals("SOMEACTION")) {
            // BirthDayAlarm registered this instance for its one opening scan.
            context.unregisterReceiver(this);
        }
        Log.e("nikss*****************", "************************************************************");
        scan();
    }

    /**
     * From API 5 on, posts with tag pname and id 0, otherwise with pname's hash as the id; either
     * way the key is the same each time, so a later post replaces an earlier one rather than
     * adding a second.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(Context context, Notification notification) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String notificationId = pname;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            nm.notify(notificationId, 0, notification);
        } else {
            nm.notify(notificationId.hashCode(), notification);
        }
    }

    /**
     * Reads every reminder row, then checks each row not marked deleted against the current
     * minute, in cursor order. The pass stops at the first row due this minute, so rows after it
     * wait for a later broadcast. A NullPointerException anywhere inside ends the rest of the pass
     * and is only logged.
     */
    public void scan() {
        mydb = new DBHelper(my);

        Calendar cal = Calendar.getInstance();
        aYear = cal.get(Calendar.YEAR);
        aMonth = cal.get(Calendar.MONTH) + 1;
        aDay = cal.get(Calendar.DAY_OF_MONTH);
        ahoure = cal.get(Calendar.HOUR_OF_DAY);
        aminute = cal.get(Calendar.MINUTE);

        // Fields are not zero-padded here; the same form is used for anow1 and in repeatdate.
        astrThatDay = aYear + "-" + aMonth + "-" + aDay + "T" + ahoure + ":" + aminute + ":" + asecond + "+05:30";
        anow = DateTime.parse(astrThatDay);


        try {

            // moveToFirst only places the cursor; the copy loop below starts from moveToLast.
            Cursor cursor = mydb.getAllData_reminder();
            cursor.moveToFirst();

            // New lists each pass, so notified counts only the missed reminders found in this
            // pass.
            keys = new ArrayList<Integer>();
            names = new ArrayList<String>();
            checks = new ArrayList<Integer>();
            times = new ArrayList<String>();
            finaldates = new ArrayList<String>();
            days = new ArrayList<String>();
            repeats = new ArrayList<Integer>();
            types = new ArrayList<Integer>();
            chooses = new ArrayList<Integer>();
            notified = new ArrayList<Integer>();
            daychooses = new ArrayList<Integer>();
            lastkeys = new ArrayList<Integer>();
            notifications = new ArrayList<Integer>();
            displays = new ArrayList<String>();
            deleted = new ArrayList<Integer>();

            // Walks from the last row back to the first and inserts each value at index 0, so the
            // lists end up in cursor order: rows A, B, C give [C], then [B, C], then [A, B, C]. An
            // empty cursor leaves every list empty and the scan loop does nothing.
            if (cursor.moveToLast()) {
                do {
                    // Columns 0 to 13 are key, name, check, time, final date, day, repeat, type,
                    // last key, choose, day choose, notification flag, display and deleted flag;
                    // updatedata_reminder below takes them back in this order, with the key last.
                    int key = cursor.getInt(0);
                    String remindername = cursor.getString(1);
                    int remindercheck = cursor.getInt(2);
                    String remindermin = cursor.getString(3);
                    String reminderfinaldate = cursor.getString(4);
                    String reminderday = cursor.getString(5);
                    int reminderrepeate = cursor.getInt(6);
                    int reminderspeektype = cursor.getInt(7);
                    int lastkey = cursor.getInt(8);
                    int reminderchoose = cursor.getInt(9);
                    int dc = cursor.getInt(10);
                    int notification = cursor.getInt(11);
                    String display = cursor.getString(12);
                    int deletereminder = cursor.getInt(13);

                    keys.add(0, key);
                    names.add(0, remindername);
                    checks.add(0, remindercheck);
                    times.add(0, remindermin);
                    finaldates.add(0, reminderfinaldate);
                    days.add(0, reminderday);
                    repeats.add(0, reminderrepeate);
                    types.add(0, reminderspeektype);
                    chooses.add(0, reminderchoose);
                    daychooses.add(0, dc);
                    lastkeys.add(0, lastkey);
                    notifications.add(0, notification);
                    displays.add(0, display);
                    deleted.add(0, deletereminder);

                } while (cursor.moveToPrevious());

            }
            cursor.close();

            Calendar calendar1 = Calendar.getInstance();

            String date = String.valueOf(calendar1.get(Calendar.DAY_OF_MONTH));
            String month = String.valueOf(calendar1.get(Calendar.MONTH) + 1);
            String year = String.valueOf(calendar1.get(Calendar.YEAR));
            String h = String.valueOf(calendar1.get(Calendar.HOUR_OF_DAY));
            String m = String.valueOf(calendar1.get(Calendar.MINUTE));


            // Padding makes hou the HH:mm form of the current minute, e.g. 9 and 7 become 09:07,
            // which is compared with each reminder's time text.
            if (h.length() == 1) {
                h = "0" + h;
            }
            if (m.length() == 1) {
                m = "0" + m;
            }

            String hou = h + ":" + m;

            // currentdate1 is day/month/year with day and month padded to two digits, e.g.
            // 05/03/yyyy.
            if (date.length() == 1) {
                date = "0" + date;
            }
            if (month.length() == 1) {
                month = "0" + month;
            }

            String currentdate1 = date + "/" + month + "/" + year;

            for (int i = 0; i < finaldates.size(); i++) {
                // Rows whose deleted column is not 0 are passed over entirely.
                if (deleted.get(i) == 0) {


                    String finaldate = finaldates.get(i);
                    // The stored date is day/month/year; parseInt followed by padding normalises
                    // it, so 5/3/yyyy and 05/03/yyyy both become 05/03/yyyy and match
                    // currentdate1. A part that is not a number throws NumberFormatException,
                    // which the NullPointerException handler below does not catch.
                    String[] s = finaldate.split("/");

                    String dd = String.valueOf(Integer.parseInt(s[0]));
                    String mm = String.valueOf(Integer.parseInt(s[1]));
                    String yy = String.valueOf(Integer.parseInt(s[2]));

                    if (dd.length() == 1) {
                        dd = "0" + dd;
                    }
                    if (mm.length() == 1) {
                        mm = "0" + mm;
                    }

                    String paddeddate = dd + "/" + mm + "/" + yy;

                    // Built with the current hour and minute, so anow1.isBefore(anow) holds just
                    // when the reminder's date is earlier than today.
                    astrThatDay1 = yy + "-" + mm + "-" + dd + "T" + ahoure + ":" + aminute + ":" + asecond + "+05:30";
                    anow1 = DateTime.parse(astrThatDay1);

                    // A reminder dated today is checked against the clock; any other date is
                    // handled only once it has passed.
                    if (currentdate1.equals(paddeddate)) {
                        // Keeps the part of the time text before the first / and then its hour and
                        // minute, e.g. 09:30/x gives 09:30; the text needs at least one : or
                        // devi[1] throws.
                        String min = times.get(i);
                        String one = min.split("/")[0];
                        String[] devi = one.split(":");
                        String fi = devi[0];
                        String se = devi[1];

                        one = fi + ":" + se;
                        // endtime is the current time unpadded, e.g. 9:7; both strings are parsed
                        // with HH:mm onto the same day, so date1.before(date2) compares clock
                        // times only, e.g. 09:00 before 09:07 marks the reminder as missed.
                        String endtime = ahoure + ":" + aminute;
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

                        // Due this minute: the alarm screen gets the row's values as extras and
                        // the pass returns at once, so this row is not rewritten here and later
                        // rows are not checked in this pass.
                        if (one.equals(hou)) {
                            final int position = keys.get(i);
                            String name = names.get(i);
                            final int type = types.get(i);
                            int repeate = repeats.get(i);
                            int choose = chooses.get(i);
                            int dayc = daychooses.get(i);
                            String display = displays.get(i);


                            Intent intent = new Intent();

                            intent.setClassName(my.getPackageName(), my.getPackageName() + ".AlarmActivity");
                            intent.putExtra("name", name);
                            intent.putExtra("type", type);
                            intent.putExtra("repeate", repeate);
                            intent.putExtra("position", position);
                            intent.putExtra("choose", choose);
                            intent.putExtra("daychoose", dayc);
                            intent.putExtra("time", min);
                            intent.putExtra("display", display);

                            intent.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                            // receiver's Context, which is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            my.startActivity(intent);

                            return;
                        } else if (date1.before(date2)) {

                            // Reached when today's reminder time is earlier than the current
                            // minute; a time later today matches neither branch and is left for a
                            // later scan.
                            final int position = keys.get(i);
                            String name = names.get(i);
                            int remindercheck = checks.get(i);
                            String remindermin = times.get(i);
                            String reminderfinaldate = finaldates.get(i);
                            String reminderday = days.get(i);
                            final int type = types.get(i);
                            final int repeat = repeats.get(i);
                            int choose = chooses.get(i);
                            int dayc = daychooses.get(i);
                            int lastkey = lastkeys.get(i);
                            int notification = notifications.get(i);
                            String display = displays.get(i);


                            // The notification shows the name's text before the first :; type 1
                            // uses the sixth /-separated piece of that text, which must exist or
                            // the index throws, and any type other than 0, 1 or 2 leaves voice
                            // null.
                            String textvoice = name.split(":")[0];

                            String voice = null;

                            if (type == 0) {
                                voice = textvoice;
                            } else if (type == 1) {
                                voice = textvoice.split("/")[5];
                            } else if (type == 2) {
                                voice = textvoice;
                            }

                            // notified grows by one for each missed row with notification == 1
                            // during this scan. Its size is the count shown to the user.
                            if (notification == 1) {
                                notified.add(position);
                            }

                            int notificationnumber = notified.size();

                            // The first missed row with notification 1 makes the size 1 and takes
                            // the single form below; a second makes it 2 and posts "You have
                            // missed 2 Reminder", which replaces the first because notify reuses
                            // one tag and id.
                            if (notificationnumber > 1) {


                                // setSound(null, ...) posts without a sound and setAutoCancel
                                // clears it when tapped; the contacts intent set here is replaced
                                // below by the AlarmActivity PendingIntent.
                                NotificationCompat.Builder mBuilder =
                                        new NotificationCompat.Builder(my)
                                                .setSmallIcon(R.drawable.alarm)
                                                .setContentTitle("Remind Me")
                                                .setContentText("You have missed  " + notificationnumber + " Reminder")
                                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                                .setLargeIcon(BitmapFactory.decodeResource(my.getResources(), R.drawable.alarm))
                                                .setTicker("Remind Me")
                                                .setNumber(1)
                                                .setSound(null, AudioManager.STREAM_RING)
                                                .setContentIntent(PendingIntent.getActivity(my, 0, new Intent(Intent.ACTION_VIEW, Uri.parse(ContactsContract.Contacts.CONTENT_LOOKUP_URI + "/")), PendingIntent.FLAG_UPDATE_CURRENT))
                                                .setStyle(new NotificationCompat.BigTextStyle()
                                                        .bigText("You have missed  " + notificationnumber + " Reminder")
                                                        .setBigContentTitle("Remind Me")).setAutoCancel(true);

                                Intent myIntent = new Intent(my, AlarmActivity.class);
                                myIntent.putExtra("name", name);
                                myIntent.putExtra("type", type);
                                myIntent.putExtra("repeate", repeat);
                                myIntent.putExtra("position", position);
                                myIntent.putExtra("choose", choose);
                                myIntent.putExtra("daychoose", dayc);
                                myIntent.putExtra("time", min);
                                myIntent.putExtra("display", display);

                                myIntent.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent
                                // and overwrites its extras, so tapping opens the reminder of the
                                // row posted last.
                                PendingIntent intent = PendingIntent.getActivity(my, 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                mBuilder.setContentIntent(intent);


                                notify(my, mBuilder.build());
                            } else if (notification == 1) {

                                // Single missed reminder, named by voice rather than by a count.
                                NotificationCompat.Builder mBuilder =
                                        new NotificationCompat.Builder(my)
                                                .setSmallIcon(R.drawable.alarm)
                                                .setContentTitle("Remind Me")
                                                .setContentText("You have missed  " + voice + " Reminder")
                                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                                .setLargeIcon(BitmapFactory.decodeResource(my.getResources(), R.drawable.alarm))
                                                .setTicker("Remind Me")
                                                .setNumber(1)
                                                .setSound(null, AudioManager.STREAM_RING)
                                                .setContentIntent(PendingIntent.getActivity(my, 0, new Intent(Intent.ACTION_VIEW, Uri.parse(ContactsContract.Contacts.CONTENT_LOOKUP_URI + "/")), PendingIntent.FLAG_UPDATE_CURRENT))
                                                .setStyle(new NotificationCompat.BigTextStyle()
                                                        .bigText("You have missed  " + voice + " Reminder")
                                                        .setBigContentTitle("Remind Me")).setAutoCancel(true);

                                Intent myIntent = new Intent(my, AlarmActivity.class);
                                myIntent.putExtra("name", name);
                                myIntent.putExtra("type", type);
                                myIntent.putExtra("repeate", repeat);
                                myIntent.putExtra("position", position);
                                myIntent.putExtra("choose", choose);
                                myIntent.putExtra("daychoose", dayc);
                                myIntent.putExtra("time", min);
                                myIntent.putExtra("display", display);

                                myIntent.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                PendingIntent intent = PendingIntent.getActivity(my, 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                mBuilder.setContentIntent(intent);

                                notify(my, mBuilder.build());

                                // A fresh helper is opened for the write that follows.
                                mydb = new DBHelper(my);

                                // A repeating reminder moves forward from today, by seven days
                                // when choose is 1 and by one day otherwise, and keeps
                                // notification 1. Any other reminder keeps its date and gets
                                // notification 0, so it no longer passes the notification == 1
                                // check in later scans. In both cases the deleted flag is written
                                // as 0.
                                if (repeat == 1) {

                                    DateTime now = repeatdate();
                                    DateTime nextdate = now.plusDays(7);
                                    DateTime nextdate1 = now.plusDays(1);

                                    // Dates are written unpadded as day/month/year, e.g. one day
                                    // after the 28th of a 28-day February gives 1/3/yyyy; scan
                                    // pads them again when it reads them.
                                    int nnday = nextdate.getDayOfMonth();
                                    int nnmonth = nextdate.getMonthOfYear();
                                    int nnyear = nextdate.getYear();
                                    String nnextdate = nnday + "/" + nnmonth + "/" + nnyear;

                                    int nnday1 = nextdate1.getDayOfMonth();
                                    int nnmonth1 = nextdate1.getMonthOfYear();
                                    int nnyear1 = nextdate1.getYear();
                                    String nnextdate1 = nnday1 + "/" + nnmonth1 + "/" + nnyear1;

                                    if (choose == 1)
                                        mydb.updatedata_reminder(name,
                                                remindercheck, remindermin,
                                                nnextdate,
                                                reminderday, repeat, type, lastkey, choose, dayc, 1, display, 0, position);
                                    else {
                                        mydb.updatedata_reminder(name,
                                                remindercheck, remindermin,
                                                nnextdate1,
                                                reminderday, repeat, type, lastkey, choose, dayc, 1, display, 0, position);
                                    }
                                } else {
                                    mydb.updatedata_reminder(name,
                                            remindercheck, remindermin, reminderfinaldate,
                                            reminderday, repeat, type, lastkey, choose, dayc, 0, display, 0, position);
                                }


                            }

                        }


                    } else {
                        // Outside today only past dates are handled, at any time of day; a future
                        // date is skipped until it becomes today.
                        if (anow1.isBefore(anow)) {
                            final int position = keys.get(i);
                            String name = names.get(i);
                            int remindercheck = checks.get(i);
                            String remindermin = times.get(i);
                            String reminderfinaldate = finaldates.get(i);
                            String reminderday = days.get(i);
                            final int type = types.get(i);
                            final int repeat = repeats.get(i);
                            int choose = chooses.get(i);
                            int dayc = daychooses.get(i);
                            int lastkey = lastkeys.get(i);
                            int notification = notifications.get(i);
                            String display = displays.get(i);

                            // The name is split at : and index 1 is read, so a name without a :
                            // throws here.
                            String[] textvoice = name.split(":");
                            String time = textvoice[1];
                            String voice1 = textvoice[0];

                            String voice = null;

                            if (type == 0) {
                                voice = voice1;
                            } else if (type == 1) {
                                voice = voice1.split("/")[5];
                            } else if (type == 2) {
                                voice = voice1;
                            }


                            // notified is shared by this branch and the earlier-today branch
                            // within one pass, so the count mixes reminders from past dates and
                            // from earlier today.
                            if (notification == 1) {
                                notified.add(position);
                            }

                            int notificationnumber = notified.size();

                            // Same summary as for today's missed rows, replacing any earlier post
                            // through the shared tag and id.
                            if (notificationnumber > 1) {


                                NotificationCompat.Builder mBuilder =
                                        new NotificationCompat.Builder(my)
                                                .setSmallIcon(R.drawable.alarm)
                                                .setContentTitle("Remind Me")
                                                .setContentText("You have missed  " + notificationnumber + " Reminder")
                                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                                .setLargeIcon(BitmapFactory.decodeResource(my.getResources(), R.drawable.alarm))
                                                .setTicker("Remind Me")
                                                .setNumber(1)
                                                .setSound(null, AudioManager.STREAM_RING)
                                                .setContentIntent(PendingIntent.getActivity(my, 0, new Intent(Intent.ACTION_VIEW, Uri.parse(ContactsContract.Contacts.CONTENT_LOOKUP_URI + "/")), PendingIntent.FLAG_UPDATE_CURRENT))
                                                .setStyle(new NotificationCompat.BigTextStyle()
                                                        .bigText("You have missed  " + notificationnumber + " Reminder")
                                                        .setBigContentTitle("Remind Me")).setAutoCancel(true);


                                Intent myIntent = new Intent(my, AlarmActivity.class);
                                myIntent.putExtra("name", name);
                                myIntent.putExtra("type", type);
                                myIntent.putExtra("repeate", repeat);
                                myIntent.putExtra("position", position);
                                myIntent.putExtra("choose", choose);
                                myIntent.putExtra("daychoose", dayc);
                                // The time extra is the full stored time text, the same value that
                                // min holds in the branch above.
                                myIntent.putExtra("time", remindermin);
                                myIntent.putExtra("display", display);

                                myIntent.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                PendingIntent intent = PendingIntent.getActivity(my, 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                mBuilder.setContentIntent(intent);

                                notify(my, mBuilder.build());

                            } else if (notification == 1) {
                                // Single missed reminder from a past date, named by voice.
                                NotificationCompat.Builder mBuilder =
                                        new NotificationCompat.Builder(my)
                                                .setSmallIcon(R.drawable.alarm)
                                                .setContentTitle("Remind Me")
                                                .setContentText("You have missed  " + voice + " Reminder")
                                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                                .setLargeIcon(BitmapFactory.decodeResource(my.getResources(), R.drawable.alarm))
                                                .setTicker("Remind Me")
                                                .setNumber(1)
                                                .setSound(null, AudioManager.STREAM_RING)
                                                .setContentIntent(PendingIntent.getActivity(my, 0, new Intent(Intent.ACTION_VIEW, Uri.parse(ContactsContract.Contacts.CONTENT_LOOKUP_URI + "/")), PendingIntent.FLAG_UPDATE_CURRENT))
                                                .setStyle(new NotificationCompat.BigTextStyle()
                                                        .bigText("You have missed  " + voice + " Reminder")
                                                        .setBigContentTitle("Remind Me")).setAutoCancel(true);


                                Intent myIntent = new Intent(my, AlarmActivity.class);
                                myIntent.putExtra("name", name);
                                myIntent.putExtra("type", type);
                                myIntent.putExtra("repeate", repeat);
                                myIntent.putExtra("position", position);
                                myIntent.putExtra("choose", choose);
                                myIntent.putExtra("daychoose", dayc);
                                myIntent.putExtra("time", remindermin);
                                myIntent.putExtra("display", display);


                                myIntent.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                PendingIntent intent = PendingIntent.getActivity(my, 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                mBuilder.setContentIntent(intent);

                                notify(my, mBuilder.build());

                                mydb = new DBHelper(my);

                                // Same rescheduling as for today's missed rows: repeating rows
                                // move to today plus seven days or one day, and other rows keep
                                // their date with notification 0.
                                if (repeat == 1) {

                                    // The next date is counted from today, not from the missed
                                    // date, so a weekly reminder missed on day 1 and seen on day
                                    // 10 moves to day 17.
                                    DateTime now = repeatdate();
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

                                    if (choose == 1)
                                        mydb.updatedata_reminder(name,
                                                remindercheck, remindermin,
                                                nnextdate,
                                                reminderday, repeat, type, lastkey, choose, dayc, 1, display, 0, position);
                                    else {
                                        mydb.updatedata_reminder(name,
                                                remindercheck, remindermin,
                                                nnextdate1,
                                                reminderday, repeat, type, lastkey, choose, dayc, 1, display, 0, position);
                                    }
                                } else {
                                    mydb.updatedata_reminder(name,
                                            remindercheck, remindermin,
                                            reminderfinaldate,
                                            reminderday, repeat, type, lastkey, choose, dayc, 0, display, 0, position);
                                }
                            }
                        }

                    }


                }
            }


        } catch (NullPointerException ignored) {
            // Any null met in the pass, such as a null column text, ends it here; rows not yet
            // reached wait for the next broadcast.
            ignored.printStackTrace();
        }

    }


    /**
     * Returns the current minute with seconds at 0 and the fixed +05:30 offset, built the same way
     * as anow; callers add whole days to it, which keeps the clock time.
     */
    public DateTime repeatdate() {

        int psecond = 0;

        Calendar cal = Calendar.getInstance();
        int pYear = cal.get(Calendar.YEAR);
        int pMonth = cal.get(Calendar.MONTH) + 1;
        int pDay = cal.get(Calendar.DAY_OF_MONTH);
        int phoure = cal.get(Calendar.HOUR_OF_DAY);
        int pminute = cal.get(Calendar.MINUTE);

        String strThatDay = pYear + "-" + pMonth + "-" + pDay + "T" + phoure + ":" + pminute + ":" + psecond + "+05:30";
        DateTime now = DateTime.parse(strThatDay);

        return now;
    }


}
