package com.solrovia.tinalantrat.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A product's button on a photo: the product's name and, while the photo is selected for it, the
 * number of photos selected; the main product is shown in bold. Its background tells the selected state.
 */
public class PhotoActionButton extends TextView {
    private String productName = "";
    private boolean visibleCount;
    private int productCount;

    public PhotoActionButton(Context context) {
        super(context);
    }

    public PhotoActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProductName(String name) {
        productName = name;
        updateText();
    }

    public void setIsMainProduct() {
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public void setVisibleCount(boolean visible) {
        visibleCount = visible;
        updateText();
    }

    public void setProductCount(int count) {
        productCount = count;
        updateText();
    }

    private void updateText() {
        setText(visibleCount ? productName + " (" + productCount + ")" : productName);
    }
}
