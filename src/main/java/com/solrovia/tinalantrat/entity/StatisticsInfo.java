package com.solrovia.tinalantrat.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One guest list's figures: how many guests it holds, and its status (the answer its guests gave:
 * 0 not yet answered, 1 coming, 2 maybe, 3 not coming).
 */
public class StatisticsInfo {
	public int count;
	public int status;

	public StatisticsInfo(JSONObject json) throws JSONException {
		count = json.getInt("count");
		status = json.getInt("status");
	}
}
