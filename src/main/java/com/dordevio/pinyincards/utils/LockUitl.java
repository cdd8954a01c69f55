package com.dordevio.pinyincards.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LockUitl {

	/**
	 * Records that the rating page was opened; stored in file "PingLock" under key "type".
	 */
	public static void setPingLock(Context context, boolean lock) {
		SharedPreferences sp = context.getSharedPreferences("PingLock",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("type", lock);
		editor.commit();
	}
}
