/*
 * Models a catalog product that is built three ways: parsed from a server JSON object, copied from
 * another product, or left with empty defaults. The JSON constructor reads the flat fields with
 * fallbacks. It then fills the image gallery and builds one CaroselProductVarient per object in
 * the "varients" array, passing each the croppingFieldProperty key. The properties string holds
 * JSON whose "options" array numberOfOptions and firstCroppingProperties each parse again with
 * Gson into OptionInfo objects on every call, so nothing is cached. The minimum and maximum
 * selection counts are stored as strings and converted to ints only when read.
 */
package com.solrovia.tinalantrat.entity;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaroseProduct {
    private static final String TAG = CaroseProduct.class.getSimpleName();

    public String name;
    public long id;
    /**
     * Name of the key under which each variant object stores its cropping value; the variants loop
     * in the JSON constructor passes it on.
     */
    public String croppingFieldProperty;
    /**
     * JSON text holding an "options" array, parsed on demand by numberOfOptions and
     * firstCroppingProperties.
     */
    public String properties;
    public String productCode;
    public double price;
    public String video;
    public String discountText;
    public double discountPrice;
    public String colors;
    public String description;
    public ArrayList<String> imageGallery = new ArrayList<String>();
    public long categoryID;
    public String sku;
    public String barcode;
    public float weight;
    public int numberOfImages;
    public boolean available;
    public boolean isService;
    public String categoryName;
    public String categoryImageURL;
    public String categoryDescription;
    public boolean isShowProperties;
    public int haveProperty;
    public int croppingProperty;
    public String croppingData;
    /**
     * Kept as strings as received; getMinSelectedImage and getMaxSelectedImage turn them into
     * ints.
     */
    public String minSelectedImage;
    public String maxSelectedImage;
    public ArrayList<CaroselProductVarient> caroselProductVarients = new ArrayList<>();

    public CaroseProduct() {
    	this.name = "";
    	this.id = 0;
    	this.croppingFieldProperty = "";
    	this.properties = "";
    	this.productCode = "";
    	this.price = 0;
    	this.video = "";
    	this.discountText = "";
    	this.discountPrice = 0;
    	this.colors = "";
    	this.description = "";
    	this.imageGallery = new ArrayList<String>();
    	this.categoryID = 0;
    	this.sku = "";
    	this.barcode = "";
    	this.weight = 0.0f;
    	this.numberOfImages = 0;
    	this.available = false;
	this.isService = false;
    	this.categoryName = "";
    	this.categoryImageURL = "";
    	this.categoryDescription = "";
    	this.isShowProperties = false;
    	this.haveProperty = 0;
    	this.croppingProperty = 0;
    	this.croppingData = "";
    	this.minSelectedImage = "";
    	this.maxSelectedImage = "";
    	this.caroselProductVarients = new ArrayList<>();
    }
    
    /**
     * Copies field by field. imageGallery gets a new list holding the same strings, but
     * caroselProductVarients points to the source's list, so adding or removing variants on either
     * product shows in both.
     */
    public CaroseProduct(CaroseProduct product) {
    	this.name = product.name;
    	this.id = product.id;
    	this.croppingFieldProperty = product.croppingFieldProperty;
    	this.properties = product.properties;
    	this.productCode = product.productCode;
    	this.price = product.price;
    	this.video = product.video;
    	this.discountText = product.discountText;
    	this.discountPrice = product.discountPrice;
    	this.colors = product.colors;
    	this.description = product.description;
    	this.imageGallery = new ArrayList<String>();
    	for (int i = 0; i < product.imageGallery.size(); i++)
    		this.imageGallery.add(product.imageGallery.get(i));
    	this.categoryID = product.categoryID;
    	this.sku = product.sku;
    	this.barcode = product.barcode;
    	this.weight = product.weight;
    	this.numberOfImages = product.numberOfImages;
    	this.available = product.available;
    	this.isService = product.isService;
    	this.categoryName = product.categoryName;
    	this.categoryImageURL = product.categoryImageURL;
    	this.categoryDescription = product.categoryDescription;
    	this.isShowProperties = product.isShowProperties;
    	this.haveProperty = product.haveProperty;
    	this.croppingProperty = product.croppingProperty;
    	this.croppingData = product.croppingData;
    	this.minSelectedImage = product.minSelectedImage;
    	this.maxSelectedImage = product.maxSelectedImage;
    	this.caroselProductVarients = product.caroselProductVarients;
    }
    
    /**
     * A missing key leaves its field at the given fallback. imageGallery and
     * caroselProductVarients start as the empty lists from the field initializers, since this
     * constructor does not call this().
     */
    public CaroseProduct(JSONObject product) {
        this.id = product.optLong("id", 0);
        this.name = product.optString("name", "");
        this.categoryID = product.optLong("categoryID", 0);
        
        this.croppingFieldProperty = product.optString("croppingFieldProperty", "");
        this.properties = product.optString("properties", "");
        this.productCode = product.optString("productCode", "");
        this.price = product.optDouble("price", 0);
        this.video = product.optString("video", "");
        this.discountText = product.optString("discountText", "");
        this.discountPrice = product.optDouble("discountPrice", 0);
        this.colors = product.optString("colors", "");
        this.description = product.optString("description", "");

        this.sku = product.optString("sku", "");
        this.barcode = product.optString("barcode", "");
        this.weight = (float) product.optDouble("weight", 0);
        this.numberOfImages = product.optInt("numberOfImages", 0);
        // Flags arrive as ints, and only exactly 1 counts as true, so 0, 2 or a missing key all
        // give false.
        this.available = product.optInt("available", 0) == 1;
        this.isService = product.optInt("isService", 0) == 1;
        this.categoryName = product.optString("categoryName", "");
        this.categoryImageURL = product.optString("categoryImageURL", "");
        this.categoryDescription = product.optString("categoryDescription", "");
        this.isShowProperties = product.optInt("isShowProperties", 0) == 1;
        this.haveProperty = product.optInt("haveProperty", 0);
        this.croppingProperty = product.optInt("croppingProperty", 0);
        this.croppingData = product.optString("croppingData", "");
        this.minSelectedImage = product.optString("minSelectedImage", "");
        this.maxSelectedImage = product.optString("maxSelectedImage", "");

        // A missing or non-array "imageGallery" leaves the list empty; otherwise entries are added
        // in array order through optString.
        JSONArray galleryImagesArray = product.optJSONArray("imageGallery");
        if (galleryImagesArray != null) {
            int count = galleryImagesArray.length();
            for (int i = 0; i < count; i++) {
                this.imageGallery.add(galleryImagesArray.optString(i, ""));
            }
        }

        // Must run after croppingFieldProperty is read above, because each variant looks up its
        // cropping value under that key. Entries in "varients" that are not objects are skipped.
        JSONArray varientsArray = product.optJSONArray("varients");
        if (varientsArray != null) {
            int count = varientsArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject varientInfo = varientsArray.optJSONObject(i);
                if (varientInfo != null) {
                    CaroselProductVarient varient = new CaroselProductVarient(varientInfo, this.croppingFieldProperty);
                    this.caroselProductVarients.add(varient);
                }
            }
        }
    }

    /**
     * A null or empty string gives 0. Otherwise Integer.parseInt applies, so "4" gives 4 and a
     * non-numeric string throws NumberFormatException to the caller.
     */
    public int getMinSelectedImage() {
        return TextUtils.isEmpty(this.minSelectedImage) ? 0 : Integer.parseInt(this.minSelectedImage);
    }

    public int getMaxSelectedImage() {
        return TextUtils.isEmpty(this.maxSelectedImage) ? 0 : Integer.parseInt(this.maxSelectedImage);
    }

    /**
     * Sums the value counts of all options, so options [{values:[a,b]},{values:[c]}] give 3.
     */
    public int numberOfOptions() {
    	ArrayList<OptionInfo> options = new ArrayList<>();
    	// If properties is empty, lacks "options" or holds a non-object element, the JSONException
    	// is logged. Counting then uses whatever options were parsed before the failure, so an
    	// empty properties string yields 0.
    	try {
    		JSONArray jOptions = new JSONObject(properties).getJSONArray("options");
    		for (int i = 0; i < jOptions.length(); ++i) {
    			JSONObject option = jOptions.getJSONObject(i);
    			OptionInfo info = new Gson().fromJson(option.toString(), OptionInfo.class);
    			options.add(info);
    		}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
		}

    	int count = 0;
    	for (OptionInfo option : options) {
    		// An option whose values list is null adds nothing.
    		if (option.values != null)
    			count += option.values.size();
    	}
    	
    	return count;
    }
    
    /**
     * Scans options in order, skipping those with null or empty values, and returns the
     * croppingProperty of the first value found. Returns "" when no option has a value or parsing
     * fails before any option is read.
     */
    public String firstCroppingProperties() {
    	ArrayList<OptionInfo> options = new ArrayList<>();
    	try {
    		JSONArray jOptions = new JSONObject(properties).getJSONArray("options");
    		for (int i = 0; i < jOptions.length(); ++i) {
    			JSONObject option = jOptions.getJSONObject(i);
    			OptionInfo info = new Gson().fromJson(option.toString(), OptionInfo.class);
    			options.add(info);
    		}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
		}
    	
    	for (OptionInfo option : options) {
    		if (option.values != null) {
    			for (OptionValueInfo value : option.values) {
    				// Returns on the first iteration, so only the first value of the first
    				// non-empty option is ever read.
    				return value.croppingProperty;
    			}
    		}
    	}
    	return "";
    }
}
