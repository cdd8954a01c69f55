/*
 * Copies a file or a whole directory tree from the app's assets to a destination path, recursing
 * through subdirectories. AssetToSD treats a source with a non-empty asset listing as a directory
 * and a source with an empty listing as a file. For a directory it calls getDirectory, which
 * creates the same relative path under the external storage root, then copies each child. For a
 * file it creates the parent folders and streams the bytes across.
 */
package com.dordevio.pinyincards.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * Assets里的数据通过copy的方法得到
 */

public class AssetsCopyTOSDcard {

	Context context;

	public AssetsCopyTOSDcard(Context context) {
		this.context = context;
	}

	public void AssetToSD(String from, String to) {

		// to example : /mnt/sdcard/test01/test02/test03

		String source = from;
		String dest = to;
		InputStream is = null;
		FileOutputStream fos = null;
		AssetManager assets = null;
		try {
			// 得到资源
			assets = context.getAssets();

			String[] files = assets.list(source);

			// An empty asset directory also lists as empty, so it takes the file branch and
			// assets.open then fails with an IOException that is only printed.
			if (files.length > 0) {// 如果是目录
				getDirectory(source);
				for (String file : files)
					AssetToSD(source + "/" + file, dest + "/" + file);
			} else

			{// 如果是文件

				File destFile = new File(dest);
				// The destination file is truncated and overwritten when it already exists.
				destFile.getParentFile().mkdirs();// 判断父目录是否存在
				if (!destFile.exists())
					destFile.createNewFile(); // 如果文件不存在，则创建该文件

				is = assets.open(source);

				fos = new FileOutputStream(destFile);
				byte[] buffer = new byte[1024];

				int len = -1;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				
				fos.flush();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// 关闭流，共享的AssetManager不关闭
			try {
				if (fos != null) {
					fos.close();
				}
				
				if (is != null) {
					is.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// dirFlag example：test01/test02/test03
	public void getDirectory(String dirFlag) {

		// "test01/test02" creates <root>/test01 and then <root>/test01/test02, one level per pass,
		// so each parent exists before mkdir is called on its child.
		String[] dir = dirFlag.split("/");
		String dirName = Environment.getExternalStorageDirectory().toString();
		for (int i = 0; i < dir.length; i++) {
			dirName += "/" + dir[i];
			File temp = new File(dirName);
			if (!temp.exists()) {
				temp.mkdir();
			}
		}
	}
}
