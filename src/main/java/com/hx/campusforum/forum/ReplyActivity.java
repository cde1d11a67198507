/*
 * Lets the user write a reply to the post passed in through the "postInfo" extra and sends it in
 * the background. Pressing the right title button checks the text, then ReplyTask shows a progress
 * dialog, checks the network and posts the post id, reply text and current user id. On success the
 * activity ends with RESULT_OK; otherwise a network-error or send-error toast is shown.
 */
package com.hx.campusforum.forum;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.campusforum.R;
import com.hx.campusforum.android.util.AppUtil;
import com.hx.campusforum.android.util.NetHelper;
import com.hx.campusforum.forum.data.Constants;
import com.hx.campusforum.forum.data.Cookie;
import com.hx.campusforum.forum.data.MarketHelper;
import com.hx.campusforum.forum.entity.PostInfo;

/**
 * 论坛回复
 */
public class ReplyActivity extends BaseActivity {
	private EditText et_reply;
	private PostInfo postInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_reply);
		
		initData();
		initLayout();
	}
	
	@Override
	protected void initData() {
		// reply() later reads this post's id, so the starting intent must carry a "postInfo"
		// parcelable.
		postInfo = getIntent().getParcelableExtra("postInfo");
	}
	
	@Override
	protected void initLayout() {
		((TextView) findViewById(R.id.txtTitle)).setText(R.string.title_reply);
		((Button) findViewById(R.id.btn_right)).setText(R.string.send);
		et_reply = (EditText) findViewById(R.id.et_reply);
		et_reply.setHint(R.string.reply_hint);
	}
	
	private void reply(){
		final String replyStr = et_reply.getText().toString();
		// Input judged blank by AppUtil.isStringNull only shows a toast, and nothing is sent.
		if(AppUtil.isStringNull(replyStr)){
			Toast.makeText(ReplyActivity.this, R.string.reply_content_blank, Toast.LENGTH_SHORT).show();
		} else{
			// Argument order matters: doInBackground hands params[0], [1] and [2] to commentPost
			// as post id, reply text and user id.
			new ReplyTask().execute(postInfo.getIdStr(), replyStr, Cookie.returnUserId);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.btn_right:
			reply();
			break;
		default:
			break;
		}
	}
	
	private class ReplyTask extends AsyncTask<String, Void, Boolean>{
		private ProgressDialog pDialog;
		/**
		 * Written in doInBackground and read in onPostExecute, so a network failure gets a
		 * different message from a rejected send.
		 */
		private boolean netOk;
		
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(ReplyActivity.this);
			pDialog.show();
		}
		@Override
		protected void onPostExecute(Boolean result) {
			pDialog.dismiss();
			if(!netOk){
				Toast.makeText(ReplyActivity.this, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
			} else{
				if(result){
					Intent intent = new Intent();
					// The empty intent only carries RESULT_OK back to the activity that started
					// this one.
					setResult(RESULT_OK, intent);
					finish();
				}else{
					Toast.makeText(ReplyActivity.this, R.string.tips_senderror, Toast.LENGTH_SHORT).show();
				}
			}
		}
		@Override
		protected Boolean doInBackground(String... params) {
			netOk = NetHelper.networkIsAvailable(ReplyActivity.this);
			// With no network it returns false without contacting the server, and onPostExecute
			// then shows the network error rather than the send error.
			return netOk? MarketHelper.commentPost(Constants.URL_COMMENT, params[0], params[1], params[2]) : false;
		}
		
	}
}
