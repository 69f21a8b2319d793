/*
 * Builds a dialog without a title that shows the cart title, a fixed empty-cart text, an optional
 * thumbnail and one button. The button closes the dialog and then passes the dialog type given at
 * construction back to the listener unchanged.
 */
package com.solrovia.tinalantrat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.utils.Utils;
import com.squareup.picasso.Picasso;

/** The hint shown over a photo (dialog type 1: the cart is empty, how to order a print); its button calls onSucces. */
public class HintShareDlg extends Dialog {
    public interface OnHintShareListener {
        void onSucces(int dialogType);
    }

    public HintShareDlg(Context context, final int dialogType, String imageUrl, final OnHintShareListener listener) {
        super(context);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hint_share);
        ((TextView) findViewById(R.id.tv_hint_title)).setText(WZApplication.photographerInfo.txtMyCart);
        ((TextView) findViewById(R.id.tv_hint_text)).setText(R.string.gallery_hint_cart_empty);
        // With a null or empty URL the image view keeps its layout default; otherwise it loads the
        // small version of the image from Utils.getSmallImageUrl.
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(context).load(Utils.getSmallImageUrl(imageUrl)).into((ImageView) findViewById(R.id.iv_hint_image));
        }
        Button ok = (Button) findViewById(R.id.btn_hint_ok);
        ok.setText(WZApplication.userInfo.txtGotIT);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onSucces(dialogType);
            }
        });
    }
}
