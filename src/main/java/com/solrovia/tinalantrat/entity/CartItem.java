/*
 * Models an item in the shopping cart, built empty, copied from another item, or parsed from a
 * JSON object. The JSON constructor starts from the defaults of the no-argument constructor and
 * overwrites them field by field. Required keys sit inside one outer try, while each optional key
 * has its own try, so a failure there skips only that field. previewType becomes SINGLE or ALBUM
 * depending on the "previewType" string.
 */
package com.solrovia.tinalantrat.entity;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartItem {

	/**
	 * Values for previewType; SINGLE is the default.
	 */
	public static final int SINGLE = 1;
	public static final int ALBUM = 2;
	public String uguid;

    public String name;
    public long id;
    public String properties;
    public String productCode;
    public double price;
    public String video;
    public String discountText;
    public double discountPrice;
    public ColorItem colors;
    public String description;
    public ArrayList<String> imagesGallery = new ArrayList<String>();
    public String picture;
	public long productID;
	public String weight;

	public int previewType;
	public int count;
	public int numberOfImages;
	public int categoryID;
	public int maxImages;
	/**
	 * Gson maps this field under the name "Options", while the JSON constructor reads lowercase
	 * "options" itself.
	 */
	@SerializedName("Options")
	public JSONObject options;
	public String sku;
	public String barcode;

	/**
	 * uguid, weight, count, categoryID, sku and barcode are not set here and keep their Java
	 * defaults of null or 0.
	 */
	public CartItem() {
    	this.name = "";
    	this.id = 0;
    	this.properties = "";
    	this.productCode = "";
    	this.price = 0;
    	this.video = "";
    	this.discountText = "";
    	this.discountPrice = 0;
    	this.colors = new ColorItem();
    	this.description = "";
    	this.imagesGallery = new ArrayList<String>();
    	this.picture = "";
		this.productID = 0;
		this.options = new JSONObject();
		this.numberOfImages = 0;
		this.maxImages = 0;
		this.previewType = CartItem.SINGLE;
    }
    
    /**
     * imagesGallery is copied into a new list, while colors and options refer to the same objects
     * as the source item.
     */
    public CartItem(CartItem product) {
    	this.name = product.name;
    	this.id = product.id;
    	this.properties = product.properties;
    	this.productCode = product.productCode;
    	this.price = product.price;
    	this.video = product.video;
    	this.discountText = product.discountText;
    	this.discountPrice = product.discountPrice;
    	this.colors = product.colors;
    	this.description = product.description;
    	this.imagesGallery = new ArrayList<String>();
    	for (int i = 0; i < product.imagesGallery.size(); i++)
    		this.imagesGallery.add(product.imagesGallery.get(i));
    	this.picture = product.picture;
		this.productID = product.productID;
		this.options = product.options;
		this.numberOfImages = product.numberOfImages;
		this.maxImages = product.maxImages;
		this.previewType = product.previewType;
		this.uguid = product.uguid;
		this.weight = product.weight;
		this.count = product.count;
		this.categoryID = product.categoryID;
		this.sku = product.sku;
		this.barcode = product.barcode;
    }
    
	public CartItem(JSONObject item) {
		this();
		// A missing or unconvertible required key (name, id, video, discountText, description,
		// picture, productID, numberOfImages) throws to the outer catch. That catch logs it and
		// leaves every later field at its default. For example, with no "picture" key, productID,
		// numberOfImages, maxImages, options and previewType are never read.
		try {
			this.name = item.getString("name");
			this.id = item.getLong("id");
			try { this.count = item.getInt("count"); } catch (Exception e) { Log.e("PlusOneDummyView", e.getMessage(), e); }
			try { this.categoryID = item.getInt("categoryID"); } catch (Exception e) { Log.e("PlusOneDummyView", e.getMessage(), e); }
			// price is filled from "totalPrice", not from "price".
			try { this.price = item.getDouble("totalPrice"); } catch (Exception e) { Log.e("PlusOneDummyView", e.getMessage(), e); }
			this.video = item.getString("video");
			this.discountText = item.getString("discountText");
			try { this.discountPrice = item.getDouble("discountPrice"); } catch (Exception e) { Log.e("PlusOneDummyView", e.getMessage(), e); }

			try { this.colors = new Gson().fromJson(item.getJSONObject("colors").toString(), ColorItem.class); } catch (Exception e) { Log.e("PlusOneDummyView", e.getMessage(), e); }

			this.description = item.getString("description");

			try {
				JSONArray galleryImages = item.getJSONArray("imageGallery");
				for (int i = 0; i < galleryImages.length(); i++)
					this.imagesGallery.add(galleryImages.getString(i));
			} catch (Exception e) { Log.e("PlusOneDummyView", e.getMessage(), e); }

			this.picture = item.getString("picture");
			this.productID = item.getLong("productID");
			this.numberOfImages = item.getInt("numberOfImages");

			// optString gives "" for a missing key, which parseInt rejects, so maxImages stays 0.
			try { this.maxImages = Integer.parseInt(item.optString("maxImages")); } catch (Exception e) { Log.e("PlusOneDummyView", e.getMessage(), e); }

			// optJSONObject returns null when the key is missing or not an object, which replaces
			// the empty default with null.
			try { this.options = item.optJSONObject("options"); } catch (Exception e) { Log.e("PlusOneDummyView", e.getMessage(), e); }

			// Any other or missing string keeps SINGLE from this().
			String previewType = item.optString("previewType");
			if ("single".equals(previewType))
				this.previewType = CartItem.SINGLE;
			else if ("album".equals(previewType))
				this.previewType = CartItem.ALBUM;
		} catch (Exception e) {
			Log.e("PlusOneDummyView", e.getMessage(), e);
		}
	}
}
