package com.solrovia.tinalantrat.entity;

import android.util.Pair;
import android.util.SparseArray;

import com.solrovia.tinalantrat.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A product the client selects photos for: its id, name, photo limit, and the photos already
 * selected, as (folder, file) pairs of the client's images.
 */
public class ProductInfo {
    public long id = 0;
    public String name = "";
    public int limit = 0;
    public boolean isMainProduct = false;
    public ArrayList<Pair<Integer, Integer>> images = new ArrayList<Pair<Integer, Integer>>();

    /**
     * "images" holds paths relative to baseUrl; a path whose URL is not in photoMap is dropped.
     * Never throws: a bad value keeps the defaults from there on.
     */
    public ProductInfo(JSONObject json, String baseUrl, SparseArray<Pair<Integer, Integer>> photoMap) {
        try {
            id = json.getLong("id");
            name = json.getString("name");
            limit = json.optInt("limit");
            isMainProduct = json.optBoolean("isMainProduct");
            JSONArray files = json.optJSONArray("images");
            for (int i = 0; files != null && i < files.length(); i++) {
                Pair<Integer, Integer> pair = photoMap.get(Utils.fileNameToUrl(baseUrl, null, files.getString(i)).hashCode());
                if (pair != null)
                    images.add(pair);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public ProductInfo(ProductInfo other) {
        id = other.id;
        name = other.name;
        limit = other.limit;
        isMainProduct = other.isMainProduct;
        images = new ArrayList<Pair<Integer, Integer>>(other.images);
    }
}
