/*
 * Shows one forum post from the second-hand market or the study-material board, which arrives in
 * the "info" extra, together with its comments, attachments and like/dislike counts. onCreate
 * reads the extras and then builds a list: a header view holds the post body, and the adapter's
 * rows are a count bar followed by the comments. GetDetailTask fetches the first comment page and,
 * on success, starts one GetPhotoTask per attachment. Later comment pages come from
 * GetCommentsTask when the list asks to load more. The adapter reads the shared pInfo and cInfos
 * fields, the tasks update them on the UI thread, and an OK result from the reply screen triggers
 * a full reload.
 */
package com.hx.campusforum.forum;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.campusforum.R;
import com.hx.campusforum.android.util.AppUtil;
import com.hx.campusforum.android.util.FileUtils;
import com.hx.campusforum.android.util.NetHelper;
import com.hx.campusforum.forum.data.Constants;
import com.hx.campusforum.forum.data.Cookie;
import com.hx.campusforum.forum.data.MarketHelper;
import com.hx.campusforum.forum.entity.CommentInfo;
import com.hx.campusforum.forum.entity.PostInfo;
import com.hx.campusforum.forum.view.MainMarketListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 物品详细界面
 * 
 */
public class ProductDetailActivity extends BaseActivity {

	/**
	 * Post being shown. The tasks change its like/dislike flags, counts, info type and avatar path
	 * in place, so later renders and clicks see the new state.
	 */
	private PostInfo pInfo;
	/**
	 * Loaded comments that back the adapter. GetCommentsTask appends pages to it and GetDetailTask
	 * replaces it with the first page, so its size also decides the next page number.
	 */
	private ArrayList<CommentInfo> cInfos = new ArrayList<CommentInfo>();
	private CommListAdapter cListAdapter;
	private MainMarketListView lv_commlist;
	private RadioButton rb_like;
	private RadioButton rb_dislike;
	private Button btn_goodsType;
	private String forumNameStr;
	/**
	 * Attachment container in the header. GetPhotoTask appends views to it, and a reload clears it
	 * first.
	 */
	LinearLayout llayout_pic;
	/**
	 * Count labels that are reassigned each time the adapter builds its position-0 row, so
	 * LikeDisLikeTask writes to the most recently built labels.
	 */
	TextView tv_likenum;
	TextView tv_dislikenum;
	/**
	 * Request code that onActivityResult uses to recognise the ReplyActivity result.
	 */
	private final int ID_COMM = 105;
	/**
	 * Comments per page; cInfos.size() is also divided by it to get the next page number.
	 */
	private final int PAGE_SIZE = 5;
	/**
	 * Static flag that, together with info type "Z", lets a tap on the type button mark the post
	 * sold.
	 */
	public static boolean myproduct = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_productdetail);

		// initData must run first because initLayout and createListItem both read pInfo and
		// forumNameStr.
		initData();
		initLayout();
	}

	@Override
	protected void initLayout() {

		TextView titleView = (TextView) findViewById(R.id.txtTitle);
		// Any other board name leaves the layout's title text unchanged.
		if (getString(R.string.forum_market).equalsIgnoreCase(forumNameStr))// 二手市场
		{
			titleView.setText("物品详情");
		} else if (getString(R.string.forum_study).equalsIgnoreCase(forumNameStr))// 学习资料
		{
			titleView.setText("资料详情");
		}

		findViewById(R.id.btn_right).setVisibility(View.GONE);

		rb_like = (RadioButton) findViewById(R.id.rb_like);
		rb_dislike = (RadioButton) findViewById(R.id.rb_dislike);
		lv_commlist = (MainMarketListView) findViewById(R.id.lv_detail);
		// 分页加载评论
		lv_commlist.setNeedRefresh(false);
		lv_commlist.setLoadInfo(1, 10, PAGE_SIZE);
		lv_commlist.setOnRefreshListener(new MainMarketListView.OnRefreshListener() {

			@Override
			public void onRefresh(boolean isLoadMoreData) {

				// Integer division gives the next page. With 10 comments loaded, 10 / 5 + 1 = 3;
				// with 7 loaded it gives 2 again, so a partial page is requested once more.
				int pageNo = cInfos.size() / PAGE_SIZE + 1;
				new GetCommentsTask().execute(pInfo.getIdStr(), "" + pageNo,
						"" + PAGE_SIZE);
			}
		});
		// The post body is a list header, so the adapter's position 0 is the count bar, not the
		// post.
		lv_commlist.addHeaderView(createListItem());
		lv_commlist.setDividerHeight(0);
		cListAdapter = new CommListAdapter();
		lv_commlist.setAdapter(cListAdapter);

		// First load; the first comments arrive here rather than through GetCommentsTask.
		new GetDetailTask().execute(pInfo);
	}

	/**
	 * 创建信息详情项
	 */
	private View createListItem() {

		View view = View.inflate(this, R.layout.productdetailhead, null);
		ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);

		// The avatar is used only when the string names a readable local file. Otherwise the
		// default head is shown and the avatar is downloaded in the background.
		Bitmap bDrawable = GetIMG(pInfo.getAvatarStr());
		if (bDrawable != null) {
			iv_head.setImageBitmap(bDrawable);
		} else {
			iv_head.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.head_default));
			new GetHeadPhotoTask(pInfo, iv_head).execute(pInfo.getAvatarStr());
		}

		TextView tv_poster = (TextView) view.findViewById(R.id.tv_poster);
		tv_poster.setText(pInfo.getPosterStr());

		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_time.setText(pInfo.getPostTimeStr());

		btn_goodsType = (Button) view.findViewById(R.id.btn_goodsType);
		btn_goodsType.setClickable(true);

		// The type code picks the badge: "Q" buy, "Z" sell, "H" sold. Any other code hides the
		// button.
		if ("Q".equalsIgnoreCase(pInfo.getInfoType())) {
			btn_goodsType.setBackgroundResource(R.drawable.buy);
		} else if ("Z".equalsIgnoreCase(pInfo.getInfoType())) {
			btn_goodsType.setBackgroundResource(R.drawable.sell);
		} else if ("H".equalsIgnoreCase(pInfo.getInfoType())) {
			btn_goodsType.setBackgroundResource(R.drawable.sold);
		} else {
			btn_goodsType.setVisibility(View.GONE);
		}
		
		btn_goodsType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A post is marked sold only while its type is still "Z" and myproduct is set.
				// After success the type becomes "H", so later taps do nothing.
				if ("Z".equalsIgnoreCase(pInfo.getInfoType()) && myproduct) {
				new MarkSoldTask().execute(pInfo.getIdStr(),Cookie.returnUserId);
				}
			}
		});

		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		if (getString(R.string.forum_market).equalsIgnoreCase(forumNameStr))// 二手市场
		{
			// Market posts fold the condition, the price with the 元 unit and the phone number into
			// the title line, separated by spaces.
			tv_title.setText(pInfo.getPostTitleStr() + " "
					+ pInfo.getNewLevel() + " " + pInfo.getPrice() + "元  "
					+ pInfo.getPhone());
		} else {
			tv_title.setText(pInfo.getPostTitleStr());
		}

		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_content.setText(pInfo.getPostContentStr());

		llayout_pic = (LinearLayout) view.findViewById(R.id.llayout_pic);
		return view;
	}

	@Override
	protected void initData() {

		pInfo = getIntent().getParcelableExtra("info");
		forumNameStr = getIntent().getStringExtra("forumNameStr");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rb_comment:// 评论
			// The reply screen's RESULT_OK for ID_COMM reloads the detail in onActivityResult.
			Intent it = new Intent(this, ReplyActivity.class);
			it.putExtra("postInfo", pInfo);
			startActivityForResult(it, ID_COMM);
			break;
		case R.id.rb_share:// 分享
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// Market shares include the level, price and phone; other boards share the title,
			// content and file URL.
			if(getString(R.string.forum_market).equalsIgnoreCase(forumNameStr))
			{
				intent.putExtra(Intent.EXTRA_TEXT, "【" + forumNameStr + "】"+pInfo.getPostTitleStr()+"  "+pInfo.getNewLevel()+"  价格："+pInfo.getPrice()+"\n"+pInfo.getPhone()+"\n"+pInfo.getPostContentStr()+"\n图片下载地址："+pInfo.getPhotoUrl());
			}
			else {
				intent.putExtra(Intent.EXTRA_TEXT, "【" + forumNameStr + "】"+pInfo.getPostTitleStr()+"\n"+pInfo.getPostContentStr()+"\n文件下载地址："+pInfo.getPhotoUrl());
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent,
					getString(R.string.post_share)));
			break;
		case R.id.rb_like:
			// A post already liked sends nothing; the task sets the flag only after the server
			// reports success. Action "Z" is like and "C" is dislike, sent with
			// Cookie.returnUserId as the user.
			if (!pInfo.isPraise()){
				new LikeDisLikeTask(pInfo, (RadioButton) v).execute(pInfo.getIdStr(),"Z",Cookie.returnUserId);
			}
			break;
		case R.id.rb_dislike:
			if (!pInfo.isTread()){
				new LikeDisLikeTask(pInfo, (RadioButton) v).execute(pInfo.getIdStr(),"C",Cookie.returnUserId);
			}
			break;
		case R.id.btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 根据传过来的一个String信息(指定图片路径) 返回一个Bitmap图片
	 * 
	 * @param path
	 *            指定图片路径
	 */
	private Bitmap GetIMG(String path) {
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {

			// The stream is opened only so that a missing file raises FileNotFoundException and
			// yields null. decodeFile reads the path again to do the actual decoding, and callers
			// treat null as not on disk.
			fis = new FileInputStream(new File(path));
			BitmapFactory.Options options = new BitmapFactory.Options();
			bitmap = BitmapFactory.decodeFile(path, options);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == ID_COMM && resultCode == RESULT_OK) {
			// Attachments are cleared before reloading because each GetPhotoTask appends a new
			// view, and the old ones would otherwise repeat.
			llayout_pic.removeAllViews();
			new GetDetailTask().execute(pInfo);
		}
	}

	/**
	 * 评论列表
	 * 
	 */
	private class CommListAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// One extra row for the count bar at position 0; comment i is shown at position i + 1.
			return cInfos.size() + 1;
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
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			// Rows are inflated fresh on every call and convertView is not reused, so the count
			// bar is rebuilt and its label fields reassigned whenever it comes into view.
			if (position == 0) {
				view = createCommenHeadItem();
			} else {
				view = createCommenItem(position - 1);
			}
			return view;
		}

		/**
		 * 创建评论头
		 */
		private View createCommenHeadItem() {

			View view = View.inflate(ProductDetailActivity.this,
					R.layout.commdetail_title, null);
			TextView tv_sharenum = (TextView) view
					.findViewById(R.id.tv_sharenum);
			tv_sharenum.setText(pInfo.getShareNum() + "分享");
			// The share count is filled in but kept hidden.
			tv_sharenum.setVisibility(View.GONE);

			TextView tv_commnum = (TextView) view.findViewById(R.id.tv_commnum);
			tv_commnum.setText(pInfo.getReplyNum() + "评论");
			tv_likenum = (TextView) view.findViewById(R.id.tv_likenum);
			tv_likenum.setText(pInfo.getLikeNum() + "赞");
			tv_dislikenum = (TextView) view.findViewById(R.id.tv_dislikenum);
			tv_dislikenum.setText(pInfo.getDislikeNum() + "踩");
			return view;
		}

		/**
		 * 创建每项布局
		 */
		private View createCommenItem(int position) {

			View view = View.inflate(ProductDetailActivity.this,
					R.layout.litem_comm, null);

			ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
			iv_head.setImageResource(R.drawable.head_default);

			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			// The name label shows the comment's user id.
			tv_name.setText(cInfos.get(position).getUserId());

			TextView tv_conn = (TextView) view.findViewById(R.id.tv_conn);
			tv_conn.setText(cInfos.get(position).getContent());

			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_time.setText(cInfos.get(position).getPublishtime());

			return view;
		}
	}

	/**
	 * 获取评论列表异步
	 * 
	 * 
	 */
	private class GetCommentsTask extends
			AsyncTask<String, Void, ArrayList<CommentInfo>> {

		private ProgressDialog pDialog;
		private boolean netOk;

		@Override
		protected void onPreExecute() {

			pDialog = new ProgressDialog(ProductDetailActivity.this);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected void onPostExecute(ArrayList<CommentInfo> result) {

			pDialog.dismiss();
			// A null result, from being offline or a failed request, adds nothing and is treated
			// like a short page.
			if (result != null) {
				for (CommentInfo cInfo : result) {
					cInfos.add(cInfo);
				}
			}
			// A page shorter than PAGE_SIZE means there are no more comments, and the current page
			// number is passed as both of the first two arguments. GetDetailTask follows the same
			// pattern with 1 and 1 for a short first page. Example: 5 + 3 comments give 8 / 5 + 1
			// = 2.
			if (result == null || result.size() < PAGE_SIZE) {
				int pageNo = cInfos.size() / PAGE_SIZE + 1;
				lv_commlist.setLoadInfo(pageNo, pageNo, PAGE_SIZE);
			}
			cListAdapter.notifyDataSetChanged();
			// Hides the load-more footer whether or not a page arrived; no error toast is shown
			// here.
			lv_commlist.setLoadViewGone();
		}

		@Override
		protected ArrayList<CommentInfo> doInBackground(String... params) {

			netOk = NetHelper.networkIsAvailable(ProductDetailActivity.this);
			if (netOk) {
				return MarketHelper
						.getCommentList(
								Constants.URL_COMMENTLIST,
								params[0], params[1], params[2]);
			} else {
				return null;
			}
		}
	}

	/**
	 * 标记为已售出
	 * 
	 * 
	 */
	private class MarkSoldTask extends
			AsyncTask<String, Void, Boolean> {

		private ProgressDialog pDialog;
		private boolean netOk;

		@Override
		protected void onPreExecute() {

			pDialog = new ProgressDialog(ProductDetailActivity.this);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			pDialog.dismiss();
			// netOk is tested before result is unboxed; when offline, doInBackground returns false
			// anyway.
			if (!netOk) {
				Toast.makeText(ProductDetailActivity.this, R.string.tips_neterror,
						Toast.LENGTH_SHORT).show();
			} else if (result) {
				// Changing the type to "H" switches the badge and stops the click handler from
				// marking the post sold again.
				pInfo.setInfoType("H");
				btn_goodsType.setBackgroundResource(R.drawable.sold);
				
			} 
		}

		@Override
		protected Boolean doInBackground(String... params) {
			netOk = NetHelper.networkIsAvailable(ProductDetailActivity.this);
			if (netOk) {
				return MarketHelper.setSold(Constants.URL_SETSOLD,
						params[0], params[1]);     
			} else {
				return false;
			}
		}
	}
	/**
	 * 获取信息详情异步
	 * 
	 * 
	 */
	private class GetDetailTask extends
			AsyncTask<PostInfo, Void, ArrayList<CommentInfo>> {

		private ProgressDialog pDialog;
		private boolean netOk;

		@Override
		protected void onPreExecute() {

			pDialog = new ProgressDialog(ProductDetailActivity.this);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected void onPostExecute(ArrayList<CommentInfo> result) {

			pDialog.dismiss();
			if (!netOk) {
				Toast.makeText(ProductDetailActivity.this,
						R.string.tips_neterror, Toast.LENGTH_SHORT).show();
			} else {
				if (result != null) {
					// Replaces the list rather than appending to it, so a reload after a reply
					// starts the comments over from page 1.
					cInfos = result;
					cListAdapter.notifyDataSetChanged();
					// 首页不足一页则评论已全部加载；重新加载时分页重新开始
					lv_commlist.setLoadInfo(1, result.size() < PAGE_SIZE ? 1 : 10, PAGE_SIZE);
					if (pInfo.isPraise())// 已经点赞
					{
						rb_like.setButtonDrawable(getResources().getDrawable(
								R.drawable.likeh));// 变为已赞状态
					}
					if (pInfo.isTread())// 已经点踩
					{
						rb_dislike.setButtonDrawable(getResources().getDrawable(
								R.drawable.dislikeh));// 变为已踩状态
					}
					// photoUrl and photoNameStr are parallel ";"-separated lists matched by index,
					// and each URL needs a name entry. For example, URLs "u1;u2" with names
					// "n1;n2" start two tasks, (u1, n1) and (u2, n2).
					if (!AppUtil.isStringNull(pInfo.getPhotoUrl())) {
						String[] photoUrls = pInfo.getPhotoUrl().split(";");
						String[] photoNames = pInfo.getPhotoNameStr().split(";");
						for (int i = 0; i < photoUrls.length; i++) {
							// 显示附件信息
							new GetPhotoTask().execute(photoUrls[i], photoNames[i]);
						}
					}
				}
			}
		}

		@Override
		protected ArrayList<CommentInfo> doInBackground(PostInfo... params) {

			netOk = NetHelper.networkIsAvailable(ProductDetailActivity.this);
			if (netOk) {
				// The board picks the detail type argument: "T" for the market and "Z" for study.
				// Any other board returns null, and onPostExecute then changes nothing.
				if (getString(R.string.forum_market).equalsIgnoreCase(
						forumNameStr))// 二手市场
				{// 物品
					return MarketHelper
							.getMarketInfoDetailList(
									Constants.URL_INFODETAIL,
									params[0], "T");
				} else if (getString(R.string.forum_study).equalsIgnoreCase(
						forumNameStr))// 学习资料
				{// 资料
					return MarketHelper
									.getMarketInfoDetailList(
											Constants.URL_INFODETAIL,
											params[0], "Z");
				}
			}
			return null;
		}
	}

	/**
	 * 获取图片异步
	 * 
	 * 
	 */
	private class GetPhotoTask extends AsyncTask<String, Void, String> {

		private String fileNameStr;

		@Override
		protected void onPostExecute(String result) {

			// result is the local path returned by downloadFile; when isStringNull accepts it, no
			// view is added.
			if (!AppUtil.isStringNull(result)) {// 存在
				View view = View.inflate(ProductDetailActivity.this,
						R.layout.showpicture, null);
				// The extension test is case-sensitive, so only lowercase .jpg, .jpeg, .png and
				// .gif files are decoded; anything else gets the generic attachment icon.
				ImageView iv_show = (ImageView) view
						.findViewById(R.id.iv_show);
				// 判断图片格式
				if (result.endsWith(".jpg") || result.endsWith(".jpeg")
						|| result.endsWith(".png") || result.endsWith(".gif")) {

					iv_show.setImageBitmap(GetIMG(result));
					// 调整view边界
					iv_show.setAdjustViewBounds(true);
				} else {// 非图片类型
					iv_show.setImageResource(R.drawable.file_attach);
				}
				// Images and other files both open through FileUtils.openFile on tap. When it
				// returns false, a dialog shows the stored path.
				iv_show.setOnClickListener(new FileViewListen(result));
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_name.setText(fileNameStr);
				llayout_pic.addView(view);// 加入图片layout
			}
		}

		// 文件点击相应事件
		private class FileViewListen implements View.OnClickListener {

			String fileString;

			public FileViewListen(String fileString) {
				this.fileString = fileString;
			}

			@Override
			public void onClick(View v) {
				FileUtils fileUtils = new FileUtils();
				boolean result = fileUtils.openFile(
						ProductDetailActivity.this, new File(fileString));
				if (!result) {
					String infoString = "手机未安装相应文件查看软件, 请安装后再打开。\n文件存放路径:"
							+ fileString;
					showDialog(infoString);
				}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// The display name is saved in doInBackground and read in onPostExecute, which
			// AsyncTask runs afterwards on the UI thread.
			fileNameStr=params[1];
			return MarketHelper.downloadFile(params[0]);
		}
	}

	private class GetHeadPhotoTask extends AsyncTask<String, Void, String> {

		private PostInfo pInfo;
		private ImageView photoView;

		public GetHeadPhotoTask(PostInfo pInfo, ImageView photoView) {
			this.photoView = photoView;
			this.pInfo = pInfo;
		}

		@Override
		protected void onPostExecute(String result) {

			if (!AppUtil.isStringNull(result)) {// 存在
				Bitmap bDrawable = GetIMG(result);
				if (bDrawable != null) {
					// Saving the downloaded path into the post lets a later header build load the
					// avatar from disk instead of downloading it again.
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

	/**
	 * 赞/踩异步
	 * 
	 */
	protected class LikeDisLikeTask extends AsyncTask<String, Void, Boolean> {

		private String typeStr;
		private RadioButton rButton;
		/**
		 * Holds the same PostInfo as the activity, so the flags and counts changed here are seen
		 * by later renders and clicks.
		 */
		private PostInfo pInfo;
		private ProgressDialog pDialog;
		private boolean netOk;

		public LikeDisLikeTask(PostInfo pInfo, RadioButton rb) {
			this.pInfo = pInfo;
			this.rButton = rb;
		}

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(ProductDetailActivity.this);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			pDialog.dismiss();
			// When offline, doInBackground returns null; netOk is tested first so that null is
			// never unboxed.
			if (!netOk) {
				Toast.makeText(ProductDetailActivity.this, R.string.tips_neterror,
						Toast.LENGTH_SHORT).show();
			} else if (result) {
				// typeStr is "Z" for like; anything else, here "C", is treated as dislike.
				if ("Z".equals(typeStr)) {
					pInfo.setPraise(true);
					rButton.setButtonDrawable(R.drawable.likeh);// 变为已赞状态
					pInfo.setLikeNum(pInfo.getLikeNum() + 1);
					tv_likenum.setText(pInfo.getLikeNum() + "赞");
					Toast.makeText(ProductDetailActivity.this, "赞成功",
							Toast.LENGTH_SHORT).show();

				} else {
					pInfo.setTread(true);
					rButton.setButtonDrawable(R.drawable.dislikeh);
					pInfo.setDislikeNum(pInfo.getDislikeNum() + 1);
					tv_dislikenum.setText(pInfo.getDislikeNum() + "踩");
					Toast.makeText(ProductDetailActivity.this, "踩成功",
							Toast.LENGTH_SHORT).show();

				}
			} else {
				Toast.makeText(ProductDetailActivity.this,
						R.string.tips_senderror, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Stored before the network check so that onPostExecute knows the action even when
			// offline.
			typeStr = params[1];
			netOk = NetHelper.networkIsAvailable(ProductDetailActivity.this);
			if (netOk) {
				return MarketHelper
						.likeDislike(
								Constants.URL_LIKEDISLIKE,
								params[0], params[1], params[2]);
			} else {
				return null;
			}
		}
	}
}
