package com.solrovia.tinalantrat.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** The answer to a Facebook photo upload: "success" or "failure", its message, and the album the photo went to. */
public class ShareImageInfo {
    public String result;
    public String message;
    public String facebookAlbumKey;

    public ShareImageInfo(JSONObject json) throws JSONException {
        result = json.getString("result");
        message = json.optString("message");
        facebookAlbumKey = json.optString("facebookAlbumKey");
    }
}
