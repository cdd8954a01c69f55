/*
 * Persists a set of boolean flags, a login flag and a usage counter in Android SharedPreferences,
 * through static pairs of setters and getters that need only a Context. Each pair opens its own
 * private preferences file named after the value, so every value lives in a separate file rather
 * than one shared file. Setters write synchronously with commit(), so a getter called afterwards
 * in the same process sees the new value. Getters fall back to false, or 0 for the counter, when
 * nothing has been stored yet.
 */
package com.dordevio.pinyincards.data;

import android.content.Context;
import android.content.SharedPreferences;

//使用SharedPreferences保存数据
public class SharedData {

	/**
	 * MODE_PRIVATE keeps the file readable only by this app. Here the file name and the key are
	 * both "Lock1", and the same scheme repeats for Lock2 to Lock6 and Open1 to Open6.
	 */
	public static void setLock1(Context context, boolean lock) {
        SharedPreferences mShared = context.getSharedPreferences("Lock1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mShared.edit();
        editor.putBoolean("Lock1", lock);
        // commit() blocks until the write is done and returns whether it succeeded; that boolean
        // is not passed back to the caller.
        editor.commit();
    }

    public static boolean getLock1(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Lock1", Context.MODE_PRIVATE);
        // A flag that was never set reads as false, so this lock starts out false on a fresh
        // install.
        return preferences.getBoolean("Lock1", false);
    }

    public static void setLock2(Context context, boolean lock) {
        SharedPreferences mShared = context.getSharedPreferences("Lock2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mShared.edit();
        editor.putBoolean("Lock2", lock);
        editor.commit();
    }

    public static boolean getLock2(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Lock2", Context.MODE_PRIVATE);
        return preferences.getBoolean("Lock2", false);
    }

    public static void setLock3(Context context, boolean lock) {
        SharedPreferences mShared = context.getSharedPreferences("Lock3", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mShared.edit();
        editor.putBoolean("Lock3", lock);
        editor.commit();
    }

    public static boolean getLock3(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Lock3", Context.MODE_PRIVATE);
        return preferences.getBoolean("Lock3", false);
    }

    public static void setLock4(Context context, boolean lock) {
        SharedPreferences mShared = context.getSharedPreferences("Lock4", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mShared.edit();
        editor.putBoolean("Lock4", lock);
        editor.commit();
    }

    public static boolean getLock4(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Lock4", Context.MODE_PRIVATE);
        return preferences.getBoolean("Lock4", false);
    }


    public static void setLock5(Context context, boolean lock) {
        SharedPreferences mShared = context.getSharedPreferences("Lock5", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mShared.edit();
        editor.putBoolean("Lock5", lock);
        editor.commit();
    }

    public static boolean getLock5(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Lock5", Context.MODE_PRIVATE);
        return preferences.getBoolean("Lock5", false);
    }

    public static void setLock6(Context context, boolean lock) {
        SharedPreferences mShared = context.getSharedPreferences("Lock6", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mShared.edit();
        editor.putBoolean("Lock6", lock);
        editor.commit();
    }

    public static boolean getLock6(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Lock6", Context.MODE_PRIVATE);
        return preferences.getBoolean("Lock6", false);
    }

    /**
     * The Open flags follow the same one-file-per-flag pattern as the Lock flags and also default
     * to false.
     */
    public static void setOpen1(Context context, boolean open) {
        SharedPreferences mShared = context.getSharedPreferences("Open1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mShared.edit();
        editor.putBoolean("Open1", open);
        editor.commit();
    }

    public static boolean getOpen1(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Open1", Context.MODE_PRIVATE);
        return preferences.getBoolean("Open1", false);
    }

    public static void setOpen2(Context context, boolean open) {
        SharedPreferences mShared = context.getSharedPreferences("Open2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mShared.edit();
        editor.putBoolean("Open2", open);
        editor.commit();
    }

    public static boolean getOpen2(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Open2", Context.MODE_PRIVATE);
        return preferences.getBoolean("Open2", false);
    }

    public static void setOpen3(Context context, boolean open) {
        SharedPreferences mShared = context.getSharedPreferences("Open3", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mShared.edit();
        editor.putBoolean("Open3", open);
        editor.commit();
    }

    public static boolean getOpen3(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Open3", Context.MODE_PRIVATE);
        return preferences.getBoolean("Open3", false);
    }

    public static void setOpen4(Context context, boolean open) {
        SharedPreferences mShared = context.getSharedPreferences("Open4", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mShared.edit();
        editor.putBoolean("Open4", open);
        editor.commit();
    }

    public static boolean getOpen4(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Open4", Context.MODE_PRIVATE);
        return preferences.getBoolean("Open4", false);
    }


    public static void setOpen5(Context context, boolean open) {
        SharedPreferences mShared = context.getSharedPreferences("Open5", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mShared.edit();
        editor.putBoolean("Open5", open);
        editor.commit();
    }


    public static boolean getOpen5(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Open5", Context.MODE_PRIVATE);
        return preferences.getBoolean("Open5", false);
    }

    /**
     * The name "Open6" is also used as the key by the login flag and the usage counter below, but
     * those live in their own files, so the three values never overwrite each other.
     */
    public static void setOpen6(Context context, boolean open) {
        SharedPreferences mShared = context.getSharedPreferences("Open6", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mShared.edit();
        editor.putBoolean("Open6", open);
        editor.commit();
    }

    public static boolean getOpen6(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Open6", Context.MODE_PRIVATE);
        return preferences.getBoolean("Open6", false);
    }
    //登录状态 true:已登录过  false:未登录过
    public static void setLoginState(Context context, boolean open) {
        // Stored under the key "Open6" inside the "LoginState" file, so it is separate from the
        // value setOpen6 keeps in the "Open6" file; the getter below must use the same file and
        // key pair.
        SharedPreferences mShared = context.getSharedPreferences("LoginState", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mShared.edit();
        editor.putBoolean("Open6", open);
        editor.commit();
    }

    public static boolean getLoginState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("LoginState", Context.MODE_PRIVATE);
        // Returns false until setLoginState has been called once, which matches the "never logged
        // in" meaning in the comment above.
        return preferences.getBoolean("Open6", false);
    }
    //使用次数
    public static void setTimes(Context context, int times) {
        // The counter also uses the key "Open6", inside its own "Times" file. Callers such as
        // FileFragment read it with getTimes, add one and write it back, so the read and the write
        // are separate steps.
        SharedPreferences mShared = context.getSharedPreferences("Times", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mShared.edit();
        editor.putInt("Open6", times);
        editor.commit();
    }

    public static int getTimes(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Times", Context.MODE_PRIVATE);
        // The count starts at 0, so after one recorded use the stored value is 1.
        return preferences.getInt("Open6", 0);
    }
}
