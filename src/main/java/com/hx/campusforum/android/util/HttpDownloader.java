/*
 * Fetches HTTP resources through HttpURLConnection: download reads a whole response as text,
 * getInputStreamFromURL hands back the raw response stream, and downFile passes that stream to
 * FileUtils to save it unless the file already exists. Each method that opens a URL overwrites the
 * shared url field, so one instance should not serve concurrent calls.
 */
package com.hx.campusforum.android.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {

	/**
	 * Overwritten by each download or getInputStreamFromURL call; only the latest URL is kept.
	 */
	private URL url = null; // URL

	/**
	 * 根据url下载文本内容： 下载之后的内容存储在StringBuffer里面，返回之；下载出错时返回 null
	 */
	public String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			url = new URL(urlStr);// 构造URL
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();// 打开连接
			buffer = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));// 输入流
			// readLine drops line terminators, so a multi-line body comes back joined into one
			// line; any exception, including getInputStream throwing on an error status, makes the
			// method return null.
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (buffer != null)
					buffer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * 本函数是根据url和文件名来直接进行文件下载
	 */
	public int downFile(String urlStr, String fileName) {
		InputStream inputStream = null;
		try {
			FileUtils fileUtils = new FileUtils();
			// Return codes: 1 when the file already exists and nothing is fetched, -1 when the
			// write returns null or anything throws, 0 after a successful write.
			if (fileUtils.isFileExist(fileName)) {
				return 1;
			} else {
				inputStream = getInputStreamFromURL(urlStr);
				File resultFile = fileUtils.write2SDFromInput(fileName,
						inputStream);
				if (resultFile == null) {
					return -1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 根据URL得到输入流
	 * 
	 * @param urlStr
	 * @return
	 */
	public InputStream getInputStreamFromURL(String urlStr) {
		HttpURLConnection urlConn = null;
		InputStream inputStream = null;
		try {
			url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			// Errors are only printed, so callers get null for a bad URL or failed connection and
			// must check it; the caller owns the returned stream and must close it.
			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

}
