/*
 * Keeps phone-keyed guest tips (name, last date, cost, room name and description) in their own
 * SQLite file. insertNewPhoneInfo looks a number up with queryPhoneTipInfoByPhoneNumber, then
 * either inserts or hands off to updatePhoneInfo, which deletes on status "0" and otherwise
 * overwrites. The batch methods loop over insertNewPhoneInfo; refreshPhoneTipDb drops and
 * recreates the table first. Status is read from incoming records but has no column.
 */
package com.alririo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alririo.servicemodel.PhoneTipInfo;
import com.alririo.servicemodel.RoomStatus;
import com.alririo.utils.OtherUtils;

import java.util.ArrayList;

public class PhoneTipDbHelper extends SQLiteOpenHelper   {
		public final static String DB_NAME = "CommonDB.db";
		private final String TABLE_NAME = "PhoneInfo";
		private final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS PhoneInfo(" +
				"id integer PRIMARY KEY AUTOINCREMENT UNIQUE, " +
				"guestname text, " +
				"guestphone text, " +
				"lastdate text, " +
				"lastcost text, " +
				"lastroomname text," +
				"desc text)";
		private final String ID = "id";
		private final String GUESTNAME = "guestname";
		private final String GUESTPHONE = "guestphone";
		private final String LASTDATE = "lastdate";
		private final String LASTCOST = "lastcost";
		private final String LASTROOMNAME = "lastroomname";
		private final String DESC = "desc";
		
		public PhoneTipDbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {		
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {	
	    	db.execSQL(SQL_CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
		
		private SQLiteDatabase openDatabase() {
	        return this.getWritableDatabase();
	    }
		

		/**
		 * Status matters only when the lookup finds a match; a new number is inserted whatever its
		 * status. A number of five characters or fewer never matches, so it is always inserted.
		 */
		public void insertNewPhoneInfo(PhoneTipInfo phonetipinfo) {
			PhoneTipInfo temp = queryPhoneTipInfoByPhoneNumber(phonetipinfo.guestPhone);
			if (temp != null) {
				updatePhoneInfo(phonetipinfo);
				return;
			}
			SQLiteDatabase db = this.openDatabase();
			 ContentValues cv = new ContentValues();
			 cv.put(GUESTNAME, phonetipinfo.guestName);
			 cv.put(GUESTPHONE, phonetipinfo.guestPhone);
			 cv.put(LASTDATE, phonetipinfo.lastdate);
			 cv.put(LASTCOST, phonetipinfo.lastcost);
			 cv.put(LASTROOMNAME, phonetipinfo.lastroomname);
			 cv.put(DESC, phonetipinfo.desc);
			 db.insert(TABLE_NAME, null, cv);
			 db.close();
		}
		
		/**
		 * Drops the table without recreating it; the caller must run SQL_CREATE_TABLE before
		 * writing again.
		 */
		private void deleteTableFromDb(String dbName) {
			SQLiteDatabase db = this.openDatabase();
	        db.execSQL("DROP TABLE IF EXISTS " + dbName);   
	    }
		

		/**
		 * A non-empty status of "0" deletes every row with exactly this phone. Otherwise the
		 * stored columns are overwritten on rows whose phone equals it exactly; if none equals it,
		 * nothing changes.
		 */
		public void updatePhoneInfo(PhoneTipInfo phonetipinfo){
			if (!OtherUtils.stringIsEmpty(phonetipinfo.status) && phonetipinfo.status.equals("0")) {
				deletePhoneInfo(phonetipinfo.guestPhone);
				return;
			} else {
				SQLiteDatabase db = this.openDatabase();
				 ContentValues cv = new ContentValues();
				 cv.put(GUESTNAME, phonetipinfo.guestName);
				 cv.put(GUESTPHONE, phonetipinfo.guestPhone);
				 cv.put(LASTDATE, phonetipinfo.lastdate);
				 cv.put(LASTCOST, phonetipinfo.lastcost);
				 cv.put(LASTROOMNAME, phonetipinfo.lastroomname);
				 cv.put(DESC, phonetipinfo.desc);
				db.update(TABLE_NAME, cv, GUESTPHONE + "=?", new String[] {phonetipinfo.guestPhone});
				db.close();
			}
		}
		
		
		/**
		 * A null or empty number deletes nothing.
		 */
		public void deletePhoneInfo(String phoneNumber){
			SQLiteDatabase db = this.openDatabase();
			if (phoneNumber != null && !phoneNumber.equals("")) {
				  db.delete(TABLE_NAME ,GUESTPHONE + "=?",new String[] { phoneNumber });
				  db.close();
			}
		}
		
		/**
		 * Same deletion, taking the number from a RoomStatus phone field.
		 */
		public void deletePhoneInfo(RoomStatus phoneInfo){
			SQLiteDatabase db = this.openDatabase();
			if (phoneInfo.phone != null && !phoneInfo.phone.equals("")) {
				  db.delete(TABLE_NAME ,GUESTPHONE + "=?",new String[] { phoneInfo.phone });
				  db.close();
			}
		}

		/**
		 * An empty list keeps the table as is; otherwise it is dropped and recreated, so numbers
		 * absent from the list are gone afterwards.
		 */
		public void refreshPhoneTipDb(ArrayList<PhoneTipInfo> infoList){
			if (infoList.size() > 0) {
				deleteTableFromDb(TABLE_NAME);
				SQLiteDatabase db = openDatabase();
		        db.execSQL(SQL_CREATE_TABLE);
				for (int i = 0; i < infoList.size(); i++) {
					PhoneTipInfo info = infoList.get(i);
					insertNewPhoneInfo(info);
				}
			}
		}
		
		/**
		 * Merges without dropping, through the same per-record upsert.
		 */
		public void initPhoneTipDb(ArrayList<PhoneTipInfo> infoList) {
			if (infoList.size() > 0) {
				for (int i = 0; i < infoList.size(); i++) {
					PhoneTipInfo info = infoList.get(i);
					insertNewPhoneInfo(info);
			}
			}
	}

		/**
		 * Drops the first five characters and matches the rest anywhere in stored phones. For
		 * example, 13812345678 becomes %345678%, which also matches any other stored number
		 * containing 345678. Returns null for null, empty or five-character-or-shorter input, or
		 * no match; with several matches the last row read wins.
		 */
		public PhoneTipInfo queryPhoneTipInfoByPhoneNumber(String phonenumber){
			PhoneTipInfo result = null;
			if (phonenumber != null && !phonenumber.equals("") && phonenumber.length() > 5) {
				String temp = phonenumber.substring(5);
				 SQLiteDatabase db = this.openDatabase();
				 Cursor cr = db.query(TABLE_NAME, null, GUESTPHONE + " LIKE ?", new String[] { "%" + temp + "%" }, null, null, null);
				 while (cr.moveToNext()) {
					 result = new PhoneTipInfo();
					 result.guestName = cr.getString(cr.getColumnIndex(GUESTNAME));
					 result.guestPhone = cr.getString(cr.getColumnIndex(GUESTPHONE));
					 result.lastroomname = cr.getString(cr.getColumnIndex(LASTROOMNAME));
					 result.lastdate = cr.getString(cr.getColumnIndex(LASTDATE));
					 result.lastcost = cr.getString(cr.getColumnIndex(LASTCOST));
					 result.desc = cr.getString(cr.getColumnIndex(DESC));
				 }
				 cr.close();
				 db.close();
			}
			return result;
		}
		
		
}
