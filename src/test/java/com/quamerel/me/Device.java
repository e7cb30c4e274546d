package com.quamerel.me;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a phone gives the app and the host does not: a clock, playable media, a keyboard, and
 * toasts that carry the framework's view, as on a device for an app that targets SDK 25.
 */
public final class Device {

    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * The phone's clock reads noon now: a test's minutes and days then never cross midnight.
     * Every media source plays for a second, and the keyboard is English.
     */
    public static void setUp() {
        clock(12, 0);
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setCurrentInputMethodSubtype(new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale("en_US").build());
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
    }

    /** Picks the phone's time zone so that its clock reads the given time now. */
    public static void clock(int hour, int minute) {
        long offset = (hour * 60 + minute) * 60 * 1000L - System.currentTimeMillis() % (24 * HOUR);
        if (offset > 12 * HOUR) {
            offset -= 24 * HOUR;
        } else if (offset < -12 * HOUR) {
            offset += 24 * HOUR;
        }
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Clock"));
    }

    /** Runs what the main looper has queued. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Now plus the given minutes, as "HH:mm". */
    public static String hhmm(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return new SimpleDateFormat("HH:mm", Locale.US).format(c.getTime());
    }

    /** Today plus the given days, in the given date pattern. */
    public static String date(int days, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }

    @Implements(Toast.class)
    public static class DeviceToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            View view = LayoutInflater.from(context).inflate(context.getResources()
                    .getIdentifier("transient_notification", "layout", "android"), null);
            ((TextView) view.findViewById(android.R.id.message)).setText(text);
            toast.setView(view);
            return toast;
        }
    }
}
