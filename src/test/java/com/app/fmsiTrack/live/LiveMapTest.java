/*
 * Covers the live vehicle filter and the map it opens. In last-location mode the map shows the
 * chosen site and category once and sends no further latest-state requests. A vehicle picked by
 * search is followed live, with its marker moving when its server position changes, and requests
 * stop once the map is destroyed. The filter needs a site, and a geofence choice resets and locks
 * the vehicle spinner. awaitMap builds the map from the filter's started intent with tile loading
 * off. countLatestState and letTimePass together measure how many refresh requests reach the
 * server.
 */
package com.app.fmsiTrack.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import com.app.fmsiTrack.FleetTestBase;
import com.app.fmsiTrack.MainActivity;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.util.RememberFilter;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LiveMapTest extends FleetTestBase {

    /** Signs in as admin and opens the live filter from the home screen's Live tile. */
    ActivityLiveVehicleFilter openFilter() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("admin", "admin123")).setup().get();
        main.findViewById(R.id.layLive).performClick();
        return next(main, ActivityLiveVehicleFilter.class);
    }

    /**
     * Sets the spinner position and idles, so the selection listener has updated the dependent
     * spinners before the next step.
     */
    static void select(ActivityLiveVehicleFilter filter, int spinnerId, int position) {
        ((Spinner) filter.findViewById(spinnerId)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the map that the filter opens once its reply arrives; it never loads tiles. */
    static ActivityController<ActivityLiveMap> awaitMap(ActivityLiveVehicleFilter filter) {
        await(() -> shadowOf(filter).peekNextStartedActivity() != null);
        ActivityController<ActivityLiveMap> map = Robolectric.buildActivity(ActivityLiveMap.class,
                shadowOf(filter).getNextStartedActivity()).create();
        ((MapView) map.get().findViewById(R.id.mapView)).setUseDataConnection(false);
        return map.start().resume().visible();
    }

    /**
     * Overlays are added one marker per vehicle, in the order that the tests check.
     */
    Marker marker(ActivityLiveMap map, int i) {
        return (Marker) ((MapView) map.findViewById(R.id.mapView)).getOverlays().get(i);
    }

    /**
     * Changes the vehicle's stored position on the server, so the next latest-state reply carries
     * the new latitude with longitude 46.0.
     */
    void move(String vehicleId, double lat) throws Exception {
        server.find("vehicles", vehicleId).put("position", new JSONObject().put("lat", lat).put("lon", 46.0).put("alt", 0));
    }

    /** Counts the latest-state requests from now on, each answered with no vehicle. */
    AtomicInteger countLatestState() {
        AtomicInteger count = new AtomicInteger();
        server.route("api/v1/vehicle/latest-state", request -> {
            count.incrementAndGet();
            return new JSONArray();
        });
        return count;
    }

    /** Picks the vehicle of the given plate in the filter's search box. */
    static void search(ActivityLiveVehicleFilter filter, String plate) {
        AutoCompleteTextView search = (AutoCompleteTextView) filter.findViewById(R.id.actvSearch);
        search.setText(plate);
        await(() -> search.getAdapter().getCount() == 1);
        search.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        search.setListSelection(0);
        search.performCompletion();
    }

    /** Lets several refresh periods pass and any request arrive. */
    static void letTimePass() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lastLocationShowsChosenSiteAndCategoryOnce() throws Exception {
        ActivityLiveVehicleFilter filter = openFilter();
        select(filter, R.id.spSites, 1);
        // Site 1 gives three categories, and category 1 then gives three vehicle entries.
        assertEquals(3, ((Spinner) filter.findViewById(R.id.spCategory)).getCount());
        select(filter, R.id.spCategory, 1);
        assertEquals(3, ((Spinner) filter.findViewById(R.id.spVehical)).getCount());
        // Last-location mode loads once, so live monitoring is off and no latest-state request
        // follows however much time passes.
        filter.findViewById(R.id.rbLastLocation).performClick();
        filter.findViewById(R.id.btnLoadVehical).performClick();

        ActivityLiveMap map = awaitMap(filter).get();
        assertFalse(ActivityLiveMap.isLiveMonitoring);
        // One marker is shown for each of the two vehicles in the chosen category.
        assertEquals(2, ((MapView) map.findViewById(R.id.mapView)).getOverlays().size());
        assertEquals("RUH-1001", marker(map, 0).getTitle());
        assertEquals("RUH-1002", marker(map, 1).getTitle());
        AtomicInteger asked = countLatestState();
        letTimePass();
        assertEquals(0, asked.get());
    }

    @Test
    public void searchedVehicleFollowedLiveUntilMapCloses() throws Exception {
        ActivityLiveVehicleFilter filter = openFilter();
        search(filter, "DXB-3002");

        ActivityController<ActivityLiveMap> controller = awaitMap(filter);
        Marker marker = marker(controller.get(), 0);
        assertEquals("DXB-3002", marker.getTitle());
        assertEquals(1, ((MapView) controller.get().findViewById(R.id.mapView)).getOverlays().size());

        move("2002", 25.5);
        // Five seconds lets the refresh timer fire, and the marker is then expected at the moved
        // latitude.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> marker.getPosition().getLatitude() == 25.5);
        assertEquals(46.0, marker.getPosition().getLongitude(), 1e-6);

        // Counting starts here: one more refresh period must produce exactly one request. After
        // the map is destroyed, twenty more seconds must add none.
        AtomicInteger asked = countLatestState();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> asked.get() == 1);
        controller.pause().stop().destroy();
        letTimePass();
        assertEquals(1, asked.get());
    }

    @Test
    public void searchedVehicleOfAnotherSiteIsShown() {
        ActivityLiveVehicleFilter filter = openFilter();
        // The site and category chosen here do not restrict the search, so a vehicle from another
        // site is still shown.
        select(filter, R.id.spSites, 1);
        select(filter, R.id.spCategory, 1);
        search(filter, "DXB-3002");
        assertEquals("DXB-3002", marker(awaitMap(filter).get(), 0).getTitle());
    }

    @Test
    public void filterNeedsSiteAndGeofenceLocksVehicle() {
        ActivityLiveVehicleFilter filter = openFilter();
        Spinner vehicle = (Spinner) filter.findViewById(R.id.spVehical);
        // The category spinner stays disabled until a site is chosen, and loading without a site
        // shows the str26 toast and starts nothing.
        assertFalse(filter.findViewById(R.id.spCategory).isEnabled());
        filter.findViewById(R.id.btnLoadVehical).performClick();
        assertEquals(filter.getString(R.string.str26), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(filter).getNextStartedActivity());

        select(filter, R.id.spSites, 2);
        select(filter, R.id.spCategory, 1);
        assertEquals(3, vehicle.getCount());
        select(filter, R.id.spVehical, 1);
        // Geofence position 2 resets the vehicle spinner to position 0 and disables it.
        select(filter, R.id.spGeofence, 2);
        assertEquals(0, vehicle.getSelectedItemPosition());
        assertFalse(vehicle.isEnabled());
        // Another category keeps it locked, and a remembered vehicle is not chosen.
        RememberFilter.spVehicalPos = 1;
        select(filter, R.id.spCategory, 0);
        select(filter, R.id.spCategory, 1);
        assertEquals(0, vehicle.getSelectedItemPosition());
        assertFalse(vehicle.isEnabled());
    }
}
