/*
 * Collects the guest's fields at construction and posts them to guestedit later in call. deliver
 * calls the listener only when the answer is not null.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;

import org.json.JSONObject;

/**
 * Saves a guest's name, phone, numbers coming and maybe, and answer status; the listener hears
 * only of success.
 */
public class EditGuestTask extends ServerTask<JSONObject> {
	public interface OnEditGuestListner {
		public void onEditGuest();
	}

	private final Object[] mFields;
	private final OnEditGuestListner mListener;

	public EditGuestTask(Context context, long id, String name, String phone, int comming, int maybe, int status,
			boolean showProgress, OnEditGuestListner listener) {
		super(context, showProgress);
		// Names and values alternate in one flat array, the form postJson takes. The GUID is read
		// now, at construction, not when the request runs.
		mFields = new Object[] { "uguid", WZApplication.userInfo.GUID, "id", id, "name", name, "phone", phone,
				"comming", comming, "maybe", maybe, "status", status };
		mListener = listener;
	}

	@Override
	protected JSONObject call() throws Exception {
		return ServerApi.postJson(context, "guestedit", mFields);
	}

	@Override
	protected void deliver(JSONObject result) {
		// A null result is dropped silently, so the listener never hears of a failure.
		if (result != null) mListener.onEditGuest();
	}
}
