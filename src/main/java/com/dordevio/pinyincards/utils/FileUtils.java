/*
 * Copies bundled assets to files on storage through one shared instance that holds the application
 * context, so an activity passed to getInstance is not kept. Only the first caller's context is
 * used; later ones are ignored.
 */
package com.dordevio.pinyincards.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	private static FileUtils instance;
	private final Context context;

	private FileUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized FileUtils getInstance(Context context) {
		if (instance == null) {
			instance = new FileUtils(context);
		}
		return instance;
	}

	/**
	 * Copies the asset named asset to the file at path, creating its folder when needed.
	 */
	public void copyAssetsToSD(String asset, String path) {
		File target = new File(path);
		target.getParentFile().mkdirs();
		try (InputStream in = context.getAssets().open(asset);
			 OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (Exception e) {
			// Any open, read or write error ends the copy and is only printed; the method returns
			// normally either way.
			e.printStackTrace();
		}
	}
}
