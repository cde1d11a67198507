/*
 * Collects a search keyword and opens MarketMainActivity with it as "searchKey", together with the
 * "forumName" received from the caller, when the right title button is pressed. The keyword is
 * forwarded exactly as typed, including an empty string.
 */
package com.hx.campusforum.forum;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hx.campusforum.R;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity {
	EditText et_search;
	String forumNameStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_search);
		initData();
		initLayout();
	}

	@Override
	protected void initLayout() {
		((TextView) findViewById(R.id.txtTitle)).setText("搜索");
		((Button) findViewById(R.id.btn_right)).setText("确定");
		et_search = (EditText) findViewById(R.id.et_search);
	}

	@Override
	protected void initData() {
		forumNameStr = getIntent().getStringExtra("forumName");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right:
			Intent intent = new Intent(this, MarketMainActivity.class);
			intent.putExtra("forumName", forumNameStr);
			intent.putExtra("searchKey", et_search.getText().toString());
			Log.e("forumNameStr", forumNameStr);
			startActivity(intent);
			break;
		}
	}

}
