package com.solrovia.tinalantrat.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.activity.BaseActivity;

/**
 * The bar at the top of every screen: a title and subtitle between a left and a right button. The
 * buttons call the hosting activity's public onTopLeftClick(View) / onTopRightClick(View) (set in
 * the layout), unless setOnRightClick gives the right one another listener.
 */
public class TopNavigationBar extends RelativeLayout {
    public ImageView ivBackground;
    public ImageButton btnTopLeft;
    public ImageButton btnTopRight;
    public TextView tvTitle;
    public TextView tvSubTitle;
    private TextView tvBadge;
    private View layoutTitle;

    public TopNavigationBar(Context context) {
        this(context, null);
    }

    public TopNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopNavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_top_navigation_bar, this, true);
        setLayoutTransition(new LayoutTransition());
        ivBackground = (ImageView) findViewById(R.id.iv_top_background);
        btnTopLeft = (ImageButton) findViewById(R.id.btn_top_left);
        btnTopRight = (ImageButton) findViewById(R.id.btn_top_right);
        tvTitle = (TextView) findViewById(R.id.tv_top_title);
        tvSubTitle = (TextView) findViewById(R.id.tv_top_sub_title);
        tvBadge = (TextView) findViewById(R.id.tv_top_badge);
        layoutTitle = findViewById(R.id.layout_top_title);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /** Shown only when not empty. */
    public void setSubTitle(String subTitle) {
        tvSubTitle.setText(subTitle);
        tvSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    /** The button's image, tinted with color unless color is 0. */
    public void setLeftImage(int resId, int color) {
        setImage(btnTopLeft, resId, color);
    }

    public void setRightImage(int resId, int color) {
        setImage(btnTopRight, resId, color);
    }

    private static void setImage(ImageButton button, int resId, int color) {
        button.setImageResource(resId);
        if (color != 0)
            button.setColorFilter(color);
        else
            button.clearColorFilter();
        button.setVisibility(VISIBLE);
    }

    public void setRightImageVisible(boolean visible) {
        btnTopRight.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setOnRightClick(OnClickListener listener) {
        btnTopRight.setOnClickListener(listener);
    }

    /**
     * For a bar whose action icon sits on the left and the drawer on the right: the left button
     * calls the activity's onTopRightClick and the right one its onTopLeftClick.
     */
    public void swapButtonActions(final BaseActivity activity) {
        btnTopLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onTopRightClick(v);
            }
        });
        setOnRightClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onTopLeftClick(v);
            }
        });
    }

    /** The title in the middle of the bar, or at its bottom (when the bar is expanded). */
    public void moveTvTitleToMiddle(boolean middle) {
        LayoutParams params = (LayoutParams) layoutTitle.getLayoutParams();
        params.addRule(CENTER_VERTICAL, middle ? TRUE : 0);
        params.addRule(ALIGN_PARENT_BOTTOM, middle ? 0 : TRUE);
        layoutTitle.setLayoutParams(params);
    }

    /** The count over the right button; hidden at 0. */
    public void setNotificationBadge(int count) {
        tvBadge.setText(String.valueOf(count));
        tvBadge.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
