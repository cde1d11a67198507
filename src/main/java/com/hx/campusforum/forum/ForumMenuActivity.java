/*
 * Shows a menu of three forum sections. Each button opens MarketMainActivity with a "forumName"
 * extra holding that section's string resource text: group, study or market. The menu stays open
 * underneath. Clicks reach BaseActivity.onClick first, so shared title-bar controls keep working,
 * then the switch here.
 */
package com.hx.campusforum.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hx.campusforum.R;

/**
 * 论坛菜单类型
 */
public class ForumMenuActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.a_forummenu);
		initLayout();
	}

	@Override
	protected void initLayout() {
		// This screen has no action for the right title-bar button.
		findViewById(R.id.btn_right).setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_forumgr:
			Intent forumGr = new Intent(ForumMenuActivity.this,
					MarketMainActivity.class);
			forumGr.putExtra("forumName", getString(R.string.forum_group));
			ForumMenuActivity.this.startActivity(forumGr);
			break;
		case R.id.btn_forumst:
			Intent studyGr = new Intent(ForumMenuActivity.this,
					MarketMainActivity.class);
			studyGr.putExtra("forumName", getString(R.string.forum_study));
			ForumMenuActivity.this.startActivity(studyGr);
			break;
		case R.id.btn_forumma:
			Intent marketGr = new Intent(ForumMenuActivity.this,
					MarketMainActivity.class);
			marketGr.putExtra("forumName", getString(R.string.forum_market));
			ForumMenuActivity.this.startActivity(marketGr);
			break;
		default:
			break;
		}
	}
}
