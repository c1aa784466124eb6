/*
 * Covers the vehicle filter screen and the screens it opens. These are the site's vehicle list
 * with its count and search, the map of vehicle markers, and a vehicle's history path,
 * last-location dialog, today's trips and events. It also checks the rules tying the site,
 * category, vehicle and geofence spinners together. Every test signs in as admin and gets a fresh
 * filter from openFilter; load clicks a button, waits until the filter has started an activity and
 * returns it through next. Maps are switched offline before overlays are read, and row builds an
 * adapter view afresh rather than reading a laid-out child.
 */
package com.app.fmsiTrack.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.fmsiTrack.FleetTestBase;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.util.DATA;
import com.app.fmsiTrack.util.RememberFilter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VehiclesTest extends FleetTestBase {
    /**
     * Created anew before each test by openFilter.
     */
    ActivityVehicleFilter filter;

    @Before
    public void openFilter() {
        signIn("admin", "admin123");
        filter = Robolectric.buildActivity(ActivityVehicleFilter.class).setup().get();
    }

    static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Idles so the spinner's selection listener runs before counts or ids are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends android.app.Activity> T load(View button, Class<T> type) {
        button.performClick();
        // The button's reply is asynchronous; await polls until an activity start is recorded.
        await(() -> shadowOf(filter).peekNextStartedActivity() != null);
        return next(filter, type);
    }

    /** The list of site 1's vehicles and the link of the given row. */
    ActivityVehicalList clickRow(int row, int link) {
        pick(filter.spSites, 1);
        ActivityVehicalList list = load(filter.btnLoadVehical, ActivityVehicalList.class);
        // Builds the row's view from the adapter and clicks the given link inside it.
        row(list.lvVehicals, row, link).performClick();
        return list;
    }

    static MapView offline(MapView mapView) {
        // Stops osmdroid from fetching tiles over the network while the test reads overlays.
        mapView.setUseDataConnection(false);
        return mapView;
    }

    static View row(ListView listView, int row, int id) {
        // getView with a null convertView inflates a new row on each call, so rows out of view can
        // be read; clicks go to this detached view.
        return listView.getAdapter().getView(row, null, listView).findViewById(id);
    }

    static String text(ListView listView, int row, int id) {
        return ((TextView) row(listView, row, id)).getText().toString();
    }

    @Test
    public void listShowsSiteVehiclesWithCountAndSearch() {
        pick(filter.spSites, 1);
        ActivityVehicalList list = load(filter.btnLoadVehical, ActivityVehicalList.class);
        // Site 1 has three vehicles, and the record count is shown in row 0.
        assertEquals(3, list.lvVehicals.getCount());
        assertEquals("3 records found", text(list.lvVehicals, 0, R.id.tvNoOfRecords));
        assertEquals(View.GONE, list.tvNoVehicle.getVisibility());
        // Searching "braking" leaves only RUH-2001.
        list.etSearch.setText("braking");
        assertEquals(1, list.lvVehicals.getCount());
        assertEquals("RUH-2001", text(list.lvVehicals, 0, R.id.tvVehicleNo));
    }

    @Test
    public void mapButtonShowsEachVehicleAsMarker() {
        pick(filter.spSites, 2);
        ActivityMap map = load(filter.btnLoadVehicalLocation, ActivityMap.class);
        // Site 2 gives two overlays; overlay 1 is DXB-3002's marker, with Overspeed as its
        // snippet.
        assertEquals(2, offline(map.mapView).getOverlays().size());
        Marker marker = (Marker) map.mapView.getOverlays().get(1);
        assertEquals("DXB-3002", marker.getTitle());
        assertEquals("Overspeed", marker.getSnippet());
        assertEquals(25.1, marker.getPosition().getLatitude(), 1e-9);
    }

    @Test
    public void historyDrawsTodaysPathOfVehicle() {
        ActivityVehicalList list = clickRow(0, R.id.tvViewHistory);
        ActivityMap map = next(list, ActivityMap.class);
        MapView mapView = offline(map.mapView);
        await(() -> !mapView.getOverlays().isEmpty());
        // Today's history is drawn as the first overlay, a polyline of six points.
        assertEquals(6, ((Polyline) mapView.getOverlays().get(0)).getActualPoints().size());
    }

    @Test
    public void lastLocationShowsMapDialogAtPosition() {
        clickRow(1, R.id.tvViewLoastLocation);
        // The last location opens a dialog holding a map view; await waits for both the dialog and
        // its map.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.mapView) != null);
        Marker marker = (Marker) offline((MapView) ShadowDialog.getLatestDialog().findViewById(R.id.mapView)).getOverlays().get(0);
        assertEquals("RUH-1002", marker.getTitle());
        assertEquals(46.7, marker.getPosition().getLongitude(), 1e-9);
    }

    @Test
    public void todaysTripsOpenTheTripPath() {
        ActivityVehicalList list = clickRow(0, R.id.tvViewTodayTrip);
        ActivityVehicleTrips trips = next(list, ActivityVehicleTrips.class);
        await(() -> trips.lvTrips.getAdapter() != null);
        assertEquals(2, trips.lvTrips.getCount());
        String trip = trips.lvTrips.getItemAtPosition(1).toString();
        // Each trip's text starts with today's date in the user's date format and ends with its
        // distance.
        assertTrue(trip.startsWith(new SimpleDateFormat(DATA.getDateFmt()).format(new Date())) && trip.endsWith("6.8 km"));
        // Tapping trip 1 opens its path on ActivityMap: three points, the second at latitude
        // 24.74.
        trips.lvTrips.performItemClick(null, 1, 1);
        ActivityMap map = next(trips, ActivityMap.class);
        MapView mapView = offline(map.mapView);
        await(() -> !mapView.getOverlays().isEmpty());
        Polyline path = (Polyline) mapView.getOverlays().get(0);
        assertEquals(3, path.getActualPoints().size());
        assertEquals(24.74, path.getActualPoints().get(1).getLatitude(), 1e-9);
    }

    @Test
    public void eventsCountPerNameThenListThoseEvents() {
        ActivityVehicalList list = clickRow(0, R.id.tvViewEvents);
        ActivityVehicleEvents events = next(list, ActivityVehicleEvents.class);
        await(() -> events.lvEvents.getAdapter() != null);
        assertEquals(2, events.lvEvents.getCount());
        assertEquals("Overspeed", text(events.lvEvents, 0, R.id.tvVehicleEventName));
        assertEquals("2", text(events.lvEvents, 0, R.id.tvVehicleEventCount));
        // Tapping the Overspeed count replaces the list with its two events; the second has speed
        // 100.
        events.lvEvents.performItemClick(null, 0, 0);
        assertEquals(2, events.lvEvents.getCount());
        assertEquals("100", text(events.lvEvents, 1, R.id.tvSpeed));
        // Its location link opens a map dialog with the marker at the event's latitude.
        row(events.lvEvents, 1, R.id.tvLocation).performClick();
        MapView mapView = offline((MapView) ShadowDialog.getLatestDialog().findViewById(R.id.mapView));
        assertEquals(24.74, ((Marker) mapView.getOverlays().get(0)).getPosition().getLatitude(), 1e-9);
        // Back from the event list returns to the per-name counts and does not finish the screen.
        events.onBackPressed();
        assertEquals("Harsh braking", text(events.lvEvents, 1, R.id.tvVehicleEventName));
        assertFalse(events.isFinishing());
    }

    @Test
    public void filterRules() {
        // No site: both buttons refuse with the message.
        filter.btnLoadVehicalLocation.performClick();
        assertEquals("Please choose a site first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(filter).getNextStartedActivity());
        // Quick search loads the one vehicle and fills the list's search box.
        filter.actvSearch.setText("DXB-3001");
        // Quick search by plate: waits until the suggestion adapter holds exactly one match.
        await(() -> filter.actvSearch.getAdapter().getCount() == 1);
        // Robolectric gives the screen no window focus, so the dropdown is shown by hand.
        filter.actvSearch.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking the suggestion opens the list with the plate in its search box and only that
        // vehicle.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        await(() -> shadowOf(filter).peekNextStartedActivity() != null);
        ActivityVehicalList list = next(filter, ActivityVehicalList.class);
        assertEquals("DXB-3001", list.etSearch.getText().toString());
        assertEquals(1, list.lvVehicals.getCount());
        // Site narrows categories, category narrows vehicles.
        pick(filter.spSites, 1);
        // Site 1 narrows categories to three entries, category 1 narrows vehicles to three, and
        // vehicle 2 sets vehicleId to 1002.
        assertEquals(3, filter.spCategory.getCount());
        pick(filter.spCategory, 1);
        assertEquals(3, filter.spVehical.getCount());
        pick(filter.spVehical, 2);
        assertEquals("1002", filter.vehicleId);
        // A geofence resets and locks the vehicle; the far one finds nothing.
        pick(filter.spGeofence, 2);
        assertEquals(0, filter.spVehical.getSelectedItemPosition());
        assertFalse(filter.spVehical.isEnabled());
        // Another category keeps it locked, and a remembered vehicle is not chosen.
        RememberFilter.spVehicalPos = 1;
        // The remembered vehicle position 1 is not applied while the geofence locks the spinner,
        // so vehicleId stays null.
        pick(filter.spCategory, 2);
        assertFalse(filter.spVehical.isEnabled());
        assertNull(filter.vehicleId);
        // The list for geofence 2 loads empty and shows its no-vehicle message.
        list = load(filter.btnLoadVehical, ActivityVehicalList.class);
        assertEquals(View.VISIBLE, list.tvNoVehicle.getVisibility());
        // The remembered site and category come back on a new filter screen.
        ActivityVehicleFilter again = Robolectric.buildActivity(ActivityVehicleFilter.class).setup().get();
        // After idling, the new screen's category spinner is back at 2, the category chosen last.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, again.spCategory.getSelectedItemPosition());
    }
}
