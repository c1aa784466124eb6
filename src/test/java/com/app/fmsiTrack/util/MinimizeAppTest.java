/*
 * Signs in as the mini user and checks that each home tile, once its data arrives, opens the list
 * or map screen directly and leaves the matching static filter list filled with the expected
 * count. open taps a tile, polls until the home screen has started an activity and then consumes
 * that started intent to name the screen.
 */
package com.app.fmsiTrack.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.app.fmsiTrack.FleetTestBase;
import com.app.fmsiTrack.MainActivity;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.alarm.ActivityAlarmFilter;
import com.app.fmsiTrack.alarm.ActivityAlarmList;
import com.app.fmsiTrack.driver.ActivityDriverFilter;
import com.app.fmsiTrack.driver.ActivityDriverList;
import com.app.fmsiTrack.live.ActivityLiveMap;
import com.app.fmsiTrack.live.ActivityLiveVehicleFilter;
import com.app.fmsiTrack.vehicle.ActivityVehicalList;
import com.app.fmsiTrack.vehicle.ActivityVehicleFilter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MinimizeAppTest extends FleetTestBase {

    /** Taps the tile and answers the name of the screen that it opened once its reply arrived. */
    String open(MainActivity home, int tile) {
        home.findViewById(tile).performClick();
        // peek leaves the started intent in place for getNext to consume, so each call reads only
        // the screen its own tap opened.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void minimizedTilesLoadEverythingAtOnce() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, signIn("mini", "mini123")).setup().get();

        assertEquals(ActivityVehicalList.class.getName(), open(home, R.id.layVehical));
        assertEquals(5, ActivityVehicleFilter.vehicleFilters.size());

        // isLiveMonitoring is set true first, so the assertion below shows that opening the live
        // tile clears it.
        ActivityLiveMap.isLiveMonitoring = true;
        assertEquals(ActivityLiveMap.class.getName(), open(home, R.id.layLive));
        assertEquals(5, ActivityLiveVehicleFilter.vehicleFiltersForLive.size());
        assertFalse(ActivityLiveMap.isLiveMonitoring);

        assertEquals(ActivityDriverList.class.getName(), open(home, R.id.layDriver));
        assertEquals(4, ActivityDriverFilter.driverFilters.size());

        assertEquals(ActivityAlarmList.class.getName(), open(home, R.id.layAlarm));
        assertEquals(3, ActivityAlarmFilter.alarmFilters.size());
    }
}
