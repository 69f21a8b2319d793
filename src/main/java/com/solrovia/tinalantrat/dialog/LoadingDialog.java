/*
 * A title-less dialog whose only content is a ProgressBar built in code, with no layout file.
 */
package com.solrovia.tinalantrat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/** The spinner shown while a server call runs. */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back cannot close it, so whoever shows it must also dismiss it.
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
