/*
 * Boots the app's launcher activity under Robolectric and prints the visible text of its window to
 * standard output, then the text of any dialog still showing. start finds the launcher through the
 * package manager's launch intent and idles the main looper once so posted work runs first. It
 * then hands each decor view to print, which walks the view tree depth first.
 */
package cn.com.jalrenia.island;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's "start the app": starts the manifest's launcher activity under Robolectric and
 * prints what the screen shows. Run it with {@code mvn test -Dtest=StartApp}; its name keeps it out
 * of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent only names the class, so it is loaded by name; asSubclass throws
        // ClassCastException if it is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the messages posted during setup before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + launcher.getName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, and it is skipped once dismissed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    static void print(View view) {
        // A view that is not visible hides its whole subtree, so the walk stops here for INVISIBLE
        // and GONE alike.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit texts are TextView subclasses and print too; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
