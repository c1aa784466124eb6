/*
 * Shows the about screen and turns taps on five image views into outgoing intents. Three of them
 * open fixed web pages through ACTION_VIEW, one writes a support email, and the back icon returns
 * to the previous screen. A single click listener serves all five views and tells them apart by
 * view id.
 */
package com.app.fmsiTrack;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.fmsiTrack.util.OpenActivity;

public class ActivityAbout extends BaseActivity {

    ImageView ivBack;
    ImageView icLinkedIn;
    ImageView ivFB;
    ImageView ivEmail;
    ImageView ivWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // openActivity is not declared in this class, so it is the field inherited from
        // BaseActivity, set here with this activity as its context.
        openActivity = new OpenActivity(this);

        icLinkedIn = (ImageView) findViewById(R.id.icLinkedIn);
        ivFB = (ImageView) findViewById(R.id.ivFB);
        ivEmail = (ImageView) findViewById(R.id.ivEmail);
        ivWeb = (ImageView) findViewById(R.id.ivWeb);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch matches R.id constants, so each view must carry one of these five
                // ids; a view with any other id falls through and nothing happens.
                switch (v.getId()) {
                    case R.id.icLinkedIn:
                        Intent iLinkedln = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.linkedin.com/company/example-fleet/"));
                        startActivity(iLinkedln);
                        break;

                    case R.id.ivFB:
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleFleet"));
                        startActivity(intent);
                        break;

                    case R.id.ivEmail:
                        // The subject is built from the app_name string resource, so it follows
                        // the app's localized name.
                        String subject = getString(R.string.app_name) + " customer support";
                        String[] recipients = {"support@fleet.example"};
                        // ACTION_SENDTO with a mailto URI limits the matching apps to email
                        // clients; the address is also put in EXTRA_EMAIL for clients that read
                        // recipients from extras.
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@fleet.example", null));
                        sendIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        // createChooser makes the user pick an email app each time instead of
                        // using a saved default.
                        startActivity(Intent.createChooser(sendIntent, "Send email..."));
                        break;

                    case R.id.ivWeb:
                        Intent iWeb = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fleet.example/"));
                        startActivity(iWeb);
                        break;

                    case R.id.ivBack:
                        // Behaves as the system back key would on this screen.
                        onBackPressed();
                        break;

                }
            }
        };
        // All five views share the one listener, so adding a view here also needs a matching case
        // in the switch.
        icLinkedIn.setOnClickListener(onClickListener);
        ivFB.setOnClickListener(onClickListener);
        ivEmail.setOnClickListener(onClickListener);
        ivWeb.setOnClickListener(onClickListener);
        ivBack.setOnClickListener(onClickListener);
    }
}
