package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;

import org.json.JSONObject;

/**
 * Adds guests to the client's list from a JSON array of {"Name", "Phone"}; the listener hears
 * only of success.
 */
public class BulkAddGuestTask extends ServerTask<JSONObject> {
	public interface OnBulkAddGuestListner {
		public void onBulkAddGuest();
	}

	private final String mJsonVisitors;
	private final OnBulkAddGuestListner mListener;

	public BulkAddGuestTask(Context context, String jsonVisitors, boolean showProgress, OnBulkAddGuestListner listener) {
		super(context, showProgress);
		mJsonVisitors = jsonVisitors;
		mListener = listener;
	}

	@Override
	protected JSONObject call() throws Exception {
		return ServerApi.postJson(context, "guestsadd", "uguid", WZApplication.userInfo.GUID, "visitors", mJsonVisitors);
	}

	@Override
	protected void deliver(JSONObject result) {
		if (result != null) mListener.onBulkAddGuest();
	}
}
