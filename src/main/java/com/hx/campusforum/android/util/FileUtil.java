package com.hx.campusforum.android.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件大小显示与缓存清理
 */
public class FileUtil {

	/**
	 * 字节数转成可读的大小，如 2.00M
	 */
	public static String GetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}

	/**
	 * 清空目录下的所有文件，目录本身保留
	 */
	public static void DeleteFile(String dir) {
		if (dir == null) {
			return;
		}
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				DeleteFile(file.getAbsolutePath());
			}
			file.delete();
		}
	}
}
