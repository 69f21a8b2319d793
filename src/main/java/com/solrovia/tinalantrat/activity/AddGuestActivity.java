/*
 * Collects a new guest's name and phone and sends them to the server as a bulk add holding one
 * guest, then closes the screen once the task reports back. EditGuestActivity extends this screen:
 * it reuses both fields and the layout and replaces the save step.
 */
package com.solrovia.tinalantrat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.network.BulkAddGuestTask;
import com.solrovia.tinalantrat.view.TopNavigationBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A new guest's name and phone, saved as a one-guest bulk add.
 */
public class AddGuestActivity extends BaseActivity {
	EditText mEdtName;
	EditText mEdtPhone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest_edit);
		mEdtName = (EditText) findViewById(R.id.edt_name);
		mEdtPhone = (EditText) findViewById(R.id.edt_phone);
		// The name hint comes from the client's texts, and the phone hint comes from the
		// photographer's.
		mEdtName.setHint(WZApplication.userInfo.txtName);
		mEdtPhone.setHint(WZApplication.photographerInfo.txtPhone);
		((TopNavigationBar) findViewById(R.id.top_nav_bar)).setTitle(WZApplication.photographerInfo.txtAdd);
		setTextOfView(R.id.tv_save, WZApplication.photographerInfo.txtAdd);
	}

	@Override
	public void onTopLeftClick(View v) {
		finish();
	}

	public void onSaveGuest(View v) throws JSONException {
		JSONObject visitor = new JSONObject();
		// Both values are trimmed before they go into the one-element JSON array that the task
		// sends.
		visitor.put("Name", mEdtName.getText().toString().trim());
		visitor.put("Phone", mEdtPhone.getText().toString().trim());
		new BulkAddGuestTask(this, new JSONArray().put(visitor).toString(), true, new BulkAddGuestTask.OnBulkAddGuestListner() {
			@Override
			public void onBulkAddGuest() {
				finish();
			}
		}).execute();
	}
}
