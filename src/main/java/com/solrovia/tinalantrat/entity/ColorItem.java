/*
 * Holds a list of color values, empty by default.
 */
package com.solrovia.tinalantrat.entity;

import java.util.ArrayList;

public class ColorItem {

	public ArrayList<ValueItem> values = new ArrayList<>();
}
