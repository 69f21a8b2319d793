/*
 * Shows one cart line in a dialog. Picasso loads the picture into the layout's image view, scaled
 * to fit inside it. The text view gets a block built from the description, one "key: value" line
 * per option, and a quantity line labelled with a text from WZApplication.photographerInfo.
 */
package com.solrovia.tinalantrat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.CartItem;
import com.squareup.picasso.Picasso;

import java.util.Iterator;

/** One cart line: its picture, name, description, chosen options and quantity. */
public class OrderReviewEditDlg extends Dialog {
    public OrderReviewEditDlg(Context context, CartItem cartItem) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_order_review_edit);
        // Touching outside closes it, and Back still cancels it.
        setCanceledOnTouchOutside(true);
        Picasso.with(context).load(cartItem.picture).fit().centerInside().into((ImageView) findViewById(R.id.iv_picture));
        ((TextView) findViewById(R.id.tv_name)).setText(cartItem.name);
        // The description starts the block, and the final trim removes the leading newline when it
        // is empty. For example, description "", options {size: 20x30}, txtQuantity "Quantity" and
        // count 2 give "size: 20x30\nQuantity: 2".
        StringBuilder details = new StringBuilder(cartItem.description);
        if (cartItem.options != null) {
            for (Iterator<String> keys = cartItem.options.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns a non-string option value, such as a number, into its text form.
                details.append('\n').append(key).append(": ").append(cartItem.options.optString(key));
            }
        }
        // The quantity line is always appended, even when there are no options.
        details.append('\n').append(WZApplication.photographerInfo.txtQuantity).append(": ").append(cartItem.count);
        ((TextView) findViewById(R.id.tv_details)).setText(details.toString().trim());
    }
}
