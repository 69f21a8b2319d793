package com.solrovia.tinalantrat.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/** Names and files for the photos the client takes or uploads. */
public final class MediaUtil {
    private MediaUtil() {
    }

    /** A new, empty JPEG file in the app's pictures folder (the FileProvider's "pictures" path) for the camera to fill. */
    public static File createImageFile(Context context) throws IOException {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), createNewFileName());
        file.createNewFile();
        return file;
    }

    /** A unique JPEG file name, such as "IMG_20240101_120000_1a2b3c.jpg". */
    public static String createNewFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
                + "_" + UUID.randomUUID().toString().substring(0, 6) + ".jpg";
    }
}
