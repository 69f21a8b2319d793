/*
 * Holds a link's type, target, content and two further link strings, all starting empty.
 */
package com.solrovia.tinalantrat.entity;

public class LinkInfo {
	public String type = "";
	public String link = "";
	public String content = "";
	public String google = "";
	public String faceLink = "";
}
