/*
 * Keeps one instance over the private "statistic" SharedPreferences and stores the access key, the
 * secret key and the first-open flag under fixed keys.
 */
package com.dordevio.android.statistic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The statistics keys and the first-open flag, kept in the "statistic" preferences file.
 */
public class StatisticPrefHelper {

    private static StatisticPrefHelper instance;

    private final SharedPreferences mPrefs;

    private StatisticPrefHelper(Context context) {
        mPrefs = context.getSharedPreferences("statistic", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context creates the preferences; contexts passed on later calls are
     * ignored.
     */
    public static synchronized StatisticPrefHelper getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticPrefHelper(context);
        }
        return instance;
    }

    public String getAccessKey() {
        // Null until saveAccessKey has stored a value; getSecretKey behaves the same way.
        return mPrefs.getString("access_key", null);
    }

    public void saveAccessKey(String accessKey) {
        // commit writes synchronously and blocks the caller until the value is on disk.
        mPrefs.edit().putString("access_key", accessKey).commit();
    }

    public String getSecretKey() {
        return mPrefs.getString("secret_key", null);
    }

    public void saveSecretKey(String secretKey) {
        mPrefs.edit().putString("secret_key", secretKey).commit();
    }

    /**
     * True until setFirstOpenApp(false) records that the first open was reported.
     */
    public boolean firstOpenApp() {
        // Defaults to true when the key has never been written, so a fresh install reads true.
        return mPrefs.getBoolean("first_open_app", true);
    }

    public void setFirstOpenApp(boolean firstOpen) {
        mPrefs.edit().putBoolean("first_open_app", firstOpen).commit();
    }
}
