/*
 * Holds a movie's name, path, images string and index, with empty defaults.
 */
package com.solrovia.tinalantrat.entity;

public class MovieInfo {
	public String name = "";
	public String path = "";
	public String images = "";
	public int index = 0;
}
