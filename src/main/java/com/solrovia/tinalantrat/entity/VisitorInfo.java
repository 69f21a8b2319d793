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

	public VisitorInfo(JSONObject obj) throws JSONException {
		id = obj.getLong("id");
		name = obj.getString("name");
		phone = obj.getString("phone");
		comming = obj.getInt("comming");
		maybe = obj.getInt("maybe");
		invited = obj.getBoolean("invited");
		postfix = obj.getString("postfix");
	}
}
