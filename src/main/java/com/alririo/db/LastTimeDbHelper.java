/*
 * Stores one last-time string per inn id in its own SQLite file. insertNewLastTime looks the inn
 * up with queryLastTimeInfoByInnId, then updates the existing row or inserts a new one. That
 * check, not the schema, keeps inn ids from repeating, so writes should go through
 * insertNewLastTime.
 */
package com.alririo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alririo.servicemodel.LastTimeInfo;

public class LastTimeDbHelper extends SQLiteOpenHelper {
    public final static String DB_NAME = "LastTime.db";
    private final String TABLE_NAME = "LastTime";
    private final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS LastTime("
            + "id integer PRIMARY KEY AUTOINCREMENT,"
            + "innid text," + "lasttime text"
            + ")";
    private final String ID = "id";
    private final String INNID = "innid";
    private final String LASTTIME = "lasttime";
    
    public LastTimeDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {      
        super(context, name, factory, version);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Empty, so a version change keeps the existing table and rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
    
    private SQLiteDatabase openDatabase() {
        return this.getWritableDatabase();
    }
    
    /**
     * Upsert by inn id. A null or empty innid makes the lookup return null, so each such call
     * inserts one more row.
     */
    public void insertNewLastTime(String innid,String lasttime) {
        LastTimeInfo temp = queryLastTimeInfoByInnId(innid);
        if (temp != null) {
            updateLastTimeInfo(innid,lasttime);
            return;
        }
        SQLiteDatabase db = this.openDatabase();
        ContentValues cv = new ContentValues();
        cv.put(INNID, innid);
        cv.put(LASTTIME, lasttime);
        db.insert(TABLE_NAME, null, cv);
        db.close();
    }  
        
    public void updateLastTimeInfo(String innid,String lasttime){
        SQLiteDatabase db = this.openDatabase();
        ContentValues cv = new ContentValues();
        cv.put(INNID, innid);
        cv.put(LASTTIME, lasttime);
        // Matches on innid, and writing innid again leaves it unchanged; no match updates nothing.
        db.update(TABLE_NAME, cv, INNID + "=?", new String[] {innid});
        db.close();
    }
    
    /**
     * Returns null for a null or empty innid or when no row matches; if several rows share the inn
     * id, the loop keeps the last one read.
     */
    public LastTimeInfo queryLastTimeInfoByInnId(String innid) {
        LastTimeInfo result = null;
        if (innid != null && !innid.equals("")) {
            SQLiteDatabase db = this.openDatabase();
            Cursor cr = db.query(TABLE_NAME, null, INNID + "=?",
                    new String[] {innid}, null, null, null);
            while (cr.moveToNext()) {
                result = new LastTimeInfo();
                result.innid = cr.getString(cr.getColumnIndex(INNID));
                result.lasttime = cr.getString(cr.getColumnIndex(LASTTIME));
            }
            cr.close();
            db.close();
        }
        return result;
    }
}
