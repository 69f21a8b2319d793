/*
 * Holds an album's metadata and its images; fields start empty rather than null.
 */
package com.solrovia.tinalantrat.entity;

import java.util.ArrayList;

public class FBImageInfo {
	public String id = "";
	public int count = 0;
	public String cover_photo = "";
	public String description = "";
	public String name = "";
	public String category = "";
    public ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
}
