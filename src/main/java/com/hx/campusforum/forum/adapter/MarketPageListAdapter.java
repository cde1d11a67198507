/*
 * Renders PostInfo rows for a market or forum list, each with avatar, poster, time, type badge,
 * title, content, counters and an optional picture. Images are loaded from a local path scaled to
 * 90 by 90 when possible. Otherwise a placeholder shows while an AsyncTask downloads the file, and
 * on success the local path is written back into the PostInfo so later rows load it directly. Row
 * and button clicks open the detail, reply or share screens, or send a like or dislike request in
 * the background with a progress dialog.
 */
package com.hx.campusforum.forum.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.campusforum.R;
import com.hx.campusforum.android.util.AppUtil;
import com.hx.campusforum.android.util.ImageUtils;
import com.hx.campusforum.android.util.NetHelper;
import com.hx.campusforum.forum.ProductDetailActivity;
import com.hx.campusforum.forum.ReplyActivity;
import com.hx.campusforum.forum.data.Constants;
import com.hx.campusforum.forum.data.Cookie;
import com.hx.campusforum.forum.data.MarketHelper;
import com.hx.campusforum.forum.entity.PostInfo;

import java.util.ArrayList;

public class MarketPageListAdapter extends BaseAdapter{
	/**
	 * Fallback avatar decoded once in the constructor and reused for every row whose avatar cannot
	 * be loaded locally.
	 */
	private Bitmap d_headDefault;
	private Context context;
	/**
	 * Held by reference: getCount and getView read this list directly, so after it changes the
	 * adapter must be told through notifyDataSetChanged.
	 */
	private ArrayList<PostInfo> postInfos;
	/**
	 * Compared with the market forum's string resource to decide whether titles and share text add
	 * condition, price and phone.
	 */
	private String forumNameStr;

	public MarketPageListAdapter(Context context, ArrayList<PostInfo> postInfos, String forumNameStr) {
		this.context= context;
		this.postInfos = postInfos;
		this.forumNameStr = forumNameStr;
		
		d_headDefault = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_default);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a fresh row by inflating the layout on each call; convertView is not used.
		return createListItem(postInfos.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return postInfos.get(position);
	}

	@Override
	public int getCount() {
		return postInfos.size();
	}
	
	private View createListItem(PostInfo pInfo){
		View view = View.inflate(context, R.layout.litem_marketmain, null);
		
		//点击条目跳转到帖子详情页
		view.setOnClickListener(new OnBtnClick(pInfo));
		
		//头像
	    ImageView iv_head = (ImageView)view.findViewById(R.id.iv_head);  	    
	    // The avatar string is first tried as a local file; if that gives no bitmap, the default
	    // shows and the same string is passed to the download as a URL.
	    Bitmap bDrawable = GetIMG(pInfo.getAvatarStr());
	    if (bDrawable != null) {
	    	iv_head.setImageBitmap(bDrawable);
	    }else{
	    	iv_head.setImageBitmap(d_headDefault);
	    	new GetHeadPhotoTask(pInfo, iv_head).execute(pInfo.getAvatarStr());
	    }
    	
	    //发帖人
	    TextView tv_poster = (TextView)view.findViewById(R.id.tv_poster);
	    tv_poster.setText(pInfo.getPosterStr());
    	
    	//发帖时间
	    TextView tv_time = (TextView)view.findViewById(R.id.tv_time);
	    tv_time.setText(pInfo.getPostTimeStr());
	    
	    //发布产品的类别
        Button btn_goodsType = (Button)view.findViewById(R.id.btn_goodsType);
        // Type codes Q, Z and H select the buy, sell and sold badges, compared without case; any
        // other value, null included, hides the badge.
        if ("Q".equalsIgnoreCase(pInfo.getInfoType())) {
        	btn_goodsType.setBackgroundResource(R.drawable.buy);
		}else if ("Z".equalsIgnoreCase(pInfo.getInfoType())) {
			btn_goodsType.setBackgroundResource(R.drawable.sell);
		}else if ("H".equalsIgnoreCase(pInfo.getInfoType())) {
			btn_goodsType.setBackgroundResource(R.drawable.sold);
		}else{
			btn_goodsType.setVisibility(View.GONE);
		}
        
        //标题
        TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
        if (context.getString(R.string.forum_market).equalsIgnoreCase(forumNameStr)) {
        	// In the market forum, title "Bike", level "9", price 100 and phone P would show as
        	// "Bike 9 100元  P".
        	tv_title.setText(pInfo.getPostTitleStr()+" "+pInfo.getNewLevel()+" "+pInfo.getPrice()+"元  "+pInfo.getPhone());
		}else{
			tv_title.setText(pInfo.getPostTitleStr());
		}
        
        //内容
        TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
        tv_content.setText(pInfo.getPostContentStr());
              
        //评论数
        RadioButton ib_comment = (RadioButton)view.findViewById(R.id.rb_comment);
        // Counters are shown in brackets; for example, 5 replies gives "(5)".
        ib_comment.setText("("+pInfo.getReplyNum()+")");
        ib_comment.setOnClickListener(new OnBtnClick(pInfo));
        
        //分享
        RadioButton rb_share = (RadioButton)view.findViewById(R.id.rb_share);
        // Share has no count, so it gets blank text to keep the layout in line with the other
        // buttons.
        rb_share.setText("   ");
        rb_share.setOnClickListener(new OnBtnClick(pInfo));
        
        //赞
        RadioButton rb_like = (RadioButton)view.findViewById(R.id.rb_like);
        rb_like.setText("("+pInfo.getLikeNum()+")");
        rb_like.setOnClickListener(new OnBtnClick(pInfo));
        
        //踩
        RadioButton rb_dislike = (RadioButton)view.findViewById(R.id.rb_dislike);
        rb_dislike.setText("("+pInfo.getDislikeNum()+")");
        rb_dislike.setOnClickListener(new OnBtnClick(pInfo));
        
        //图片
    	if (pInfo.getHasPhoto()) {
    		// If the photo flag is set but no local path is stored, the flag is cleared so the
    		// next getView takes the download branch.
    		if (!AppUtil.isStringNull(pInfo.getPhotoPathStr())) {
    			ImageView iv_photo = (ImageView)view.findViewById(R.id.iv_photo);
    			iv_photo.setImageBitmap(GetIMG(pInfo.getPhotoPathStr()));
    		}else{
    			pInfo.setHasPhoto(false);
    		}
		}else{
			String attString = pInfo.getPhotoUrl();
			if (!AppUtil.isStringNull(attString)) {
				ImageView iv_photo = (ImageView)view.findViewById(R.id.iv_photo);
				// Only these extensions, matched with case, are downloaded as pictures; any other
				// attachment shows a file icon and is not fetched.
				if (attString.endsWith(".jpg") || attString.endsWith(".jpeg") || 
						attString.endsWith(".png") || attString.endsWith(".gif")) {
					iv_photo.setImageResource(R.drawable.image_default);
					new GetPhotoTask(pInfo, iv_photo).execute(attString);
				}else{
					iv_photo.setImageResource(R.drawable.file_attach);
				}
			}
		}	
		return view;
	}
	
	private Bitmap GetIMG(String path) {
		// Loads the file at path through ImageUtils at a 90 by 90 target size; callers treat a
		// null result as not loadable.
		return ImageUtils.createScaledBitmap(path, 90,90);
	}
	
	/**
	 * One instance is attached to each clickable control; onClick branches on the clicked view's
	 * id, so one class serves the row and its buttons.
	 */
	private final class OnBtnClick implements View.OnClickListener{
		private PostInfo pInfo;

		public OnBtnClick(PostInfo pInfo) {
			this.pInfo = pInfo;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mainItem:
				Intent detailIntent = new Intent(context, ProductDetailActivity.class);
			    detailIntent.putExtra("info", pInfo);
			    detailIntent.putExtra("forumNameStr", forumNameStr);
			    context.startActivity(detailIntent);
				break;
			case R.id.rb_comment:
				Intent intent = new Intent(context, ReplyActivity.class);
			    intent.putExtra("postInfo", pInfo);
			    context.startActivity(intent);
				break;
			case R.id.rb_share:
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				if (context.getString(R.string.forum_market).equalsIgnoreCase(forumNameStr)) {
					shareIntent.putExtra(Intent.EXTRA_TEXT,
							"【"+forumNameStr+"】"+pInfo.getPostTitleStr()+"  "+pInfo.getNewLevel()+"  价格："+pInfo.getPrice()+"\n"+pInfo.getPhone()+"\n"+ pInfo.getPostContentStr()+"\n图片下载地址："+pInfo.getPhotoUrl());
				}else {
					shareIntent.putExtra(Intent.EXTRA_TEXT,
							"【"+forumNameStr+"】"+pInfo.getPostTitleStr()+"\n"+ pInfo.getPostContentStr()+"\n文件下载地址："+pInfo.getPhotoUrl());
				}
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(Intent.createChooser(shareIntent,context.getString(R.string.post_share)));
				break;
			case R.id.rb_like:
				// The second parameter marks the vote: Z for like and C for dislike. The current
				// user id from Cookie is passed third.
				new LikeDisLikeTask((RadioButton)v).execute(pInfo.getIdStr(),"Z", Cookie.returnUserId);
				break;
			case R.id.rb_dislike:
				new LikeDisLikeTask((RadioButton)v).execute(pInfo.getIdStr(),"C", Cookie.returnUserId);
				break;
			}
		}
	}
	
	/**
	 * Downloads an attachment off the UI thread and returns a local path. On success it sets the
	 * row's image and stores the path in the PostInfo, so later getView calls decode the file
	 * instead of downloading it again.
	 */
	private class GetPhotoTask extends AsyncTask<String, Void, String>{
		private ImageView photoView;
		private PostInfo pInfo;
		
		public GetPhotoTask(PostInfo pInfo, ImageView photoView) {
			this.photoView = photoView;
			this.pInfo = pInfo;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty path, or a file that does not decode, leaves the placeholder and the
			// PostInfo unchanged.
			if (!AppUtil.isStringNull(result)){
				Bitmap bDrawable = GetIMG(result);
			    if (bDrawable != null) {
			    	photoView.setImageBitmap(bDrawable);
			    	pInfo.setHasPhoto(true);
			    	pInfo.setPhotoPathStr(result);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			return MarketHelper.downloadFile(params[0]);
		}
	}
	
	/**
	 * Same flow as GetPhotoTask for avatars; saving the path into avatarStr lets the next getView
	 * find the file through GetIMG.
	 */
	private class GetHeadPhotoTask extends AsyncTask<String, Void, String>{
		private ImageView photoView;
		private PostInfo pInfo;
		
		public GetHeadPhotoTask(PostInfo pInfo, ImageView photoView) {
			this.photoView = photoView;
			this.pInfo = pInfo;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!AppUtil.isStringNull(result)){
				Bitmap bDrawable = GetIMG(result);
			    if (bDrawable != null) {
			    	pInfo.setAvatarStr(result);
			    	photoView.setImageBitmap(bDrawable);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			return MarketHelper.downloadFile(params[0]);
		}
	}
	
	//赞踩
	private class LikeDisLikeTask extends AsyncTask<String, Void, Boolean>{
		/**
		 * Set in the background so onPostExecute can tell a missing network apart from a failed
		 * request.
		 */
		private boolean netOk;
		private RadioButton rButton;
		private ProgressDialog pDialog;
		//标记点击的是赞还是踩
		private String typeStr;
		
		public LikeDisLikeTask(RadioButton rButton) {
			this.rButton = rButton;
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			// Saved so onPostExecute can pick the like or dislike message.
			typeStr = params[1];
			netOk = NetHelper.networkIsAvailable(context);
			if (netOk) {
				return MarketHelper.likeDislike(Constants.URL_LIKEDISLIKE,
						                         params[0], params[1], params[2]);
			}else{
				// A null result only comes with netOk false, and onPostExecute returns before
				// unboxing it.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is created in onPreExecute, which runs before doInBackground, so it is
			// present here.
			pDialog.dismiss();
			if (!netOk) {
				Toast.makeText(context, R.string.tips_neterror, Toast.LENGTH_SHORT).show();
				return;
			}
			// Reached only when the network was available; a true result selects the message by
			// typeStr, e.g. Z gives "赞成功".
			if (result) {
				if ("Z".equals(typeStr)) {
					Toast.makeText(context, "赞成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "踩成功", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context, R.string.tips_senderror, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(context);
			// Cancelable lets the user dismiss the spinner with Back; the request itself keeps
			// running.
			pDialog.setCancelable(true);
			pDialog.show();
		}
	}
}
