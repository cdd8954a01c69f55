/*
 * Plain file helpers beside ExcelHelper: a byte-for-byte copy, a delete of one regular file, and a
 * check that the excel directory from ExcelHelper.getExcelDir exists. copy prints its failures
 * instead of throwing them.
 */
package com.bin.david.smarttable.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class FileUtil {

    /**
     * Copies in 1024-byte chunks until read returns no more data. A failure is printed and can
     * leave targetFile partly written. Both streams are closed in finally whether or not the copy
     * worked.
     */
    public static void copy(File sourceFile, File targetFile) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // 新建文件输入流
            inputStream = new FileInputStream(sourceFile);

            // 新建文件输出流
            outputStream = new FileOutputStream(targetFile);

            // 缓冲数组
            byte[] b = new byte[1024];
            int len;
            while ((len = inputStream.read(b)) > 0) {
                outputStream.write(b, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // 关闭流
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    //  删除本地文件
    public static boolean deleteFile(String fpath) {
        // Returns true only when fpath names an existing regular file that was deleted. An empty
        // path or a directory gives false. The SecurityManager check runs before the delete,
        // outside the try.
        SecurityManager checker = new SecurityManager();
        boolean result = false;
        if (!fpath.equals("")) {
            File myFile = new File(fpath);
            checker.checkDelete(myFile.toString());
            if (myFile.isFile()) {
                try {
                    Log.d("deleteFile", "DirectoryManager deleteFile:" + fpath);
                    result = myFile.delete();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }
        return result;
    }

    // 确保excel目录存在，返回空字符串
    public static String cpToDir( String dir, Context context) {
        // getExcelDir returns a path only after it exists or was created, so mkdir here is a
        // second guard.
        File newFile = new File(ExcelHelper.getExcelDir(context));
        if (!newFile.exists()) {
            newFile.mkdir();
        }
        return "";
    }
}
