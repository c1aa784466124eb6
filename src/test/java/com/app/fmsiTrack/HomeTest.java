/*
 * Checks the home screen that opens after sign-in: the header, where each tile leads, and whether
 * the waybill and report tiles are enabled and which icons they show for each user. It also checks
 * the unread-notification badge. Each test builds MainActivity from the intent that signIn
 * returns, so the signed-in account decides which flags apply. The badge test writes rows straight
 * into the local Database and then runs pause and resume so that the activity reads the count
 * again.
 */
package com.app.fmsiTrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.fmsiTrack.alarm.ActivityAlarmFilter;
import com.app.fmsiTrack.db.Database;
import com.app.fmsiTrack.driver.ActivityDriverFilter;
import com.app.fmsiTrack.live.ActivityLiveVehicleFilter;
import com.app.fmsiTrack.model.NotificationBean;
import com.app.fmsiTrack.notification.ActivityNotificationGroups;
import com.app.fmsiTrack.report.ActivityReportFilter;
import com.app.fmsiTrack.vehicle.ActivityVehicleFilter;
import com.app.fmsiTrack.waybill.ActivityWaybillFilter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends FleetTestBase {

    @Test
    public void headerShowsUserAndTilesOpenTheirScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, signIn("admin", "admin123")).setup().get();
        assertEquals("Fleet Admin", ((TextView) home.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("Desert Logistics", ((TextView) home.findViewById(R.id.tvCompanyName)).getText().toString());

        // tiles and screens are parallel arrays: the tile at index i must start the class at the
        // same index, so a new tile needs an entry at the same position in both.
        int[] tiles = {R.id.layVehical, R.id.layDriver, R.id.layAlarm, R.id.layMonitor, R.id.layLive, R.id.layWaybill,
                R.id.laySettings, R.id.layReport};
        Class<?>[] screens = {ActivityVehicleFilter.class, ActivityDriverFilter.class, ActivityAlarmFilter.class,
                ActivityNotificationGroups.class, ActivityLiveVehicleFilter.class, ActivityWaybillFilter.class,
                ActivityPreferences.class, ActivityReportFilter.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // intent started by the click just made and not one left from an earlier tile.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // For the admin account the waybill tile is enabled with its active icon, while the report
        // tile shows its deactive icon.
        assertTrue(home.findViewById(R.id.layWaybill).isEnabled());
        assertEquals(R.mipmap.waybill_active, iconOf(home, R.id.iv_main_waybill));
        assertEquals(R.mipmap.report_deactive, iconOf(home, R.id.iv_main_report));
    }

    /**
     * Returns the resource id that the ImageView's drawable was created from, read through the
     * Robolectric shadow, so icons are compared by resource id rather than by pixels.
     */
    static int iconOf(MainActivity home, int id) {
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void waybillAndReportFollowTheUsersFlags() {
        // The viewer account lacks both flags, so both tiles are disabled and show their disable
        // icons instead of the active or deactive ones.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, signIn("viewer", "viewer123")).setup().get();
        assertFalse(home.findViewById(R.id.layWaybill).isEnabled());
        assertFalse(home.findViewById(R.id.layReport).isEnabled());
        assertEquals(R.mipmap.waybill_disable, iconOf(home, R.id.iv_main_waybill));
        assertEquals(R.mipmap.report_disable, iconOf(home, R.id.iv_main_report));
    }

    @Test
    public void badgeCountsUnreadNotificationsAndHidesAtZero() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, signIn("admin", "admin123")).setup();
        TextView badge = controller.get().findViewById(R.id.tvNotifBadge);
        // There are no unread rows yet, so the badge starts hidden rather than showing 0.
        assertEquals(View.GONE, badge.getVisibility());

        Database database = new Database(controller.get());
        // Of the three rows, only the two whose last argument is 0 are counted, so the badge must
        // read 2, not 3.
        database.insertNotification(new NotificationBean(0, "Alert", "Overspeed", "speed", "", "", 0));
        database.insertNotification(new NotificationBean(0, "Alert", "Idle", "idle", "", "", 0));
        database.insertNotification(new NotificationBean(0, "Alert", "Old", "idle", "", "", 1));
        // The count is only read again on pause and resume; without this cycle the badge would
        // keep the value it had at setup.
        controller.pause().resume();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        // Running updateNotif on every row leaves nothing unread, so after the next resume the
        // badge is hidden again.
        for (NotificationBean bean : database.getAllNotifications()) database.updateNotif(bean);
        controller.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }
}
