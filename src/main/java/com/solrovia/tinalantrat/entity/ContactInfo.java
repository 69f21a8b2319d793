package com.solrovia.tinalantrat.entity;

/**
 * A phone number of the device's address book with its contact's name.
 */
public class ContactInfo {
	public String name;
	public String phone;

	public ContactInfo(String name, String phone) {
		this.name = name;
		this.phone = phone;
	}
}
