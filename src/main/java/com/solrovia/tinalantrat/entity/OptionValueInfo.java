package com.solrovia.tinalantrat.entity;

/** One value of an OptionInfo (Gson); croppingProperty is a "WxH" ratio or null. */
public class OptionValueInfo {
	public String title;
	public String image;
	public double fixedPrice;
	public String croppingProperty;
}
