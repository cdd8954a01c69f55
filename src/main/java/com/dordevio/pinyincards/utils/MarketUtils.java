package com.dordevio.pinyincards.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketUtils {
	
	/**
	 * Store package names; any of them can serve as a defaultPkgs entry or as marketPkg.
	 */
	public static final String marketPkganzhuo = "com.hiapk.marketpho";// 安卓
	public static final String marketPkgtb = "com.taobao.appcenter";// 淘宝
	public static final String marketPkganzhi = "cn.goapk.market";// 安智市场
	public static final String marketPkgbd = "com.baidu.appsearch";// 百度
	public static final String marketPkg360 = "com.qihoo.appstore";// 360
	public static final String marketPkgyyb = "com.tencent.android.qqdownloader";// 应用宝
	public static final String marketPkgmz = "com.meizu.mstore";// 魅族
	
	public static ArrayList<String> queryInstalledMarketPkgs(Context ctx) {// 获取手机内安装应用商店的包名
		ArrayList<String> pkgs = new ArrayList<String>();
		if (ctx == null) {
			return pkgs;
		}
		Intent intent = new Intent();
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.APP_MARKET");
		PackageManager packageManager = ctx.getPackageManager();
		//queryIntentActivities 返回所有符合条件的应用
		List<ResolveInfo> infos = packageManager.queryIntentActivities(intent,0);
		if (infos == null || infos.size() == 0) {
			return pkgs;
		}
		int size = infos.size();
		for (int i = 0; i < size; i++) {// 获取包名
			String pkgName = "";
			try {
				// An entry whose activityInfo is missing throws here and is skipped; a package
				// with several matching activities is added once per activity.
				pkgName = infos.get(i).activityInfo.packageName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!TextUtils.isEmpty(pkgName))	pkgs.add(pkgName);
		}
		return pkgs;
	}
	
	public static ArrayList<String> filterInstalledPkgs(Context ctx ,ArrayList<String> defaultPkgs) {// 筛选出列表中已安装的包名
		ArrayList<String> pkgs = new ArrayList<String>();
		if (ctx == null || defaultPkgs == null || defaultPkgs.size() == 0) {
			return pkgs;
		}
		PackageManager packageManager = ctx.getPackageManager();
		List<PackageInfo> infos = packageManager.getInstalledPackages(0);
		int size = infos.size();
		// Output follows defaultPkgs order: for defaults [a, b] with only b installed the result
		// is [b]; a repeated default is added again, and a null default never equals a name.
		for (int i = 0; i < defaultPkgs.size(); i++) {
			for (int j = 0; j < size; j++) {
				String pkgNameDefault = defaultPkgs.get(i);
				String pkgName = "";
				try {
					pkgName = infos.get(j).applicationInfo.packageName;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(pkgName)) {
					if (pkgName.equals(pkgNameDefault)) {
						pkgs.add(pkgName);
						break;
					} else {
						continue;
					}
				}
			}
		}
		return pkgs;
	}
	
	public static void launchAppDetail(Activity ctx,String appPkg,String marketPkg) {// 打开应用市场并自动定位到指定包名界面
		try {
			if (TextUtils.isEmpty(appPkg))
				return;
			System.out.println("launchAppDetail");
			Uri uri = Uri.parse("market://details?id=" + appPkg);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// With no marketPkg the system resolves the link to any matching store; with one, only
			// that store may handle it, and a missing handler throws into the catch below.
			if (!TextUtils.isEmpty(marketPkg)) intent.setPackage(marketPkg);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
