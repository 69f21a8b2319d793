/*
 * Holds a variant's price, discount, stock and identifier data plus its option name/value pairs.
 */
package com.solrovia.tinalantrat.entity;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class OptionPriceInfo {
	public double discountPrice = 0.0;
	public String discountText = "";
	public double price = 0.0;
    public List<Pair<String, String>> combinedInfos = new ArrayList<>();
    public String sku;
    public String barcode;
    public int available;
    public String simulationURL;

	/**
	 * Joins the pairs (size, L) and (color, red) as "size : L color : red ", with a trailing
	 * space; with no pairs it returns "".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Pair<String, String> info : combinedInfos)
			sb.append(info.first).append(" : ").append(info.second).append(" ");

		return sb.toString();
	}
}
