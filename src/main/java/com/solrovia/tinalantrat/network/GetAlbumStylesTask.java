/*
 * Posts to albumstyles with the user's GUID and an optional style guid, then parses the answer
 * text with Gson as a JSON array of AlbumStyleInfo. Unlike the tasks that check for null, this one
 * passes the parsed list to the listener even when it is null.
 */
package com.solrovia.tinalantrat.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.AlbumStyleInfo;

import java.util.ArrayList;

/** The album styles offered to the client, the chosen one marked selected; chooseGuid (if not null) is saved first. */
public class GetAlbumStylesTask extends ServerTask<ArrayList<AlbumStyleInfo>> {
    public interface OnAlbumStylesListener {
        void onAlbumStyles(ArrayList<AlbumStyleInfo> styles);
    }

    private final String chooseGuid;
    private final OnAlbumStylesListener listener;

    public GetAlbumStylesTask(Context context, String chooseGuid, boolean showProgress, OnAlbumStylesListener listener) {
        super(context, showProgress);
        this.chooseGuid = chooseGuid;
        this.listener = listener;
    }

    @Override
    protected ArrayList<AlbumStyleInfo> call() {
        // A null chooseGuid is sent as an empty string rather than left out of the request.
        String answer = ServerApi.post(context, "albumstyles", "uguid", WZApplication.userInfo.GUID,
                "guid", chooseGuid == null ? "" : chooseGuid);
        // A null answer is passed on as a null list, so the listener must handle null.
        if (answer == null) return null;
        // Malformed JSON makes Gson throw, and the exception leaves call.
        return new Gson().fromJson(answer, new TypeToken<ArrayList<AlbumStyleInfo>>() { }.getType());
    }

    @Override
    protected void deliver(ArrayList<AlbumStyleInfo> styles) {
        // Called for every delivered result, including null.
        listener.onAlbumStyles(styles);
    }
}
