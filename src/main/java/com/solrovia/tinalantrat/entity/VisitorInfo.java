package com.solrovia.tinalantrat.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wedding guest: comming and maybe are the numbers of people who answered so; the invite link is
 * the list's base URL plus postfix.
 */
public class VisitorInfo {
	public long id;
	public String name;
	public String phone;
	public int comming;
	public int maybe;
	public boolean invited;
	public String postfix;

	public VisitorInfo(JSONObject json) throws JSONException {
		id = json.getLong("id");
		name = json.getString("name");
		phone = json.getString("phone");
		comming = json.getInt("comming");
		maybe = json.getInt("maybe");
		invited = json.getBoolean("invited");
		postfix = json.getString("postfix");
	}
}
