/*
 * Covers the settings screen reached from the home tile. It checks that the language and
 * date-format choices are written to prefs and used by the home screen, that About opens a web
 * view intent, and that logout ends the session. openSettings is the shared entry point and waits
 * until the language list has been filled from the server. The logout test goes on to show that a
 * screen opened afterwards with the ended token is sent back to login.
 */
package com.app.fmsiTrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PreferencesTest extends FleetTestBase {

    /**
     * Signs in, taps the Settings tile and waits for the language spinner's adapter, which is only
     * set once an asynchronous load has finished.
     */
    ActivityPreferences openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("admin", "admin123")).setup().get();
        main.findViewById(R.id.laySettings).performClick();
        ActivityPreferences settings = next(main, ActivityPreferences.class);
        await(() -> settings.spLanguage.getAdapter() != null);
        return settings;
    }

    @Test
    public void languageFromServerSavedAsLangKey() {
        ActivityPreferences settings = openSettings();
        // Position 1 of the server's language list is Arabic, and choosing it must store the code
        // "ar" under lang_key.
        assertEquals("Arabic", settings.spLanguage.getAdapter().getItem(1).toString());
        settings.spLanguage.setSelection(1);
        await(() -> prefs.get("lang_key", "").equals("ar"));
    }

    @Test
    public void dateFormatSavedAndUsedForDates() {
        ActivityPreferences settings = openSettings();
        settings.spDateFormat.setSelection(1);
        // The key is spelled date_formate, exactly as the app reads and writes it.
        await(() -> prefs.get("date_formate", "").equals("dd/MM/yyyy"));
        // The home screen opened next shows the last login in the chosen format.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The seconds value is multiplied by 1000L to give milliseconds, and the long literal
        // keeps the product from overflowing int. The expected text is formatted with the chosen
        // pattern plus hh:mm a, in the same default zone as the app.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date(1765900800 * 1000L)),
                ((TextView) home.findViewById(R.id.tvLastLogin)).getText().toString());
    }

    @Test
    public void aboutOpensAndItsWebLinkStartsView() {
        ActivityPreferences settings = openSettings();
        settings.tvAbout.performClick();
        ActivityAbout about = next(settings, ActivityAbout.class);
        about.ivWeb.performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.fleet.example/", web.getDataString());
    }

    @Test
    public void logoutEndsTokenAndOpensLoginWithClearedStack() {
        ActivityPreferences settings = openSettings();
        settings.btnLogout.performClick();
        // Logout waits for a server reply, so the test waits for the activity to finish.
        await(settings::isFinishing);
        assertFalse(prefs.get("isLogin", true));
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly NEW_TASK plus CLEAR_TASK, which leaves the login screen as the
        // only activity in a new task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());

        // The ended token is refused: a request with it is sent back to the login screen.
        prefs.save("isLogin", true);
        ActivityPreferences stale = Robolectric.buildActivity(ActivityPreferences.class).setup().get();
        await(stale::isFinishing);
        assertTrue(shadowOf(stale).getNextStartedActivity().getComponent().getClassName().endsWith("ActivityLogin"));
    }
}
