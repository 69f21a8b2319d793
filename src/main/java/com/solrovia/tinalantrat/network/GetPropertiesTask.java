/*
 * Fetches a product's properties from "properties" by client GUID and product id. call() only
 * returns the raw JSON object, and all parsing happens in deliver(). deliver() builds the options
 * with Gson, the prices with optionPrice(), the colours with Gson and the price with optDouble. It
 * starts from empty or zero defaults, which stay in place for any missing section or a null
 * answer.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;
import android.util.Pair;

import com.google.gson.Gson;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.ColorItem;
import com.solrovia.tinalantrat.entity.OptionInfo;
import com.solrovia.tinalantrat.entity.OptionPriceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A product's options, the prices of option combinations, its colours and its price. On failure the
 * lists come empty, the colours null and the price 0.
 */
public class GetPropertiesTask extends ServerTask<JSONObject> {
    public interface OnGetPropertieslistener {
        void onResponse(ArrayList<OptionInfo> options, ArrayList<OptionPriceInfo> prices, ColorItem colors, double price);
    }

    private final long productId;
    private final OnGetPropertieslistener listener;

    public GetPropertiesTask(Context context, long productId, boolean showProgress, OnGetPropertieslistener listener) {
        super(context, showProgress);
        this.productId = productId;
        this.listener = listener;
    }

    @Override
    protected JSONObject call() throws Exception {
        return ServerApi.postJson(context, "properties", "uguid", WZApplication.userInfo.GUID, "productID", productId);
    }

    @Override
    protected void deliver(JSONObject result) {
        ArrayList<OptionInfo> options = new ArrayList<>();
        ArrayList<OptionPriceInfo> prices = new ArrayList<>();
        ColorItem colors = null;
        double price = 0;
        if (result != null) {
            Gson gson = new Gson();
            JSONArray jsonOptions = result.optJSONArray("options");
            // The null test sits in the loop condition, so a missing "options" array just skips
            // the loop. optJSONObject answers null for an element that is not an object, and
            // calling toString on that null would throw.
            for (int i = 0; jsonOptions != null && i < jsonOptions.length(); i++)
                options.add(gson.fromJson(jsonOptions.optJSONObject(i).toString(), OptionInfo.class));
            JSONArray jsonPrices = result.optJSONArray("prices");
            for (int i = 0; jsonPrices != null && i < jsonPrices.length(); i++)
                prices.add(optionPrice(jsonPrices.optJSONObject(i)));
            JSONObject jsonColors = result.optJSONObject("colors");
            if (jsonColors != null) colors = gson.fromJson(jsonColors.toString(), ColorItem.class);
            // A missing or non-numeric "price" falls back to 0.
            price = result.optDouble("price", 0);
        }
        listener.onResponse(options, prices, colors, price);
    }

    /**
     * Maps one price entry by hand, with defaults for missing keys: 0 for numbers and "" for
     * strings. Each key of "combination" becomes a (name, value) pair. For example,
     * {"size":"A4","cover":"matte"} adds two pairs, in the order JSONObject iterates its keys.
     */
    private static OptionPriceInfo optionPrice(JSONObject json) {
        OptionPriceInfo info = new OptionPriceInfo();
        info.price = json.optDouble("price", 0);
        info.discountPrice = json.optDouble("discountPrice", 0);
        info.discountText = json.optString("discountText", "");
        info.sku = json.optString("sku", "");
        info.barcode = json.optString("barcode", "");
        info.available = json.optInt("available", 0);
        info.simulationURL = json.optString("simulationURL", "");
        JSONObject combination = json.optJSONObject("combination");
        if (combination != null) {
            for (Iterator<String> names = combination.keys(); names.hasNext(); ) {
                String name = names.next();
                info.combinedInfos.add(new Pair<>(name, combination.optString(name)));
            }
        }
        return info;
    }
}
