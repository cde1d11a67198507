/*
 * Common base for forum activities: each instance registers with ExitApplication, the back button
 * finishes it, and showDialog shows a one-button message. It also runs the attachment flow: a
 * bottom popup strip shows a thumbnail for each entry of photoPaths plus a trailing add tile, the
 * add tile opens a second popup offering camera or gallery, and onActivityResult appends the
 * chosen path and refreshes the strip. Posting has two stages: SendTask sends the post text, and
 * when photoPaths is non-empty it chains UploadFileTask with the new post id and the same progress
 * dialog, finishing the activity with the post as its result.
 */
package com.hx.campusforum.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.hx.campusforum.R;
import com.hx.campusforum.android.util.AppUtil;
import com.hx.campusforum.android.util.ExitApplication;
import com.hx.campusforum.android.util.HttpUpload;
import com.hx.campusforum.android.util.ImageUtils;
import com.hx.campusforum.android.util.NetHelper;
import com.hx.campusforum.forum.data.Constants;
import com.hx.campusforum.forum.data.MarketHelper;
import com.hx.campusforum.forum.entity.PostInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class BaseActivity extends Activity {
	/**
	 * Anchor for both popups' showAtLocation; it must be non-null before any popup is shown.
	 */
	protected View parentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ExitApplication.getInstance().addActivity(this);
	}

	protected void initLayout() {

	}

	protected void initData() {

	}

	/**
	 * 对头部的返回按钮设置通用的响应事件
	 */
	public void onClick(View v) {
		// Only btn_back is handled; clicks on other views do nothing here.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	/**
	 * 显示对话框
	 * 
	 * @param msg
	 */
	public void showDialog(String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		// Not cancelable, so only the confirm button closes the dialog.
		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// 底部弹出式菜单,用于显示所添加的图片，并且带有添加图片的功能
	// 对于图片缩略图，添加一行点击事件
	// 对于添加图片按钮，添加弹出式菜单选择来源
	protected PopupWindow pophsv; // 显示滚动图片的弹出式菜单
	protected PopupWindow pChooseWay;// 弹出菜单选择拍照还是本地上传
	HorizontalScrollView hsView;// 滚动视图，在底层把照片图片放进去
	/**
	 * Child i shows photoPaths entry i, and the last child is kept as the add tile.
	 */
	LinearLayout linearLayout;// 线性布局，把图片
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	protected final int ID_ADDIMG = 100;// 添加图片的ID
	protected final int ID_CAMERA = 101;// 拍照
	protected final int ID_ADDFILE = 102;// 添加文件
	/**
	 * Shared by the thumbnail strip and the upload: SendTask passes this same list to
	 * UploadFileTask.
	 */
	protected ArrayList<String> photoPaths = new ArrayList<String>();// 图片的路径

	// 利用类来处理点击事件
	private class ImageClickListen implements View.OnClickListener {
		/**
		 * null marks the add tile; otherwise this is the file path the thumbnail shows.
		 */
		private String path;

		public ImageClickListen(String imgPath) {
			path = imgPath;
		}

		@Override
		public void onClick(View v) {
			// 如果path为空，则弹出popuChooseWay窗口
			if (path != null) {
				// Removing at the same index from photoPaths and linearLayout keeps their
				// positions aligned, because the add tile stays last.
				for (int i = 0; i < photoPaths.size(); i++) {
					if (path.equals(photoPaths.get(i))) {
						photoPaths.remove(i);
						linearLayout.removeViewAt(i);
					}
				}

				// Hiding the strip when it is empty leaves pophsv and the add tile in place for
				// the next addition.
				if (photoPaths.size() == 0) {
					pophsv.dismiss();
				}
			} else {
				// 添加图片按钮， 这里就是添加对应的事件,如果点击事，弹出菜单
				createPopupChooseWay();
			}

		}
	}

	// 创建一个ImageView,并设置相应的属性
	private ImageView createImageView(String imgPath) {
		ImageView iView = new ImageView(this);
		iView.setAdjustViewBounds(true);// 设置对象的布局方式自动调整视图边界以保持纵横比。
		iView.setBackgroundColor(Color.WHITE);
		// createPopupphotos passes null here to build the add tile.
		if (AppUtil.isStringNull(imgPath)) {
			// 空字符串
			iView.setImageResource(R.drawable.photo_add);
		} else {
			// The extension check is case-sensitive; other files, such as those from ID_ADDFILE,
			// show a generic attachment icon. Images are subsampled to fit about 130x130 to keep
			// memory low.
			if (imgPath.endsWith(".jpg") || imgPath.endsWith(".jpeg")
					|| imgPath.endsWith(".png") || imgPath.endsWith(".gif")) {
				iView.setImageBitmap(ImageUtils.createScaledBitmap(imgPath,
						130, 130));
			} else {
				iView.setImageResource(R.drawable.file_attach);
			}
		}
		// 给这个ImageView设置点击监听
		iView.setOnClickListener(new ImageClickListen(imgPath));
		return iView;
	}

	// 创建底层的popupphotos
	protected void createPopupphotos() {
		// Each tile is 150x130 with 10-pixel side margins; the strip popup is 160 high and not
		// focusable, so the screen behind it stays usable.
		ViewGroup.MarginLayoutParams imgps = new ViewGroup.MarginLayoutParams(150, 130);
		imgps.setMargins(10, 0, 10, 0);
		if (pophsv == null) {
			hsView = new HorizontalScrollView(this);
			// 设置好背景啥的
			hsView.setPadding(15, 15, 15, 10);
			hsView.setBackgroundColor(Color.rgb(176, 178, 192));
			linearLayout = new LinearLayout(this);
			// 首先添加已存在的图片信息
			for (int i = 0; i < photoPaths.size(); i++) {
				linearLayout.addView(createImageView(photoPaths.get(i)),
						new LinearLayout.LayoutParams(imgps));
			}
			// 添加一个添加按钮（空字符串）,相当插到后面去
			linearLayout.addView(createImageView(null),
					new LinearLayout.LayoutParams(imgps));
			hsView.addView(linearLayout);
			pophsv = new PopupWindow(hsView, ViewGroup.LayoutParams.FILL_PARENT, 160,
					false);
		} else {
			// 找到添加按钮，然后插入图片之前
			linearLayout.removeViewAt(linearLayout.getChildCount() - 1);
			linearLayout.addView(
					createImageView(photoPaths.get(photoPaths.size() - 1)),
					new LinearLayout.LayoutParams(imgps));
			linearLayout.addView(createImageView(null),
					new LinearLayout.LayoutParams(imgps));
		}
		// Re-shows the strip if it was dismissed, for example after all thumbnails were removed.
		if (!pophsv.isShowing()) {
			pophsv.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			pophsv.update();
		}
	}

	// 创建用于选择拍照，还是从本地上传图片的的
	protected void createPopupChooseWay() {
		// Built once and reused; later calls only show it again.
		if (pChooseWay == null) {
			// 先找到该布局文件，对布局文件中的按钮设置监听
			View view = View.inflate(this, R.layout.popup_chooseway, null);
			// 设置监听的动作
			Button btn_camera = (Button) view.findViewById(R.id.use_camera);
			btn_camera.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					useCamera();

				}
			});
			Button btn_gallery = (Button) view.findViewById(R.id.use_gallery);
			btn_gallery.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageFileSelector();
				}
			});
			Button btn_cancel = (Button) view.findViewById(R.id.use_cancel);
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pChooseWay.dismiss();
				}
			});
			pChooseWay = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A background drawable on a focusable PopupWindow lets a touch outside it or the back
			// key dismiss it.
			pChooseWay.setBackgroundDrawable(new BitmapDrawable());
		}

		pChooseWay.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		pChooseWay.update();
	}

	// 拍照
	protected String cameraFile;

	protected void useCamera() {
		Intent getImageByCamera = new Intent(
				"android.media.action.IMAGE_CAPTURE");
		File file = new File(Constants.FILE_SAVEDIR);
		if (!file.exists()) {
			new File(Constants.FILE_SAVEDIR).mkdirs();
		}
		// kk is the 1–24 hour field. The name is kept in cameraFile because the camera writes to
		// the EXTRA_OUTPUT file, and showCameraPhoto needs the name to resolve the path.
		cameraFile = (DateFormat.format("yyyy-MM-dd-kk-mm-ss", new Date()))
				+ ".jpg";
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Constants.FILE_SAVEDIR, cameraFile)));
		startActivityForResult(getImageByCamera, ID_CAMERA);
	}

	// 本地上传
	protected void ImageFileSelector() {
		Intent getImageByalbum = new Intent();
		getImageByalbum.setType("image/*");
		getImageByalbum.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(getImageByalbum, ID_ADDIMG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored; ID_ADDFILE expects a File as a serializable
		// extra under fileName.
		if (requestCode == ID_ADDIMG && resultCode == RESULT_OK) {
			showPhotoGallery(data);
		} else if (requestCode == ID_CAMERA && resultCode == RESULT_OK) {
			showCameraPhoto(data);
		} else if (requestCode == ID_ADDFILE && resultCode == RESULT_OK) {
			File file = (File) data
					.getSerializableExtra("fileName");
			photoPaths.add(file.getAbsolutePath());
			createPopupphotos();
		}
	}

	// 显示拍照得到的图片
	protected void showCameraPhoto(Intent data) {
		// Assumes pChooseWay exists, which holds when the camera was started from its button.
		pChooseWay.dismiss();
		String photoPath = AppUtil.getPhotoPath(this, data, cameraFile);
		photoPaths.add(photoPath);
		createPopupphotos();
	}

	protected void showPhotoGallery(Intent data) {
		// 首先关闭上传方式选择框
		Uri uri = data.getData();
		pChooseWay.dismiss();
		String photoPath = AppUtil.getPhotoPath(this, uri);
		photoPaths.add(photoPath);
		createPopupphotos();
	}

	// ////////////////// 文件上传操作异步操作///////////////////////////////
	protected final class UploadFileTask extends
			AsyncTask<PostInfo, Void, Boolean> {
		/**
		 * Shadows the outer photoPaths; SendTask hands in that same outer list.
		 */
		private ArrayList<String> photoPaths;
		private String idString; // 帖子的ID
		private PostInfo postInfo;
		/**
		 * Created and shown by SendTask; this task dismisses it.
		 */
		private ProgressDialog pDialog;
		private boolean netOk;

		public UploadFileTask(ArrayList<String> photoPaths, String id,
				ProgressDialog pDialog) {
			super();
			this.photoPaths = photoPaths;
			this.idString = id;
			this.pDialog = pDialog;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// 如果上传成功就关闭this
			pDialog.dismiss();
			// On success the post goes back to the caller in the returnPost extra and the activity
			// finishes.
			if (result) {
				Toast.makeText(BaseActivity.this, "发布成功！", Toast.LENGTH_SHORT)
						.show();
				// 设置返回的信息
				Intent it = new Intent();
				it.putExtra("returnPost", postInfo);
				setResult(RESULT_OK, it);
				BaseActivity.this.finish();
			} else
				Toast.makeText(BaseActivity.this, "发送附件失败！",
						Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Boolean doInBackground(PostInfo... params) {
			postInfo = params[0];
			// The network is checked on the background thread; with no network the task reports
			// failure.
			netOk = NetHelper.networkIsAvailable(BaseActivity.this);
			if (netOk) {
				return uploadfile(photoPaths, idString);
			}
			return false;
		}

		private boolean uploadfile(ArrayList<String> photoPaths, String id) {
			boolean res = false;
			// The result is true only when every file uploads: the loop stops at the first failure
			// with false, and files sent before it are not undone here. An empty list returns
			// false.
			for (String path : photoPaths) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("fileName", new File(path).getName());
				params.put("productId", id);
				// Non-image files go up unchanged with fileType T; images are replaced by a shrunk
				// JPEG copy and sent with fileType P.
				if (!path.endsWith(".jpg") && !path.endsWith(".png")
						&& !path.endsWith(".jpeg") && !path.endsWith(".gif")) {
					params.put("fileType", "T");
					Log.e("info11", "Name" + new File(path).getName() + "id:"
							+ id);

				} else {
					path = ImageUtils.shrinkTo(path, 720);
					if (!AppUtil.isStringNull(path)) {
						params.put("fileType", "P");
						Log.e("info", "Name" + new File(path).getName() + "id:"
								+ id);

					} else {
						res = false;
						break;
					}
				}

				try {
					String result = HttpUpload.uploadFile(
							Constants.URL_FILEUPLOAD,
							path, params);
					Log.d("UploadTestActivity", "upload result:" + result);
					if (result != null) {
						JSONObject jsonObj = new JSONObject(result);
						// On success the server reply is JSON whose msg field equals S000,
						// ignoring case; a null reply or a JSON error counts as failure.
						if ("S000".equalsIgnoreCase(jsonObj.getString("msg"))) {
							res = true;
						} else {
							res = false;
							break;
						}
					} else {
						res = false;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					res = false;
					break;
				}
			}
			return res;
		}
	}

	protected String returnUserId; // 跳转进来以后，查看的其它用户的ID

	// 发布帖子
	protected final int STUDY_FORUM = 1;
	protected final int MARKET_FORUM = 2;
	protected int currForumId; // 当前处在的版块

	// 发布帖子异步操作
	protected final class SendTask extends
			AsyncTask<PostInfo, Void, String> {
		private ProgressDialog pDialog;
		private PostInfo postInfo;
		private int forumId;
		private boolean netOk;

		/**
		 * forumId selects the endpoint, STUDY_FORUM or MARKET_FORUM; any other value sends nothing
		 * and ends in the failure toast.
		 */
		public SendTask(int forumId) {
			super();
			this.forumId = forumId;
		}

		@Override
		protected void onPreExecute() {
			// When attachments follow, this dialog is passed on to UploadFileTask, so one dialog
			// spans both tasks.
			pDialog = new ProgressDialog(BaseActivity.this);
			pDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			if (!netOk) {
				pDialog.dismiss();
				Toast.makeText(BaseActivity.this, R.string.tips_neterror,
						Toast.LENGTH_SHORT).show();
			} else {
				// A non-empty result is taken as the new post's id, and the post time comes from
				// the device clock rather than the server.
				if (!AppUtil.isStringNull(result)) {
					postInfo.setIdStr(result);
					postInfo.setPostTimeStr(AppUtil
							.CurrDateToStr("yyyy-MM-dd HH:mm:ss"));
					// Without attachments the activity finishes here with the same result
					// UploadFileTask would return.
					if(photoPaths.size() > 0){
					   new UploadFileTask(photoPaths, result, pDialog).execute(postInfo);
					}else{
						pDialog.dismiss();
						Toast.makeText(BaseActivity.this, "发布成功！",
								Toast.LENGTH_SHORT).show();
						Intent it = new Intent();
						it.putExtra("returnPost", postInfo);
						setResult(RESULT_OK, it);
						BaseActivity.this.finish();
					}
				}
				 else {
					pDialog.dismiss();
					Toast.makeText(BaseActivity.this, "发布失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected String doInBackground(PostInfo... params) {
			postInfo = params[0];
			String retCode = null;
			// netOk is written here on the worker thread and read in onPostExecute to choose the
			// network-error toast.
			netOk = NetHelper.networkIsAvailable(BaseActivity.this);
			if (netOk) {
				if (forumId == STUDY_FORUM) {
					retCode = MarketHelper.postStudyInfo(
							Constants.URL_POSTSTUDYINFO,
							postInfo);
				} else if (forumId == MARKET_FORUM) {
					retCode = MarketHelper.postMarketInfo(
							Constants.URL_POSTMARKETINFO,
							postInfo);
				}
			}
			return retCode;
		}
	}

}
