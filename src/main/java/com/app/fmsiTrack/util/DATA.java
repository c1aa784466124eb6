/*
 * Static helpers shared by the screens: date formats read from the stored settings, a timed hint
 * popup, a dash for empty server values, and an image loaded on a background thread. None of them
 * keeps state of its own. The format methods depend on SharedPrefsHelper having been initialised.
 */
package com.app.fmsiTrack.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class DATA {

    /**
     * The date format that the user chose in the settings.
     */
    public static String getDateFmt() {
        return SharedPrefsHelper.getInstance().get("date_formate", "yyyy/MM/dd");
    }

    public static String getDateTimeFmt() {
        // hh together with a gives a 12-hour clock, so 14:05 shows as 02:05 PM after the date
        // part.
        return getDateFmt() + " hh:mm a";
    }

    /**
     * Shows a hint below the view for a few seconds.
     */
    public static void showToolTip(final Activity activity, String text, final View view) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        textView.setPadding(24, 12, 24, 12);
        final PopupWindow popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Posting waits until the view is laid out. The check skips the popup when the activity is
        // finishing or the view has no window token, since showAsDropDown needs that token.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && view.getWindowToken() != null) popupWindow.showAsDropDown(view);
            }
        });
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 3000 ms the popup is dismissed only if it is still up, for example if an
                // outside touch has not already closed it.
                if (popupWindow.isShowing() && !activity.isDestroyed()) popupWindow.dismiss();
            }
        }, 3000);
    }

    /**
     * "-" for a value that the server left empty or null.
     */
    public static String convertNullToDashStr(String value) {
        // null, "", "   " and the text "NULL" in any case all give "-"; any other value is
        // returned untouched.
        if (value == null || value.trim().isEmpty() || value.equalsIgnoreCase("null")) return "-";
        return value;
    }

    /**
     * Shows the placeholder, then the image downloaded from the URL.
     */
    public static void loadImageFromURL(final String url, final ImageView imageView, int placeholder) {
        imageView.setImageResource(placeholder);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream inputStream = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    // A stream that does not decode to an image gives null and leaves the
                    // placeholder. The bitmap is set through post because views may only change on
                    // the UI thread.
                    if (bitmap != null) imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
