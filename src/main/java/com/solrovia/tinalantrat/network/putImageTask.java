/*
 * Uploads one photo file to an album through the server's "shareimage" call, without a progress
 * dialog, and hands the answer to a listener wrapped in a ShareImageInfo. If anything in call()
 * throws, ServerTask turns it into null, so the listener can receive a null info.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.ShareImageInfo;

/** Uploads one photo to the client's Facebook album through the server with the share login's token. */
public class putImageTask extends ServerTask<ShareImageInfo> {
    public interface OnGetInfoListener {
        void onGetInfo(ShareImageInfo info);
    }

    private final String token;
    private final String file;
    private final String albumId;
    private final OnGetInfoListener listener;

    public putImageTask(Context context, String token, String file, String albumId, OnGetInfoListener listener) {
        // The showProgress flag is fixed to false, so this task never opens the LoadingDialog.
        super(context, false);
        this.token = token;
        this.file = file;
        this.albumId = albumId;
        this.listener = listener;
    }

    @Override
    protected ShareImageInfo call() throws Exception {
        return new ShareImageInfo(ServerApi.postJson(context, "shareimage", "uguid", WZApplication.userInfo.GUID,
                "token", token, "file", file, "albumId", albumId));
    }

    @Override
    protected void deliver(ShareImageInfo result) {
        listener.onGetInfo(result);
    }
}
