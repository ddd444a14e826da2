package com.brivomex.foods.view;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.brivomex.foods.entity.InfoMationTwo;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts.
 */
public class SysoAdress {

	/**
	 * Every phone number in the contacts with its contact's name.
	 */
	public static List<InfoMationTwo> getContact(Context context) {
		List<InfoMationTwo> list = new ArrayList<InfoMationTwo>();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				InfoMationTwo contact = new InfoMationTwo();
				contact.setName(cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME)));
				contact.setTel(cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
				list.add(contact);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
