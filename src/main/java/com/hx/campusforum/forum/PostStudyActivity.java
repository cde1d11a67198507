/*
 * Builds the study-forum posting screen, which takes a title and body plus photos or files shown
 * as thumbnails. onCreate sets currForumId to STUDY_FORUM, reads the forum name from the intent
 * and binds the views. onClick opens an inline chooser panel, launches the gallery, the camera or
 * FileChooseActivity, and triggers send. onActivityResult routes gallery and camera results to the
 * overridden showPhotoGallery and showCameraPhoto and handles files itself; each path appends to
 * photoPaths and adds one tile. Tapping a tile removes its path and tile, and send builds a
 * PostInfo for SendTask.
 */
package com.hx.campusforum.forum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.campusforum.R;
import com.hx.campusforum.android.util.AppUtil;
import com.hx.campusforum.android.util.ImageUtils;
import com.hx.campusforum.forum.data.Constants;
import com.hx.campusforum.forum.data.Cookie;
import com.hx.campusforum.forum.entity.PostInfo;

import java.io.File;
import java.util.Date;

public class PostStudyActivity extends BaseActivity {

	private EditText et_productname;
	private EditText et_productdescrip;
	private LinearLayout ll_chooseway;
	private HorizontalScrollView hsv_gallery;
	private LinearLayout lvpic_gallery;
	/**
	 * Read from the "forumNameStr" extra and sent as the last PostInfo argument; it is null if the
	 * extra is absent.
	 */
	private String forumNameStr;

	@Override
	protected void initLayout() {
		parentView = findViewById(R.id.rlayout);
		((TextView) findViewById(R.id.txtTitle))
				.setText(R.string.post_message);
		((Button) findViewById(R.id.btn_right))
				.setText(R.string.postproduct_Ok);
		et_productname = (EditText) findViewById(R.id.et_productname);
		et_productdescrip = (EditText) findViewById(R.id.et_productdescrip);
		ll_chooseway = (LinearLayout) findViewById(R.id.ll_chooseway);
		hsv_gallery = (HorizontalScrollView) findViewById(R.id.hsv_gallery);
		lvpic_gallery = (LinearLayout) findViewById(R.id.lvpic_gallery);

	}

	@Override
	protected void showPhotoGallery(Intent data) {
		Uri uri = data.getData();
		// The chooser panel is hidden before the tile is added. The path is computed twice, once
		// for photoPaths and once for the tile.
		ll_chooseway.setVisibility(View.INVISIBLE);
		photoPaths.add(AppUtil.getPhotoPath(this, uri));
		addGalleryView(AppUtil.getPhotoPath(this, uri));
	}

	/**
	 * 添加图片到横向滚动显示控件
	 */
	@Override
	protected void showCameraPhoto(Intent data) {
		ll_chooseway.setVisibility(View.INVISIBLE);
		photoPaths.add(AppUtil.getPhotoPath(this, data, cameraFile));
		addGalleryView(AppUtil.getPhotoPath(this, data, cameraFile));
	}

	/**
	 * 添加图片缩略图
	 */
	private void addGalleryView(String path) {
		// Unlike the market screen there is no plus tile here: each call appends exactly one tile,
		// so child index and photoPaths index stay aligned.
		hsv_gallery.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams mlayout = new ViewGroup.MarginLayoutParams(150, 130);
		mlayout.setMargins(10, 0, 10, 0);
		lvpic_gallery.addView(createImageView(path),
				new LinearLayout.LayoutParams(mlayout));

	}

	/**
	 * 创建缩略图显示的imageview
	 * 
	 * @param filePath
	 *            图片路径
	 * @return imageview对象
	 */
	private ImageView createImageView(String filePath) {
		ImageView iView = new ImageView(this);
		iView.setAdjustViewBounds(true);
		iView.setBackgroundColor(Color.WHITE);
		// The extension test is case-sensitive, so a file like "notes.pdf" or "a.PNG" shows the
		// file_attach icon instead of a scaled thumbnail.
		if (AppUtil.isStringNull(filePath)) {// 最后一个空白的加号图片
			iView.setImageResource(R.drawable.photo_add);
		} else if (filePath.endsWith(".jpg") || filePath.endsWith(".jpeg")
				|| filePath.endsWith(".png") || filePath.endsWith(".gif")) {// 图片格式
			iView.setImageBitmap(ImageUtils.createScaledBitmap(filePath, 130,
					130));
		} else {
			iView.setImageResource(R.drawable.file_attach);
		}
		iView.setOnClickListener(new ImageClickListen(filePath));
		return iView;
	}

	/**
	 * 缩略图点击事件类
	 * 
	 */
	private class ImageClickListen implements View.OnClickListener {
		private String path;

		public ImageClickListen(String path) {
			this.path = path;
		}

		public void onClick(View v) {
			// A tile with a null path does nothing when tapped. Removing the last path only hides
			// the gallery, because every tile here belongs to a path and is already gone.
			if (path != null) {
				for (int i = 0; i < photoPaths.size(); i++) {
					if (path.equals(photoPaths.get(i))) {
						photoPaths.remove(i);
						lvpic_gallery.removeViewAt(i);
					}
				}
				if (photoPaths.size() <= 0) {
					hsv_gallery.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	protected void initData() {
		forumNameStr = this.getIntent().getStringExtra("forumNameStr");

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_camera:// 点击拍照按钮
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
				// Here the chooser is the inline ll_chooseway panel, which use_gallery, use_camera
				// and use_cancel then act on.
				ll_chooseway.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(PostStudyActivity.this, "没有SD卡，请插入SD卡后再试！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.use_gallery:// 从相册选择
			Intent intent = new Intent();
			// Asks an app that can return an image for one item; its Uri comes back in
			// onActivityResult under ID_ADDIMG.
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, ID_ADDIMG);
			break;
		case R.id.use_camera:// 直接拍照
			Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			File file = new File(Constants.FILE_SAVEDIR);
			// mkdirs creates the save directory and any missing parents before the camera is told
			// to write into it.
			if (!file.exists()) {
				new File(Constants.FILE_SAVEDIR).mkdirs();// 创建文件
			}
			// The name is a timestamp in the yyyy-MM-dd-kk-mm-ss pattern (24-hour) plus ".jpg". It is kept
			// in cameraFile so the ID_CAMERA result can locate the photo.
			cameraFile = DateFormat.format("yyyy-MM-dd-kk-mm-ss",
					new Date()) + ".jpg";
			// EXTRA_OUTPUT gives the camera the full target file, which is FILE_SAVEDIR joined
			// with cameraFile.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Constants.FILE_SAVEDIR, cameraFile)));
			startActivityForResult(cameraIntent, ID_CAMERA);
			break;

		case R.id.use_cancel:
			ll_chooseway.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_file:// 选择文件
			 Intent fileIntent=new Intent(PostStudyActivity.this,FileChooseActivity.class);
			 // Request ID_ADDFILE returns the chosen File under the "fileName" extra.
			 startActivityForResult(fileIntent,ID_ADDFILE);
			break;
		case R.id.btn_right:// 点击完成按钮
			send();
			break;
		}

	}

	// 完成发送
	private void send() {
		String productname = et_productname.getText().toString();
		String productdescrip = et_productdescrip.getText().toString();

		// Only title and body are required; if either fails the AppUtil.isStringNull test, the
		// "fill in completely" toast is shown.
		if (!AppUtil.isStringNull(productname)
				&& !AppUtil.isStringNull(productdescrip)) {
			try {
				// Market-only fields are left empty and the price is 0.0F, since this screen
				// collects neither.
				PostInfo pInfo = new PostInfo("", "", "",
						Cookie.returnUserId, "", "", productname,
						productdescrip, true, "", // 获取到标题和正文
						"", "", 0, 0, 0, 0,
						"", "", "", 0.0F, forumNameStr);
				new SendTask(STUDY_FORUM).execute(pInfo);
			} catch (Exception e) {
				Toast.makeText(this, "请将信息填准确！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请将信息填完整！", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_poststudy);
		// currForumId is set before initData and initLayout run.
		currForumId = STUDY_FORUM;
		initData();
		initLayout();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored.
		if (requestCode == ID_ADDIMG
				&& resultCode == Activity.RESULT_OK) {// 从相册选择
			showPhotoGallery(data);
		} else if (requestCode == ID_CAMERA
				&& resultCode == Activity.RESULT_OK) {// 使用相机拍摄
			showCameraPhoto(data);
		} else if (requestCode == ID_ADDFILE
				&& resultCode == Activity.RESULT_OK) {// 选择文件
			// The chosen File is stored by its absolute path, so it shares photoPaths and the
			// gallery with images and is removed the same way.
			File f=(File)data.getSerializableExtra("fileName");
			photoPaths.add(f.getAbsolutePath());
			addGalleryView(f.getAbsolutePath());
			
		}

	}

}
