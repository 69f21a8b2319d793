/*
 * Pairs a directory string with an IsShare string that defaults to "Yes".
 */
package com.solrovia.tinalantrat.entity;

public class FolderShareInfo {
	public String dir = "";
	public String IsShare = "Yes";
}
