/*
 * Opens the alarm filter from home, ticks alarm-type rows in its grid and checks the list that
 * loads. That includes the list's count, the empty-state text and the map dialog opened from a
 * row's location link. alarmList does the whole path from home tile to list. It keeps one
 * signed-in MainActivity in main so that a test can load several lists.
 */
package com.app.fmsiTrack.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.fmsiTrack.FleetTestBase;
import com.app.fmsiTrack.MainActivity;
import com.app.fmsiTrack.R;

import org.junit.Test;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AlarmTest extends FleetTestBase {

    /**
     * Built on the first alarmList call and reused afterwards. JUnit makes a new test instance for
     * each test, so it is shared only within one test.
     */
    MainActivity main;

    /** Signs in once, opens Alarms from home, ticks the given type rows and loads the list. */
    ActivityAlarmList alarmList(int... ticked) {
        if (main == null) main = Robolectric.buildActivity(MainActivity.class, signIn("admin", "admin123")).setup().get();
        main.findViewById(R.id.layAlarm).performClick();
        ActivityAlarmFilter filter = next(main, ActivityAlarmFilter.class);
        GridView grid = filter.findViewById(R.id.gvAlarmTypes);
        // Idling lays out the grid, because getChildAt returns nothing for rows that have not been
        // created yet.
        shadowOf(Looper.getMainLooper()).idle();
        for (int row : ticked) grid.getChildAt(row).performClick();
        filter.findViewById(R.id.btnLoadAlarms).performClick();
        await(() -> shadowOf(filter).peekNextStartedActivity() != null);
        ActivityAlarmList list = next(filter, ActivityAlarmList.class);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void tickedTypeListsItsAlarmsAndLocationLinkOpensMap() {
        // Ticking only type row 0 yields two alarms; row 1 is the second of them.
        ActivityAlarmList list = alarmList(0);
        ListView lv = list.findViewById(R.id.lvAlarms);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.tvNoAlarm).getVisibility());
        View row = lv.getChildAt(1);
        // In this row layout, tvSpeed carries the plate and tvDriver the value 110.
        assertEquals("DXB-3002", ((TextView) row.findViewById(R.id.tvSpeed)).getText().toString());
        assertEquals("110", ((TextView) row.findViewById(R.id.tvDriver)).getText().toString());

        row.findViewById(R.id.tvLocation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        MapView map = dialog.findViewById(R.id.mapView);
        // Turning off the data connection stops the map from fetching tiles during the test.
        map.setUseDataConnection(false);
        // The map's first overlay is the marker for the clicked alarm, titled with its plate and
        // with a snippet that begins with the alarm type.
        Marker marker = (Marker) map.getOverlays().get(0);
        assertEquals(25.1, marker.getPosition().getLatitude(), 1e-6);
        assertEquals("DXB-3002", marker.getTitle());
        assertTrue(marker.getSnippet().startsWith("Overspeed-"));
    }

    @Test
    public void noTypeTickedListsAllAndTypeWithoutAlarmsShowsNoAlarms() {
        // With no type ticked, all three alarms are listed.
        assertEquals(3, ((ListView) alarmList().findViewById(R.id.lvAlarms)).getAdapter().getCount());

        // Type row 2 has no alarms, so the list is empty and the no-alarm text becomes visible.
        ActivityAlarmList empty = alarmList(2);
        assertEquals(0, ((ListView) empty.findViewById(R.id.lvAlarms)).getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvNoAlarm).getVisibility());
    }
}
