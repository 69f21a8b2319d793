package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;

/**
 * Adds a photo to, or removes it from, a product's selection (albumKey = the product's id) or the
 * quick album; the server answers the selection's new number of photos.
 */
public class AddRemoveProductTask extends ServerTask<Integer> {
    public interface OnRequestListener {
        void onResponse(int number);
    }

    private final boolean isAdd;
    private final String file;
    private final long albumKey;
    private final boolean isQuickAlbum;
    private final OnRequestListener listener;

    public AddRemoveProductTask(Context context, boolean isAdd, String file, long albumKey, boolean isQuickAlbum, OnRequestListener listener) {
        super(context, false);
        this.isAdd = isAdd;
        this.file = file;
        this.albumKey = albumKey;
        this.isQuickAlbum = isQuickAlbum;
        this.listener = listener;
    }

    @Override
    protected Integer call() throws Exception {
        return ServerApi.postJson(context, "addremoveproduct", "uguid", WZApplication.userInfo.GUID,
                "isAdd", isAdd, "file", file, "albumKey", albumKey, "isQuickAlbum", isQuickAlbum).getInt("count");
    }

    @Override
    protected void deliver(Integer number) {
        if (number != null && listener != null) listener.onResponse(number);
    }
}
