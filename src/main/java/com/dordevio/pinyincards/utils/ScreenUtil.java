package com.dordevio.pinyincards.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window settings the screens apply before their layout is set.
 */
public class ScreenUtil {

	/**
	 * Hides the title and the status bar.
	 */
	public static void setFullscreen(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Hides the title and draws the status bar in a plain dark colour.
	 */
	public static void setStatusBar(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setStatusBarColor(Color.parseColor("#167A45"));
	}
}
