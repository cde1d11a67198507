/*
 * A ListView that pages data in when a touch is released. Lifting a finger near the end of the
 * loaded rows advances pageIndex, shows a footer and calls the listener with true; lifting at the
 * top shows a header and calls it with false. The caller loads the data, then hides the footer or
 * header with setLoadViewGone or setRefreshViewGone and updates paging with setLoadInfo.
 */
package com.hx.campusforum.forum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hx.campusforum.R;

public class MainMarketListView extends ListView implements View.OnTouchListener {
	
	/**
	 * Counts loaded pages from 1; together with pageSize it sets the list position that triggers
	 * the next page.
	 */
	private int pageIndex = 1;
	
	private int totalPage = 10;
	
	private int pageSize = 10;
	
	private boolean needRefresh = true;
	
	private View loadMoreView;
	
	private View refreshView;
	
	private OnRefreshListener mOnRefreshListener;
	
	public MainMarketListView(Context context) {
		this(context, null);
	}
	
	/**
	 * Inflates the header and footer and registers the touch listener (for both constructors).
	 */
	public MainMarketListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A cache color hint of 0 is transparent, so the background shows through while scrolling.
		this.setCacheColorHint(0);
		this.setOnTouchListener(this);
		loadMoreView = View.inflate(context, R.layout.load_more, null);
		loadMoreView.setVisibility(View.GONE);
		this.addFooterView(loadMoreView);
		
		// The header sits at list position 0, pushing data rows to 1 and up until
		// setNeedRefresh(false) removes it.
		refreshView = View.inflate(context, R.layout.refresh, null);
		refreshView.setVisibility(View.GONE);
		this.addHeaderView(refreshView);
		
	}
	
	public void setNeedRefresh(boolean refresh){
		this.needRefresh = refresh;
		if(!refresh){
			this.removeHeaderView(refreshView);
		}
	}
	
	public void setLoadInfo(int pageIndex, int totalPage, int pageSize) {
		this.pageIndex = pageIndex;
		this.totalPage = totalPage;
		this.pageSize = pageSize;
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}
	
	public void setOnRefreshListener(OnRefreshListener onRefreshListener){
		mOnRefreshListener = onRefreshListener;
	}
	public interface OnRefreshListener{
		public void onRefresh(boolean isLoadMoreData);
	}
	public void onRefresh(boolean isLoadMoreData) {
		if(mOnRefreshListener != null){
			mOnRefreshListener.onRefresh(isLoadMoreData);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			System.out.println("height-----------------"+this.getHeight());
			System.out.println("scrollY-----------------"+this.getScrollY());
			System.out.println("bottom-----------------"+this.getBottom());
			System.out.println("lastPosition-----------------"+this.getLastVisiblePosition());
			
			System.out.println("totalPage..."+this.totalPage);
			System.out.println("pageIndex..."+this.pageIndex);
			
			System.out.println("getFirstVisiblePosition()..."+this.getFirstVisiblePosition());
			// With pageIndex 1, pageSize 10 and the header present, rows occupy positions 1 to 10,
			// so a last visible position of 10 means the last row is on screen; the increment then
			// moves the next threshold to 20.
			if (this.totalPage > this.pageIndex  && this.getLastVisiblePosition() >= this.pageSize * this.pageIndex) {
				this.pageIndex = this.pageIndex + 1;
				System.out.println("下一页...");
				System.out.println("----------------调用了2-----------------");
				loadMoreView.setVisibility(View.VISIBLE);
				this.onRefresh(true);
			}
			// The header's visibility guards against repeat calls: once shown it blocks this
			// branch until setRefreshViewGone hides it.
			if(needRefresh && this.getFirstVisiblePosition() <= 0 && refreshView.getVisibility() != View.VISIBLE){
				refreshView.setVisibility(View.VISIBLE);
				this.onRefresh(false);
			}
		}
		// Returning false lets the ListView still handle the event, so scrolling works normally.
		return false;
	}
	
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	
	public void setLoadViewGone(){
		loadMoreView.setVisibility(View.GONE);
	}
	public void setRefreshViewGone(){
		refreshView.setVisibility(View.GONE);
	}
}
