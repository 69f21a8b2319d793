/*
 * Holds a folder title and its file entries, both starting empty.
 */
package com.solrovia.tinalantrat.entity;

import java.util.ArrayList;

public class FolderInfo {
	public String title = "";
    public ArrayList<String> files = new ArrayList<String>();
}
