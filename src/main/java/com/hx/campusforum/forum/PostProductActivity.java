/*
 * Builds the market posting screen, where the user picks buy or sell, fills in name, price, phone,
 * description and a condition chosen from a drop-down, and can attach photos shown as thumbnails.
 * onCreate reads the category from the launching intent, then initLayout binds the views. onClick
 * routes the camera button, the condition label and the confirm button. Chosen or captured photos
 * come back through onActivityResult, are appended to the inherited photoPaths list and mirrored
 * as gallery tiles by addGalleryView, and tapping a tile removes it again. send checks five text
 * values, builds a PostInfo and hands it to SendTask tagged MARKET_FORUM.
 */
package com.hx.campusforum.forum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.campusforum.R;
import com.hx.campusforum.android.util.AppUtil;
import com.hx.campusforum.android.util.ImageUtils;
import com.hx.campusforum.forum.data.Cookie;
import com.hx.campusforum.forum.entity.PostInfo;

public class PostProductActivity extends BaseActivity {

	private RadioGroup radiogroup;
	private EditText et_productname;
	private EditText et_productprice;
	private EditText et_productphon;
	private EditText et_productdescrip;
	private TextView tv_newold;
	private PopupWindow pWindow;
	private HorizontalScrollView hsv_gallery;
	private LinearLayout lvpic_gallery;
	/**
	 * Read from the "forumNameStr" extra, so it is null when the launching intent has none, and it
	 * is passed as the last PostInfo argument in send.
	 */
	private String categoryId;// 类目

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_postproduct);
		initData();
		initLayout();
	}

	@Override
	protected void initData() {
		categoryId = this.getIntent().getStringExtra("forumNameStr");
	}

	@Override
	protected void initLayout() {
		parentView = findViewById(R.id.rlayout);
		((TextView) findViewById(R.id.txtTitle))
				.setText(R.string.post_message);
		((Button) findViewById(R.id.btn_right))
				.setText(R.string.postproduct_Ok);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		et_productname = (EditText) findViewById(R.id.et_productname);
		et_productprice = (EditText) findViewById(R.id.et_productprice);
		et_productphon = (EditText) findViewById(R.id.et_productphon);
		et_productdescrip = (EditText) findViewById(R.id.et_productdescrip);
		tv_newold = (TextView) findViewById(R.id.tv_newold);
		// The condition label starts on the first entry of arr_newold, so send finds it filled
		// even if the user never opens the drop-down.
		tv_newold.setText(getResources().getStringArray(R.array.arr_newold)[0]);
		hsv_gallery = (HorizontalScrollView) findViewById(R.id.hsv_gallery);
		lvpic_gallery = (LinearLayout) findViewById(R.id.lvpic_gallery);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_camera:// 拍照
			// Without mounted external storage the chooser is not opened and a short toast is
			// shown instead.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {// 是否存在SD卡
				createPopupChooseWay();// 显示选择窗口
			} else {
				Toast.makeText(PostProductActivity.this, "没有SD卡，请插入SD卡后再试！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_newold:
			// The soft keyboard is hidden before the drop-down is shown below radiogroup.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// The popup is built on the first tap and reused afterwards, so later taps only show
			// and update it.
			if (pWindow == null) {
				createPopup();
			}
			pWindow.showAsDropDown(radiogroup);
			pWindow.update();
			break;
		case R.id.btn_right:// 点击完成按钮
			send();
			break;
		}
	}

	/**
	 * 弹出窗
	 */
	protected void createPopup() {
		LinearLayout layout = new LinearLayout(this);
		layout.setPadding(30, 0, 30, 0);
		layout.setBackgroundColor(getResources().getColor(R.color.transparent));
		ListView listView = new ListView(this);
		listView.setDividerHeight(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setSelector(R.drawable.selector_newold); // 这里选取的实现是你保存在drawable文件夹下的自定义selector文件
		listView.setPadding(5, 20, 5, 20);
		listView.setBackgroundResource(R.drawable.newold_bg);
		// Row positions line up with the labels because the adapter below uses the same arr_newold
		// array; tapping row 1 closes the popup and sets the label to arr_newold[1].
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pWindow.dismiss();
				tv_newold.setText(getResources()
						.getStringArray(R.array.arr_newold)[position]);
			}
		});
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.litem_newold, R.id.choose_id, getResources()
						.getStringArray(R.array.arr_newold));
		listView.setAdapter(adapter);

		// The last argument makes the popup focusable; it spans the full width and is as tall as
		// its list.
		pWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 添加图片缩略图
	 */
	private void addGalleryView(String path) {
		hsv_gallery.setVisibility(View.VISIBLE);
		// Each tile is 150 by 130 pixels with 10 pixel side margins, while the bitmap inside is
		// scaled to 130 by 130.
		ViewGroup.MarginLayoutParams mlayout = new ViewGroup.MarginLayoutParams(150, 130);
		mlayout.setMargins(10, 0, 10, 0);
		// The gallery holds the photos in order, followed by one trailing plus tile. The caller
		// adds the path to photoPaths first, so a size of 1 means this is the first photo: it is
		// added along with the plus tile. Otherwise the plus tile, if shown (one child per earlier
		// photo plus the tile), is removed, the newest photo is appended, and the plus tile comes
		// back only while there are fewer than 5 photos. For example, 3 photos give 4 children,
		// and 5 photos give 5 children with no plus tile; btn_camera can still add a sixth.
		if (photoPaths.size() <= 1) {
			lvpic_gallery.addView(createImageView(path),
					new LinearLayout.LayoutParams(mlayout));
			lvpic_gallery.addView(createImageView(null),
					new LinearLayout.LayoutParams(mlayout));
		} else {
			if (lvpic_gallery.getChildCount() == photoPaths.size()) {
				lvpic_gallery.removeViewAt(lvpic_gallery.getChildCount() - 1);
			}
			lvpic_gallery.addView(
					createImageView(photoPaths.get(photoPaths.size() - 1)),
					new LinearLayout.LayoutParams(mlayout));
			if (photoPaths.size() < 5) {
				lvpic_gallery.addView(createImageView(null),
						new LinearLayout.LayoutParams(mlayout));
			}
		}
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
		// The plus tile is created with a null path. The extension test is case-sensitive, so
		// "a.PNG" or "notes.pdf" gets the file_attach icon rather than a thumbnail.
		if (AppUtil.isStringNull(filePath)) {// 最后一个空白的加号图片
			iView.setImageResource(R.drawable.photo_add);
		} else if (filePath.endsWith(".jpg") || filePath.endsWith(".jpeg")
				|| filePath.endsWith(".png") || filePath.endsWith(".gif")) {// 图片格式
			iView.setImageBitmap(ImageUtils.createScaledBitmap(filePath, 130,
					130));
		} else {
			iView.setImageResource(R.drawable.file_attach);
		}
		// The listener keeps the tile's path, which is how a later tap finds the matching entry in
		// photoPaths; the plus tile carries null.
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
			// A photo tile removes its path. The plus tile has a null path and opens the chooser
			// instead. Once no photos remain, every child is cleared, including the plus tile, and
			// the gallery is hidden. Below 5 photos a missing plus tile comes back.
			if (path != null) {
				// Child index i matches photoPaths index i because tiles are added in the same
				// order as paths, with the plus tile always last.
				for (int i = 0; i < photoPaths.size(); i++) {
					if (path.equals(photoPaths.get(i))) {
						photoPaths.remove(i);
						lvpic_gallery.removeViewAt(i);
					}
				}
				if (photoPaths.size() <= 0) {
					lvpic_gallery.removeAllViews();
					hsv_gallery.setVisibility(View.INVISIBLE);
				} else if (photoPaths.size() < 5 && lvpic_gallery.getChildCount() == photoPaths.size()) {
					// The new plus tile copies the layout params of the first remaining tile, so
					// it keeps the 150 by 130 size and margins.
					lvpic_gallery.addView(createImageView(null), new LinearLayout.LayoutParams(
							(ViewGroup.MarginLayoutParams) lvpic_gallery.getChildAt(0).getLayoutParams()));
				}
			} else {
				createPopupChooseWay();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and other request codes are ignored, and the chooser stays open in that
		// case.
		if (requestCode == ID_ADDIMG
				&& resultCode == Activity.RESULT_OK) {// 从相册选择
			Uri uri = data.getData();
			String pathStr = AppUtil.getPhotoPath(this, uri);
			// The chooser is closed only on a successful result, and the path goes into photoPaths
			// before addGalleryView runs, because that method counts the list to decide where the
			// plus tile belongs.
			pChooseWay.dismiss();
			photoPaths.add(pathStr);
			addGalleryView(pathStr);
		} else if (requestCode == ID_CAMERA
				&& resultCode == Activity.RESULT_OK) {// 使用相机拍摄
			// The camera path is resolved from the result data together with the inherited
			// cameraFile name.
			String pathStr = AppUtil.getPhotoPath(this, data, cameraFile);
			pChooseWay.dismiss();
			photoPaths.add(pathStr);
			addGalleryView(pathStr);
		}

	}

	// 完成发送
	private void send() {
		String infoType;// 买还是卖
		// Only a checked rb_buy gives "Q"; any other state, including no selection at all, gives
		// "Z".
		if (R.id.rb_buy == radiogroup.getCheckedRadioButtonId()) {
			infoType = "Q";
		} else {
			infoType = "Z";
		}

		String productname = et_productname.getText().toString();
		String productprice = et_productprice.getText().toString();
		String productphon = et_productphon.getText().toString();
		String productdescrip = et_productdescrip.getText().toString();
		String productnewold = tv_newold.getText().toString();

		// All five values must pass the AppUtil.isStringNull test; otherwise the "fill in
		// completely" toast is shown and nothing is sent.
		if (!AppUtil.isStringNull(productname)
				&& !AppUtil.isStringNull(productprice)
				&& !AppUtil.isStringNull(productphon)
				&& !AppUtil.isStringNull(productdescrip)
				&& !AppUtil.isStringNull(productnewold)) {
			System.out.print("productname" + productname + "productnewold"
					+ productnewold + "categoryId" + categoryId
					+ "productprice" + productprice
					+ Cookie.returnUserId + productphon + productdescrip
					+ infoType);
			// A price such as "abc" makes Float.parseFloat throw, which lands in the catch and
			// shows the "fill in accurately" toast; "12.5" becomes 12.5f.
			try {
				// Empty strings and zeros fill the PostInfo fields this screen does not collect;
				// the poster id comes from Cookie.returnUserId.
				PostInfo pInfo = new PostInfo("", "", "",
						Cookie.returnUserId, "", "", productname,
						productdescrip, true, "", // 获取到标题和正文
						"", "", 0, 0, 0, 0,
						productnewold, infoType, productphon,
						Float.parseFloat(productprice), categoryId);
				new SendTask(MARKET_FORUM).execute(pInfo);
			} catch (Exception e) {
				Toast.makeText(this, "请将信息填准确！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请将信息填完整！", Toast.LENGTH_SHORT).show();
		}

	}

}
