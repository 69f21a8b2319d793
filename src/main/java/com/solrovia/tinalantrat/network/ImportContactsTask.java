/*
 * Queries the phone-number rows of the contacts provider, reading only the display name and the
 * number, and keeps the rows where both are non-null. A contact with two numbers yields two
 * entries.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.solrovia.tinalantrat.entity.ContactInfo;

import java.util.ArrayList;

/**
 * Reads the device's contacts that have a phone number, one ContactInfo per number; null when the
 * address book can't be read.
 */
public class ImportContactsTask extends ServerTask<ArrayList<ContactInfo>> {
	public interface OnImportContactsListner {
		public void onDone(ArrayList<ContactInfo> contacts);
	}

	private final OnImportContactsListner mListener;

	public ImportContactsTask(Context context, boolean showProgress, OnImportContactsListner listener) {
		super(context, showProgress);
		mListener = listener;
	}

	@Override
	protected ArrayList<ContactInfo> call() throws Exception {
		// Needs the READ_CONTACTS permission; without it the query throws a SecurityException.
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		if (cursor == null) return null;
		ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
		try {
			while (cursor.moveToNext()) {
				// Column indexes 0 and 1 follow the order of the projection above.
				if (cursor.getString(0) != null && cursor.getString(1) != null)
					contacts.add(new ContactInfo(cursor.getString(0), cursor.getString(1)));
			}
		} finally {
			// The cursor is closed in finally, so it is released even if building a ContactInfo
			// throws.
			cursor.close();
		}
		return contacts;
	}

	@Override
	protected void deliver(ArrayList<ContactInfo> contacts) {
		mListener.onDone(contacts);
	}
}
