package com.solrovia.tinalantrat.entity;

/**
 * A state of a country (Gson-filled).
 */
public class StateInfo {
	public int id;
	public String name;
}
