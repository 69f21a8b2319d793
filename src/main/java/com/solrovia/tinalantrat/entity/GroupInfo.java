/*
 * Models a product group, built with defaults, copied from another group, or parsed from JSON.
 */
package com.solrovia.tinalantrat.entity;

import org.json.JSONObject;

public class GroupInfo {
	public long id;
	public String name;
	public long sapakID;
	public String imageURL;
	public String description;
	public int isMain;
	public int ord;
	public int available;
	
	public GroupInfo(GroupInfo group) {
		this.id = group.id;
		this.name = group.name;
		this.sapakID = group.sapakID;
		this.imageURL = group.imageURL;
		this.description = group.description;
		this.isMain = group.isMain;
		this.ord = group.ord;
		this.available = group.available;
	}
	
	public GroupInfo() {
		this.id = 0;
		this.name = "";
		this.sapakID = 0;
		this.imageURL = "";
		this.description = "";
		this.isMain = 0;
		this.ord = 0;
		this.available = 0;
	}
	
	/**
	 * Only a value of exactly 1 counts as main.
	 */
	public boolean isMain() {
		return isMain == 1;
	}
	
	/**
	 * Fields are read in order after the defaults from this(). The first missing or unconvertible
	 * key throws and is printed, leaving that field and every later one at its default.
	 */
	public GroupInfo(JSONObject group) {
		this();
		
		try {
			this.id = group.getLong("id");
			this.name = group.getString("name");
			this.sapakID = group.getLong("sapakID");
			this.imageURL = group.getString("imageURL");
			this.description = group.getString("description");
			this.isMain = group.getInt("isMain");
			this.ord = group.getInt("ord");
			this.available = group.getInt("available");
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
