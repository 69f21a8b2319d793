/*
 * Lists the photographer's notifications with title, description and time, and opens a tapped
 * notification's link with ACTION_VIEW. The adapter and the click handler both read
 * WZApplication.photographerInfo.notifications, so a position means the same entry in both.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.NotificationInfo;
import com.solrovia.tinalantrat.view.TopNavigationBar;

/** The photographer's notifications; a tap opens the notification's link. */
public class NotificationsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        ((TopNavigationBar) findViewById(R.id.top_nav_bar)).setTitle(WZApplication.photographerInfo.txtNotification);
        ListView lvNotifications = (ListView) findViewById(R.id.lv_notifications);
        // Resource 0 is passed because getView inflates item_notification itself instead of using
        // ArrayAdapter's own row layout.
        lvNotifications.setAdapter(new ArrayAdapter<NotificationInfo>(this, 0, WZApplication.photographerInfo.notifications) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Only a new row inflates the layout; a recycled row is reused, and all three of
                // its texts are set again.
                if (convertView == null)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_notification, parent, false);
                NotificationInfo info = getItem(position);
                ((TextView) convertView.findViewById(R.id.tv_title)).setText(info.title);
                ((TextView) convertView.findViewById(R.id.tv_description)).setText(info.description);
                ((TextView) convertView.findViewById(R.id.tv_time)).setText(info.time);
                return convertView;
            }
        });
        lvNotifications.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list that the adapter shows. An empty or null link
                // does nothing.
                String link = WZApplication.photographerInfo.notifications.get(position).link;
                if (!TextUtils.isEmpty(link))
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
    }
}
