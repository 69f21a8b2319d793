package com.solrovia.tinalantrat.entity;

/** One entry of ColorItem.values (Gson): a colour's name and its value, e.g. "#FF0000". */
public class ValueItem {
	public String name;
	public String value;
}
