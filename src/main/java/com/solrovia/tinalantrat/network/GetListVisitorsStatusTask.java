/*
 * Fetches one guest list from "guests" by client GUID and list type. The list's figures are
 * returned as the task result, while the guests and the base URL are parked in fields for
 * deliver() to read. call() assigns those fields only after every visitor and the statistics have
 * parsed, and it returns null at once when no JSON object came back. deliver() hands all three to
 * the listener, or three nulls when the statistics are null.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.StatisticsInfo;
import com.solrovia.tinalantrat.entity.VisitorInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads one of the client's guest lists by type (0 not yet answered, 1 coming, 2 maybe, 3 not
 * coming): its figures, its guests and the base URL of their invite links. Nulls on failure.
 */
public class GetListVisitorsStatusTask extends ServerTask<StatisticsInfo> {
	public interface OnGetVisitorsListner {
		public void OnGetVisitors(StatisticsInfo statistic, ArrayList<VisitorInfo> visitors, String baseUrl);
	}

	private final long mType;
	private final OnGetVisitorsListner mListener;
	/**
	 * Written by call() and read by deliver(); null until call() reaches its end.
	 */
	private ArrayList<VisitorInfo> mVisitors;
	private String mBaseUrl;

	public GetListVisitorsStatusTask(Context context, long type, boolean showProgress, OnGetVisitorsListner listener) {
		super(context, showProgress);
		mType = type;
		mListener = listener;
	}

	@Override
	protected StatisticsInfo call() throws Exception {
		JSONObject answer = ServerApi.postJson(context, "guests", "uguid", WZApplication.userInfo.GUID, "type", mType);
		if (answer == null) return null;
		JSONArray jsonVisitors = answer.getJSONArray("visitors");
		ArrayList<VisitorInfo> visitors = new ArrayList<VisitorInfo>();
		for (int i = 0; i < jsonVisitors.length(); i++) {
			visitors.add(new VisitorInfo(jsonVisitors.getJSONObject(i)));
		}
		StatisticsInfo statistic = new StatisticsInfo(answer);
		mBaseUrl = answer.getString("baseUrl");
		mVisitors = visitors;
		return statistic;
	}

	@Override
	protected void deliver(StatisticsInfo statistic) {
		// The stored list and URL go out only alongside a non-null statistic, so neither reaches
		// the listener on its own.
		mListener.OnGetVisitors(statistic, statistic == null ? null : mVisitors, statistic == null ? null : mBaseUrl);
	}
}
