/*
 * Keeps received push notifications in one SQLite table of text columns, keyed by an autoincrement
 * id. Each method opens the database, does one insert, query, count or delete, and closes it
 * again, so no connection is held between calls. Nulls are stored and read back as empty strings.
 * Rows come back newest first by id. A version change drops the table and loses every stored
 * notification.
 */
package app.com.dealsdray.fos.fcm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.com.dealsdray.fos.modalClasses.ModelNotificationsDetails;

import java.util.ArrayList;

/**
 * Local store of the push notifications received, newest first.
 */
public class Fos_Database extends SQLiteOpenHelper {
    /**
     * Raising this makes onUpgrade drop and recreate the table, which discards every stored
     * notification.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "fos_database";
    private static final String TABLE_NOTIFICATIONS = "notifications";
    private static final String KEY_UNIQUE_ID = "unique_id";
    private static final String KEY_NOTI_ID = "noti_id";
    private static final String KEY_HEADING = "heading";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_DATE = "date";
    private static final String KEY_COMMENT = "comment";

    public Fos_Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps unique_id growing and never reuses the ids of deleted rows, so
        // ordering by it gives insertion order.
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATIONS + "(" + KEY_UNIQUE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_NOTI_ID + " TEXT," + KEY_HEADING + " TEXT," + KEY_DESCRIPTION + " TEXT," + KEY_IMAGE + " TEXT,"
                + KEY_DATE + " TEXT," + KEY_COMMENT + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);
        onCreate(db);
    }

    public void addNotification(ModelNotificationsDetails details) {
        ContentValues values = new ContentValues();
        // nonNull maps a missing value to "", so rows written here hold no NULLs.
        values.put(KEY_NOTI_ID, nonNull(details.getNotification_Id()));
        values.put(KEY_HEADING, nonNull(details.getNotification_Heading()));
        values.put(KEY_DESCRIPTION, nonNull(details.getNotification_description()));
        values.put(KEY_IMAGE, nonNull(details.getNoti_image()));
        values.put(KEY_DATE, nonNull(details.getNoti_Date()));
        values.put(KEY_COMMENT, nonNull(details.getCommentStr()));
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_NOTIFICATIONS, null, values);
        db.close();
    }

    public ArrayList<ModelNotificationsDetails> getAllNotifications() {
        ArrayList<ModelNotificationsDetails> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Sorting by unique_id in descending order puts the last inserted notification first.
        Cursor cursor = db.query(TABLE_NOTIFICATIONS, null, null, null, null, null, KEY_UNIQUE_ID + " DESC");
        while (cursor.moveToNext()) {
            // The argument order is id, description, heading, image, date, comment, with
            // description before heading; it matches the call in MyFirebaseMessagingService.
            ModelNotificationsDetails details = new ModelNotificationsDetails(
                    nonNull(cursor.getString(cursor.getColumnIndex(KEY_NOTI_ID))),
                    nonNull(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION))),
                    nonNull(cursor.getString(cursor.getColumnIndex(KEY_HEADING))),
                    nonNull(cursor.getString(cursor.getColumnIndex(KEY_IMAGE))),
                    nonNull(cursor.getString(cursor.getColumnIndex(KEY_DATE))),
                    nonNull(cursor.getString(cursor.getColumnIndex(KEY_COMMENT))));
            // The row id is not a constructor argument, so it is set afterwards; deleteSpecificRow
            // takes it back as a string.
            details.setNotiUnique_Id(cursor.getInt(cursor.getColumnIndex(KEY_UNIQUE_ID)));
            list.add(details);
        }
        cursor.close();
        db.close();
        return list;
    }

    public int getNotificationsCount() {
        SQLiteDatabase db = getReadableDatabase();
        // Counts rows without reading them into objects.
        int count = (int) DatabaseUtils.queryNumEntries(db, TABLE_NOTIFICATIONS);
        db.close();
        return count;
    }

    public void deleteSpecificRow(String uniqueId) {
        SQLiteDatabase db = getWritableDatabase();
        // The id is bound as a parameter; an id that matches no row deletes nothing.
        db.delete(TABLE_NOTIFICATIONS, KEY_UNIQUE_ID + "=?", new String[]{uniqueId});
        db.close();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
