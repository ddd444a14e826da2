package com.brivomex.foods;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts provider, as far as the app uses it: raw contacts, their data rows, and
 * phone numbers with their contact's name.
 */
public class PhoneContacts extends HostProvider {
	final List<ContentValues> rows = new ArrayList<ContentValues>();
	private long rawContacts;

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri.equals(RawContacts.CONTENT_URI)) {
			return ContentUris.withAppendedId(uri, ++rawContacts);
		}
		rows.add(new ContentValues(values));
		return ContentUris.withAppendedId(uri, rows.size());
	}

	/** The value of a raw contact's data row of the given kind. */
	String value(long rawContactId, String mimeType, String column) {
		for (ContentValues row : rows) {
			if (row.getAsLong(Data.RAW_CONTACT_ID) == rawContactId && mimeType.equals(row.getAsString(Data.MIMETYPE))) {
				return row.getAsString(column);
			}
		}
		return null;
	}

	long count() {
		return rawContacts;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
		for (long id = 1; id <= rawContacts; id++) {
			String number = value(id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER);
			if (number != null) {
				cursor.addRow(new Object[] { value(id, StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME), number });
			}
		}
		return cursor;
	}
}
