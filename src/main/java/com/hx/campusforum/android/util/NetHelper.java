package com.hx.campusforum.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络状态与 HTTP GET 请求
 */
public class NetHelper {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean networkIsAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * GET 请求，返回内容；请求失败返回 "error"
	 */
	public static String httpGet(String url) {
		try {
			return GetContentFromUrl(url, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "error";
		}
	}

	/**
	 * GET 请求，按 encoding（为空时 UTF-8）读出内容
	 */
	public static String GetContentFromUrl(String url, String encoding) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(canonical(url)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString(encoding == null ? "UTF-8" : encoding);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 和 Android 的 HttpURLConnection 一样，把 URL 中不能出现的字符（如未替换的 {schoolCode}）转成 %XX
	 */
	private static String canonical(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (char c : url.toCharArray()) {
			if (c <= ' ' || c >= 0x7f || "{}|\\^[]`\"<>".indexOf(c) >= 0) {
				for (byte b : String.valueOf(c).getBytes("UTF-8")) {
					sb.append(String.format("%%%02X", b & 0xff));
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
