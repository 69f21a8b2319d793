/*
 * Plain holder for a country's id, code, name and country code.
 */
package com.solrovia.tinalantrat.entity;

public class CountryInfo {
	public int id;
	public String code;
	public String name;
	public String countryCode;
}
