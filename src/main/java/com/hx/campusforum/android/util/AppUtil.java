package com.hx.campusforum.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.hx.campusforum.forum.data.Constants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用工具方法
 */
public class AppUtil {

	/**
	 * 字符串是否为空（null 或去掉空白后为空）
	 */
	public static boolean isStringNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 相册返回的图片路径，content 或 file 两种 Uri
	 */
	public static String getPhotoPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("content".equals(uri.getScheme())) {
			String path = null;
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
				cursor.close();
			}
			return path;
		}
		return uri.getPath();
	}

	/**
	 * 拍照得到的图片路径：相机按 EXTRA_OUTPUT 存在 Constants.FILE_SAVEDIR/cameraFile
	 */
	public static String getPhotoPath(Context context, Intent data, String cameraFile) {
		return new File(Constants.FILE_SAVEDIR, cameraFile).getAbsolutePath();
	}

	/**
	 * 当前时间按格式转成字符串
	 */
	public static String CurrDateToStr(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * 清单中的版本名称
	 */
	public static String GetVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
