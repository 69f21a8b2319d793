/*
 * Lists visitors with their names and phone numbers, fetched by GetListVisitorsStatusTask, and
 * opens EditGuestActivity for the visitor whose edit icon is tapped. The adapter is set up empty
 * in onCreate. Every onResume starts a new fetch, whose callback refills the shared mVisitors list
 * in place, refreshes the adapter and appends the returned count to the title. editGuest reads the
 * status from the last fetched StatisticsInfo, so it needs a fetch that ended with a non-null
 * statistic.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.PhotographerInfo;
import com.solrovia.tinalantrat.entity.StatisticsInfo;
import com.solrovia.tinalantrat.entity.VisitorInfo;
import com.solrovia.tinalantrat.network.GetListVisitorsStatusTask;
import com.solrovia.tinalantrat.utils.ResolutionSet;
import com.solrovia.tinalantrat.view.TopNavigationBar;

import java.util.ArrayList;

public class NoCommingActivity extends BaseActivity {

    TopNavigationBar mTopBar;
    ListView lvNoCommingList;
    StatisticsInfo mStatistic;
    /**
     * NoCommingAdapter reads this same list object, which is only ever cleared and refilled, never
     * replaced.
     */
    ArrayList<VisitorInfo> mVisitors = new ArrayList<VisitorInfo>();
    NoCommingAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_not_comming);
        init();
        loadResources();
    }

    public void loadResources() {
        PhotographerInfo photographerInfo = WZApplication.photographerInfo;
        mTopBar = (TopNavigationBar)findViewById(R.id.top_nav_bar);
        mTopBar.setTitle(photographerInfo.txtNotComing);
    }

    public void init(){
        lvNoCommingList = (ListView) findViewById(R.id.not_comming_list);
        mAdapter = new NoCommingAdapter(this);
        lvNoCommingList.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here reloads the list each time the screen comes back to the front, such as
        // after editing a guest.
        loadNoCommings();
    }

    public void loadNoCommings(){
        GetListVisitorsStatusTask getListVisitorsStatusTask = new GetListVisitorsStatusTask(this, 3L, true, new GetListVisitorsStatusTask.OnGetVisitorsListner() {
            @Override
            public void OnGetVisitors(StatisticsInfo statistic, ArrayList<VisitorInfo> visitors, String baseUrl) {
                NoCommingActivity.this.mStatistic = statistic;
                // A null visitors result empties the list instead of leaving stale rows.
                mVisitors.clear();
                if (visitors != null)
                    mVisitors.addAll(visitors);

                mAdapter.notifyDataSetChanged();
                if (NoCommingActivity.this.mStatistic != null)
                {
                    PhotographerInfo photographerInfo = WZApplication.photographerInfo;
                    // Example: a count of 5 gives the not-coming text followed by "(5)"; with a
                    // null statistic the title keeps its plain text.
                    mTopBar.setTitle(String.format("%s(%d)", photographerInfo.txtNotComing, NoCommingActivity.this.mStatistic.count));
                }
            }
        });
        getListVisitorsStatusTask.execute();
    }

    @Override
    public void onTopLeftClick(View v) {
        finish();
    }

    public void onSendAll(View v){

    }

    public void editGuest(VisitorInfo info) {
        Intent intent = new Intent(this, EditGuestActivity.class);
        intent.putExtra("id", info.id);
        intent.putExtra("name", info.name);
        intent.putExtra("phone", info.phone);
        intent.putExtra("comming", info.comming);
        intent.putExtra("maybe", info.maybe);
        // The status comes from the latest fetch and is sent along with the visitor's own fields.
        intent.putExtra("status", mStatistic.status);
        startActivity(intent);
    }

    class NoCommingAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        Context mContext;
        public NoCommingAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mVisitors != null ? mVisitors.size() : 0;
        }

        /**
         * getItem and getItemId return fixed placeholder values; getView reads rows from mVisitors
         * by position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                // Inflation and the ResolutionSet pass happen only for new rows; recycled rows
                // keep both.
                v = inflater.inflate(R.layout.item_statistics_not_comming, null);
                ResolutionSet._instance.iterateChild(v);
            }

            final VisitorInfo info = mVisitors.get(position);
            TextView tvName = (TextView)v.findViewById(R.id.tv_name);
            tvName.setText(info.name);

            ImageView ivEdit = (ImageView)v.findViewById(R.id.iv_edit);
            TextView tvPhone = (TextView)v.findViewById(R.id.tv_phone);
            tvPhone.setText(info.phone);

            // The listener is set on every bind, replacing the one for the row's previous visitor,
            // so a recycled row edits the visitor it now shows.
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editGuest(info);
                }
            });


            return v;
        }
    }
}
