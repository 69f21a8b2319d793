/*
 * Builds a fixed confirmation dialog from a layout and fills its message and button label with
 * texts from WZApplication.userInfo. Back cannot close it, so the button is the way out. The
 * button closes the dialog and then calls the listener.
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

/** Tells the client that the album order is placed; its button hands on to the listener. */
public class MoodboardOrderCompleteDlg extends Dialog {

    public interface OnOrderCompleteListener {
        void onSuccess();
    }

    public MoodboardOrderCompleteDlg(Context context, final OnOrderCompleteListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog cannot be cancelled, the listener's onSuccess is reached through the
        // button.
        setCancelable(false);
        setContentView(R.layout.dialog_moodboard_order_complete);
        ((TextView) findViewById(R.id.tv_order_complete)).setText(WZApplication.userInfo.txtFinishSelectionSuccess);
        Button ok = (Button) findViewById(R.id.btn_order_complete_ok);
        ok.setText(WZApplication.userInfo.txtGotIT);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so it is already closed when
                // onSuccess starts. A null listener would throw here on click.
                dismiss();
                listener.onSuccess();
            }
        });
    }
}
