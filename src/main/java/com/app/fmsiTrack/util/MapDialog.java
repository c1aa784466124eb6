/*
 * Builds a titleless dialog from dialog_map and puts one osmdroid marker at the given point,
 * centring the map on it at zoom 15. The title and snippet appear both above the map and in the
 * marker. The close button dismisses the dialog, and the window is widened to the screen width
 * once shown.
 */
package com.app.fmsiTrack.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.fmsiTrack.R;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * A dialog with a map centred on one marker.
 */
public class MapDialog {
    Activity activity;

    public MapDialog(Activity activity) {
        this.activity = activity;
    }

    public void showMapDialog(double lat, double lon, String title, String snippet) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_map);
        ((TextView) dialog.findViewById(R.id.tvMapTitle)).setText(title + "\n" + snippet);

        MapView mapView = (MapView) dialog.findViewById(R.id.mapView);
        GeoPoint point = new GeoPoint(lat, lon);
        Marker marker = new Marker(mapView);
        marker.setPosition(point);
        marker.setTitle(title);
        marker.setSnippet(snippet);
        // The marker is drawn only once it is added to the overlays, and its position, title and
        // snippet are set before that.
        mapView.getOverlays().add(marker);
        mapView.getController().setZoom(15.0);
        mapView.getController().setCenter(point);

        dialog.findViewById(R.id.btnCloseMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The current attributes are copied so only width and height change; they are applied
        // after show().
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }
}
