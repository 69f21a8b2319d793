/*
 * Posts the client's GUID, the share data as JSON text and the target package name to "shareshop",
 * then reads the post id from the answer.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;

import org.json.JSONObject;

/** Registers the shared photos ({"pic_names": [...]}) as a shop post; hands back its id (null on failure) and the target app. */
public class GetWhatsappShareShopTask extends ServerTask<String> {
    public interface OnAddShareShopListner {
        void OnAddShareShopListner(String postId, String packageName);
    }

    private final JSONObject data;
    private final String packageName;
    private final OnAddShareShopListner listener;

    public GetWhatsappShareShopTask(Context context, JSONObject data, String packageName, boolean showProgress, OnAddShareShopListner listener) {
        super(context, showProgress);
        this.data = data;
        this.packageName = packageName;
        this.listener = listener;
    }

    @Override
    protected String call() throws Exception {
        // data is sent as one form field holding its JSON text, not as separate fields. getString
        // throws when the answer lacks "postId".
        return ServerApi.postJson(context, "shareshop", "uguid", WZApplication.userInfo.GUID,
                "data", data.toString(), "package", packageName).getString("postId");
    }

    @Override
    protected void deliver(String result) {
        // packageName comes from the constructor, so it reaches the listener even when the post id
        // is null.
        listener.OnAddShareShopListner(result, packageName);
    }
}
