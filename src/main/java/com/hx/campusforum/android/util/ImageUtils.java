/*
 * Shrinks images for upload and preview with BitmapFactory subsampling: shrinkTo decodes a file at
 * reduced size through getSmallBitmap and calculateInSampleSize, then saveBitmap writes it as a
 * JPEG into IMAGE_OUTPUT_DIR on external storage. createScaledBitmap is a separate path that
 * subsamples an image to fit a target box, used for thumbnails.
 */
package com.hx.campusforum.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	public static String IMAGE_OUTPUT_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/ZSDX";

	/**
	 * 实现图片的压缩
	 * 
	 * @param originalPath
	 *            原始文件路径
	 * @param desWidth
	 *            目标像素宽度
	 * @return 缩小后的文件路径
	 */
	public static String shrinkTo(String originalPath, int desWidth) {
		String filePath = null;

		// Returns null for a null or empty path, a non-positive desWidth, a missing file, or a
		// failed decode or save; desWidth only gates the call, since the scaling uses
		// getSmallBitmap's fixed 720-pixel width.
		if (originalPath != null && !"".equals(originalPath) && desWidth > 0) {
			// 判断原始文件是否存在
			File fImage = new File(originalPath);
			if (fImage.exists()) {
				Bitmap smallImage = getSmallBitmap(originalPath);
				// The returned path is rebuilt from IMAGE_OUTPUT_DIR and this name, matching where
				// saveBitmap writes the file.
				String outputFileName = String.valueOf(System
						.currentTimeMillis()) + ".jpg";
				boolean result = smallImage != null
						&& saveBitmap(outputFileName, smallImage);
				if (result) {
					filePath = IMAGE_OUTPUT_DIR + "/" + outputFileName;
				}
			}
		}

		return filePath;
	}

	/**
	 * 计算新的图片大小
	 * 
	 * @param options
	 * @param reqWidth
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth) {
		int inSampleSize = 1;
		int width = options.outWidth;

		// 计算缩放比例
		if (width > reqWidth) {
			// Example: a 2000-pixel-wide image with reqWidth 720 gives round(2.78) = 3; widths at
			// or below reqWidth keep 1, so images are never enlarged.
			inSampleSize = Math.round((float) width / (float) reqWidth);
		}

		return inSampleSize;
	}

	/**
	 * 把图片变成缩小后的
	 * 
	 * @param filePath
	 * @return
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight without allocating pixels; the second
		// decodes for real with the computed sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, 720);
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 保存到sdcard中去
	 * 
	 * @param fileName
	 * @param mBitmap
	 */
	public static boolean saveBitmap(String fileName, Bitmap mBitmap) {
		boolean result = false;

		File outputDir = new File(IMAGE_OUTPUT_DIR);
		outputDir.mkdirs();

		File outputFile = new File(IMAGE_OUTPUT_DIR, fileName);
		FileOutputStream fOut;
		try {
			// Returns false if the file cannot be created or opened, or if flush or close fails;
			// quality 100 keeps maximum JPEG quality.
			outputFile.createNewFile();
			fOut = new FileOutputStream(outputFile);
		} catch (IOException e1) {
			e1.printStackTrace();
			return result;
		}
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
			fOut.close();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 按目标宽高计算采样率并读取缩小后的图片
	 * 
	 * @param srcPath
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Bitmap createScaledBitmap(String srcPath, int newWidth,
			int newHeight) {
		Bitmap scaledBitmap = null;
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;
			scaledBitmap = BitmapFactory.decodeFile(srcPath, newOpts);

			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			// Integer division picks the larger shrink factor of the two axes: 1000x800 into
			// 130x130 gives 7 versus 6, so inSampleSize is 7. A source smaller than the box gives
			// 0, which BitmapFactory treats as 1; a zero target throws, the exception is
			// swallowed, and null is returned.
			if (w / newWidth > h / newHeight) {
				newOpts.inSampleSize = w / newWidth;
			} else {
				newOpts.inSampleSize = h / newHeight;
			}
			newOpts.inJustDecodeBounds = false;
			scaledBitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		} catch (Exception e) {
		}
		return scaledBitmap;
	}
}
