/*
 * Shows four guest counts with their labels and links to the invite and not-coming lists. The
 * counts are fetched in onResume, so they refresh every time the screen comes back to the front,
 * with one GetListVisitorsStatusTask per status type.
 */
package com.solrovia.tinalantrat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.StatisticsInfo;
import com.solrovia.tinalantrat.entity.VisitorInfo;
import com.solrovia.tinalantrat.network.GetListVisitorsStatusTask;
import com.solrovia.tinalantrat.view.TopNavigationBar;

import java.util.ArrayList;

/**
 * The wedding guests' hub: how many guests have not answered yet, are coming, maybe coming or not
 * coming, and the way to the invite list and the not-coming list.
 */
public class StatisticsActivity extends BaseActivity {
	/**
	 * The position in this array is both the status type sent to the task and the view that shows
	 * that type's count, so the order must match the task's type numbers and the labels array.
	 */
	static final int[] COUNT_VIEWS = { R.id.tv_stat_invite, R.id.tv_stat_coming, R.id.tv_stat_maybe, R.id.tv_stat_not_coming };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);
		((TopNavigationBar) findViewById(R.id.top_nav_bar)).setTitle(WZApplication.photographerInfo.txtWeddingGuests);
	}

	@Override
	public void onResume() {
		super.onResume();
		final String[] labels = { WZApplication.photographerInfo.txtToInvite, getString(R.string.guests_coming),
				getString(R.string.guests_maybe), WZApplication.photographerInfo.txtNotComing };
		for (int type = 0; type < COUNT_VIEWS.length; type++) {
			// A final copy of the loop counter, because the anonymous listener can only capture
			// final locals.
			final int index = type;
			new GetListVisitorsStatusTask(this, type, false, new GetListVisitorsStatusTask.OnGetVisitorsListner() {
				@Override
				public void OnGetVisitors(StatisticsInfo statistic, ArrayList<VisitorInfo> visitors, String baseUrl) {
					// A failed request leaves the view's previous text. Otherwise a label "Coming"
					// with count 12 shows "Coming(12)". Each reply writes only its own view, so
					// the order in which replies arrive does not matter.
					if (statistic != null)
						setTextOfView(COUNT_VIEWS[index], String.format("%s(%d)", labels[index], statistic.count));
				}
			}).execute();
		}
	}

	public void onInvites(View v) {
		startActivity(new Intent(this, InviteActivity.class));
	}

	public void onNotComing(View v) {
		startActivity(new Intent(this, NoCommingActivity.class));
	}
}
