/*
 * Models one product variant read from a JSON object. Known pricing and stock keys fill typed
 * fields, and every other key is kept as a name/value string pair in acceptedFields. The owning
 * product passes the key under which the variant's cropping value is stored, and croppingProperty
 * is read by that name.
 */
package com.solrovia.tinalantrat.entity;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CaroselProductVarient {
    private static final String TAG = "CaroselProductVarient";

    public List<Pair<String, String>> acceptedFields = new ArrayList<Pair<String,String>>();
    public double price;
    public String discountText;
    public double discountPrice;
    public String sku;
    public String barcode;
    public double weight;
    public int available;
    public String simulationURL;
    public String croppingProperty;
    public String croppingPropertyKey;

    public CaroselProductVarient() {
        this.price = 0;
        this.discountText = "";
        this.discountPrice = 0;
        this.sku = "";
        this.barcode = "";
        this.weight = 0.0;
        this.available = 0;
        this.simulationURL = "";
        this.croppingProperty = "";
        this.croppingPropertyKey = "";
        this.acceptedFields = new ArrayList<>();
    }

    /**
     * Copies field values, but acceptedFields is the same list object as the source's, so changes
     * to it appear in both variants.
     */
    public CaroselProductVarient(CaroselProductVarient productVarient) {
        this.price = productVarient.price;
        this.discountText = productVarient.discountText;
        this.discountPrice = productVarient.discountPrice;
        this.sku = productVarient.sku;
        this.barcode = productVarient.barcode;
        this.weight = productVarient.weight;
        this.available = productVarient.available;
        this.simulationURL = productVarient.simulationURL;
        this.acceptedFields = productVarient.acceptedFields;
        this.croppingProperty = productVarient.croppingProperty;
        this.croppingPropertyKey = productVarient.croppingPropertyKey;
    }

    /**
     * Keys that already have typed fields; every other key becomes an accepted field. The cropping
     * key is not listed here, so its pair also appears in acceptedFields.
     */
    static final List<String> IGNORE_FEILDS = Arrays.asList("price", "discountText", "discountPrice", "sku", "barcode", "weight", "available", "simulationURL");

    public CaroselProductVarient(JSONObject product, String croppingPropertyKey) {
        this.price = product.optDouble("price", 0.0);
        this.discountText = product.optString("discountText", "");
        this.discountPrice = product.optDouble("discountPrice", 0.0);
        this.sku = product.optString("sku", "");
        this.barcode = product.optString("barcode", "");
        this.weight = product.optDouble("weight", 0.0);
        this.available = product.optInt("available", 0);
        this.simulationURL = product.optString("simulationURL", "");
        this.croppingPropertyKey = croppingPropertyKey;
        this.croppingProperty = product.optString(croppingPropertyKey, "");

        // Example: {"price":5,"size":"L","color":"red"} with key "color" gives croppingProperty
        // "red" plus the pairs (size, L) and (color, red), in the order keys() returns them.
        // Non-string values are stored in their string form.
        Iterator<String> feilds = product.keys();
        while (feilds.hasNext()) {
            String key = feilds.next();
            if (!IGNORE_FEILDS.contains(key))
                this.acceptedFields.add(new Pair<>(key, product.optString(key, "")));
        }
    }
}
