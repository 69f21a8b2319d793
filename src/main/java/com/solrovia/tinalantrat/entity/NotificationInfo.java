/*
 * Plain holder for a notification's id, time, title, description, image and link.
 */
package com.solrovia.tinalantrat.entity;

public class NotificationInfo {
	public long id;
	public String time;
	public String title;
	public String description;
	public String image;
	public String link;
}
