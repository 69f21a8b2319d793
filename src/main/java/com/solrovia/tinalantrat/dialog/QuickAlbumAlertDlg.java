/*
 * Builds an alert from a layout, taking its title and text templates from
 * WZApplication.photographerInfo and the limits from WZApplication.userInfo. The text has two
 * lines, the min template and then the max template, each with "{n}" replaced by its number. For
 * example, templates "At least {n}" and "At most {n}" with limits 10 and 40 give "At least 10\nAt
 * most 40".
 */
package com.solrovia.tinalantrat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;

/** Tells the client how many photos the quick album takes (the minimum and maximum) when the count is outside them. */
public class QuickAlbumAlertDlg extends Dialog {
    public QuickAlbumAlertDlg(Context context, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The caller decides whether Back may close it; the OK button closes it in either case.
        setCancelable(cancelable);
        setContentView(R.layout.dialog_quick_album_alert);
        ((TextView) findViewById(R.id.tv_quick_album_alert_title)).setText(WZApplication.photographerInfo.txtButAblum);
        ((TextView) findViewById(R.id.tv_quick_album_alert_text)).setText(
                WZApplication.photographerInfo.txtmin.replace("{n}", "" + WZApplication.userInfo.quickAlbumButtonMin) + "\n"
                        + WZApplication.photographerInfo.txtmax.replace("{n}", "" + WZApplication.userInfo.quickAlbumButtonMax));
        Button ok = (Button) findViewById(R.id.btn_quick_album_alert_ok);
        ok.setText(WZApplication.userInfo.txtGotIT);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only closes the dialog and reports nothing back to the caller.
                dismiss();
            }
        });
    }
}
