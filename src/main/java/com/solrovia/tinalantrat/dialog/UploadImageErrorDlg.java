/*
 * A plain AlertDialog whose title and message both come from WZApplication.userInfo.
 */
package com.solrovia.tinalantrat.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.solrovia.tinalantrat.WZApplication;

/** Tells the client a photo could not be uploaded. */
public class UploadImageErrorDlg extends AlertDialog {
    public UploadImageErrorDlg(Context context) {
        super(context);
        setTitle(WZApplication.userInfo.txtSorryError);
        setMessage(WZApplication.userInfo.txtSorryErrorDescription);
        // With a null click listener, the OK button (labelled with the platform's own text) only
        // closes the dialog.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
    }
}
