package com.dordevio.pinyincards.bean;

import android.app.Application;
import android.content.Context;

import com.dordevio.android.base.constant.MarcketChannel;
import com.dordevio.android.statistic.StatisticManager;

/**
 * One category card: picture is a drawable resource id.
 */
public class FenleiBean {
	private int picture;
	private String title;
	private String msg;

	public int getPicture() {
		return picture;
	}

	public void setPicture(int picture) {
		this.picture = picture;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * The application the manifest names: it keeps the context for code without one and starts
	 * the statistics, which every StatisticManager.getInstance() call needs.
	 */
	public static class MyApplication extends Application {
		private static Context context;

		public static Context getContext() {
			return context;
		}

		@Override
		public void onCreate() {
			super.onCreate();
			context = getApplicationContext();
			StatisticManager.init(this, MarcketChannel.MEIZU, null);
		}
	}
}
