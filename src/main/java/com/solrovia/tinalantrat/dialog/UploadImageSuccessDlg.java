package com.solrovia.tinalantrat.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solrovia.tinalantrat.WZApplication;

/** Tells the client the photos were uploaded; its button goes back to the photo feed through onRefresh. */
public class UploadImageSuccessDlg extends AlertDialog {
    public UploadImageSuccessDlg(Context context, final Runnable onRefresh) {
        super(context);
        setTitle(WZApplication.userInfo.txtCongratulation);
        setMessage(WZApplication.userInfo.txtImagesUploaded);
        setButton(BUTTON_POSITIVE, WZApplication.userInfo.txtBackToImageFeed, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onRefresh.run();
            }
        });
    }
}
