package com.app.fmsiTrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.fmsiTrack.util.DATA;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PreferencesTest extends FleetTestBase {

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
        assertEquals("Arabic", settings.spLanguage.getAdapter().getItem(1).toString());
        settings.spLanguage.setSelection(1);
        await(() -> prefs.get("lang_key", "").equals("ar"));
    }

    @Test
    public void dateFormatSavedAndUsedForDates() {
        ActivityPreferences settings = openSettings();
        settings.spDateFormat.setSelection(1);
        await(() -> DATA.getDateFmt().equals("dd/MM/yyyy"));
        assertEquals("dd/MM/yyyy hh:mm a", DATA.getDateTimeFmt());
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
        await(settings::isFinishing);
        assertFalse(prefs.get("isLogin", true));
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());

        // The ended token is refused: a request with it is sent back to the login screen.
        prefs.save("isLogin", true);
        ActivityPreferences stale = Robolectric.buildActivity(ActivityPreferences.class).setup().get();
        await(stale::isFinishing);
        assertTrue(shadowOf(stale).getNextStartedActivity().getComponent().getClassName().endsWith("ActivityLogin"));
    }
}
