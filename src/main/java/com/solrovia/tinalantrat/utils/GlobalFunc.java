package com.solrovia.tinalantrat.utils;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/** URL encoding of gallery addresses and the local place of downloaded photos. */
public class GlobalFunc {
    private static final String URL_CHARS = ":/?&=#%@+-_.!~*'(),;$";

    /** Encodes what a URL may not hold (spaces, non-ASCII), keeping its structure; encoding twice changes nothing. */
    public static String encodeUrl(String url) {
        return Uri.encode(url, URL_CHARS);
    }

    public static String decodeUrl(String url) {
        return Uri.decode(url);
    }

    /** Where the photo at url is saved when downloaded for sharing. */
    public static String getDownloadFilePath(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        File dir = new File(Environment.getExternalStorageDirectory(), "Tinalantrat");
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + name).getPath();
    }
}
