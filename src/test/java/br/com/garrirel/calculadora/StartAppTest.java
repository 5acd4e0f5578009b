/*
 * Launches the app as a launcher would under Robolectric, prints the visible texts of the first
 * screen and checks that the launch entry is FirstActivity. The launch intent's component names
 * the class, which is loaded by reflection and driven through setup before its view tree is
 * walked.
 */
package br.com.garrirel.calculadora;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would, from the manifest's MAIN/LAUNCHER activity, and prints the
 * texts of the screen it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherActivityShowsTheStartScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("br.com.garrirel.calculadora");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Drains tasks posted to the main thread during setup, so views they change are shown in
        // the dump.
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder screen = new StringBuilder();
        print(activity.getWindow().getDecorView(), screen);
        System.out.println("Screen of " + launcher.getSimpleName() + ":" + screen);
        // Asserted after printing, so the dump is written even when a different activity launches.
        assertEquals(FirstActivity.class, launcher);
    }

    private static void print(View view, StringBuilder out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and edit fields are TextView subclasses, so they print here under their own
            // class name.
            out.append("\n  [").append(view.getClass().getSimpleName()).append("] ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
