/*
 * Runs the waybill filter screen under Robolectric: it signs in, opens the filter from the main
 * screen, then loads waybills for three spinner choices and checks the rows and the no-waybill
 * text.
 */
package com.app.fmsiTrack.waybill;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.app.fmsiTrack.FleetTestBase;
import com.app.fmsiTrack.MainActivity;
import com.app.fmsiTrack.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WaybillTest extends FleetTestBase {

    @Test
    public void statusFilterListsWaybillsOrNoWaybills() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("admin", "admin123")).setup().get();
        main.findViewById(R.id.layWaybill).performClick();
        ActivityWaybillFilter screen = next(main, ActivityWaybillFilter.class);

        screen.spWaybillStatus.setSelection(1); // Open
        screen.btnLoadWaybill.performClick();
        // Waits until an adapter exists, so the assertions below never read a null adapter.
        await(() -> screen.lvWaybills.getAdapter() != null);
        assertEquals(2, screen.lvWaybills.getAdapter().getCount());
        assertEquals("WB-1001   RUH-1001\nOpen   2025/12/17", screen.lvWaybills.getAdapter().getItem(0));
        assertEquals(View.GONE, screen.tvNoWaybill.getVisibility());

        screen.spWaybillStatus.setSelection(0); // all statuses
        screen.btnLoadWaybill.performClick();
        // Waits on the count rather than on the adapter, because the adapter from the first load
        // is still set.
        await(() -> screen.lvWaybills.getAdapter().getCount() == 3);

        screen.spWaybillStatus.setSelection(3); // Cancelled: none in the data
        screen.btnLoadWaybill.performClick();
        await(() -> screen.lvWaybills.getAdapter().isEmpty());
        assertEquals(View.VISIBLE, screen.tvNoWaybill.getVisibility());
    }
}
