/*
 * Runs the launch path on the main looper alone. Splash is set up, and the virtual clock is
 * advanced two seconds so its delayed start fires. The intent it started is then built into a real
 * activity, whose views are walked for their texts and drawn into a bitmap.
 */
package com.garvarex.shivsena;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvarex.shivsena.ui.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the phone would: Controller is created, Splash starts, and after its 2 s the
 * activity that Splash asked for starts. Prints that activity's class and visible texts and writes
 * a picture of its window to target/launch.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Splash splash = Robolectric.setupActivity(Splash.class);
        // Advances Robolectric's clock and runs every task posted to run within those two seconds,
        // with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // asSubclass throws if the named class is not an Activity, which stops the run before any
        // setup.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The started intent is passed on so the screen gets the same extras Splash gave it.
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        // Runs the work posted during setup, so the window has its size before it is measured and
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + screen.getSimpleName());
        View window = activity.getWindow().getDecorView();
        printTexts(window);
        // The bitmap takes the window's laid-out size. Native graphics mode on the class is what
        // makes draw fill it with real pixels.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // FileOutputStream does not create directories, so target must already exist or this
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/launch.png");
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint. Any other TextView prints its text, even when
            // empty, and the check below then drops it.
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (shown != null && shown.toString().trim().length() > 0)
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
