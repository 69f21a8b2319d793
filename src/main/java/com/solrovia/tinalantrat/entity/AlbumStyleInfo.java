/*
 * Holds one album style's metadata, its images and a selected flag; every field starts empty or
 * false rather than null.
 */
package com.solrovia.tinalantrat.entity;

import java.util.ArrayList;

public class AlbumStyleInfo {
	public String guid = "";
	public int count = 0;
	public String cover_photo = "";
	public String description = "";
	public String name = "";
	public String category = "";
	public boolean selected = false;
    public ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
}
