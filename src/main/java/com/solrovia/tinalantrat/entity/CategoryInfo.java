/*
 * Models a product category, built with defaults, copied from another category, or parsed from
 * JSON.
 */
package com.solrovia.tinalantrat.entity;

import org.json.JSONObject;

public class CategoryInfo {
	public long id;
	public String name;
	public long sapakID;
	public String imageURL;
	public String description;
	public int ord;
	public int catWight;
	public int isMain;
	public int available;
	public long groupID;
	
	public CategoryInfo(CategoryInfo category) {
		this.id = category.id;
		this.name = category.name;
		this.sapakID = category.sapakID;
		this.imageURL = category.imageURL;
		this.description = category.description;
		this.isMain = category.isMain;
		this.catWight = category.catWight;
		this.ord = category.ord;
		this.available = category.available;
		this.groupID = category.groupID;
	}
	
	public CategoryInfo() {
		this.id = 0;
		this.name = "";
		this.sapakID = 0;
		this.imageURL = "";
		this.description = "";
		this.isMain = 0;
		this.ord = 0;
		this.catWight = 0;
		this.available = 0;
		this.groupID = 0;
	}
	
	/**
	 * The defaults from this() are set first. The get calls then run in order, and the first
	 * missing or unconvertible key throws, is printed and stops parsing. Example: without
	 * "catWight", id through isMain keep their parsed values, while catWight, ord, available and
	 * groupID stay 0.
	 */
	public CategoryInfo(JSONObject category) {
		this();
		try {
			this.id = category.getLong("id");
			this.name = category.getString("name");
			this.sapakID = category.getLong("sapakID");
			this.imageURL = category.getString("imageURL");
			this.description = category.getString("description");
			this.isMain = category.getInt("isMain");
			this.catWight = category.getInt("catWight");
			this.ord = category.getInt("ord");
			this.available = category.getInt("available");
			this.groupID = category.getLong("groupID");
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
