/*
 * Starts POIExcelModeActivity in new or edit mode, passing the mode and, when editing, the file
 * path as the "mode" and "path" intent extras.
 */
package com.bin.david.smarttable.utils;

import android.app.Activity;
import android.content.Intent;

import com.bin.david.smarttable.POIExcelModeActivity;

/**
 * Opens the spreadsheet editor.
 */
public class EditorHelper {

    public static void createExcel(Activity activity) {
        Intent intent = new Intent(activity, POIExcelModeActivity.class);
        intent.putExtra("mode", POIExcelModeActivity.MODE_NEW);
        activity.startActivity(intent);
    }

    public static void editExcel(Activity activity, String path) {
        Intent intent = new Intent(activity, POIExcelModeActivity.class);
        intent.putExtra("mode", POIExcelModeActivity.MODE_EDIT);
        // Only edit mode passes a path; createExcel leaves it out.
        intent.putExtra("path", path);
        activity.startActivity(intent);
    }
}
