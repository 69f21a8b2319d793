package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Has the server send the message (type 1 invite, 2 remind, 3 thanks) to each phone, each with the
 * link of the same index; the listener hears only of success.
 */
public class SendSMSTask extends ServerTask<JSONObject> {
	public interface OnSendSmsListner {
		public void onDone();
	}

	private final int mType;
	private final ArrayList<String> mPhones;
	private final ArrayList<String> mUrls;
	private final String mMessage;
	private final OnSendSmsListner mListener;

	public SendSMSTask(Context context, int type, ArrayList<String> phones, ArrayList<String> urls, String message,
			boolean showProgress, OnSendSmsListner listener) {
		super(context, showProgress);
		mType = type;
		mPhones = phones;
		mUrls = urls;
		mMessage = message;
		mListener = listener;
	}

	@Override
	protected JSONObject call() throws Exception {
		return ServerApi.postJson(context, "sendsms", "uguid", WZApplication.userInfo.GUID, "type", mType,
				"message", mMessage, "phones", new JSONArray(mPhones).toString(), "urls", new JSONArray(mUrls).toString());
	}

	@Override
	protected void deliver(JSONObject result) {
		if (result != null) mListener.onDone();
	}
}
