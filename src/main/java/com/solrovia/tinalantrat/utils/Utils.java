package com.solrovia.tinalantrat.utils;

import android.util.Pair;

import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.UserInfo;

/** Between a gallery photo's address and its file name relative to the client's base URL. */
public class Utils {
    /** The address of fileName (relative to baseUrl, in folder when not null), in the form UserInfo gives its images. */
    public static String fileNameToUrl(String baseUrl, String folder, String fileName) {
        if (fileName.startsWith("/"))
            fileName = fileName.substring(1);
        String url = baseUrl + (folder == null ? "" : folder + "/") + fileName;
        return GlobalFunc.encodeUrl(url).replace("/gallery/gallery/", "/gallery/");
    }

    /** The decoded path of url relative to the client's base URL, e.g. "Wedding/w1.jpg"; for another address its last segment. */
    public static String urlToFileName(String url) {
        String base = WZApplication.userInfo == null ? "" : GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl);
        String name = !base.isEmpty() && url.startsWith(base) ? url.substring(base.length()) : url.substring(url.lastIndexOf('/') + 1);
        return GlobalFunc.decodeUrl(name).trim();
    }

    public static String getUrl(UserInfo userInfo, Pair<Integer, Integer> photo) {
        return userInfo.images.get(photo.first).files.get(photo.second);
    }

    /** The thumbnail beside the photo: "thumbs/" before its file name. */
    public static String getSmallImageUrl(String url) {
        int slash = url.lastIndexOf('/');
        return url.substring(0, slash + 1) + "thumbs/" + url.substring(slash + 1);
    }
}
