/*
 * Shows one driver's profile, fetched by the id stored in the static selectedDriverID, which must
 * hold a numeric id before this screen starts. onCreate binds the views, wires the two navigation
 * buttons, sends the profile request and applies right-to-left mirroring. The reply arrives later
 * in fetchDataCallback, which fills the text fields, formats three epoch-second dates and loads
 * the photo. Mirroring does not depend on the reply, so the views are already flipped when the
 * data lands.
 */
package com.app.fmsiTrack.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.fmsiTrack.BaseActivity;
import com.app.fmsiTrack.MainActivity;
import com.app.fmsiTrack.R;
import com.app.fmsiTrack.api.ApiCallBack;
import com.app.fmsiTrack.api.ApiManager;
import com.app.fmsiTrack.util.DATA;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDriverProfile extends BaseActivity implements ApiCallBack {

    /**
     * With the default "", parseLong throws NumberFormatException inside loadDriverProfile. That
     * is caught and logged, so no request is sent and the fields keep their layout text.
     */
    public static String selectedDriverID = "";

    ApiCallBack apiCallBack;
    ImageView ivDriver;
    Button btnBackToMain,btnBackToDriver;
    TextView tvDriverFullname,tvDriverFirstName,tvDriverLastName,tvDriverGender,tvDriverDOB,tvDriverAddress,tvDriverLicence,
            tvDriverLicenseStatus,tvDriverLicenseExpiry,tvDriverPassport,tvDriverPassportExpiry,tvDriverResidencyStatus;
    LinearLayout rootLay;
    TextView tvDrPrLbl1,tvDrPrLbl2,tvDrPrLbl3,tvDrPrLbl4,tvDrPrLbl5,tvDrPrLbl6,tvDrPrLbl7,tvDrPrLbl8,tvDrPrLbl9,tvDrPrLbl10,tvDrPrLbl11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_profile);
        apiCallBack = this;
        ivDriver = findViewById(R.id.ivDriver);
        tvDriverFullname = findViewById(R.id.tvDriverFullname);
        tvDriverFirstName = findViewById(R.id.tvDriverFirstName);
        tvDriverLastName = findViewById(R.id.tvDriverLastName);
        tvDriverGender = findViewById(R.id.tvDriverGender);
        tvDriverDOB = findViewById(R.id.tvDriverDOB);
        tvDriverAddress = findViewById(R.id.tvDriverAddress);
        tvDriverLicence = findViewById(R.id.tvDriverLicence);
        tvDriverLicenseStatus = findViewById(R.id.tvDriverLicenseStatus);
        tvDriverLicenseExpiry = findViewById(R.id.tvDriverLicenseExpiry);
        tvDriverPassport = findViewById(R.id.tvDriverPassport);
        tvDriverPassportExpiry = findViewById(R.id.tvDriverPassportExpiry);
        tvDriverResidencyStatus = findViewById(R.id.tvDriverResidencyStatus);
        btnBackToMain = findViewById(R.id.btnBackToMain);
        btnBackToDriver = findViewById(R.id.btnBackToDriver);
        rootLay = findViewById(R.id.rootLay);
        tvDrPrLbl1 = findViewById(R.id.tvDrPrLbl1);
        tvDrPrLbl2 = findViewById(R.id.tvDrPrLbl2);
        tvDrPrLbl3 = findViewById(R.id.tvDrPrLbl3);
        tvDrPrLbl4 = findViewById(R.id.tvDrPrLbl4);
        tvDrPrLbl5 = findViewById(R.id.tvDrPrLbl5);
        tvDrPrLbl6 = findViewById(R.id.tvDrPrLbl6);
        tvDrPrLbl7 = findViewById(R.id.tvDrPrLbl7);
        tvDrPrLbl8 = findViewById(R.id.tvDrPrLbl8);
        tvDrPrLbl9 = findViewById(R.id.tvDrPrLbl9);
        tvDrPrLbl10 = findViewById(R.id.tvDrPrLbl10);
        tvDrPrLbl11 = findViewById(R.id.tvDrPrLbl11);

        btnBackToDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves like the system back button and returns to whichever screen opened this
                // one.
                onBackPressed();
            }
        });

        btnBackToMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        loadDriverProfile();
        // Runs right after the request is sent, not after the reply, because it flips only the
        // views and not their content.
        rotateViewRTL();
    }

    void loadDriverProfile() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The id is sent as a JSON number: "42" becomes 42.
            jsonObject.put("id", Long.parseLong(selectedDriverID));
            new ApiManager("api/v1/driver/profile", "post", jsonObject, apiCallBack, activity).loadURL();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void fetchDataCallback(String status, String apiName, String data) {
        // Replies for any other endpoint name are ignored.
        if (apiName.equalsIgnoreCase("api/v1/driver/profile")) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // A missing key makes getString throw. The outer catch then leaves any fields
                // already set, skips the photo and shows the snackbar.
                JSONObject object = jsonObject.getJSONObject("result");
                tvDriverFullname.setText(object.getString("name"));
                tvDriverFirstName.setText(object.getString("firstName"));
                tvDriverLastName.setText(object.getString("lastName"));
                tvDriverGender.setText(object.getString("gender"));
                tvDriverAddress.setText(object.getString("address"));
                tvDriverLicence.setText(DATA.convertNullToDashStr(object.getString("license")));
                tvDriverLicenseStatus.setText(object.getString("licenseStatus"));
                tvDriverPassport.setText(DATA.convertNullToDashStr(object.getString("passport")));
                tvDriverResidencyStatus.setText(object.getString("residencyStatus"));
                // A separate try so that a bad or missing date field does not stop the photo from
                // loading below.
                try {
                    // Zero or negative means no date and shows "-". Otherwise the value is read as
                    // seconds.
                    if (object.getLong("birthDate") <= 0){
                        tvDriverDOB.setText("-");
                    } else {
                        // getLong returns a long, so multiplying by 1000 stays in long arithmetic:
                        // 86400 seconds becomes 86400000 ms with no int overflow.
                        Date date = new Date(object.getLong("birthDate")*1000);
                        // The pattern comes from DATA.getDateFmt, and SimpleDateFormat formats in
                        // the device's default time zone.
                        tvDriverDOB.setText(new SimpleDateFormat(DATA.getDateFmt()).format(date));
                    }

                    if (object.getLong("licenseExpiry") <= 0){
                        tvDriverLicenseExpiry.setText("-");
                    } else {
                        Date date = new Date(object.getLong("licenseExpiry")*1000);
                        tvDriverLicenseExpiry.setText(new SimpleDateFormat(DATA.getDateFmt()).format(date));
                    }

                    if (object.getLong("passportExpiry") <= 0){
                        tvDriverPassportExpiry.setText("-");
                    } else {
                        Date date = new Date(object.getLong("passportExpiry")*1000);
                        tvDriverPassportExpiry.setText(new SimpleDateFormat(DATA.getDateFmt()).format(date));
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                // R.mipmap.ic_default_user_squire is passed along with the URL as the image for
                // DATA.loadImageFromURL to use.
                DATA.loadImageFromURL(object.getString("imageUrl"), ivDriver, R.mipmap.ic_default_user_squire);
            } catch (JSONException e) {
                e.printStackTrace();
                customSnakeBar.showToast("Internal server error. JSON Exception");
            }
        }
    }

    /**
     * Applies only when the stored lang_key is "ar", with "en" as the default. rootLay is turned
     * 180 degrees about the Y axis to mirror the layout, and each listed child is turned back by
     * the same amount, so its content reads normally while its place stays mirrored. Any child
     * view not listed here would show mirrored.
     */
    public void rotateViewRTL(){
        if (sharedPrefsHelper.get("lang_key", "en").equalsIgnoreCase("ar")) {
            ivDriver.setRotationY(180);
            tvDriverFullname.setRotationY(180);
            tvDriverFirstName.setRotationY(180);
            tvDriverLastName.setRotationY(180);
            tvDriverGender.setRotationY(180);
            tvDriverDOB.setRotationY(180);
            tvDriverAddress.setRotationY(180);
            tvDriverLicence.setRotationY(180);
            tvDriverLicenseStatus.setRotationY(180);
            tvDriverLicenseExpiry.setRotationY(180);
            tvDriverPassport.setRotationY(180);
            tvDriverPassportExpiry.setRotationY(180);
            tvDriverResidencyStatus.setRotationY(180);

            rootLay.setRotationY(180);
            tvDrPrLbl1.setRotationY(180);
            tvDrPrLbl2.setRotationY(180);
            tvDrPrLbl3.setRotationY(180);
            tvDrPrLbl4.setRotationY(180);
            tvDrPrLbl5.setRotationY(180);
            tvDrPrLbl6.setRotationY(180);
            tvDrPrLbl7.setRotationY(180);
            tvDrPrLbl8.setRotationY(180);
            tvDrPrLbl9.setRotationY(180);
            tvDrPrLbl10.setRotationY(180);
            tvDrPrLbl11.setRotationY(180);
        }
    }
}
