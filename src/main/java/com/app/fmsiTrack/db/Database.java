/*
 * Keeps pushed notifications in one SQLite table. The table is created on first open and dropped
 * and recreated whenever the schema version rises. Each method opens the database itself, so
 * callers need no setup beyond the constructor.
 */
package com.app.fmsiTrack.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.fmsiTrack.model.NotificationBean;

import java.util.ArrayList;

/**
 * The stored push notifications; command holds the notification's group.
 */
public class Database extends SQLiteOpenHelper {
    static final String TABLE_NOTIFICATIONS = "notifications";

    public Database(Context context) {
        // Version 1. Raising it runs onUpgrade, which throws away every stored row.
        super(context, "fmsiTrack.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is assigned by SQLite, and isread starts at 0 when not given. The other columns are
        // free text.
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATIONS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, body TEXT,"
                + " command TEXT, geofence TEXT, timestamp TEXT, isread INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored notification rather than migrating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);
        onCreate(db);
    }

    /**
     * The bean's id is not written, so SQLite assigns a new one.
     */
    public void insertNotification(NotificationBean notificationBean) {
        ContentValues values = new ContentValues();
        values.put("title", notificationBean.title);
        values.put("body", notificationBean.body);
        values.put("command", notificationBean.command);
        values.put("geofence", notificationBean.geofence);
        values.put("timestamp", notificationBean.timestamp);
        values.put("isread", notificationBean.isread);
        getWritableDatabase().insert(TABLE_NOTIFICATIONS, null, values);
    }

    /**
     * Newest first.
     */
    public ArrayList<NotificationBean> getAllNotifications() {
        ArrayList<NotificationBean> notificationBeens = new ArrayList<>();
        // AUTOINCREMENT ids only grow, so a descending id gives newest first. For example, ids 1,
        // 2, 3 come back as 3, 2, 1.
        Cursor cursor = getReadableDatabase().query(TABLE_NOTIFICATIONS, null, null, null, null, null, "id DESC");
        while (cursor.moveToNext()) {
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
            notificationBeens.add(new NotificationBean(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("title")),
                    cursor.getString(cursor.getColumnIndexOrThrow("body")),
                    cursor.getString(cursor.getColumnIndexOrThrow("command")),
                    cursor.getString(cursor.getColumnIndexOrThrow("geofence")),
                    cursor.getString(cursor.getColumnIndexOrThrow("timestamp")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("isread"))));
        }
        cursor.close();
        return notificationBeens;
    }

    /**
     * Marks the notification read.
     */
    public void updateNotif(NotificationBean notificationBean) {
        ContentValues values = new ContentValues();
        values.put("isread", 1);
        // Only isread changes, and the row is matched by id. An id with no row updates nothing.
        getWritableDatabase().update(TABLE_NOTIFICATIONS, values, "id = ?", new String[]{String.valueOf(notificationBean.id)});
    }

    public void deleteNotification(int id) {
        // An unknown id deletes nothing.
        getWritableDatabase().delete(TABLE_NOTIFICATIONS, "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteNotificationsByGroup(String group) {
        // Removes every row whose command equals group. Rows with a null command never match
        // "command = ?".
        getWritableDatabase().delete(TABLE_NOTIFICATIONS, "command = ?", new String[]{group});
    }
}
