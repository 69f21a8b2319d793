/*
 * Lists the device contacts returned by ImportContactsTask, sorted by name, and lets the user
 * toggle contacts into a selection. The selection lives in mSelectedContacts, which the row views,
 * the clear handler and the import handler all share. Importing sends the selected contacts to
 * BulkAddGuestTask as a JSON array of Name/Phone objects, and the screen closes once that task
 * reports back.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.ContactInfo;
import com.solrovia.tinalantrat.network.BulkAddGuestTask;
import com.solrovia.tinalantrat.network.ImportContactsTask;
import com.solrovia.tinalantrat.utils.ResolutionSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportContactsActivity extends BaseActivity {
	ListView lvContactts;
	ImportsAdapter mAdapter;
	/**
	 * Backing list for the rows, refilled in place on each load so the adapter keeps reading the
	 * same list.
	 */
	ArrayList<ContactInfo> mContacts = new ArrayList<ContactInfo> ();
	/**
	 * Holds contact objects from mContacts. Membership is tested with contains and remove, so it
	 * relies on ContactInfo equality.
	 */
	ArrayList<ContactInfo> mSelectedContacts = new ArrayList<ContactInfo> ();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_contacts);
		
		init();
		loadContacts();
	}
	
	public void init() {
		lvContactts = (ListView) findViewById(R.id.contact_list);
		mAdapter = new ImportsAdapter(this);
		lvContactts.setAdapter(mAdapter);
		
		//== load language ==
		setTextOfView(R.id.tv_title, WZApplication.photographerInfo.txtImportContacts);
		setTextOfView(R.id.tv_clear_selection, WZApplication.photographerInfo.txtClearSelection);
		setTextOfView(R.id.tv_import, WZApplication.photographerInfo.txtImportGuestList);
	}
	
	public void loadContacts() {
		new ImportContactsTask(this, true, new ImportContactsTask.OnImportContactsListner() {
			
			@Override
			public void onDone(ArrayList<ContactInfo> contacts) {
				// A null result keeps whatever list was already shown.
				if(contacts != null)
				{
					mContacts.clear();
					mContacts.addAll(contacts);
					//== sort by name ==
					Collections.sort(mContacts, new ContactInfoComparator());
					mAdapter.notifyDataSetChanged();
				}
			}
		}).execute();
	}
	
	public void onClickBack(View v)
	{
		finish();
		// The slide-down animation reverses the slide-up used when InviteActivity opens this
		// screen.
		overridePendingTransition(R.anim.move_in_down, R.anim.move_out_down);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.move_in_down, R.anim.move_out_down);
	}
	
	public void onClearSelection(View v)
	{
		mSelectedContacts.clear();
		// Rows read their icon from mSelectedContacts when bound, so refreshing turns every check
		// mark back into a plus.
		mAdapter.notifyDataSetChanged();
	}
	
	public void onImportGuest(View v)
	{
		// Two selected contacts give [{"Name":"A","Phone":"1"},{"Name":"B","Phone":"2"}]. An empty
		// selection still sends "[]".
		JSONArray jsonVisitors = new JSONArray();
		for(int i=0; i<mSelectedContacts.size(); i++)
		{
			ContactInfo contact = mSelectedContacts.get(i);
			JSONObject jsonVisitor = new JSONObject();
			try {
				jsonVisitor.put("Name", contact.name);
				jsonVisitor.put("Phone", contact.phone);
			} catch (JSONException e) {
				e.printStackTrace();
				// A contact whose fields cannot be put is skipped, and the rest are still sent.
				continue;
			}
			jsonVisitors.put(jsonVisitor);
		}

		new BulkAddGuestTask(this, jsonVisitors.toString(), true, new BulkAddGuestTask.OnBulkAddGuestListner() {
			@Override
			public void onBulkAddGuest() {
				//== just finish ==
				finish();
			}
		}).execute();
	}
	
	class ImportsAdapter extends BaseAdapter
	{
		Context mContext;
		private LayoutInflater inflater=null;
		public ImportsAdapter(Context context)
		{
			mContext = context;
			inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return mContacts.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read straight from mContacts, so getItem and getItemId are not used.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = inflater.inflate(R.layout.item_import_contact, null);
				// Resolution scaling is applied only to freshly inflated rows; recycled rows were
				// already scaled.
				ResolutionSet._instance
				.iterateChild(v);
			}
			
			final ContactInfo contact = mContacts.get(pos);
			TextView tvName = (TextView) v.findViewById(R.id.tv_text);
			tvName.setText(String.format("%s(%s)", contact.name, contact.phone));
			final ImageView ivCheck = (ImageView) v.findViewById(R.id.iv_check);
			// Recycled views may have shown another contact, so the icon is reset from the
			// selection on every bind.
			if(mSelectedContacts.contains(contact))
				ivCheck.setBackgroundResource(R.drawable.check_mark_green_circle);
			else
				ivCheck.setBackgroundResource(R.drawable.ic_green_plus);
			// A tap updates the icon and the selection directly, with no adapter refresh.
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mSelectedContacts.contains(contact))
					{
						ivCheck.setBackgroundResource(R.drawable.ic_green_plus);
						mSelectedContacts.remove(contact);
					}
					else
					{
						ivCheck.setBackgroundResource(R.drawable.check_mark_green_circle);
						mSelectedContacts.add(contact);
					}
				}
			});
			return v;
		}
	}
	
	public class ContactInfoComparator implements Comparator<ContactInfo> {

		@Override
		public int compare(ContactInfo lhs, ContactInfo rhs) {
			return lhs.name.compareTo(rhs.name);
		}
	}
}
