package com.solrovia.tinalantrat.entity;

/**
 * A shipping address. Gson writes and reads it, so the field names are the server's JSON keys.
 */
public class ShipAddressInfo {
	public long id;
	public long clientID;
	public String firstName;
	public String lastName;
	public String phone;
	public String email;
	public int countryID;
	public int stateID;
	public String city;
	public String address1;
	public String postalCode;
	public long shipmentPricingID;
	public long shippingMethodID;
}
