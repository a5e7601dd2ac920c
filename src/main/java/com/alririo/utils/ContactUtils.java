/*
 * Adds a guest's name and mobile number to the device contacts through the system contacts
 * screens, without writing contact rows directly. addContact first looks up the number with
 * queryContact and inserts a group with the fixed title. It then starts either the edit screen for
 * the matching contact or the insert screen for a new raw contact, both prefilled from GuestInfo.
 * The lookup and group helpers work on the ContentResolver directly, while contact changes wait
 * for the user to confirm them.
 */
package com.alririo.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.alririo.servicemodel.GuestInfo;

public class ContactUtils {
	
	/**
	 * Title of the group row inserted by both addGroup overloads; each call inserts a fresh row
	 * with this title.
	 */
	private static final String GROUPNAME="客人(云掌柜)";

	/**
	 * Same insert as the private addGroup overload, with the fixed title.
	 */
	public static void addGroup(Context con) {  
        ContentResolver cr = con.getContentResolver();  
        ContentValues groupValues = new ContentValues();  
        groupValues.put(Groups.TITLE, GROUPNAME);  
        cr.insert(Groups.CONTENT_URI, groupValues);  
    }
	
	public static void addContact(Context con,GuestInfo guestInfo) {
		// Contact id of the first row whose stored number equals phonenum, or null, which selects
		// the insert branch below.
		String contactId=queryContact(con, guestInfo.phonenum);
		
		// Runs before either screen opens, so the group row is inserted even if the user then
		// cancels the contact screen.
		addGroup(con, GROUPNAME);
		if(contactId!=null){
			// The contact id from the phone lookup is appended to the contacts URI, so the
			// existing entry opens in the edit screen and stays as it was if the user cancels.
			Intent it = new Intent(Intent.ACTION_EDIT);   
			it.setDataAndType(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId), ContactsContract.Contacts.CONTENT_ITEM_TYPE);  
			  
			// Inserts a name  
			it.putExtra(ContactsContract.Intents.Insert.NAME, guestInfo.name) ; 
			  
			// Inserts a phone number  
			it.putExtra(ContactsContract.Intents.Insert.PHONE, guestInfo.phonenum) ;
			it.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,  
			  
			ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);  
			  
			// Starts the system edit screen, so the contact is only changed if the user confirms;
			// a non-activity context needs FLAG_ACTIVITY_NEW_TASK here.
			con.startActivity(it);
		}
		else{
			// ACTION_INSERT with the raw contact type opens the new-contact screen; nothing is
			// stored unless the user saves there.
			Intent it = new Intent(Intent.ACTION_INSERT);  
			  
			it.setType(ContactsContract.RawContacts.CONTENT_TYPE);  
			  
			// Inserts a name  
			it.putExtra(ContactsContract.Intents.Insert.NAME, guestInfo.name) ; 
			  
			// Inserts a phone number  
			it.putExtra(ContactsContract.Intents.Insert.PHONE, guestInfo.phonenum) ;  
			        
			        
			// Marks the prefilled number as mobile, as the edit branch does.
			it.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,  
			  
			ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);  
			con.startActivity(it);
		
		}
	}
	
	private static void addGroup(Context con,String groupName) {
		ContentValues valuess= new ContentValues();
		valuess.put(Groups.TITLE, groupName);
		con.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, valuess);
	}
	
	private static void updateContact(Context con,String contactId,GuestInfo guestInfo) {
	}
	
	private static void addContactToGroup(Context con,String contactId,String groupid) {
		String personid = "";
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID,personid);
		values.put(Phone.NUMBER, groupid);
		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
		con.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}
	
	/**
	 * Returns the CONTACT_ID of the first phone row whose NUMBER equals number as a plain string
	 * match, so the same number stored with other spacing finds no row. No match, a null cursor or
	 * any exception gives null, and the finally block closes the cursor on every path.
	 */
	private static String queryContact(Context con,String number) {
	    Cursor c = null;  
	    try {
	        c = con.getContentResolver().query(Phone.CONTENT_URI,
	        		new String[] {Phone.CONTACT_ID}, 
	                Phone.NUMBER + "= ?", new String[] {number},
	                null);  
	        if (c != null && c.moveToFirst() && !c.isAfterLast()) {  
	            // Column 0 is CONTACT_ID, the only column in the projection.
	            return c.getString(0);  
	        }  
	        return null;  
	    } catch (Exception e) {
	        return null;  
	    } finally {
	        if (c != null) {
	            c.close();  
	        }
	    }
	}

	private static String queryGroupId(Context con,String groupName) {
	    Cursor cursor = null;  
	    try {
			cursor = con.getContentResolver().query(Groups.CONTENT_URI, null, 
	                null, null, null);
			 while (cursor.moveToNext()){
		            //取得分组名称和id
		            int nameFieldColumnIndex = cursor.getColumnIndex(Groups.TITLE);
		            String name = cursor.getString(nameFieldColumnIndex);
		            long groupId = cursor.getLong(cursor.getColumnIndex(Groups._ID));
			 }
	    } catch (Exception e) {
	        return null;  
	    } finally {
	        if (cursor != null) {
	            cursor.close();  
	        }
	    }
		return null;
	}
}
