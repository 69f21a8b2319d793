/*
 * Loads the logged-in client's cart from the "cart" path. call() sends the client's GUID, reads
 * the answer as a JSON array and builds one CartItem per element in array order, and deliver()
 * hands the list to the listener unchanged.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.CartItem;

import org.json.JSONArray;

import java.util.ArrayList;

/** The logged-in client's cart lines. */
public class GetCartTask extends ServerTask<ArrayList<CartItem>> {
    public interface OnGetCartsListner {
        void OnGetCarts(ArrayList<CartItem> cartItems);
    }

    private final OnGetCartsListner listener;

    public GetCartTask(Context context, boolean showProgress, OnGetCartsListner listener) {
        super(context, showProgress);
        this.listener = listener;
    }

    @Override
    protected ArrayList<CartItem> call() throws Exception {
        JSONArray lines = new JSONArray(ServerApi.post(context, "cart", "uguid", WZApplication.userInfo.GUID));
        ArrayList<CartItem> items = new ArrayList<>();
        for (int i = 0; i < lines.length(); i++) items.add(new CartItem(lines.getJSONObject(i)));
        return items;
    }

    @Override
    protected void deliver(ArrayList<CartItem> result) {
        // Unlike the product list task, a null result is passed through as is, so the listener
        // must handle null.
        listener.OnGetCarts(result);
    }
}
