/*
 * Looks up one key in assets/market.properties, reloading the file on every call.
 */
package com.dordevio.pinyincards.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtils {
	
	/**
	 * 获取应用市场配置 文字
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getMarkeyName(Context context, String key){
		Properties properties = new Properties();
		try {
			InputStream in = context.getAssets().open("market.properties");
			properties.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("key============="+key);
		// Returns null when the key is absent or the file failed to load, since a failure leaves
		// properties empty.
		String name = (String) properties.get(key);
		return name;
	}

}
