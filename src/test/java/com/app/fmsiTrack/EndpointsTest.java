/*
 * Robolectric tests of the login screen's server-endpoint dialogs, run against the local server
 * from FleetTestBase. Typing ChangeEndPointValue as the email and pressing login opens a list
 * dialog of saved servers. In that dialog, ivAdd and a row tap open an editor, ivDeleteServer asks
 * for confirmation, and save pushes the list into the login spinner. The forgot-password link
 * opens a single-URL dialog that saves base_url. Dialogs are reached through ShadowDialog's latest
 * dialog, so each step must open its dialog just before it is read.
 */
package com.app.fmsiTrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EndpointsTest extends FleetTestBase {

    /**
     * Used for both adding and editing: it types the name and URL into the latest editor dialog
     * and presses its save button.
     */
    static void fillAndSave(Dialog dialog, String name, String url) {
        ((EditText) dialog.findViewById(R.id.etAPIEndpoitTittle)).setText(name);
        ((EditText) dialog.findViewById(R.id.etAPIEndpoit)).setText(url);
        dialog.findViewById(R.id.btnSaveAPIEndpoit).performClick();
    }

    @Test
    public void changeEndPointValueManagesTheServerList() {
        // openLogin saves only the Local server, so the list dialog starts with one row.
        ActivityLogin login = openLogin();
        login.etEmailLogin.setText("ChangeEndPointValue");
        login.btnLogin.performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView lvServers = list.findViewById(R.id.lvServers);
        assertEquals(1, lvServers.getAdapter().getCount());

        // Adds Server 2 to Server 5, bringing the list to five rows; a sixth add is refused with
        // the toast checked below.
        for (int i = 2; i <= 5; i++) {
            list.findViewById(R.id.ivAdd).performClick();
            fillAndSave(ShadowDialog.getLatestDialog(), "Server " + i, "http://s" + i + ".test/");
        }
        assertEquals(5, lvServers.getAdapter().getCount());
        list.findViewById(R.id.ivAdd).performClick();
        assertEquals("You can add up to 5 server endpoints", ShadowToast.getTextOfLatestToast());

        // edit the second row, then delete the third
        lvServers.getAdapter().getView(1, null, lvServers).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Server 2", ((EditText) edit.findViewById(R.id.etAPIEndpoitTittle)).getText().toString());
        fillAndSave(edit, "Renamed", "http://renamed.test/");
        // At this point position 2 is Server 3. Deleting it leaves Local, Renamed, Server 4 and
        // Server 5.
        lvServers.getAdapter().getView(2, null, lvServers).findViewById(R.id.ivDeleteServer).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm button's listener runs through a main-looper message, so the looper must go
        // idle before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, lvServers.getAdapter().getCount());

        list.findViewById(R.id.btnSaveAPIEndpoit).performClick();
        // The spinner holds one entry ahead of the four servers: position 1 is Local, 2 is
        // Renamed, 3 is Server 4 and 4 is Server 5.
        assertEquals(5, login.spServer.getCount());
        assertEquals("Renamed", login.spServer.getItemAtPosition(2).toString());
        assertEquals("Server 4", login.spServer.getItemAtPosition(3).toString());
        // The stored list also holds one entry beyond the four servers, so subtracting 1 leaves
        // the four rows.
        assertEquals(4, prefs.getAllServers().size() - 1);
    }

    @Test
    public void deletingTheChosenServerLeavesAValidChoice() {
        ActivityLogin login = openLogin();
        login.etEmailLogin.setText("ChangeEndPointValue");
        login.btnLogin.performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        list.findViewById(R.id.ivAdd).performClick();
        fillAndSave(ShadowDialog.getLatestDialog(), "Last", "http://last.test/");
        list.findViewById(R.id.btnSaveAPIEndpoit).performClick();
        // Position 0 is the extra entry and 1 is Local, so 2 is the added Last server. Choosing it
        // saves Last's URL as base_url.
        login.spServer.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://last.test/", prefs.get("base_url", ""));

        login.btnLogin.performClick();
        list = ShadowDialog.getLatestDialog();
        ListView lvServers = list.findViewById(R.id.lvServers);
        // The dialog rows have no extra entry: row 0 is Local and row 1 is Last.
        lvServers.getAdapter().getView(1, null, lvServers).findViewById(R.id.ivDeleteServer).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.btnSaveAPIEndpoit).performClick();

        // A freshly built login screen reads the saved settings the way a new launch would. With
        // its chosen server deleted, it falls back to position 0.
        ActivityLogin again = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, again.spServer.getSelectedItemPosition());
        assertNotEquals("http://last.test/", prefs.get("base_url", ""));
    }

    @Test
    public void linkUnderPasswordSavesTheApiEndpoint() {
        ActivityLogin login = openLogin();
        login.tvForgotPass.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText etAPIEndpoit = dialog.findViewById(R.id.etAPIEndpoit);
        // The single-URL dialog opens prefilled with the current base_url.
        assertEquals(baseUrl, etAPIEndpoit.getText().toString());
        etAPIEndpoit.setText("");
        View save = dialog.findViewById(R.id.btnSaveAPIEndpoit);
        save.performClick();
        // The empty URL is rejected with an error on the field, and nothing is saved. The message
        // is compared word for word.
        assertEquals("Pleasr enter api URL", etAPIEndpoit.getError().toString());
        etAPIEndpoit.setText("http://other.test/");
        save.performClick();
        assertEquals("http://other.test/", prefs.get("base_url", ""));
    }
}
