/*
 * Measures and empties the app's cache folder by recursion: getFolderSize sums file lengths
 * through the tree and getFormatSize writes the total as text, while deleteDir clears a folder's
 * children before the folder itself, since a folder that still has entries cannot be deleted.
 */
package com.dordevio.pinyincards.utils;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

	/**
	 * The size of the app's cache folder as text, such as "0B" or "12KB".
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		return getFormatSize(getFolderSize(context.getCacheDir()));
	}

	/**
	 * Deletes everything inside the app's cache folder.
	 */
	public static void cleanInternalCache(Context context) {
		File[] files = context.getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				deleteDir(file);
			}
		}
	}

	private static void deleteDir(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		file.delete();
	}

	private static long getFolderSize(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			// listFiles is null for a plain file and also for a folder that cannot be read; such a
			// folder counts as 0 bytes.
			return file.isFile() ? file.length() : 0;
		}
		long size = 0;
		for (File child : children) {
			size += getFolderSize(child);
		}
		return size;
	}

	private static String getFormatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			// Integer division truncates here, so 2047 bytes shows as 1KB.
			return size / 1024 + "KB";
		}
		return String.format("%.2fMB", size / (1024.0 * 1024.0));
	}
}
