/*
 * Launches the app's launcher activity and prints a text dump of the views it shows. It asserts
 * that this activity is the login screen, with the server spinner on its prompt. The launch intent
 * comes from the package manager, so the test follows whatever the manifest marks as the launcher.
 * describe walks the view tree and appends one line per visible spinner or text view.
 */
package com.app.fmsiTrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does, against the fleet-server stand-in, and prints what the first
 * screen shows (the README's start command runs this alone).
 */
public class StartAppTest extends FleetTestBase {

    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        System.out.println("Fleet server stand-in at " + baseUrl);
        // getLaunchIntentForPackage resolves the launcher activity from the manifest rather than
        // naming a class in the test.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is loaded by its name from the intent and narrowed to Activity, so Robolectric
        // builds exactly the activity the launcher would.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        StringBuilder shown = new StringBuilder();
        describe(screen.getWindow().getDecorView(), shown);
        System.out.println("== " + screen.getClass().getSimpleName() + " shows:\n" + shown);
        assertEquals(ActivityLogin.class, screen.getClass());
        assertTrue(shown.toString().contains("[Select server]"));
    }

    /**
     * Depth-first walk of the view tree. It returns at any view that is not VISIBLE, so hidden
     * children are skipped too. A spinner appends its selected item in brackets and is not walked
     * further. A TextView appends its class name and its text, or its hint when the text is empty,
     * and nothing at all when both are empty. Children of a ViewGroup are then walked in order.
     */
    static void describe(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof Spinner) {
            shown.append("[").append(((Spinner) view).getSelectedItem()).append("]\n");
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) shown.append(view.getClass().getSimpleName()).append(": ").append(text).append("\n");
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), shown);
    }
}
