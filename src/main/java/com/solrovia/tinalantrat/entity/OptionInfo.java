/*
 * Holds one product option parsed by Gson; hidden is a string defaulting to "false", and values
 * starts empty.
 */
package com.solrovia.tinalantrat.entity;

import java.util.ArrayList;

public class OptionInfo {
	public String type;
	public String name;

    public String hidden = "false";
	public ArrayList<OptionValueInfo> values = new ArrayList<OptionValueInfo>();
	
	public String value = "";
	public String shape;
}
