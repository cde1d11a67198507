/*
 * Shows a fixed array of market list views as ViewPager pages. Each page's key object is the view
 * itself, which is added to the pager when the page is created and removed when it is destroyed,
 * looked up by position.
 */
package com.hx.campusforum.forum.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.hx.campusforum.forum.view.MainMarketListView;

public class MarketPageAdapter extends PagerAdapter{

	private MainMarketListView[] lViews;
	public MarketPageAdapter(MainMarketListView[] lViews) {
		this.lViews = lViews;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the very view it added as the
		// page key.
		return view == object;
	}
	
	@Override
	public int getCount() {
		// The page count is the array length, so the array must hold one view per page.
		return lViews.length;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(lViews[position]);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(lViews[position]);
		return lViews[position];
	}
}
