/*
 * Fetches the shop's product list for the logged-in client and hands it to a listener. call()
 * posts the client's GUID and the quickAlbum flag to the "products" path, parses the answer as a
 * JSON array and wraps each element in a CaroseProduct. deliver() passes the list on, swapping a
 * null result for an empty list.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.CaroseProduct;

import org.json.JSONArray;

import java.util.ArrayList;

/** The shop's products: the quick album's ones when isQuickAlbum, else the others (empty on failure). */
public class GetCaroseProductsTask extends ServerTask<ArrayList<CaroseProduct>> {
    public interface OnGetProductsListner {
        void onResponse(ArrayList<CaroseProduct> products);
    }

    private final boolean isQuickAlbum;
    private final OnGetProductsListner listener;

    public GetCaroseProductsTask(Context context, boolean showProgress, boolean isQuickAlbum, OnGetProductsListner listener) {
        super(context, showProgress);
        this.isQuickAlbum = isQuickAlbum;
        this.listener = listener;
    }

    @Override
    protected ArrayList<CaroseProduct> call() throws Exception {
        JSONArray products = new JSONArray(ServerApi.post(context, "products", "uguid", WZApplication.userInfo.GUID,
                "quickAlbum", isQuickAlbum));
        ArrayList<CaroseProduct> result = new ArrayList<>();
        // Builds one CaroseProduct per array element, kept in the server's order.
        for (int i = 0; i < products.length(); i++) result.add(new CaroseProduct(products.getJSONObject(i)));
        return result;
    }

    @Override
    protected void deliver(ArrayList<CaroseProduct> result) {
        listener.onResponse(result == null ? new ArrayList<CaroseProduct>() : result);
    }
}
