/*
 * Keeps the signed-in user's session and membership fields in private SharedPreferences. Each
 * setter/getter pair owns its own preferences file and reads back the same key it writes, so pairs
 * never overwrite one another even where key names repeat, such as "Username" in four files and
 * "oauth_token" in four others. Setters call commit, which writes synchronously on the calling
 * thread. Getters return their default until the matching setter has run.
 */
package com.dordevio.pinyincards.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoUtil {

	/**
	 * The login flag defaults to false, so the user reads as signed out until setLoginState has
	 * stored true.
	 */
	public static void setLoginState(Context context, boolean login) {
		SharedPreferences sp = context.getSharedPreferences("login",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("type", login);
		editor.commit();
	}

	public static boolean getLoginState(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login",
				context.MODE_PRIVATE);
		return sp.getBoolean("type", false);
	}

	public static void setUsername(Context context, String uid) {
		SharedPreferences sp = context.getSharedPreferences("Username",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("Username", uid);
		editor.commit();
	}

	public static String getUsername(Context context) {
		SharedPreferences sp = context.getSharedPreferences("Username",
				context.MODE_PRIVATE);
		// Null until setUsername has stored a value; storing null through putString removes the
		// entry, so it reads null again.
		return sp.getString("Username", null);
	}

	public static void setPhonenum(Context context, String uid) {
		SharedPreferences sp = context.getSharedPreferences("Phone",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The phone number is stored under key "Username", but inside the separate Phone file, so
		// it does not touch the value setUsername writes.
		editor.putString("Username", uid);
		editor.commit();
	}

	public static String getPhonenum(Context context) {
		SharedPreferences sp = context.getSharedPreferences("Phone",
				context.MODE_PRIVATE);
		return sp.getString("Username", null);
	}

	public static void setViptype(Context context, int type) {
		SharedPreferences sp = context.getSharedPreferences("Viptype",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Key name aside, this holds the membership type as an int; getViptype returns 0 when none
		// is stored.
		editor.putInt("oauth_token", type);
		editor.commit();
	}

	public static int getViptype(Context context) {
		SharedPreferences sp = context.getSharedPreferences("Viptype",
				context.MODE_PRIVATE);
		return sp.getInt("oauth_token", 0);
	}

	public static void setVipdays(Context context, int type) {
		SharedPreferences sp = context.getSharedPreferences("Vipdays",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Membership days, read back as 0 when never set.
		editor.putInt("oauth_token", type);
		editor.commit();
	}

	public static int getVipdays(Context context) {
		SharedPreferences sp = context.getSharedPreferences("Vipdays",
				context.MODE_PRIVATE);
		return sp.getInt("oauth_token", 0);
	}

	public static void setVipdate(Context context, String type) {
		SharedPreferences sp = context.getSharedPreferences("Vipdate",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The date is kept as the caller's string, unparsed; getVipdate returns null when unset.
		editor.putString("oauth_token", type);
		editor.commit();
	}

	public static String getVipdate(Context context) {
		SharedPreferences sp = context.getSharedPreferences("Vipdate",
				context.MODE_PRIVATE);
		return sp.getString("oauth_token", null);
	}

	/**
	 * Stored in a file literally named "type", separate from the "type" keys used in other files.
	 */
	public static void setLoginType(Context context, int loginType) {
		SharedPreferences sp = context.getSharedPreferences("type",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("type", loginType);
		editor.commit();
	}

	public static int getLoginType(Context context) {
		SharedPreferences sp = context.getSharedPreferences("type",
				context.MODE_PRIVATE);
		// Unlike the other int getters, the login type defaults to 1, not 0.
		return sp.getInt("type", 1);
	}

	public static void setToken(Context context, String uid) {
		SharedPreferences sp = context.getSharedPreferences("Token",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("Username", uid);
		editor.commit();
	}

	public static String getToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("Token",
				context.MODE_PRIVATE);
		return sp.getString("Username", null);
	}

	public static void setUID(Context context, int uid) {
		SharedPreferences sp = context.getSharedPreferences("UID",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// UID is an int here, while username, phone and token are strings; unset reads 0.
		editor.putInt("Username", uid);
		editor.commit();
	}

	public static int getUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("UID",
				context.MODE_PRIVATE);
		return sp.getInt("Username", 0);
	}

	public static void setBind(Context context, boolean bind) {
		SharedPreferences sp = context.getSharedPreferences("Bind",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("type", bind);
		editor.commit();
	}

	public static boolean getBind(Context context) {
		SharedPreferences sp = context.getSharedPreferences("Bind",
				context.MODE_PRIVATE);
		return sp.getBoolean("type", false);
	}

	public static void setStatus(Context context, int status) {
		SharedPreferences sp = context.getSharedPreferences("status",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("oauth_token", status);
		editor.commit();
	}

	public static int getStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences("status",
				context.MODE_PRIVATE);
		// Status defaults to 0 when never stored.
		return sp.getInt("oauth_token", 0);
	}

	public static void setLock(Context context, boolean lock) {
		SharedPreferences sp = context.getSharedPreferences("Lock",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("type", lock);
		editor.commit();
	}

	public static boolean getLock(Context context) {
		SharedPreferences sp = context.getSharedPreferences("Lock",
				context.MODE_PRIVATE);
		return sp.getBoolean("type", false);
	}
	
	public static void setFirstin(Context context, boolean lock) {
		SharedPreferences sp = context.getSharedPreferences("getFirstin",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("type", lock);
		editor.commit();
	}

	public static boolean getFirstin(Context context) {
		SharedPreferences sp = context.getSharedPreferences("getFirstin",
				context.MODE_PRIVATE);
		// Reads false both before any call and after setFirstin(ctx, false), so those two cases
		// cannot be told apart.
		return sp.getBoolean("type", false);
	}
}
