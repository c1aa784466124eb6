/*
 * Home screen of the tracker. It shows the signed-in user's summary, a set of tiles leading to the
 * vehicle, driver, alarm, live, notification, waybill, report and settings screens, and a count of
 * unread notifications. onCreate reads the stored login once into loginResponse. That object's
 * flags then decide which tiles are enabled, and whether taps go through the MinimizeApp loaders
 * or straight to filter activities. The unread badge is rebuilt from the local database on every
 * onResume. The launcher icon badge and the messaging service counter are cleared when the screen
 * is created.
 */
package com.app.fmsiTrack;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.fmsiTrack.alarm.ActivityAlarmFilter;
import com.app.fmsiTrack.driver.ActivityDriverFilter;
import com.app.fmsiTrack.fcm.MyFirebaseMessagingService;
import com.app.fmsiTrack.live.ActivityLiveVehicleFilter;
import com.app.fmsiTrack.model.LoginResponse;
import com.app.fmsiTrack.model.NotificationBean;
import com.app.fmsiTrack.notification.ActivityNotificationGroups;
import com.app.fmsiTrack.report.ActivityReportFilter;
import com.app.fmsiTrack.util.MinimizeApp;
import com.app.fmsiTrack.util.UserInfo;
import com.app.fmsiTrack.vehicle.ActivityVehicleFilter;
import com.app.fmsiTrack.waybill.ActivityWaybillFilter;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout layVehical, layDriver, layAlarm, layMonitor, layLive,layWaybill,layReport,laySettings;
    TextView tvNotifBadge;
    MinimizeApp minimizeApp;
    LoginResponse loginResponse;
    ImageView iv_main_waybill,iv_main_report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The inherited sharedPrefsHelper supplies the saved login. Its flags (minimizeApp,
        // enableWaybill, enableReport) are read later in onCreate and on every tap, so it must be
        // loaded before anything else here.
        loginResponse = sharedPrefsHelper.getUser();
        minimizeApp = new MinimizeApp(activity);
        layVehical = (LinearLayout) findViewById(R.id.layVehical);
        layDriver = (LinearLayout) findViewById(R.id.layDriver);
        layAlarm = (LinearLayout) findViewById(R.id.layAlarm);
        layMonitor = (LinearLayout) findViewById(R.id.layMonitor);
        layLive = (LinearLayout) findViewById(R.id.layLive);
        layWaybill = (LinearLayout) findViewById(R.id.layWaybill);
        layReport = (LinearLayout) findViewById(R.id.layReport);
        laySettings = (LinearLayout) findViewById(R.id.laySettings);
        tvNotifBadge = (TextView) findViewById(R.id.tvNotifBadge);
        iv_main_waybill = (ImageView) findViewById(R.id.iv_main_waybill);
        iv_main_report = (ImageView) findViewById(R.id.iv_main_report);

        // One listener serves every tile, and onClick tells them apart by view id.
        layVehical.setOnClickListener(this);
        layDriver.setOnClickListener(this);
        layAlarm.setOnClickListener(this);
        layMonitor.setOnClickListener(this);
        layLive.setOnClickListener(this);
        layWaybill.setOnClickListener(this);
        laySettings.setOnClickListener(this);
        layReport.setOnClickListener(this);

        UserInfo userInfo = new UserInfo(activity, findViewById(R.id.layUserInfo));
        userInfo.showUserInfo();

        // Opening the home screen zeroes both the counter kept by the messaging service and the
        // number drawn on the launcher icon.
        MyFirebaseMessagingService.badgeCount = 0;
        ShortcutBadger.removeCount(getApplicationContext());


        // A disabled tile does not deliver clicks, so onClick never sees layWaybill or layReport
        // while the matching flag is false.
        layWaybill.setEnabled(loginResponse.enableWaybill);
        layReport.setEnabled(loginResponse.enableReport);
        // Icons start from the enabled artwork and are swapped for the disabled artwork only when
        // the flag is off. An enabled report tile keeps report_deactive.
        int waybillIcon = R.mipmap.waybill_active;
        int reportIcon = R.mipmap.report_deactive;
        if (!loginResponse.enableWaybill) waybillIcon = R.mipmap.waybill_disable;
        if (!loginResponse.enableReport) reportIcon = R.mipmap.report_disable;

        iv_main_waybill.setImageResource(waybillIcon);
        iv_main_report.setImageResource(reportIcon);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layVehical:
                // With minimizeApp set, vehicle, driver, alarm and live taps are handled by
                // MinimizeApp instead of opening a filter screen. Live and vehicle share
                // loadVehicle and are told apart by its boolean argument.
                if (loginResponse.minimizeApp)
                    minimizeApp.loadVehicle(false);
                else
                    openActivity.open(ActivityVehicleFilter.class, false);
                break;
            case R.id.layDriver:
                if (loginResponse.minimizeApp)
                    minimizeApp.loadDrivers();
                else
                    openActivity.open(ActivityDriverFilter.class, false);
                break;
            case R.id.layAlarm:
                if (loginResponse.minimizeApp)
                    minimizeApp.loadAlarms();
                else
                    openActivity.open(ActivityAlarmFilter.class, false);
                break;
            // Monitor, waybill, settings and report always open their own screen, whatever the
            // minimizeApp flag.
            case R.id.layMonitor:
                openActivity.open(ActivityNotificationGroups.class, false);
                break;
            case R.id.layLive:
                if (loginResponse.minimizeApp)
                    minimizeApp.loadVehicle(true);
                else
                    openActivity.open(ActivityLiveVehicleFilter.class, false);
                break;
            case R.id.layWaybill:
                openActivity.open(ActivityWaybillFilter.class, false);
                break;
            case R.id.laySettings:
                openActivity.open(ActivityPreferences.class, false);
                break;
            case R.id.layReport:
                openActivity.open(ActivityReportFilter.class, false);
                break;
        }
    }

    /**
     * Counts the notifications whose isread is 0, and treats a null list from the database like an
     * empty one. Example: five stored rows with two unread show "2". With none unread, the badge
     * is hidden rather than showing 0.
     */
    void setBadges() {
        ArrayList<NotificationBean> notificationBeens = database.getAllNotifications();
        ArrayList<NotificationBean> notificationBeensUnread = new ArrayList<>();
        if (notificationBeens != null)
            for (int i = 0; i < notificationBeens.size(); i++) {
                if (notificationBeens.get(i).isread == 0) {
                    notificationBeensUnread.add(notificationBeens.get(i));
                }
            }
        if (notificationBeensUnread.isEmpty())
            tvNotifBadge.setVisibility(View.GONE);
        else {
            tvNotifBadge.setText("" + notificationBeensUnread.size());
            tvNotifBadge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // Recomputed on each resume, so notifications read on other screens drop out of the count
        // on return.
        setBadges();
        super.onResume();
    }
}
