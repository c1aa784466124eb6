/*
 * Drives ActivityLogin end to end. It covers what a successful sign-in stores in prefs, how server
 * errors and missing fields are reported, and how a remembered login is suggested and prefilled.
 * It also checks how the server spinner sets base_url. Server replies arrive asynchronously, so
 * outcomes that depend on them are waited for with await. Checks that fail before any request is
 * sent are asserted straight after the click.
 */
package com.app.fmsiTrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.fmsiTrack.api.ApiManager;
import com.app.fmsiTrack.model.LoginBean;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends FleetTestBase {

    @Test
    public void rightPasswordSavesUserLoadsListsAndOpensHome() {
        // System.out is redirected into an in-memory buffer for the duration of signIn so that
        // everything printed can be searched for the token.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        Intent home;
        try {
            home = signIn("admin", "admin123");
        } finally {
            // Restored in finally so that a failing signIn cannot leave later tests printing into
            // this buffer.
            System.setOut(out);
        }
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(prefs.get("isLogin", false));
        assertEquals("Fleet Admin", prefs.getUser().name);
        assertFalse(prefs.getUser().authToken.isEmpty());
        // the token is not written to the log
        assertFalse(log.toString().contains(prefs.getUser().authToken));
        // The site, alarm-type and waybill-status lists are read back from prefs after signIn
        // returns, so they must be stored during login itself.
        assertEquals("Riyadh", prefs.getAllSites().get(1).name);
        assertEquals("Harsh braking", prefs.getAlarmTypes().get(1).value);
        assertEquals("Open", prefs.getWaybillStatus().get(1).value);
        // not ticked: the login is remembered without its password
        ArrayList<LoginBean> logins = prefs.getLogins();
        assertEquals("admin", logins.get(0).username);
        assertEquals("", logins.get(0).password);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        ActivityLogin login = openLogin();
        login.etEmailLogin.setText("admin");
        login.etPasswordLogin.setText("nope");
        login.btnLogin.performClick();
        // The toast only appears once the server's reply has been handled, so await polls for it
        // instead of asserting straight after the click.
        await(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs.get("isLogin", false));
        // A null here means that the failed login started no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void missingServerUsernameOrPasswordIsRefused() {
        ActivityLogin login = openLogin();
        // Position 0 of the server spinner counts as no server chosen. The checks are then met one
        // at a time, and each click shows the message for the first field that is still missing.
        login.spServer.setSelection(0);
        login.btnLogin.performClick();
        assertEquals("Please select a server", ShadowToast.getTextOfLatestToast());

        login.spServer.setSelection(1);
        login.btnLogin.performClick();
        assertEquals("Please enter email", login.etEmailLogin.getError().toString());

        login.etEmailLogin.setText("admin");
        login.btnLogin.performClick();
        assertEquals("Please enter password", login.etPasswordLogin.getError().toString());
    }

    @Test
    public void rememberedLoginIsSuggestedWithItsPasswordAndSignedInUserSkipsLogin() {
        ActivityLogin login = openLogin();
        login.etEmailLogin.setText("viewer");
        login.etPasswordLogin.setText("viewer123");
        login.cbRememberPass.setChecked(true);
        login.btnLogin.performClick();
        // peekNextStartedActivity leaves the intent in place, so waiting for it does not consume
        // it.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("viewer123", prefs.getLogins().get(0).password);

        // the next start goes straight to home
        ActivityLogin again = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());

        // With isLogin cleared, the login screen stays open and prefills the last username.
        prefs.save("isLogin", false);
        ActivityLogin third = openLogin();
        assertEquals("viewer", third.etEmailLogin.getText().toString());
        third.etPasswordLogin.setText("");
        // A spare ListView supplies the AdapterView argument that the listener needs. Calling
        // onItemClick at position 0 acts as a tap on the first suggestion.
        ListView suggestions = new ListView(third);
        suggestions.setAdapter(third.etEmailLogin.getAdapter());
        third.etEmailLogin.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        // The password saved while the checkbox was ticked is filled in from the chosen
        // suggestion.
        assertEquals("viewer123", third.etPasswordLogin.getText().toString());
    }

    @Test
    public void firstStartOffersTheFixedServersAndUsesTheChosenOne() {
        Spinner spServer = Robolectric.buildActivity(ActivityLogin.class).setup().get().spServer;
        assertEquals(4, spServer.getCount());
        spServer.setSelection(2);
        // Idling the main looper runs the posted selection callback, so base_url is saved before
        // it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("UAE", ((TextView) spServer.getSelectedView()).getText().toString());
        assertEquals(ApiManager.BASE_URL_FIXED_FMSI_UAE, prefs.get("base_url", ""));
    }
}
