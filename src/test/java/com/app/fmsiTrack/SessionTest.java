/*
 * Checks two session failures. In the first, a request carrying a token that the server has ended
 * must clear isLogin and restart at login in a cleared task. In the second, with no active
 * network, a login attempt must show the no-network toast and neither store a session nor start a
 * screen. Both tests share prefs and server state from FleetTestBase.
 */
package com.app.fmsiTrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.app.fmsiTrack.vehicle.ActivityVehicleFilter;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SessionTest extends FleetTestBase {

    @Test
    public void unauthorizedReplyClearsTheSessionAndReturnsToLogin() {
        signIn("admin", "admin123");
        // Ends the current token on the server, so the next request made with it is answered as
        // unauthorized.
        server.endSession(prefs.getUser().authToken);
        ActivityVehicleFilter filter = Robolectric.buildActivity(ActivityVehicleFilter.class).setup().get();
        ((android.widget.Spinner) filter.findViewById(R.id.spSites)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        filter.findViewById(R.id.btnLoadVehical).performClick();
        await(() -> shadowOf(filter).peekNextStartedActivity() != null);
        Intent intent = shadowOf(filter).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertFalse(prefs.get("isLogin", false));
    }

    @Test
    public void withoutNetworkAMessageShowsAndNothingIsSent() {
        ActivityLogin login = openLogin();
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network info to null makes the connectivity check report no network,
        // so no request is made.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        login.etEmailLogin.setText("admin");
        login.etPasswordLogin.setText("admin123");
        login.btnLogin.performClick();
        assertEquals("No network found. Please check your internet connection and try again", ShadowToast.getTextOfLatestToast());
        // Advancing the clock by two seconds gives any delayed work the chance to run, so the
        // later asserts show that nothing was sent afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(prefs.get("isLogin", false));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
