/*
 * Drives push messages through the app's messaging service and checks what each leads to: stored
 * notification rows, the static badge count and the notifications posted to the
 * NotificationManager. It then checks the screens built on them: the groups list, the list of one
 * group, swipe and delete-all, and the home badge. Each message goes through push, which resolves
 * the MESSAGING_EVENT action to its manifest service and starts that service under Robolectric
 * with the given extras. stored, counts and row read state back after each step; counts packs
 * three numbers into one string so a single assertion checks them together. badgeCount is a static
 * shared by all tests, so the two tests that compare counts() reset it first.
 */
package com.app.fmsiTrack.notification;

import static com.app.fmsiTrack.fcm.MyFirebaseMessagingService.badgeCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.app.fmsiTrack.FleetTestBase;
import com.app.fmsiTrack.MainActivity;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.db.Database;
import com.app.fmsiTrack.fcm.MyFirebaseMessagingService;
import com.app.fmsiTrack.model.NotificationBean;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class NotificationsTest extends FleetTestBase {
    /**
     * Extra keys under which a payload's title and body arrive; the other keys the tests send
     * (message, group, command, geofence) go in as plain extras.
     */
    static final String TITLE = "gcm.notification.title", BODY = "gcm.notification.body";

    /** The manifest's service for an intent action in this app. */
    static String service(Intent intent) {
        // setPackage limits resolution to this app; resolveService returns null when no service
        // matches, so an undeclared action ends in a NullPointerException here rather than in the
        // assertion.
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().resolveService(intent.setPackage(app.getPackageName()), 0).serviceInfo.name;
    }

    /** Delivers a push message as the push service does: its extras to the MESSAGING_EVENT service. */
    static void push(String... keysAndValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments are read as key/value pairs; an odd count such as ("a", "1", "b") reads index
        // 3 and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        // The manifest must route the action to MyFirebaseMessagingService, so the test fails if
        // that declaration changes, even though the service is then started directly.
        assertEquals(MyFirebaseMessagingService.class.getName(), service(intent));
        // create then startCommand runs one delivery through the service's lifecycle, with flags 0
        // and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    static List<NotificationBean> stored() {
        // A new Database is opened and closed on each call, so each read sees whatever the service
        // and the screens have written up to that point.
        Database database = new Database(RuntimeEnvironment.getApplication());
        List<NotificationBean> rows = database.getAllNotifications();
        database.close();
        return rows;
    }

    static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Stored rows, badge count and posted notifications. */
    static String counts() {
        // Example: one stored row, badge 1 and one posted notification give "1|1|1".
        return stored().size() + "|" + badgeCount + "|" + shadowOf(manager()).size();
    }

    /** The texts of the given views in a list's row, joined by "|". */
    static String row(ListView listView, int position, int... ids) {
        // Idles the main looper first so pending adapter updates and layout reach the list before
        // its children are read.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts only laid-out children from the first visible row, so the position is
        // shifted by getFirstVisiblePosition; a row out of view gives null and a
        // NullPointerException.
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        String texts = "";
        // Each id must name a TextView in the row; texts are joined with "|" only between them, so
        // a name and a count give e.g. "Alarms|2".
        for (int id : ids) texts += (texts.isEmpty() ? "" : "|") + ((TextView) row.findViewById(id)).getText();
        return texts;
    }

    @Test
    public void pushMessageIsStoredBadgedAndNotified() {
        // Zeroes the static badge so the expected counts start from zero whatever earlier tests
        // pushed.
        badgeCount = 0;
        push(TITLE, "Overspeed", BODY, "1001 at 130 km/h", "group", "Alarms", "geofence", "100");

        NotificationBean row = stored().get(0);
        // A new row keeps the payload title and body, the group extra in command, the geofence
        // extra, and isread 0.
        assertEquals("Overspeed|1001 at 130 km/h|Alarms|100|0",
                row.title + "|" + row.body + "|" + row.command + "|" + row.geofence + "|" + row.isread);
        // The badge is raised once for the message.
        assertEquals("1|1|1", counts());
        // The posted notification shows the body as its text, and tapping it opens
        // ActivityNotificationGroups.
        Notification notification = shadowOf(manager()).getAllNotifications().get(0);
        assertEquals("1001 at 130 km/h", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ActivityNotificationGroups.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A message with a data payload only: its "message" is the text, and it is counted once.
        push("message", "1003 fuel low", "group", "Fuel");
        // A second row and a second badge, yet the posted notifications still number one, and the
        // one shown now carries the new text.
        assertEquals("2|2|1", counts());
        notification = shadowOf(manager()).getAllNotifications().get(0);
        assertEquals("1003 fuel low", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void groupsShowUnreadCountsAndOpenTheTappedGroup() {
        // Two Alarms messages and one Geofence message; the group of the last message, Geofence,
        // is expected at the top with 1, and Alarms follows with 2.
        push(TITLE, "Overspeed", BODY, "1001 at 130 km/h", "group", "Alarms");
        push(TITLE, "Overspeed", BODY, "2001 at 125 km/h", "group", "Alarms");
        push(TITLE, "Geofence exit", BODY, "1002 left the yard", "group", "Geofence");
        ActivityController<ActivityNotificationGroups> controller = Robolectric.buildActivity(ActivityNotificationGroups.class).setup();
        ListView lvGroups = controller.get().findViewById(R.id.lvNotifGroups);
        assertEquals("Geofence|1", row(lvGroups, 0, R.id.tvVehicleEventName, R.id.tvVehicleEventCount));
        assertEquals("Alarms|2", row(lvGroups, 1, R.id.tvVehicleEventName, R.id.tvVehicleEventCount));

        // Tapping Alarms opens ActivityNotifications, whose first row is the newer message,
        // 2001's; its time must equal the timestamp of the second stored row.
        shadowOf(lvGroups).performItemClick(1);
        ListView lv = next(controller.get(), ActivityNotifications.class).findViewById(R.id.lvNotifications);
        assertEquals("Overspeed|2001 at 125 km/h|" + stored().get(1).timestamp,
                row(lv, 0, R.id.tvNotifTitle, R.id.tvNotifBody, R.id.tvNotifTime));

        // Back on the groups: the opened group is read, the other one still counts.
        controller.pause().resume();
        // After pause and resume the groups are read again: Geofence still shows 1 and the opened
        // Alarms group shows an empty count.
        assertEquals("1", row(lvGroups, 0, R.id.tvVehicleEventCount));
        assertEquals("", row(lvGroups, 1, R.id.tvVehicleEventCount));
    }

    @Test
    public void swipeAndDeleteAllRemoveNotificationsAndTheHomeBadgeFollows() {
        // The intent returned by signIn starts MainActivity below; the three messages carry
        // command Idle and no group.
        Intent home = signIn("admin", "admin123");
        for (int i = 1; i <= 3; i++) push(TITLE, "Idle", BODY, "Vehicle idle #" + i, "command", "Idle");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, home).setup();
        MainActivity main = mainController.get();
        TextView badge = main.findViewById(R.id.tvNotifBadge);
        // The home badge shows the three stored messages.
        assertEquals("3", badge.getText().toString());

        main.findViewById(R.id.layMonitor).performClick();
        ActivityNotificationGroups groups = next(main, ActivityNotificationGroups.class);
        shadowOf((ListView) groups.findViewById(R.id.lvNotifGroups)).performItemClick(0);
        ActivityNotifications notifications = next(groups, ActivityNotifications.class);
        SwipeMenuListView lv = notifications.findViewById(R.id.lvNotifications);
        TextView tvNoNotif = notifications.findViewById(R.id.tvNoNotif);

        // A left swipe on the newest row opens its menu; its delete item removes that notification.
        assertEquals("Vehicle idle #3", row(lv, 0, R.id.tvNotifBody));
        // Drags at the middle height of the first row from x 250 to 100, 150 pixels leftward over
        // 100 ms, which the SwipeMenuListView must take as opening the row's menu.
        float y = lv.getChildAt(0).getHeight() / 2f;
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 150, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, y, 0));
        // The menu opens in a window of its own: the last one, holding the menu's row of items.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The last window's root holds a layout whose first child is the menu's row of items, and
        // that row's first child is the Delete item.
        TextView deleteItem = (TextView) ((ViewGroup) ((ViewGroup) windows.get(windows.size() - 1)).getChildAt(0)).getChildAt(0);
        assertEquals("Delete", deleteItem.getText().toString());
        deleteItem.performClick();
        // One row leaves the adapter, and the database keeps #2 then #1, newest first.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Vehicle idle #2|Vehicle idle #1", stored().get(0).body + "|" + stored().get(1).body);

        // Delete-all asks for confirmation; the positive button is pressed and the looper idled so
        // the list and the empty message update.
        notifications.findViewById(R.id.ivDelAll).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lv.getAdapter().getCount());
        assertTrue(stored().isEmpty());
        assertEquals(View.VISIBLE, tvNoNotif.getVisibility());

        // Resuming the home screen refreshes its badge, which is hidden once no notifications
        // remain.
        mainController.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void onlyMessagesWithABodyOrGroupAreStoredAndOnlyDataMessagesNotify() {
        // The groups screen opens before any push, so its empty message starts out visible.
        ActivityController<ActivityNotificationGroups> controller = Robolectric.buildActivity(ActivityNotificationGroups.class).setup();
        TextView tvNoNotif = controller.get().findViewById(R.id.tvNoNotif);
        assertEquals(View.VISIBLE, tvNoNotif.getVisibility());
        badgeCount = 0;

        push(TITLE, "Title only");
        // A title alone gives "0|0|0": nothing stored, counted or posted.
        assertEquals("0|0|0", counts());
        // A geofence alone is a data message: counted and notified, but not stored.
        push("geofence", "200");
        assertEquals("0|1|1", counts());
        // A body alone is stored without a group and counted, but posts nothing.
        manager().cancelAll();
        // Posted notifications were cleared just before, so the 0 in the next count shows that the
        // body-only message posted nothing.
        push(BODY, "Service due for 2002");
        assertEquals("1|2|0", counts());
        // command is the empty string, not null, when no group was sent.
        assertEquals("", stored().get(0).command);

        // Keys match in any case; a command alone makes a stored row.
        push("COMMAND", "Trips");
        // The uppercase COMMAND key fills command, and the new row comes first in stored order.
        assertEquals("Trips", stored().get(0).command);

        controller.pause().resume();
        // Resuming reloads the groups and hides the empty message; Trips is first and the row
        // without a group is listed under "-".
        assertEquals(View.GONE, tvNoNotif.getVisibility());
        ListView lvGroups = controller.get().findViewById(R.id.lvNotifGroups);
        assertEquals("Trips", row(lvGroups, 0, R.id.tvVehicleEventName));
        assertEquals("-", row(lvGroups, 1, R.id.tvVehicleEventName));
    }
}
