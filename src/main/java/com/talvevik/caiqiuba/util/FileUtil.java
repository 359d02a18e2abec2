package com.talvevik.caiqiuba.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtil {

	public static boolean checkFile(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * Deletes everything inside dir, sub folders included; dir itself stays.
	 */
	public static void clearFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				clearFiles(f);
			}
			f.delete();
		}
	}

	/**
	 * Creates the app folders on external storage.
	 */
	public static void createFilePath() {
		new File(TalveVikConfig.XUANCAIPATH).mkdirs();
		new File(TalveVikConfig.CAIQIUBAPATH).mkdirs();
		new File(TalveVikConfig.CAIQIUBAIMAGEPATH).mkdirs();
	}

	/**
	 * Size of the file or folder at path as text, e.g. "1.2MB"; "0B" when it does not exist.
	 */
	public static String getAutoFileOrFilesSize(String path) {
		long size = getSize(new File(path));
		DecimalFormat df = new DecimalFormat("0.0");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	private static long getSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}

	/**
	 * Writes bitmap as PNG to path, creating the parent folders.
	 */
	public static void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
