package com.dordevio.pinyincards.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileHelper {

	/**
	 * The files of the folder dir, an empty list when it is missing.
	 */
	public static List<File> getFolderFile(String dir) {
		List<File> list = new ArrayList<>();
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					list.add(file);
				}
			}
		}
		return list;
	}
}
