/*
 * Reads one entry from the application's manifest meta-data and returns it as text.
 */
package com.cydanex.lib;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ShadowUtils {

    /**
     * The application's manifest meta-data value for key, or null.
     */
    public static String getMetaDataValueByKey(Application application, String key) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // Without this check String.valueOf would turn a missing value into the text "null".
            // Non-string values such as numbers or booleans are turned into their text form.
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
