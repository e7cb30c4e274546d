/*
 * Stores reminders in one SQLite table inside a local database file. The table is created the
 * first time the database is opened. A version change drops and recreates the table, which
 * discards every stored row. Insert and update each write all thirteen data columns from their
 * parameters and report success as a boolean. The read methods hand back raw Cursors over all
 * columns, which callers must close. Every method opens the database through getWritableDatabase,
 * so whichever call comes first creates the file and table.
 */
package com.quamerel.me;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "addfamily.db";
    public static final String TABLE_NAME_REMINDER = "reminder";
    public DBHelper(Context context) {
        // Schema version 1; raising this number makes existing installs run onUpgrade on their
        // next open.
        super(context, DATABASE_NAME, null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite assigns reminder_id itself. The int values put into the TEXT columns
        // reminder_check and reminder_repeate are stored as text by column affinity, so reading
        // them back yields strings such as "1".
        db.execSQL("create table "+TABLE_NAME_REMINDER+" (reminder_id INTEGER PRIMARY KEY AUTOINCREMENT,reminder_name TEXT,reminder_check TEXT,reminder_time TEXT,reminder_finaldate TEXT,reminder_day TEXT,reminder_repeate TEXT,reminder_speekcount INTEGER,reminder_lastkey INTEGER,reminder_choose INTEGER,reminderdc INTEGER,reminder_notification INTEGER,reminder_displaytime TEXT,deleted_reminder INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table deletes every saved reminder before onCreate rebuilds an empty one,
        // so no data survives a version change.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_REMINDER);
        onCreate(db);

    }

    public boolean insertData_reminder(String remindername,int mincheck,String fixtime, String finaldate,String day,int repeate,int speekcount, int lastkey, int choose,int rc,int notification,String displaytime,int deletereminder)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("reminder_name", remindername);
        contentValues.put("reminder_check", mincheck);
        contentValues.put("reminder_time",fixtime);
        contentValues.put("reminder_finaldate",finaldate);
        contentValues.put("reminder_day",day);
        contentValues.put("reminder_repeate",repeate);
        contentValues.put("reminder_speekcount", speekcount);
        contentValues.put("reminder_lastkey", lastkey);
        contentValues.put("reminder_choose", choose);
        contentValues.put("reminderdc", rc);
        contentValues.put("reminder_notification", notification);
        contentValues.put("reminder_displaytime", displaytime);
        contentValues.put("deleted_reminder", deletereminder);


        // insert returns the new row id, or -1 when the row could not be written, which becomes
        // false here.
        long result = db.insert(TABLE_NAME_REMINDER, null, contentValues);
        if (result == -1)
            return false;
        else
            return true;
    }
    public Cursor getAllData_reminder( ) {


        SQLiteDatabase db = this.getWritableDatabase();
        // Returns every row, including those whose deleted_reminder flag is set, with no ORDER BY,
        // so the order is not guaranteed.
        return db.rawQuery("select * from " + TABLE_NAME_REMINDER, null);


    }
    public boolean delete_reminder(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // delete and update return how many rows they changed, so 0 means no row had this id.
        long result = db.delete(TABLE_NAME_REMINDER, "reminder_id = ?",new String[] {String.valueOf(id)});
        if (result == 0)
            return false;
        else
            return true;

    }

    public Cursor getAllData_reminder_keywise(int id) {


        SQLiteDatabase db = this.getWritableDatabase();
        // The id is spliced in as a quoted literal such as '5'. SQLite converts it to the number 5
        // when comparing with the INTEGER key, so at most one row matches.
        return db.rawQuery("select * from " + TABLE_NAME_REMINDER + " where reminder_id='" + id + "'", null);
    }

    public Cursor getAllData_reminder_datewise(String date) {


        SQLiteDatabase db = this.getWritableDatabase();
        // This is an exact string match, so date must use the same format that was stored in
        // reminder_finaldate.
        return db.rawQuery("select * from " + TABLE_NAME_REMINDER + " WHERE reminder_finaldate=?", new String[] {date});


    }


    /**
     * Takes the same parameters in the same order as insertData_reminder, with the target id
     * appended last.
     */
    public boolean updatedata_reminder(String remindername,int mincheck,String fixtime, String finaldate,String day,int repeate,int speekcount, int lastkey, int choose,int rc,int notification,String displaytime,int deletereminder,int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("reminder_name", remindername);
        contentValues.put("reminder_check", mincheck);
        contentValues.put("reminder_time",fixtime);
        contentValues.put("reminder_finaldate",finaldate);
        contentValues.put("reminder_day",day);
        contentValues.put("reminder_repeate",repeate);
        contentValues.put("reminder_speekcount", speekcount);
        contentValues.put("reminder_lastkey", lastkey);
        contentValues.put("reminder_choose", choose);
        contentValues.put("reminderdc", rc);
        contentValues.put("reminder_notification", notification);
        contentValues.put("reminder_displaytime", displaytime);
        contentValues.put("deleted_reminder",deletereminder);


        // Every column is overwritten, so callers must pass the current values for any fields they
        // do not mean to change.
        long result = db.update(TABLE_NAME_REMINDER, contentValues,"reminder_id = ?",new String[] {String.valueOf(id)});
        if (result == 0)
            return false;
        else
            return true;
    }
}
