package com.app.fmsiTrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class LoginTest extends FleetTestBase {

    @Test
    public void rightPasswordSavesUserLoadsListsAndOpensHome() {
        Intent home = signIn("admin", "admin123");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(prefs.get("isLogin", false));
        assertEquals("Fleet Admin", prefs.getUser().name);
        assertEquals(3, prefs.getAllSites().size());
    }
}
