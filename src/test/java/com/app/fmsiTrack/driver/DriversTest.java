/*
 * Exercises the driver screens reached from the home tile. The filter is driven by four spinners
 * or by a quick search, and it opens a driver list. From a list row, the tests open a driver's
 * profile, with configured date format, dashes for missing fields and mirroring for Arabic, and
 * the driver's events with a map dialog. load picks spinner positions, presses load and waits for
 * the started list. row builds adapter views directly, so rows can be read without a layout pass.
 * The last test sets the static selectedDriverID before building a profile for an unknown driver.
 */
package com.app.fmsiTrack.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.fmsiTrack.FleetTestBase;
import com.app.fmsiTrack.MainActivity;
import com.app.fmsiTrack.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

public class DriversTest extends FleetTestBase {

    /**
     * Signs in as admin, taps the Driver tile and returns the filter activity it started.
     */
    ActivityDriverFilter openFilter() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("admin", "admin123")).setup().get();
        main.findViewById(R.id.layDriver).performClick();
        return next(main, ActivityDriverFilter.class);
    }

    /**
     * Runs the main looper's pending tasks, such as spinner selection callbacks, so that their
     * effects are visible before the next step.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the spinner positions (site, category, residency, licence), loads and answers the list. */
    ActivityDriverList load(ActivityDriverFilter filter, int site, int category, int residency, int license) {
        filter.spSites.setSelection(site);
        idle();
        filter.spCategory.setSelection(category);
        filter.spResidencyStatus.setSelection(residency);
        filter.spLicenseStatus.setSelection(license);
        idle();
        filter.btnLoadDriver.performClick();
        await(() -> shadowOf(filter).peekNextStartedActivity() != null);
        return next(filter, ActivityDriverList.class);
    }

    /**
     * Asks the adapter for the view at a position instead of reading list children, so it works
     * for rows that have not been laid out.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void siteAndCategoryListDriversWithCountAndSearch() {
        ActivityDriverFilter filter = openFilter();
        // Pressing load before any site is chosen shows the str26 toast and starts no activity.
        filter.btnLoadDriver.performClick();
        idle();
        assertEquals(filter.getString(R.string.str26), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(filter).getNextStartedActivity());

        // Site 1 and category 1 with residency and licence left at 0 yield two drivers.
        ActivityDriverList list = load(filter, 1, 1, 0, 0);
        assertEquals(2, list.lvVehicals.getAdapter().getCount());
        View first = row(list.lvVehicals, 0);
        // The record count is shown inside the first row, here as "2 records found".
        assertEquals("2 records found", text(first, R.id.tvNoOfRecords));
        assertEquals("Ahmed Saleh", text(first, R.id.tvDriverName));
        assertEquals("RUH-1001", text(first, R.id.tvVehicleNo));
        assertEquals(View.GONE, list.tvNoDriver.getVisibility());
        // Searching with upper-case OMAR still leaves one row, and the count in the first row
        // follows the filtered list.
        list.etSearch.setText("OMAR");
        assertEquals(1, list.lvVehicals.getAdapter().getCount());
        assertEquals("1 records found", text(row(list.lvVehicals, 0), R.id.tvNoOfRecords));
    }

    @Test
    public void profileShowsFieldsDatesDashesPhotoAndMirrorsForArabic() {
        // The date format is stored before the profile opens, so the profile must format its dates
        // with it.
        prefs.save("date_formate", "dd.MM.yyyy");
        ActivityDriverList list = load(openFilter(), 1, 1, 0, 0);
        row(list.lvVehicals, 0).findViewById(R.id.tvMoreDetails).performClick();
        ActivityDriverProfile profile = next(list, ActivityDriverProfile.class);
        await(() -> profile.tvDriverFirstName.getText().length() > 0);
        assertEquals("Ahmed Saleh", profile.tvDriverFullname.getText().toString());
        assertEquals("L-55120", profile.tvDriverLicence.getText().toString());
        assertEquals("resident", profile.tvDriverResidencyStatus.getText().toString());
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        // The expected text comes from formatting the same millisecond value with the same pattern
        // in the test's default zone, so both sides agree.
        assertEquals(format.format(new Date(502243200000L)), profile.tvDriverDOB.getText().toString());
        assertEquals(format.format(new Date(1830297600000L)), profile.tvDriverLicenseExpiry.getText().toString());
        // The placeholder is 48 px wide, the stand-in's photo 40 px.
        await(() -> profile.ivDriver.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) profile.ivDriver.getDrawable()).getBitmap().getWidth() == 40);

        // Arabic is set before the second profile opens. That driver's licence, passport and date
        // fields are shown as a single dash. The root layout and the text views are mirrored by a
        // 180 degree rotation on Y.
        prefs.save("lang_key", "ar");
        row(list.lvVehicals, 1).findViewById(R.id.tvMoreDetails).performClick();
        ActivityDriverProfile other = next(list, ActivityDriverProfile.class);
        await(() -> other.tvDriverFirstName.getText().length() > 0);
        assertEquals("Omar", other.tvDriverFirstName.getText().toString());
        for (TextView dash : new TextView[]{other.tvDriverLicence, other.tvDriverPassport, other.tvDriverDOB,
                other.tvDriverLicenseExpiry, other.tvDriverPassportExpiry})
            assertEquals("-", dash.getText().toString());
        assertEquals(180f, other.rootLay.getRotationY(), 0);
        assertEquals(180f, other.tvDriverFirstName.getRotationY(), 0);
    }

    @Test
    public void viewEventsListsTheDriversEventsAndOpensTheMap() {
        ActivityDriverList list = load(openFilter(), 1, 1, 0, 0);
        row(list.lvVehicals, 0).findViewById(R.id.tvViewEvents).performClick();
        ActivityDriverEvents events = next(list, ActivityDriverEvents.class);
        await(() -> events.lvEvents.getAdapter() != null);
        assertEquals(2, events.lvEvents.getAdapter().getCount());
        // Row 1 is the second of the two events listed for the first driver.
        View second = row(events.lvEvents, 1);
        assertEquals("Ahmed Saleh", text(second, R.id.tvDriver));
        assertEquals("RUH-1001", text(second, R.id.tvSpeed));
        second.findViewById(R.id.tvLocation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        MapView map = dialog.findViewById(R.id.mapView);
        // Turning off the data connection stops the map from fetching tiles, and idling lets the
        // dialog finish showing.
        map.setUseDataConnection(false);
        idle();
        assertTrue(dialog.isShowing());
        Marker marker = (Marker) map.getOverlays().get(0);
        assertEquals(24.73, marker.getPosition().getLatitude(), 1e-9);
        assertEquals("Harsh braking", marker.getSnippet());
    }

    @Test
    public void quickSearchFilterFieldsAndEmptyReply() {
        ActivityDriverFilter filter = openFilter();
        filter.actvSearch.setText("Bil");
        // Typing Bil must narrow the suggestions to a single driver, which is then picked from the
        // drop-down as if tapped.
        await(() -> filter.actvSearch.getAdapter().getCount() == 1);
        filter.actvSearch.showDropDown();
        idle();
        assertTrue(ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0));
        await(() -> shadowOf(filter).peekNextStartedActivity() != null);
        ActivityDriverList list = next(filter, ActivityDriverList.class);
        // The quick search opens the list with the picked name in its search box, and only that
        // driver is listed.
        assertEquals("Bilal Haddad", list.etSearch.getText().toString());
        assertEquals(1, list.lvVehicals.getAdapter().getCount());
        assertEquals("Bilal Haddad", text(row(list.lvVehicals, 0), R.id.tvDriverName));

        // Loading from the spinners afterwards clears the search text. Category 0 gives three
        // drivers, and residency 2 leaves only Omar Khalid.
        list = load(filter, 1, 0, 0, 0);
        assertEquals("", list.etSearch.getText().toString());
        assertEquals(3, list.lvVehicals.getAdapter().getCount());
        list = load(filter, 1, 0, 2, 0);
        assertEquals(1, list.lvVehicals.getAdapter().getCount());
        assertEquals("Omar Khalid", text(row(list.lvVehicals, 0), R.id.tvDriverName));
        // Site 2 with licence position 2 matches nobody, so the no-driver text becomes visible.
        list = load(filter, 2, 0, 0, 2);
        assertEquals(View.VISIBLE, list.tvNoDriver.getVisibility());
    }

    @Test
    public void unknownDriverShowsTheServersMessage() {
        signIn("admin", "admin123");
        // The profile reads the driver id from this static field, so it is set before the activity
        // is built; 999 matches no driver.
        ActivityDriverProfile.selectedDriverID = "999";
        ActivityDriverProfile profile = Robolectric.buildActivity(ActivityDriverProfile.class).setup().get();
        await(() -> "Driver not found".equals(ShadowToast.getTextOfLatestToast()));
        // After the error toast, the full name stays empty.
        assertEquals("", profile.tvDriverFullname.getText().toString());
    }
}
