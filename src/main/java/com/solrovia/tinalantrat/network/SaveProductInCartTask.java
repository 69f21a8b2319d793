/*
 * Flattens the given JSON object into alternating name and value form fields, posts them to
 * "savecart" and reports the answer's boolean "result".
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/** Adds a cart line: each key of the json (uguid, productID, options, picture, ...) is sent as a form field. */
public class SaveProductInCartTask extends ServerTask<Boolean> {
    public interface OnSaveProductInCartListner {
        void OnSaveProductInCart(boolean result);
    }

    private final JSONObject json;
    private final OnSaveProductInCartListner listener;

    public SaveProductInCartTask(Context context, JSONObject json, boolean showProgress, OnSaveProductInCartListner listener) {
        super(context, showProgress);
        this.json = json;
        this.listener = listener;
    }

    @Override
    protected Boolean call() throws Exception {
        ArrayList<Object> fields = new ArrayList<>();
        for (Iterator<String> names = json.keys(); names.hasNext(); ) {
            String name = names.next();
            fields.add(name);
            // Values are added as raw JSON values, and post() turns each one into text with
            // String.valueOf. A nested object therefore goes as its JSON text: for example,
            // options {"size":"A4"} is sent as that string.
            fields.add(json.get(name));
        }
        return ServerApi.postJson(context, "savecart", fields.toArray()).getBoolean("result");
    }

    @Override
    protected void deliver(Boolean result) {
        // A null result is reported as false.
        listener.OnSaveProductInCart(result != null && result);
    }
}
