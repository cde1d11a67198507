package com.hx.campusforum.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.hx.campusforum.forum.data.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 下载文件保存在 Constants.FILE_SAVEDIR 下，并用系统程序打开
 */
public class FileUtils {

	public boolean isFileExist(String fileName) {
		return new File(Constants.FILE_SAVEDIR + fileName).exists();
	}

	/**
	 * 把输入流写入 Constants.FILE_SAVEDIR 下的文件
	 */
	public File write2SDFromInput(String fileName, InputStream input) throws IOException {
		File file = new File(Constants.FILE_SAVEDIR + fileName);
		FileOutputStream output = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} finally {
			output.close();
		}
		return file;
	}

	/**
	 * 按文件类型找程序打开，没有能打开的程序时返回 false
	 */
	public boolean openFile(Context context, File file) {
		String name = file.getName();
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			return false;
		}
		context.startActivity(intent);
		return true;
	}
}
