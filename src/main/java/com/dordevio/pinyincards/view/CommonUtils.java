/*
 * Reads string arrays through the context MyApplication stores, so its onCreate must have run, and
 * rounds sp to pixels: 14sp at scale 2.0 gives 28.5, cut to 28.
 */
package com.dordevio.pinyincards.view;

import android.content.Context;

import com.dordevio.pinyincards.bean.FenleiBean;

public class CommonUtils {

	public static String[] getStringArray(int id) {
		return FenleiBean.MyApplication.getContext().getResources().getStringArray(id);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
