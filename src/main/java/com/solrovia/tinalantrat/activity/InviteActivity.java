/*
 * Shows the guest invitation list and reloads it with GetListVisitorsStatusTask on every onResume,
 * so guests added, imported or edited in other screens appear on return. The response replaces
 * mVisitors, stores mStatistic and mBaseUrl, and puts the guest count in the title. Each guest's
 * link is mBaseUrl followed by the guest's postfix. Invites go to ThanksActivity as parallel phone
 * and URL lists with type 1, either for one row or for every guest.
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

public class InviteActivity extends BaseActivity{
	ListView lvInvites;
	InvitesAdapter mAdapter;
	ArrayList<VisitorInfo> mVisitors = new ArrayList<VisitorInfo> ();
	/**
	 * Empty until the first load, so links built before then hold only the postfix.
	 */
	String mBaseUrl = "";
	/**
	 * Null until a load returns; editGuest reads its status.
	 */
	StatisticsInfo mStatistic;
	TopNavigationBar mTopBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_invites);
		
		loadResources();
		init();
	}
	
	public void loadResources()
	{
		PhotographerInfo info = WZApplication.photographerInfo;
		setTextOfView(R.id.tv_invite_add, info.txtAdd);
		setTextOfView(R.id.tv_invite_import, info.txtImport);
		setTextOfView(R.id.tv_invite_send_all, info.txtSendAll);
		
		mTopBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
		mTopBar.setTitle(info.txtToInvite);
	}
	
	public void init()
	{
		lvInvites = (ListView) findViewById(R.id.invite_list);
		mAdapter = new InvitesAdapter(this);
		lvInvites.setAdapter(mAdapter);
	}
	
	public void loadInvites()
	{
		new GetListVisitorsStatusTask(this, 0, true, new GetListVisitorsStatusTask.OnGetVisitorsListner() {
			
			@Override
			public void OnGetVisitors(StatisticsInfo statistic, ArrayList<VisitorInfo> visitors, String baseUrl) {
				mStatistic = statistic;
				// Cleared before the null check, so a null visitor list empties the rows.
				mVisitors.clear();
				if(visitors != null)
				{
					mVisitors.addAll(visitors);
				}
				mAdapter.notifyDataSetChanged();
				mBaseUrl = baseUrl;
				
				//== set title ==
				PhotographerInfo info = WZApplication.photographerInfo;
				// The title shows the count, e.g. a label "Invite" with count 12 gives
				// "Invite(12)". A failed load leaves the title as it was.
				if (mStatistic != null)
				mTopBar.setTitle(String.format("%s(%d)", info.txtToInvite, mStatistic.count));
			}
		}).execute();
	}
	
	@Override
	public void onTopLeftClick(View v) {
		finish();
	}
	
	public void onAddInvite(View v)
	{
		startActivity(new Intent(this, AddGuestActivity.class));
	}
	
	public void onImport(View v)
	{
		startActivity(new Intent(this, ImportContactsActivity.class));
		overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
	}
	
	public void onSendAll(View v)
	{
		Intent intent = new Intent(this, ThanksActivity.class);
		ArrayList<String> phones = new ArrayList<String>();
		// phones and urls are parallel: entry i of each belongs to the same visitor.
		ArrayList<String> urls = new ArrayList<String>();
		for(int i=0; i<mVisitors.size(); i++)
		{
			VisitorInfo visitor = mVisitors.get(i);
			phones.add(visitor.phone);
			// A base "B" and a postfix "p7" give the link "Bp7".
			urls.add(mBaseUrl+visitor.postfix);
		}
		intent.putExtra("type", 1);
		intent.putStringArrayListExtra("phones", phones);
		intent.putStringArrayListExtra("urls", urls);
		startActivity(intent);
		overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
	}
	
	public void editGuest(VisitorInfo visitor)
	{
		// Passes the visitor's fields and the current statistic status to EditGuestActivity.
		Intent intent = new Intent(this, EditGuestActivity.class);
		intent.putExtra("id", visitor.id);
		intent.putExtra("name", visitor.name);
		intent.putExtra("phone", visitor.phone);
		intent.putExtra("comming", visitor.comming);
		intent.putExtra("maybe", visitor.maybe);
		intent.putExtra("status", mStatistic.status);
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list after each return from the add,
		// import and edit screens.
		loadInvites();
	}

	class InvitesAdapter extends BaseAdapter
	{
		Context mContext;
		private LayoutInflater inflater=null;
		public InvitesAdapter(Context context)
		{
			mContext = context;
			inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			// mVisitors is assigned once at construction, so the null branch only guards the
			// count.
			return mVisitors != null ? mVisitors.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				// Resolution scaling is applied only when a row is inflated, not when it is
				// recycled.
				v = inflater.inflate(R.layout.item_statistics_invite, null);
				ResolutionSet._instance
				.iterateChild(v);
			}
			
			final VisitorInfo visitor = mVisitors.get(pos);
			
			TextView tvName = (TextView) v.findViewById(R.id.tv_name);
			tvName.setText(visitor.name);
			TextView tvInvite = (TextView) v.findViewById(R.id.tv_invite);
			ImageView ivEdit = (ImageView) v.findViewById(R.id.iv_edit);
			TextView tvPhone = (TextView) v.findViewById(R.id.tv_phone);
			tvPhone.setText(visitor.phone);
			
			//== load language ==
			PhotographerInfo info = WZApplication.photographerInfo;
			// The label shows txtInvite until the visitor is marked invited, then txtInvited; a
			// tap sends the invite in both cases.
			if(!visitor.invited)
			{
				tvInvite.setText(info.txtInvite);
			}
			else
			{
				tvInvite.setText(info.txtInvited);
			}
			
			tvInvite.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sendInvite(visitor);
				}
			});
			
			ivEdit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					editGuest(visitor);
				}
			});
			
			return v;
		}
	}
	
	/**
	 * Sends a single-visitor invite using the same extras as onSendAll: one phone, one link and
	 * type 1.
	 */
	public void sendInvite(VisitorInfo visitor)
	{
		Intent intent = new Intent(this, ThanksActivity.class);

		ArrayList<String> phones = new ArrayList<String>();
		phones.add(visitor.phone);
		intent.putStringArrayListExtra("phones", phones);
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(mBaseUrl+visitor.postfix);
		intent.putStringArrayListExtra("urls", urls);
		intent.putExtra("type", 1);
		startActivity(intent);
		overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
	}
}
