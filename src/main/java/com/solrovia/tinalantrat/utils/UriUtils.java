package com.solrovia.tinalantrat.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URI;
import java.net.URISyntaxException;

/** The file behind a picked photo's Uri. */
public final class UriUtils {
    private UriUtils() {
    }

    /** The file path of a file:// Uri, or of a content:// Uri that the media store knows; null when there is none. */
    public static String getFilePath(Context context, Uri uri) throws URISyntaxException {
        if ("file".equals(uri.getScheme())) return new URI(uri.toString()).getPath();
        if (!"content".equals(uri.getScheme())) return null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
