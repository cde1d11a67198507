package com.hx.campusforum.forum.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.hx.campusforum.R;
import com.hx.campusforum.forum.data.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包并请求系统安装
 */
public class UpdateManager {

	private Context context;
	private String url;
	private String fileName;
	private AlertDialog downloadDialog;
	private ProgressBar progressBar;

	public UpdateManager(Context context, String url, String fileName) {
		this.context = context;
		this.url = url;
		this.fileName = fileName;
	}

	/**
	 * 显示下载进度框并开始下载
	 */
	public void showDownloadDialog() {
		View view = View.inflate(context, R.layout.download_progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		downloadDialog = new AlertDialog.Builder(context).setTitle("正在下载新版本")
				.setView(view).setCancelable(false).create();
		downloadDialog.show();
		new DownloadTask().execute();
	}

	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	private class DownloadTask extends AsyncTask<Void, Integer, File> {

		@Override
		protected File doInBackground(Void... params) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				int length = conn.getContentLength();
				InputStream in = conn.getInputStream();
				File apkFile = new File(Constants.FILE_SAVEDIR, fileName);
				FileOutputStream out = new FileOutputStream(apkFile);
				byte[] buffer = new byte[4096];
				int count = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					count += len;
					if (length > 0) {
						publishProgress((int) (count * 100L / length));
					}
				}
				out.close();
				in.close();
				return apkFile;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(File apkFile) {
			downloadDialog.dismiss();
			if (apkFile != null) {
				installApk(apkFile);
			} else {
				Toast.makeText(context, "下载失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
