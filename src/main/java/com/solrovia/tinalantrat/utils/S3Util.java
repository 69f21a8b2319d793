package com.solrovia.tinalantrat.utils;

import android.content.Context;
import android.text.TextUtils;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.solrovia.tinalantrat.R;

import java.io.File;

/** The uploads' TransferUtility; its storage is the folder named by the "S3Folder" setting (else R.string.s3_folder) in the app's files. */
public final class S3Util {
    public static final String PREF_FOLDER = "S3Folder";

    private S3Util() {
    }

    public static TransferUtility getTransferUtility(Context context, String cognitoPoolId, String region, String region2) {
        String folder = PrefManager.readPrefString(context, PREF_FOLDER);
        if (TextUtils.isEmpty(folder)) folder = context.getString(R.string.s3_folder);
        return new TransferUtility(new File(context.getFilesDir(), folder));
    }
}
