/*
 * Fills the home header view with the user that SharedPrefsHelper has stored: name, company name,
 * last login time and company logo. The user is read again on each call, so calling showUserInfo
 * again after the stored user changes refreshes the header.
 */
package com.app.fmsiTrack.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.fmsiTrack.R;
import com.app.fmsiTrack.model.LoginResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The home header: the signed-in user, the company with its logo, and the last login.
 */
public class UserInfo {
    Activity activity;
    View layUserInfo;

    public UserInfo(Activity activity, View layUserInfo) {
        this.activity = activity;
        this.layUserInfo = layUserInfo;
    }

    public void showUserInfo() {
        LoginResponse user = SharedPrefsHelper.getInstance().getUser();
        ((TextView) layUserInfo.findViewById(R.id.tvUserName)).setText(user.name);
        ((TextView) layUserInfo.findViewById(R.id.tvCompanyName)).setText(DATA.convertNullToDashStr(user.companyName));
        ((TextView) layUserInfo.findViewById(R.id.tvLastLogin)).setText(
                new SimpleDateFormat(DATA.getDateTimeFmt()).format(new Date(user.lastLogin * 1000)));
        ImageView ivCompanyLogo = (ImageView) layUserInfo.findViewById(R.id.ivCompanyLogo);
        // An empty URL shows the launcher icon straight away; otherwise the same icon is also
        // passed to DATA.loadImageFromURL.
        if (user.companyImageUrl.isEmpty()) ivCompanyLogo.setImageResource(R.mipmap.ic_launcher);
        else DATA.loadImageFromURL(user.companyImageUrl, ivCompanyLogo, R.mipmap.ic_launcher);
    }
}
