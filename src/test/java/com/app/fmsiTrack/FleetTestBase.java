package com.app.fmsiTrack;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.app.fmsiTrack.model.ServerBean;
import com.app.fmsiTrack.util.RememberFilter;
import com.app.fmsiTrack.util.SharedPrefsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import fleetserver.FleetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.osmdroid.config.Configuration;
import org.osmdroid.config.DefaultConfigurationProvider;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the fleet-server stand-in on a free local port and points the app's server setting at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FleetTestBase {
    protected FleetServer server;
    protected String baseUrl;
    protected SharedPrefsHelper prefs;

    @Before
    public void startServer() throws Exception {
        Configuration.setConfigurationProvider(new DefaultConfigurationProvider());
        server = new FleetServer(new File("stubs/data"));
        baseUrl = server.start(0);
        prefs = SharedPrefsHelper.getInstance();
        prefs.save("base_url", baseUrl);
        // the filter screens' remembered positions are static and outlive a test
        RememberFilter.spSitePos = RememberFilter.spCategoryPos = RememberFilter.spVehicalPos = 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login screen with the stand-in saved as the only server and chosen in the dropdown. */
    protected ActivityLogin openLogin() {
        ArrayList<ServerBean> servers = new ArrayList<>();
        servers.add(new ServerBean("Local", baseUrl));
        prefs.saveAllServers(servers);
        prefs.save("sp_server_pos", 1);
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** Signs in through the login screen and waits until LoadData stored every list; answers the started home intent. */
    protected Intent signIn(String username, String password) {
        ActivityLogin login = openLogin();
        login.etEmailLogin.setText(username);
        login.etPasswordLogin.setText(password);
        login.btnLogin.performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null
                && !prefs.get("drivers", "").isEmpty() && !prefs.get("list_options_6", "").isEmpty()
                && !prefs.get("list_options_0", "").isEmpty() && !prefs.get("vehicles", "").isEmpty());
        return shadowOf(login).getNextStartedActivity();
    }

    /** The activity that the given one started last, built and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
