package com.solrovia.tinalantrat.entity;

/**
 * A courier for a country (Gson-filled): id is its shipment pricing id, price its delivery charge.
 */
public class ShipMethodInfo {
	public long id;
	public long shippingMethodID;
	public String shippingMethodName;
	public double price;
}
