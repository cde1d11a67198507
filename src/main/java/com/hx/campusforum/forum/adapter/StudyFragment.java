/*
 * Builds a plain TextView page whose background cycles through red, green and blue on successive
 * view creations, driven by a counter shared by all instances.
 */
package com.hx.campusforum.forum.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class StudyFragment extends Fragment {


	/**
	 * Static and never reset, so the colour depends on views created across all instances; for
	 * example, the fourth call sees 3, and 3 % 3 = 0 gives red.
	 */
	private static int viewCount = 0;
	// 得到实例对象
	public static StudyFragment newInstance() {
		return new StudyFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = new TextView(getActivity());
		// The branch below always sets the background again, so this red is replaced on every
		// path.
		view.setBackgroundColor(Color.RED);
		if (viewCount%3 == 0) {
			view.setBackgroundColor(Color.RED);
		}else if (viewCount%3 == 1) {
			view.setBackgroundColor(Color.GREEN);
		}else {
			view.setBackgroundColor(Color.BLUE);
		}
		viewCount++;
		return view;
	}

}
