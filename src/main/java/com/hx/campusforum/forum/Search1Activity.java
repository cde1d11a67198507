/*
 * Searches one forum, named by the "forumName" extra, for the text in the search box and lists the
 * results in a single-page ViewPager. The search button sets isSearch, resets the list's paging
 * and loads page 1. The list's load-more callback works out the next page from how many posts are
 * already loaded. GetPostsTask picks the study or market helper by forum name and appends the
 * results to the shared postInfoall list that pageListAdapter shows. It clears that list first
 * when isSearch is set. A forum name matching neither resource string starts no task.
 */
package com.hx.campusforum.forum;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.campusforum.R;
import com.hx.campusforum.android.util.NetHelper;
import com.hx.campusforum.forum.adapter.MarketPageAdapter;
import com.hx.campusforum.forum.adapter.MarketPageListAdapter;
import com.hx.campusforum.forum.data.MarketHelper;
import com.hx.campusforum.forum.entity.PostInfo;
import com.hx.campusforum.forum.view.MainMarketListView;

import java.util.ArrayList;

/**
 * 搜索
 */
public class Search1Activity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
	private EditText et_search;
	
	
	/**
	 * Shared by the adapter and every GetPostsTask: tasks change it in onPostExecute and then
	 * notify the adapter.
	 */
	private ArrayList<PostInfo> postInfoall = new ArrayList<PostInfo>();
	
	private String forumNameStr;//从上个页面传递过来的论坛名字
	private MarketPageListAdapter pageListAdapter;
	
	/**
	 * Not reported by the server; setting the current page to totalPage is how this code marks
	 * that no further pages remain.
	 */
	private int totalPage = 5;//假设总共5页
	private int pageSize = 10;//每页显示的字段长度
	
	/**
	 * True only from a search-button press until the next task finishes. It decides whether a
	 * progress dialog appears and whether old results are replaced rather than appended.
	 */
	private boolean isSearch;
	
	private ViewPager pager;
	MainMarketListView[] mListViews = new MainMarketListView[1];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_search1);
		initData();
		initLayout();
		Log.e("searh", "searh");
	}
	
	@Override
	protected void initLayout() {
		
		TextView mTxtTitle = (TextView) findViewById(R.id.txtTitle);
		mTxtTitle.setText(forumNameStr);

		Button mBtnRight = (Button) findViewById(R.id.btn_right);
		mBtnRight.setVisibility(View.GONE);

		et_search = (EditText) findViewById(R.id.et_search);
		
		/** 初始化page布局 */
		MainMarketListView mainMarketLView = (MainMarketListView) View.inflate(this, R.layout.listview_mainmarket, null);
		mainMarketLView.setNeedRefresh(false);
		pageListAdapter = new MarketPageListAdapter(Search1Activity.this, postInfoall,forumNameStr);
		mainMarketLView.setAdapter(pageListAdapter);
		mainMarketLView.setLoadInfo(1, totalPage, pageSize);
		mainMarketLView.setOnRefreshListener(new MainMarketListView.OnRefreshListener() {
			@Override
			public void onRefresh(boolean isLoadMoreData) {
				Log.e("sdsdffsdsd", "sdhhhhhhhhh----sdffsdsd");
				// Next page is loaded count / pageSize + 1 with integer division. For example, 20
				// posts give page 3, and so do 25.
				int page = postInfoall.size()/pageSize+1;
				getInfo(page,postInfoall);
			}
		});
		
		pager = (ViewPager) this.findViewById(R.id.vp);
		mListViews[0] = mainMarketLView;
		pager.setAdapter(new MarketPageAdapter(mListViews));
	}
	
	@Override
	protected void initData() {
		forumNameStr = getIntent().getStringExtra("forumName");
	}
	
	/**
	 * 获取数据
	 */
	private void getInfo(int page, ArrayList<PostInfo> posts) {
		if(getString(R.string.forum_study).equalsIgnoreCase(forumNameStr)){
			// Study search takes five strings in this order: blank, keyword, page, page size,
			// blank. This matches params[0..4] in doInBackground.
			new GetPostsTask(mListViews[0], posts, pageListAdapter).execute("",  et_search.getText().toString(), "" + page, "" + pageSize, "");
		}else if (getString(R.string.forum_market).equalsIgnoreCase(forumNameStr)) {
			// Market search takes eight strings: blank, keyword, forum name, two blanks, page,
			// page size, blank. This matches params[0..7] in doInBackground.
			new GetPostsTask(mListViews[0], posts, pageListAdapter).execute("",  et_search.getText().toString(),forumNameStr, "", "", "" + page, "" + pageSize, "");
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_search: //搜索
			isSearch = true;
			// Paging goes back to page 1, because an earlier search may have moved the current
			// page to totalPage.
			mListViews[0].setLoadInfo(1, totalPage, pageSize);//重置页数
			getInfo(1, postInfoall);
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			switch (buttonView.getId()) {
			case R.id.tab_new:
				pager.setCurrentItem(0, true);
				break;
			case R.id.tab_hot:
				pager.setCurrentItem(1, true);
				break;
			case R.id.tab_all:
				pager.setCurrentItem(2, true);
				break;
			}
		}
	}

	private class GetPostsTask extends AsyncTask<String, Void, ArrayList<PostInfo>>{
		private ProgressDialog pDialog;
		private boolean netOk;
		private ArrayList<PostInfo> postInfos;
		MarketPageListAdapter pAdapter;
		MainMarketListView listView;
		
		public GetPostsTask(MainMarketListView listView,ArrayList<PostInfo> postInfos, MarketPageListAdapter pAdapter){
			this.postInfos = postInfos;
			this.pAdapter = pAdapter;
			this.listView = listView;
			Log.e("1111111111searh", "111111111searh");
		}
		@Override
		protected void onPreExecute() {
			// Only explicit searches show a dialog, not load-more requests; that is why
			// onPostExecute checks pDialog for null before dismissing it.
			if(isSearch){
				pDialog = new ProgressDialog(Search1Activity.this);
				pDialog.setCancelable(true);
				pDialog.show();
			}
		}
		@Override
		protected void onPostExecute(ArrayList<PostInfo> result) {
			if(pDialog != null && pDialog.isShowing()) pDialog.dismiss();
			// doInBackground returns null when the network is unavailable or the forum name
			// matches neither helper. Both cases show the network-error toast.
			if(result == null){
				Toast.makeText(Search1Activity.this, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
			} else{
				if(isSearch){
					// Old results stay on screen while a search runs and are dropped only once new
					// results arrive.
					postInfos.clear();
				}
				if(result.size()>0){
					for(PostInfo pInfo : result){
						postInfos.add(pInfo);
					}
					listView.setLoadViewGone();
					// A short page, for example 7 results when pageSize is 10, is treated as the
					// last one, so the current page jumps to totalPage.
					if(result.size()<pageSize){
						listView.setLoadInfo(totalPage, totalPage, pageSize);
					}
				}else if (result.size()==0) {
					listView.setLoadInfo(totalPage, totalPage, pageSize);
					listView.setLoadViewGone();
					Toast.makeText(Search1Activity.this, "无搜索结果", Toast.LENGTH_SHORT).show();
				}
				pAdapter.notifyDataSetChanged();
			}
			// Cleared after every task, so later load-more tasks append rather than replace.
			isSearch = false;
		}
		@Override
		protected ArrayList<PostInfo> doInBackground(String... params) {
			netOk = NetHelper.networkIsAvailable(Search1Activity.this);
			if(netOk){
				// The forum name is checked again here to choose the helper whose argument layout
				// getInfo built.
				if(getString(R.string.forum_study).equalsIgnoreCase(forumNameStr)){
					return MarketHelper.getStudyInfoList(params[0], params[1],params[2], params[3], params[4]);
				}else if (getString(R.string.forum_market).equalsIgnoreCase(forumNameStr)) {
					return MarketHelper.getMarketInfoList(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7]);
				}
			}
			return null;
		}
	}
}
