/*
 * Persists one ad on/off flag under key "type" in the private preferences file "AD"; commit writes
 * it synchronously, and getAD reads false until setAD has stored a value.
 */
package com.dordevio.pinyincards.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	public static void setAD(Context context, boolean enable) {
		SharedPreferences sp = context.getSharedPreferences("AD",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("type", enable);
		editor.commit();
	}

	public static boolean getAD(Context context) {
		SharedPreferences sp = context.getSharedPreferences("AD",
				context.MODE_PRIVATE);
		return sp.getBoolean("type", false);
	}

}
