/*
 * Category picker for a forum. It shows the forum name passed in as forumName and hides the title
 * bar's right button. A tap on one of six category items launches MarketMainActivity with that
 * category's label and the same forum name. initData runs before initLayout because the title
 * comes from the intent.
 */
package com.hx.campusforum.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hx.campusforum.R;

public class MarketMenuActivity extends BaseActivity {

	private String forumName;// 版块名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_marketmenu);

		initData();
		initLayout();
	}

	@Override
	protected void initLayout() {
		// 发帖按钮不显示
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		TextView txt = (TextView) findViewById(R.id.txtTitle);
		txt.setText(forumName);
	}

	@Override
	protected void initData() {
		// 接收版块名称
		Intent intent = getIntent();
		forumName = intent.getStringExtra("forumName");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Ids other than the six category items take no action here.
		switch (v.getId()) {
		case R.id.phonItem: {// 手机
			itemclicked(R.string.phone);
			break;
		}
		case R.id.desktopItem: {// 电脑
			itemclicked(R.string.computer);
			break;
		}
		case R.id.digitalproductItem: {// 数码
			itemclicked(R.string.digitalproduct);
			break;
		}
		case R.id.bookmediaItem: {// 书本
			itemclicked(R.string.bookmedia);
			break;
		}
		case R.id.bikeItem: {// 自行车
			itemclicked(R.string.bike);
			break;
		}
		case R.id.otherItem: {// 其他
			itemclicked(R.string.otherproduct);
			break;
		}

		}
	}

	private void itemclicked(int resid) {
		// 跳转至市场首页
		Intent intent = new Intent(this, MarketMainActivity.class);
		// The category is sent as the text of its string resource, so the value follows the
		// current locale's translation.
		intent.putExtra("categoryId", getResources().getString(resid));
		intent.putExtra("forumName", forumName);
		startActivity(intent);

	}

}
