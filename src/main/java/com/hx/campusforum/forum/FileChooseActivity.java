/*
 * Lets the user browse external storage, starting from its root, and pick one file, which is
 * handed back with RESULT_OK as a File extra under "fileName". currDir tracks the folder on
 * screen. Each move rebuilds the list by giving getfileList's sorted, non-hidden entries to a new
 * FileAdapter: tapping a folder, the title back button, or the hardware back key. Back actions
 * only climb while currDir differs from the storage root path. At the root they fall through to
 * BaseActivity's handling. A tapped file larger than Constants.ATTACH_MAXSIZE is refused with a
 * toast that shows the limit.
 */
package com.hx.campusforum.forum;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.campusforum.R;
import com.hx.campusforum.android.util.FileUtil;
import com.hx.campusforum.forum.data.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 文件选择
 */
public class FileChooseActivity extends BaseActivity {

	// ----------------------------------------------------------
	// 控件
	private ListView lv_file;

	// ----------------------------------------------------------
	// 变量
	private String sdcardPath; // SD卡路径
	/**
	 * Folder currently listed. onFileSelected briefly stores the tapped item here. For an
	 * oversized file it then resets this to that file's parent, so the back logic still compares
	 * against the folder on screen.
	 */
	private File currDir;

	// ----------------------------------------------------------------
	// 初始化

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.a_filechoose);

		this.initLayout();
	}

	protected void initLayout() {
		// 标题栏
		((TextView) this.findViewById(R.id.txtTitle))
				.setText(R.string.title_filechoose);
		View btnRight = this.findViewById(R.id.btn_right);
		btnRight.setVisibility(View.GONE);

		this.lv_file = (ListView) this.findViewById(R.id.lv_file);

		// 读取SD卡文件列表
		this.sdcardPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// Navigation starts at the storage root. onClick and onKeyUp compare currDir's absolute
		// path to sdcardPath as strings to decide whether going up is still allowed.
		this.currDir = new File(sdcardPath);
		this.lv_file.setAdapter(new FileAdapter(this.getfileList(this.currDir)));

		this.lv_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FileChooseActivity.this.onFileSelected(position);
			}
		});
	}

	/**
	 * 选定文件后动作
	 * 
	 * @param position
	 */
	private void onFileSelected(int position) {
		// FileAdapter.getItem returns the File itself, so the item at the tapped position is the
		// File to open or return.
		this.currDir = (File) this.lv_file.getItemAtPosition(position);

		// 如果文件为文件夹，进入打开新目录
		if (this.currDir.isDirectory()) {
			// A new adapter replaces the old one rather than changing its list. currDir already
			// points at the opened folder, so the next back step climbs from here.
			this.lv_file.setAdapter(new FileAdapter(
					this.getfileList(this.currDir)));
		}

		// 文件，选定返回
		else {
			// The test is <=, so a file whose length equals the limit is still accepted.
			if (this.currDir.length() <= Constants.ATTACH_MAXSIZE) {
				Intent intent = new Intent();
				intent.putExtra("fileName", this.currDir);
				this.setResult(RESULT_OK, intent);
				this.finish();
			} else {
				Toast.makeText(
						this,
						this.getString(R.string.filesizeexceed)
								+ FileUtil.GetFileSize(Constants.ATTACH_MAXSIZE),
						Toast.LENGTH_SHORT).show();
				// currDir was overwritten with the rejected file above. Stepping to its parent
				// restores the folder still shown, so the next back press climbs one level as
				// expected.
				this.currDir = this.currDir.getParentFile();
			}
		}
	}

	/**
	 * Orders folders before files, and sorts each group by name ignoring case. Example: folders
	 * "Music" and "docs" plus file "a.txt" sort as docs, Music, a.txt.
	 */
	Comparator<File> comparator = new Comparator<File>() {
		public int compare(File file1, File file2) {
			int result = -1; // 默认 排在file2的前面
			if (file1 == null || file2 == null) { // 防止空指针
				if (file1 != null) {
					result = 1;
				}
			} else {
				if (file1.isDirectory() && file2.isDirectory()) { // 如果都是文件夹，根据文件夹名起始字母排序
					result = file1.getName().compareToIgnoreCase(file2.getName());
				} else if (file1.isDirectory() && !file2.isDirectory()) { // 文件夹在文件前面
					result = -1;
				} else if (file2.isDirectory() && !file1.isDirectory()) {
					result = 1;
				} else { // 都是文件根据起始字母排序
					result = file1.getName().compareToIgnoreCase(file2.getName());
				}
			}
			return result;
		}
	};

	/**
	 * 获取File列表
	 * 
	 * @param currentDirectory
	 */
	private ArrayList<File> getfileList(File currentDirectory) {
		// Returns null rather than an empty list in two cases: the path is missing or not a
		// folder, or listFiles returns null (e.g. an unreadable folder). FileAdapter.getCount
		// treats null as zero rows.
		ArrayList<File> list = null;

		// 如果不存在，直接返回null
		if (!currentDirectory.exists() || !currentDirectory.isDirectory()) {
			return list;
		}

		File[] files = currentDirectory.listFiles();
		if (files != null) {
			list = new ArrayList<File>();

			for (int i = 0; i < files.length; i++) {
				if (!files[i].isHidden()) { // 隐藏文件不显示
					list.add(files[i]);
				}
			}

			// 对文件列表排序
			Collections.sort(list, comparator);
		}

		return list;
	}

	// ----------------------------------------------------------------
	// 事件

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// At the root folder the browser started in, back is left to BaseActivity. Anywhere
			// below it, back climbs one level instead.
			if (this.currDir.getAbsolutePath().equals(this.sdcardPath)) {
				super.onClick(v); // 选择到SDCard根目录，当作普通的返回键处理
			} else {
				this.returnParentDir(); // 返回上级目录
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 转到上层目录
	 */
	private void returnParentDir() {
		// Both callers only step up while currDir is not the storage root, so navigation never
		// leaves the root's subtree.
		this.currDir = this.currDir.getParentFile();
		this.lv_file
				.setAdapter(new FileAdapter(this.getfileList(this.currDir)));
	}

	/**
	 * Back is handled on key-up. Below the root it climbs one level and returns true to consume
	 * the event. At the root, and for every other key, the superclass decides.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;

		// 打开非SD卡根目录，则返回上级目录
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& !this.currDir.getAbsolutePath().equals(this.sdcardPath)) {
			this.returnParentDir();
			result = true;
		}

		// 其他按键事件，交给父类处理
		else {
			result = super.onKeyUp(keyCode, event);
		}

		return result;
	}

	// ------------------------------------------------------------
	// 适配器

	private class FileAdapter extends BaseAdapter {
		/**
		 * May be null when getfileList could not read the folder. Only getCount guards against
		 * that.
		 */
		private ArrayList<File> files;
		/**
		 * Both icons are loaded on the first getView call and reused for every later row of this
		 * adapter.
		 */
		private Drawable attachDrawable;
		private Drawable folderDrawable;

		public FileAdapter(ArrayList<File> files) {
			this.files = files;
		}

		public int getCount() {
			// 目录无法读取时列表为null
			return this.files == null ? 0 : this.files.size();
		}

		public Object getItem(int position) {
			return this.files.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a fresh row on each call without reusing convertView. Folders get the folder
		 * icon and no size text. Files get the attachment icon and a size formatted by
		 * FileUtil.GetFileSize.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View result = View.inflate(FileChooseActivity.this,
					R.layout.litem_filechoose, null);

			// 填充文件名
			TextView tv_name = (TextView) result.findViewById(R.id.tv_name);
			tv_name.setText(this.files.get(position).getName());

			// 填充文件大小
			TextView tv_size = (TextView) result.findViewById(R.id.tv_size);

			// 填充图标
			ImageView img_style = (ImageView) result
					.findViewById(R.id.img_style);
			if (this.attachDrawable == null) {
				this.attachDrawable = FileChooseActivity.this.getResources()
						.getDrawable(R.drawable.file_attach);
			}
			if (this.folderDrawable == null) {
				this.folderDrawable = FileChooseActivity.this.getResources()
						.getDrawable(R.drawable.folder);
			}
			if (this.files.get(position).isDirectory()) {
				img_style.setImageDrawable(this.folderDrawable);
			} else {
				img_style.setImageDrawable(this.attachDrawable);
				tv_size.setText(FileUtil.GetFileSize(this.files.get(position).length()));
			}

			// Fixes every row at full width and a height of 100 pixels.
			result.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 100 ));
			return result;
		}
	}
}
