/*
 * Shows the signed-in user's moodboards as a grid of previews and opens the detail screen for the
 * tapped one. onCreate sends a user who is not logged in to startOver and closes; otherwise it
 * finds the views and calls initLayout. initLayout downloads the first moodboard's preview on a
 * background thread, and that preview's size picks both the screen orientation and the grid shape
 * before the adapter is attached on the UI thread. The adapter and its ViewHolder read the shared
 * WZApplication.userInfo.moodboardInfos list itself, not a copy.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.MoodboardInfo;
import com.solrovia.tinalantrat.utils.ResolutionSet;

import java.io.IOException;
import java.util.ArrayList;

public class MoodboardActivity extends BaseActivity {

    private RecyclerView mMoodBoardRv;
    private TextView mMoodBoardTittle;
    private ProgressBar progress;
    public static Intent newIntent(Context context) {
        return new Intent(context, MoodboardActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moodboard);
        // userInfo is null-checked before isLogined is called on it; views are looked up only for
        // a logged-in user.
        if (WZApplication.userInfo != null && WZApplication.userInfo.isLogined()) {
            mMoodBoardRv = (RecyclerView) findViewById(R.id.moodboard_list);
            mMoodBoardTittle = (TextView) findViewById(R.id.moodboard_title);
            progress= (ProgressBar) findViewById(R.id.progressLoading);
            findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            initLayout();

        } else {
            startOver();
            finish();
        }
    }

    /**
     * The layout manager and adapter are attached once the first preview has downloaded or failed.
     * Until then the progress bar stays visible.
     */
    public void initLayout() {
        // The bar is shown before the branch so it covers the download, and each branch hides it
        // again.
        progress.setVisibility(View.VISIBLE);
        if (!WZApplication.userInfo.moodboardInfos.isEmpty()) {
            final MoodboardInfo firstMoodboardInfo= WZApplication.userInfo.moodboardInfos.get(0);
            // Picasso's get() blocks until the image is decoded, so it runs on AsyncTask's shared
            // executor; only the width and height leave that thread, and every view change waits
            // for runOnUiThread.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    int width = 0, height = 0;
                    try {
                        Bitmap bitmap= Picasso.with(MoodboardActivity.this).load(firstMoodboardInfo.previewUrl).get();
                        width = bitmap.getWidth();
                        height = bitmap.getHeight();
                    } catch (IOException exception) {
                        // On an IOException both sizes stay 0 and the layout is still built, so a
                        // failed download does not stop the list from appearing.
                        exception.printStackTrace();
                    }
                    // A preview that failed to load counts as portrait.
                    final int previewWidth = width;
                    final int previewHeight = height;
                        MoodboardActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Example: a 1200x800 preview locks landscape with one horizontal
                                // row, while 800x1200, a square preview or a failed load (0 vs 0)
                                // locks portrait with a two-column vertical grid.
                                if (previewWidth > previewHeight) {
                                    setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                    mMoodBoardRv.setLayoutManager(new GridLayoutManager(MoodboardActivity.this, 1,  GridLayoutManager.HORIZONTAL, false));
                                } else {
                                    setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    mMoodBoardRv.setLayoutManager(new GridLayoutManager(MoodboardActivity.this, 2,  GridLayoutManager.VERTICAL, false));
                                }
                                // The adapter holds the shared list, so later changes to it show
                                // only after a notify call or a new adapter.
                                mMoodBoardRv.setAdapter(new MoodboardInfosRecyclerViewAdapter(MoodboardActivity.this, WZApplication.userInfo.moodboardInfos));
                                progress.setVisibility(View.GONE);
                            }
                        });
                }
            });
        } else {
            // With no moodboards, no layout manager or adapter is attached, so the list stays
            // empty and only the bar is hidden.
            progress.setVisibility(View.GONE);
        }

        // These steps run at once, while the download may still be in progress.
        mMoodBoardRv.setHasFixedSize(true);
        mMoodBoardTittle.setText(WZApplication.photographerInfo.txtChooseYourStyle);
        onTopLeftClick(null);
    }

    @Override
    public void onTopRightClick(View v) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        application.handleScreenTrackingAnalytics("MoodboardActivity");
    }

    private class MoodboardInfosRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context mContext;
        private final ArrayList<MoodboardInfo> moodboardInfos;

        public MoodboardInfosRecyclerViewAdapter(Context context, ArrayList<MoodboardInfo> moodboardInfos) {
            mContext = context;
            this.moodboardInfos = moodboardInfos;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_moodboard, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.bind(moodboardInfos.get(position));
        }

        @Override
        public int getItemCount() {
            return moodboardInfos == null ? 0 : moodboardInfos.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final View mView;

            private final ImageView ivImage;
            private final LinearLayout layoutFooter;
            private final TextView tvBigText;
            private final TextView tvSmallText;

            public ViewHolder(View itemView) {
                super(itemView);
                // The inflated row goes through ResolutionSet once, when the holder is created,
                // not on every rebind.
                ResolutionSet._instance.iterateChild(itemView);
                ivImage = (ImageView) itemView.findViewById(R.id.moodboard_item_image_view);
                layoutFooter = (LinearLayout) itemView.findViewById(R.id.moodboard_item_layout_footer);
                tvBigText = (TextView) itemView.findViewById(R.id.moodboard_item_big_text);
                tvSmallText = (TextView) itemView.findViewById(R.id.moodboard_item_small_text);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read at tap time rather than captured at bind
                        // time, so a recycled holder opens the item it currently shows.
                        startActivity(MoodBoardDetailActivity.newIntent(MoodboardActivity.this, moodboardInfos.get(getAdapterPosition())));
                    }
                });

                mView = itemView;
            }

            public void bind(MoodboardInfo moodboardInfo) {
                // Both branches set visibility explicitly because holders are recycled; otherwise
                // a row hidden for one moodboard would stay hidden for the next.
                if (moodboardInfo.isHideTitle()) {
                    layoutFooter.setVisibility(View.GONE);
                    tvBigText.setVisibility(View.GONE);
                    tvSmallText.setVisibility(View.GONE);
                } else {
                    layoutFooter.setVisibility(View.VISIBLE);
                    tvBigText.setVisibility(View.VISIBLE);
                    tvSmallText.setVisibility(View.VISIBLE);
                }

                // background must be a string Color.parseColor accepts, such as "#RRGGBB", or it
                // throws IllegalArgumentException; the 0.7 alpha lets the image show through the
                // footer.
                layoutFooter.setBackgroundColor(Color.parseColor(moodboardInfo.background));
                layoutFooter.setAlpha(0.7f);

                tvBigText.setText(moodboardInfo.name);
                tvSmallText.setText(moodboardInfo.description);

                // fit() sizes the request to the ImageView, and the transparent placeholder clears
                // the previous row's image while the new one loads.
                Picasso.with(mContext).load(moodboardInfo.previewUrl).centerCrop().fit().placeholder(android.R.color.transparent).into(ivImage);
            }
        }
    }
}
