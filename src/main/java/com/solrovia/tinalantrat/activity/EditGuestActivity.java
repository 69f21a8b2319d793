package com.solrovia.tinalantrat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.network.EditGuestTask;
import com.solrovia.tinalantrat.view.TopNavigationBar;

/**
 * Edits a guest from the invite or not-coming list: name, phone, how many are coming or maybe
 * coming, and a "not coming" answer. Numbers coming decide the answer first, then maybe, then
 * the check box; with none of them the guest has not answered.
 */
public class EditGuestActivity extends AddGuestActivity {
	EditText mEdtComming;
	EditText mEdtMaybe;
	CheckBox mCbNotComing;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEdtComming = (EditText) findViewById(R.id.edt_comming);
		mEdtMaybe = (EditText) findViewById(R.id.edt_maybe);
		mCbNotComing = (CheckBox) findViewById(R.id.cb_not_coming);
		findViewById(R.id.guest_answer).setVisibility(View.VISIBLE);
		mCbNotComing.setText(WZApplication.photographerInfo.txtNotComing);
		setTextOfView(R.id.tv_save, WZApplication.photographerInfo.txtApply);

		Bundle extras = getIntent().getExtras();
		((TopNavigationBar) findViewById(R.id.top_nav_bar)).setTitle(extras.getString("name"));
		mEdtName.setText(extras.getString("name"));
		mEdtPhone.setText(extras.getString("phone"));
		mEdtComming.setText(String.valueOf(extras.getInt("comming")));
		mEdtMaybe.setText(String.valueOf(extras.getInt("maybe")));
		mCbNotComing.setChecked(extras.getInt("status") == 3);
	}

	@Override
	public void onSaveGuest(View v) {
		int comming = number(mEdtComming);
		int maybe = number(mEdtMaybe);
		int status = comming > 0 ? 1 : maybe > 0 ? 2 : mCbNotComing.isChecked() ? 3 : 0;
		new EditGuestTask(this, getIntent().getLongExtra("id", 0), mEdtName.getText().toString().trim(),
				mEdtPhone.getText().toString().trim(), comming, maybe, status, true, new EditGuestTask.OnEditGuestListner() {
			@Override
			public void onEditGuest() {
				finish();
			}
		}).execute();
	}

	static int number(EditText edt) {
		try {
			return Integer.parseInt(edt.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
