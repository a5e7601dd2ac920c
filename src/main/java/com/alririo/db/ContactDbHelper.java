/*
 * Keeps a local SQLite table of guest contacts, one row per guest id, and lets callers merge,
 * replace and search it. Every write goes through insertNewContact, which first looks the guest id
 * up and then inserts, updates or deletes. The batch methods updateContactDB and
 * refreshContactTipDb only loop over it, and refreshContactTipDb drops and recreates the table
 * first. Reads build a GuestInfo from each matching row, by inn, by a name-or-phone fragment
 * within an inn, or by guest id. Each method gets its own writable handle through openDatabase
 * rather than keeping one open.
 */
package com.alririo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alririo.servicemodel.GuestInfo;

import java.util.ArrayList;

public class ContactDbHelper extends SQLiteOpenHelper {
	public final static String DB_NAME = "ContactDB.db";
	private final String TABLE_NAME = "ContactInfo";
	/**
	 * guestid is UNIQUE, so SQLite rejects a second row with the same non-null guest id;
	 * insertNewContact avoids this by checking for an existing row before it inserts.
	 */
	private final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ContactInfo(" +
			"id integer PRIMARY KEY AUTOINCREMENT," +
			"guestname text," +
			"guestphone text," +
			"guestlevel text," +
			"guestlevelname text," +
			"lastcheckindate date," +
			"lastmoney text," +
			"innid text," +
			"guestid text UNIQUE," +
			"cityname text," +
			"birthday datetime," +
			"sex text," +
			"idtypename text," +
			"idnum text," +
	        "weixin text," +
			"levelname text," +
			"status text," +
	        "remark text," +
			"email text" +
			")";
	private final String ID = "id";
	private final String GUESTNAME = "guestname";
	private final String GUESTPHONE = "guestphone";
	private final String GUESTLEVEL = "guestlevel";
	/**
	 * This constant names the levelname column, so the level name is written to and read from
	 * levelname, and the separate guestlevelname column in the schema is not filled by this class.
	 */
	private final String GUESTLEVELNAME = "levelname";
	private final String LASTCHECKINDATE = "lastcheckindate";
	private final String LASTMONEY = "lastmoney";
	private final String INNID = "innid";
	private final String GUESTID = "guestid";
	private final String CITYNAME = "cityname";
	private final String BIRTHDAY = "birthday";
	private final String SEX = "sex";
	private final String IDTYPE = "idtypename";
	private final String WEIXIN = "weixin";
	private final String STATUS = "status";
	private final String REMARK = "remark";
	private final String IDNUM = "idnum";
	private final String EMAIL = "email";
	
	public ContactDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {		
		super(context, name, factory, version);
	}

	/**
	 * Runs only when the database file is first created; because of IF NOT EXISTS,
	 * refreshContactTipDb can reuse the same statement after dropping the table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
    	db.execSQL(SQL_CREATE_TABLE);
	}

	/**
	 * Empty, so raising the version passed to the constructor keeps the existing table and rows as
	 * they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Reads use this writable handle too.
	 */
	private SQLiteDatabase openDatabase() {
        return this.getWritableDatabase();
    }
	
	/**
	 * Upsert keyed on guest id. For example, if guest id g1 is already stored and the incoming
	 * status is "0", rows with the incoming phone number are deleted; any other status overwrites
	 * the g1 row. A guest id not yet stored is inserted whatever its status. When a row exists,
	 * status must be non-null, or equals throws.
	 */
	public void insertNewContact(GuestInfo guestinfo) {
		GuestInfo temp = queryContactInfoByGuestId(guestinfo.guestid);
		if (temp != null) {
			if (guestinfo.status.equals("0")) {
				// Deletion matches on phone, so every stored row with that phone goes, not only
				// the row for this guest id.
				deletePhoneInfo(guestinfo);
				return;
			} else {
				updateContactInfo(guestinfo);
				return;
			}
		}
		// A null or empty guest id makes the lookup above return null, so such a record always
		// reaches this insert.
		SQLiteDatabase db = this.openDatabase();
		 ContentValues cv = new ContentValues();
		 cv.put(GUESTNAME, guestinfo.name);
		 cv.put(GUESTPHONE, guestinfo.phonenum);
		 cv.put(GUESTLEVEL, guestinfo.level);
		 cv.put(GUESTLEVELNAME, guestinfo.levelname);
		 cv.put(LASTCHECKINDATE, guestinfo.lastDate);
		 cv.put(LASTMONEY, guestinfo.lastMoney);
		 cv.put(INNID, guestinfo.innid);
		 cv.put(GUESTID, guestinfo.guestid);
		 cv.put(CITYNAME, guestinfo.cityname);
		 cv.put(BIRTHDAY, guestinfo.birthday);
		 cv.put(SEX, guestinfo.sex);
		 cv.put(IDTYPE, guestinfo.idtypename);
		 cv.put(WEIXIN, guestinfo.weixin);
		 cv.put(STATUS, guestinfo.status);
		 cv.put(REMARK, guestinfo.remark);
	     cv.put(IDNUM, guestinfo.idnum);
	     cv.put(EMAIL, guestinfo.email);
	     
		 db.insert(TABLE_NAME, null, cv);
		 db.close();
	}
	
	/**
	 * Drops the named table without recreating it, so SQL_CREATE_TABLE must run again before the
	 * next write.
	 */
	private void deleteTableFromDb(String dbName) {
		SQLiteDatabase db = this.openDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + dbName);   
    }
	
	/**
	 * Overwrites every mapped column, guestid included, of the row whose guestid equals the given
	 * one; if no row matches, nothing changes and no row is inserted.
	 */
	public void updateContactInfo(GuestInfo contactinfo) {
		SQLiteDatabase db = this.openDatabase();
		ContentValues cv = new ContentValues();
		 cv.put(GUESTNAME, contactinfo.name);
		 cv.put(GUESTPHONE, contactinfo.phonenum);
		 cv.put(GUESTLEVEL, contactinfo.level);
		 cv.put(GUESTLEVELNAME, contactinfo.levelname);
		 cv.put(LASTCHECKINDATE, contactinfo.lastDate);
		 cv.put(LASTMONEY, contactinfo.lastMoney);
		 cv.put(INNID, contactinfo.innid);
		 cv.put(GUESTID, contactinfo.guestid);
		 cv.put(CITYNAME, contactinfo.cityname);
		 cv.put(BIRTHDAY, contactinfo.birthday);
		 cv.put(SEX, contactinfo.sex);
		 cv.put(IDTYPE, contactinfo.idtypename);
		 cv.put(WEIXIN, contactinfo.weixin);
		 cv.put(STATUS, contactinfo.status);
		 cv.put(REMARK, contactinfo.remark);
	     cv.put(IDNUM, contactinfo.idnum);
	     cv.put(EMAIL, contactinfo.email);
		db.update(TABLE_NAME, cv, GUESTID + "=?", new String[] { contactinfo.guestid });
		db.close();
	}
	
	
	/**
	 * Removes all rows with this phone number; a null or empty phone deletes nothing.
	 */
	public void deletePhoneInfo(GuestInfo guestInfo){
		SQLiteDatabase db = this.openDatabase();
		if (guestInfo.phonenum != null && !guestInfo.phonenum.equals("")) {
			  db.delete(TABLE_NAME ,GUESTPHONE + "=?", new String[] { guestInfo.phonenum } );
			  db.close();
		}
	}
	
	/**
	 * An empty list leaves the table untouched. Otherwise the table is dropped and recreated
	 * before inserting, so contacts missing from the list are gone afterwards. Because
	 * insertNewContact still checks guest ids, a list holding the same guest id twice keeps one
	 * row: the later entry updates it, or deletes by phone when its status is "0".
	 */
	public void refreshContactTipDb(ArrayList<GuestInfo> infoList){
		if (infoList.size() > 0) {
			deleteTableFromDb(TABLE_NAME);
			SQLiteDatabase db = openDatabase();
			db.execSQL(SQL_CREATE_TABLE);
			for (int i = 0; i < infoList.size(); i++) {
				GuestInfo info = infoList.get(i);
				insertNewContact(info);
			}
		}
	}
	
	/**
	 * Merges without dropping: each entry goes through insertNewContact, so known guests are
	 * updated or deleted and new ones are added.
	 */
	public void updateContactDB(ArrayList<GuestInfo> infoList) {
		if (infoList.size() > 0) {
			for (int i = 0; i < infoList.size(); i++) {
				GuestInfo info = infoList.get(i);
				insertNewContact(info);
			}
		}
	}
	/**
	 * A null or empty innid returns an empty list without opening the database. Rows are sorted by
	 * id descending, so the most recently inserted come first; a row updated in place keeps its
	 * original id and position.
	 */
	public ArrayList<GuestInfo> queryContactInfoByInn(String innid){
		ArrayList<GuestInfo> guestInfoArrayList = new ArrayList<GuestInfo>();
		if (innid != null && !innid.equals("")) {
			 SQLiteDatabase db = this.openDatabase();
			 Cursor cr = db.query(TABLE_NAME, null, INNID + "=?", new String[] { innid }, null, null, "id" + " desc");
			 while (cr.moveToNext()) {
				 GuestInfo result = new GuestInfo();
				 result.name = cr.getString(cr.getColumnIndex(GUESTNAME));
				 result.phonenum = cr.getString(cr.getColumnIndex(GUESTPHONE));
				 result.level = cr.getString(cr.getColumnIndex(GUESTLEVEL));
				 result.levelname = cr.getString(cr.getColumnIndex(GUESTLEVELNAME));
				 result.lastDate = cr.getString(cr.getColumnIndex(LASTCHECKINDATE));
				 result.lastMoney = cr.getString(cr.getColumnIndex(LASTMONEY));
				 result.innid = cr.getString(cr.getColumnIndex(INNID));
				 result.guestid = cr.getString(cr.getColumnIndex(GUESTID));
				 result.cityname = cr.getString(cr.getColumnIndex(CITYNAME));
				 result.birthday = cr.getString(cr.getColumnIndex(BIRTHDAY));
				 result.sex = cr.getString(cr.getColumnIndex(SEX));
				 result.idtypename = cr.getString(cr.getColumnIndex(IDTYPE));
				 result.weixin = cr.getString(cr.getColumnIndex(WEIXIN));
				 result.status = cr.getString(cr.getColumnIndex(STATUS));
				 result.remark = cr.getString(cr.getColumnIndex(REMARK));
				 result.idnum = cr.getString(cr.getColumnIndex(IDNUM));
				 result.email = cr.getString(cr.getColumnIndex(EMAIL));
				 guestInfoArrayList.add(result);
			 }
			 cr.close();
			 db.close();
		}
		return guestInfoArrayList;
	}


	/**
	 * Substring search on name or phone within one inn. For example, "138" becomes "%138%" and
	 * matches phone 13800001111 or any name containing 138. A % or _ in the input acts as a LIKE
	 * wildcard. String.valueOf turns a null innid into the text "null". A null or empty search
	 * text returns an empty list, and no order is requested.
	 */
	public ArrayList<GuestInfo> queryContactInfoByPhoneOrName(String innid, String phoneoName){
		ArrayList<GuestInfo> guestInfoArrayList = new ArrayList<GuestInfo>();
		if (phoneoName != null && !phoneoName.equals("")) {
			 SQLiteDatabase db = this.openDatabase();
			 String pattern = "%" + phoneoName + "%";
			 Cursor cr = db.query(TABLE_NAME, null, INNID + "=? AND (" + GUESTNAME + " LIKE ? OR " + GUESTPHONE + " LIKE ?)",
					 new String[] { String.valueOf(innid), pattern, pattern }, null, null, null);
			 while (cr.moveToNext()) {
				 GuestInfo result = new GuestInfo();
				 result.name = cr.getString(cr.getColumnIndex(GUESTNAME));
				 result.phonenum = cr.getString(cr.getColumnIndex(GUESTPHONE));
				 result.level = cr.getString(cr.getColumnIndex(GUESTLEVEL));
				 result.levelname = cr.getString(cr.getColumnIndex(GUESTLEVELNAME));
				 result.lastDate = cr.getString(cr.getColumnIndex(LASTCHECKINDATE));
				 result.lastMoney = cr.getString(cr.getColumnIndex(LASTMONEY));
				 result.innid = cr.getString(cr.getColumnIndex(INNID));
				 result.guestid = cr.getString(cr.getColumnIndex(GUESTID));
				 result.cityname = cr.getString(cr.getColumnIndex(CITYNAME));
				 result.birthday = cr.getString(cr.getColumnIndex(BIRTHDAY));
				 result.sex = cr.getString(cr.getColumnIndex(SEX));
				 result.idtypename = cr.getString(cr.getColumnIndex(IDTYPE));
				 result.weixin = cr.getString(cr.getColumnIndex(WEIXIN));
				 result.status = cr.getString(cr.getColumnIndex(STATUS));
				 result.remark = cr.getString(cr.getColumnIndex(REMARK));
				 result.idnum = cr.getString(cr.getColumnIndex(IDNUM));
				 result.email = cr.getString(cr.getColumnIndex(EMAIL));
				 guestInfoArrayList.add(result);
			 }
			 cr.close();
			 db.close();
		}
		return guestInfoArrayList;
	}

	
	/*通过guestID获取联系人*/
	public GuestInfo queryContactInfoByGuestId(String guestId){
			// Returns null for a null or empty id or when no row matches; since guestid is UNIQUE,
			// the loop sees at most one row for a non-empty id.
			GuestInfo result = null;
			if (guestId != null && !guestId.equals("")) {
				 SQLiteDatabase db = this.openDatabase();
				 Cursor cr = db.query(TABLE_NAME, null, GUESTID + "=?", new String[] { guestId }, null, null, null);
				 while (cr.moveToNext()) {
					 result = new GuestInfo();
					 result.name = cr.getString(cr.getColumnIndex(GUESTNAME));
					 result.phonenum = cr.getString(cr.getColumnIndex(GUESTPHONE));
					 result.level = cr.getString(cr.getColumnIndex(GUESTLEVEL));
					 result.levelname = cr.getString(cr.getColumnIndex(GUESTLEVELNAME));
					 result.lastDate = cr.getString(cr.getColumnIndex(LASTCHECKINDATE));
					 result.lastMoney = cr.getString(cr.getColumnIndex(LASTMONEY));
					 result.innid = cr.getString(cr.getColumnIndex(INNID));
					 result.guestid = cr.getString(cr.getColumnIndex(GUESTID));
					 result.cityname = cr.getString(cr.getColumnIndex(CITYNAME));
					 result.birthday = cr.getString(cr.getColumnIndex(BIRTHDAY));
					 result.sex = cr.getString(cr.getColumnIndex(SEX));
					 result.idtypename = cr.getString(cr.getColumnIndex(IDTYPE));
					 result.weixin = cr.getString(cr.getColumnIndex(WEIXIN));
					 result.status = cr.getString(cr.getColumnIndex(STATUS));
					 result.remark = cr.getString(cr.getColumnIndex(REMARK));
					 result.idnum = cr.getString(cr.getColumnIndex(IDNUM));
					 result.email = cr.getString(cr.getColumnIndex(EMAIL));
				 }
				 cr.close();
				 db.close();
			}
			return result;
		}
	
}
