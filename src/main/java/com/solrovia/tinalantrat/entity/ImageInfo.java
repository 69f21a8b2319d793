/*
 * Holds an image id with two URL strings, url and url_s.
 */
package com.solrovia.tinalantrat.entity;

public class ImageInfo {
	public String id;
	public String url;
	public String url_s;
}
