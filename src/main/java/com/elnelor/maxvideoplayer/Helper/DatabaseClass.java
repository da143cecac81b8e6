/*
 * Keeps app data in a local SQLite database of four tables, each keyed by a video id: viewing
 * history with title, thumb and date, hidden videos with title, thumb and created date, a bare id
 * list, and a saved seek position per id. Every table gets the same set of insert, update,
 * get-one, get-all, delete-one and delete-all methods, and each of them opens the database through
 * SQLiteOpenHelper on the call. Inserts fail for an id already present, so saving a row for a
 * known video needs the update method. Returned cursors are left open for the caller to close.
 */
package com.elnelor.maxvideoplayer.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseClass extends SQLiteOpenHelper {
    /**
     * File name handed to SQLiteOpenHelper in the constructor.
     */
    public static String DATABASE_NAME = "DATABASE.db";

    //  Tables
    public static final String TABLE_HISTORY = "table_history";
    public static final String TABLE_HIDDEN = "table_hidden";
    public static final String TABLE_VIDEO_LIST = "table_video_list";
    public static final String TABLE_VIDEO_TIME = "table_video_time";

    public static final String KEY_ID = "id";
    public static final String KEY_VIDEO_ID = "video_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_THUMB = "thumb";
    public static final String KEY_DATE = "date";
    public static final String KEY_CREATED_DATE = "created_date";
    public static final String KEY_SEEK = "seek";


    /**
     * video_id as INTEGER PRIMARY KEY is the rowid alias, so each table holds at most one row per
     * video, and a second insert with the same id fails. Dates are TEXT, so sorting on them
     * compares strings: in a descending order "9" comes before "10".
     */
    private static final String CREATE_TABLE_HISTORY = "CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY
            + "(" + KEY_VIDEO_ID + " INTEGER PRIMARY KEY, " + KEY_TITLE + " TEXT, "
            + KEY_THUMB + " TEXT, " + KEY_DATE + " TEXT" + ")";

    private static final String CREATE_TABLE_HIDDEN = "CREATE TABLE IF NOT EXISTS " + TABLE_HIDDEN
            + "(" + KEY_VIDEO_ID + " INTEGER PRIMARY KEY, " + KEY_TITLE + " TEXT, "
            + KEY_THUMB + " TEXT, " + KEY_CREATED_DATE + " TEXT" + ")";

    private static final String CREATE_TABLE_VIDEO_LIST = "CREATE TABLE IF NOT EXISTS " + TABLE_VIDEO_LIST
            + "(" + KEY_VIDEO_ID + " INTEGER PRIMARY KEY" + ")";

    private static final String CREATE_TABLE_VIDEO_TIME = "CREATE TABLE IF NOT EXISTS " + TABLE_VIDEO_TIME
            + "(" + KEY_VIDEO_ID + " INTEGER PRIMARY KEY, " + KEY_SEEK + " INTEGER" + ")";

    public DatabaseClass(Context context) {
        // Version 2: a new install runs onCreate, while an existing database at a lower version
        // runs onUpgrade when it is first opened.
        super(context, DATABASE_NAME, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS in each statement lets onUpgrade call this again without failing on the
        // tables that survived.
        db.execSQL(CREATE_TABLE_HISTORY);
        db.execSQL(CREATE_TABLE_HIDDEN);
        db.execSQL(CREATE_TABLE_VIDEO_LIST);
        db.execSQL(CREATE_TABLE_VIDEO_TIME);
    }

    /**
     * History, hidden and list rows are kept across the upgrade; only the saved seek positions are
     * lost. The same steps run for every older version, since oldVersion is not checked.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop the video time table
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VIDEO_TIME);
        // create missing tables
        onCreate(db);
    }

    public boolean insertHistoryData(long id, String title, String thumb, String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_VIDEO_ID, id);
        contentValues.put(KEY_TITLE, title);
        contentValues.put(KEY_THUMB, thumb);
        contentValues.put(KEY_DATE, date);

        // insert returns the new row id, or -1 on failure such as a duplicate video id, so true
        // means a new row was written.
        long result = db.insert(TABLE_HISTORY, null, contentValues);
        return result != -1;
    }

    public boolean updateHistoryData(long id, String title, String thumb, String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_VIDEO_ID, id);
        contentValues.put(KEY_TITLE, title);
        contentValues.put(KEY_DATE, date);
        // The result is true whatever update reports, even when no row has this id and nothing
        // changed.
        db.update(TABLE_HISTORY, contentValues, KEY_VIDEO_ID + " = ?", new String[]{String.valueOf(id)});
        return true;
    }

    public Cursor getAHistoryData(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Because of the primary key the cursor holds zero or one row, so its count works as an
        // existence check.
        return db.rawQuery("select * from " + TABLE_HISTORY + " WHERE " + KEY_VIDEO_ID + " =?", new String[]{String.valueOf(id)});
    }

    public Cursor getAllHistoryData() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Newest first only if the stored date strings sort in time order as text.
        return db.rawQuery("select * from " + TABLE_HISTORY + " ORDER BY " + KEY_DATE + " DESC", null);
    }

    public boolean deleteAHistoryData(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // True only if a row was removed; false when the id is not stored.
        return db.delete(DatabaseClass.TABLE_HISTORY, KEY_VIDEO_ID + " =?",
                new String[]{String.valueOf(id)}) > 0;
    }

    public int deleteAllHistoryData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row; the number removed is returned, 0 on an empty
        // table.
        return db.delete(DatabaseClass.TABLE_HISTORY, null, null);
    }

    public boolean insertHiddenData(long id, String title, String thumb, String createdDate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_VIDEO_ID, id);
        contentValues.put(KEY_TITLE, title);
        contentValues.put(KEY_THUMB, thumb);
        contentValues.put(KEY_CREATED_DATE, createdDate);

        long result = db.insert(TABLE_HIDDEN, null, contentValues);
        return result != -1;
    }

    /**
     * Rewrites title, thumb and created date of the row with this id; like the history update, it
     * returns true even if no row matched.
     */
    public boolean updateHiddenData(long id, String title, String thumb, String createdDate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_VIDEO_ID, id);
        contentValues.put(KEY_TITLE, title);
        contentValues.put(KEY_THUMB, thumb);
        contentValues.put(KEY_CREATED_DATE, createdDate);
        db.update(TABLE_HIDDEN, contentValues, KEY_VIDEO_ID + " = ?", new String[]{String.valueOf(id)});
        return true;
    }

    public Cursor getAHiddenData(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select * from " + TABLE_HIDDEN + " WHERE " + KEY_VIDEO_ID + " =?", new String[]{String.valueOf(id)});
    }

    public Cursor getAllHiddenData() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Sorted on the created_date text, so it is newest first only when those strings sort by
        // time.
        return db.rawQuery("select * from " + TABLE_HIDDEN + " ORDER BY " + KEY_CREATED_DATE + " DESC", null);
    }

    public boolean deleteAHiddenData(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(DatabaseClass.TABLE_HIDDEN, KEY_VIDEO_ID + " =?",
                new String[]{String.valueOf(id)}) > 0;
    }

    public int deleteAllHiddenData() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(DatabaseClass.TABLE_HIDDEN, null, null);
    }

    /**
     * The list table has only the id column, so a row just records that the video is in the list;
     * adding it twice returns false.
     */
    public boolean insertVideoListData(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_VIDEO_ID, id);

        long result = db.insert(TABLE_VIDEO_LIST, null, contentValues);
        return result != -1;
    }

    public boolean updateVideoListData(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_VIDEO_ID, id);
        db.update(TABLE_VIDEO_LIST, contentValues, KEY_VIDEO_ID + " = ?", new String[]{String.valueOf(id)});
        return true;
    }

    /**
     * Membership test: one row if the id is listed, none otherwise.
     */
    public Cursor getAVideoListData(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select * from " + TABLE_VIDEO_LIST + " WHERE " + KEY_VIDEO_ID + " =?", new String[]{String.valueOf(id)});
    }

    public Cursor getAllVideoListData() {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select * from " + TABLE_VIDEO_LIST, null);
    }

    public boolean deleteAVideoListData(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(DatabaseClass.TABLE_VIDEO_LIST, KEY_VIDEO_ID + " =?",
                new String[]{String.valueOf(id)}) > 0;
    }

    public int deleteAllVideoListData() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(DatabaseClass.TABLE_VIDEO_LIST, null, null);
    }

    /**
     * Stores seek for a video that has no saved position yet; if one exists this returns false,
     * and updateVideoTimeData must be used instead.
     */
    public boolean insertVideoTimeData(long id, int seek) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_VIDEO_ID, id);
        contentValues.put(KEY_SEEK, seek);

        long result = db.insert(TABLE_VIDEO_TIME, null, contentValues);
        return result != -1;
    }

    public boolean updateVideoTimeData(long id, int seek) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_VIDEO_ID, id);
        contentValues.put(KEY_SEEK, seek);
        // Overwrites the stored seek for this id; returns true even when no row exists, in which
        // case nothing is saved.
        db.update(TABLE_VIDEO_TIME, contentValues, KEY_VIDEO_ID + " = ?", new String[]{String.valueOf(id)});
        return true;
    }

    public Cursor getAVideoTimeData(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The cursor's seek column holds the saved int value; an empty cursor means no position is
        // stored.
        return db.rawQuery("select * from " + TABLE_VIDEO_TIME + " WHERE " + KEY_VIDEO_ID + " =?", new String[]{String.valueOf(id)});
    }

    public Cursor getAllVideoTimeData() {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select * from " + TABLE_VIDEO_TIME, null);
    }

    public boolean deleteAVideoTimeData(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(DatabaseClass.TABLE_VIDEO_TIME, KEY_VIDEO_ID + " =?",
                new String[]{String.valueOf(id)}) > 0;
    }

    public int deleteAllVideoTimeData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears all saved positions and returns how many were removed.
        return db.delete(DatabaseClass.TABLE_VIDEO_TIME, null, null);
    }
}
