/*
 * Finds the launcher intent for the package, checks that it targets SetReminderActivity, and
 * starts that activity through Robolectric. It checks the Done button and that the intro screen
 * was started, since a fresh test app has no first-run preference stored. Native graphics mode
 * lets the window draw real pixels into a bitmap that is written as a PNG.
 */
package com.quamerel.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a phone's home screen does and saves a picture of its window as
 * target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launcherOpensReminderScreenAndIntroOnFirstRun() throws Exception {
        Device.setUp();
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry, as a home screen would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SetReminderActivity.class.getName(), launch.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(SetReminderActivity.class, launch).setup().get();
        Button done = activity.findViewById(R.id.doneiv);
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals("Done", done.getText().toString());
        // The intro is the first activity the reminder screen starts while the first-run flag is
        // unset.
        assertEquals(AppIntroActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View window = activity.getWindow().getDecorView();
        // The window has its laid-out size only after setup(). A zero width or height would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            // PNG is lossless, so the quality value 100 has no effect. The target directory must
            // already exist, or the stream cannot be opened.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
