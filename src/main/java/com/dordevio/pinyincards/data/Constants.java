/*
 * Gathers static helpers: screen-size lookups, builders for file paths under public external
 * storage, and a warning dialog that can save a lock flag and then send the user onward. Each path
 * builder first creates its folder if it is missing and returns null when that fails; otherwise it
 * returns a path that is timestamped, fixed or named by the caller. On confirm, the dialog writes
 * a lock through SharedData for isOpen values 0 to 5, then dispatches on Share.OPEN to pushApp or
 * pushWeb.
 */
package com.dordevio.pinyincards.data;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.dordevio.pinyincards.share.Share;
import com.dordevio.pinyincards.utils.MarketUtils;
import com.dordevio.pinyincards.utils.PropertiesUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptButtonListener;
import me.leefeng.promptlibrary.PromptDialog;

public class Constants {

    /**
     * These cached size slots are never assigned in this class, so they stay 0 until something
     * stores values; getScreenWidth and getScreenHeight instead ask the display on every call.
     */
    public static int mScreenWidth;
    public static int mScreenHeight;

    /**
     * Reads the pixel width of the Activity's default display at call time; nothing is cached.
     */
    public static int getScreenWidth(Activity ctx) {
        return ctx.getWindowManager().getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Activity ctx) {
        return ctx.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * 相册路径
     */
    public static String getOutputMediaFile() {
        // Every path builder follows the same order: choose a folder, create it with its parents
        // if absent, return null if mkdirs fails, and only then build the name. Callers must
        // therefore check for null before using the result.
        File directiory = new File(Environment.
                getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Camera");
        if (!directiory.exists()) {
            if (!directiory.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        // The pattern gives eight date digits, an underscore and six time digits, as in
        // OUT_YYYYMMDD_HHMMSS.jpg, so two calls within the same second return the same name.
        String timpstamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE).format(new Date());
        String mediafile = directiory.getPath() + "/" + "OUT_" + timpstamp + ".jpg";
        return mediafile;
    }

    /**
     * 相册目录路径
     */
    public static String getOutputMediaFilePath() {
        // Uses the same DCIM/Camera folder as getOutputMediaFile but returns the folder path
        // itself, with no file name appended.
        File directiory = new File(Environment.
                getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Camera");
        if (!directiory.exists()) {
            if (!directiory.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        String mediafile = directiory.getPath();
        return mediafile;
    }

    /**
     * 相册路径
     */
    public static String getOutputVideopath() {
        File directiory = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "/Camera");
        if (!directiory.exists()) {
            if (!directiory.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        String timpstamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE).format(new Date());
        // Videos share the photo folder but use a Video_ prefix and an .mp4 suffix, so a video
        // never takes a photo's name even within the same second.
        String mediafile = directiory.getPath() + "/Video_" + timpstamp + ".mp4";
        return mediafile;
    }

    /**
     * 视频转码生成路径
     */
    public static String getOutputpath() {
        File directiory = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "aijianji/video");
        if (!directiory.exists()) {
            if (!directiory.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        String mediafile = directiory.getPath();
        return mediafile;
    }


    /**
     * 音乐制作路径
     */
    public static String getMusicpath(String scrapName) {
        // getMusicpath and getMp3path both end in .mp3 but sit in the sibling folders music and
        // mp3 under MusicAlbum, so the same scrapName yields two different files.
        File directiory = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "MusicAlbum/music");
        if (!directiory.exists()) {
            if (!directiory.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // scrapName is inserted as given: null becomes the text "null", and a name containing a
        // slash points into a subfolder that the mkdirs call above did not create.
        String mediafile = directiory.getPath() + "/" + scrapName + ".mp3";
        return mediafile;
    }

    /**
     * mp3转码生成路径
     */
    public static String getMp3path(String scrapName) {
        File directiory = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "MusicAlbum/mp3");
        if (!directiory.exists()) {
            if (!directiory.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        String mediafile = directiory.getPath() + "/" + scrapName + ".mp3";
        return mediafile;
    }

    /**
     * mp4转码生成路径
     */
    public static String getMp4path(String scrapName) {
        File directiory = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "MusicAlbum/mp4");
        if (!directiory.exists()) {
            if (!directiory.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        String mediafile = directiory.getPath() + "/" + scrapName + ".mp4";
        return mediafile;
    }

    /**
     * 字体路径
     */
    public static String getTtfpath(String scrapName) {
        File directiory = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "aijianji/ziti");
        if (!directiory.exists()) {
            if (!directiory.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        String mediafile = directiory.getPath() + "/" + scrapName + ".ttf";
        return mediafile;
    }


    /**
     * 字体路径
     */
    public static String getoutTtfpath() {
        // Shares the aijianji/ziti folder with getTtfpath but always returns ziti.ttf, so each
        // write here replaces the last one, and getTtfpath("ziti") yields this same path.
        File directiory = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "aijianji/ziti");
        if (!directiory.exists()) {
            if (!directiory.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        String mediafile = directiory.getPath() + "/" + "ziti" + ".ttf";
        return mediafile;
    }


    /**
     * 图片路径
     */
    public static String getOutputPicpath() {
        // Unlike the DCIM builders, this one uses the external storage root plus /Pictures, joined
        // by string concatenation.
        File directiory = new File(Environment
                .getExternalStorageDirectory() + "/Pictures");
        if (!directiory.exists()) {
            if (!directiory.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        String timpstamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE).format(new Date());
        String mediafile = directiory.getPath() + "/" + "OUT_" + timpstamp + ".jpg";
        return mediafile;
    }


    /**
     * Appends the caller's name exactly as given, with no extension added, so scrapName must carry
     * its own.
     */
    public static String getFilepath(String scrapName) {
        File directiory = new File(Environment.getExternalStorageDirectory() + "/Excle模板");
        if (!directiory.exists()) {
            if (!directiory.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        String mediafile = directiory.getPath() + "/" + scrapName;
        return mediafile;
    }

    /**
     * appId
     */
    public static final String APPID = "YOUR_AD_APP_ID";
    /**
     * 详情模板广告代码位id
     */
    public static final String NativeVideoPosID = "YOUR_NATIVE_VIDEO_POS_ID";
    /**
     * 信息流广告位id
     */
    public static final String NativePosID = "YOUR_NATIVE_POS_ID";
    /**
     * 开屏广告位id
     */
    public static final String SplashPosID = "YOUR_SPLASH_POS_ID";
    /**
     * 横幅广告位id
     */
    public static final String BannerPosID = "YOUR_BANNER_POS_ID";
    /**
     * 插屏广告位id
     */
    public static final String InterteristalPosID = "YOUR_INTERSTITIAL_POS_ID";

    /**
     * App推广墙广告位id
     */
    public static final String APPWallPosID = "YOUR_APP_WALL_POS_ID";

    /**
     * Grid App推广墙广告位id
     */
    public static final String GridAppWallPosID = "YOUR_APP_WALL_POS_ID";


    /**
     * Holds only the dialog from the most recent showMyDialog call; each call replaces it.
     */
    public static PromptDialog promptDialog;


    /**
     * 弹出对话框
     */
    public static void showMyDialog(final Activity context, final int isOpen) {
        promptDialog = new PromptDialog(context);
        // The warning text and both button labels come from Share.MSG2, MSG3 and MSG4; only the
        // MSG3 button's listener contains code.
        promptDialog.showWarnAlert(Share.MSG2, new PromptButton(Share.MSG3, new PromptButtonListener() {
            @Override
            public void onClick(PromptButton button) {
                // isOpen values 0 to 5 map to setLock1 through setLock6; for example, isOpen 2
                // sets lock 3 to true. Any other value sets no lock, but the redirect below still
                // runs.
                switch (isOpen) {
                    case 0:
                        SharedData.setLock1(context, true);
                        break;
                    case 1:
                        SharedData.setLock2(context, true);
                        break;
                    case 2:
                        SharedData.setLock3(context, true);
                        break;
                    case 3:
                        SharedData.setLock4(context, true);
                        break;
                    case 4:
                        SharedData.setLock5(context, true);
                        break;
                    case 5:
                        SharedData.setLock6(context, true);
                        break;
                }
                // Share.OPEN picks the follow-up: 1 opens a market page and 2 calls pushWeb; any
                // other value stops after the lock is saved.
                if (Share.OPEN == 1) {
                    pushApp(context);
                } else if (Share.OPEN == 2) {
                    pushWeb(context);
                }
            }
        }), new PromptButton(Share.MSG4, new PromptButtonListener() {
            @Override
            public void onClick(PromptButton button) {

            }
        }));
    }

    /**
     * 调用市场
     */
    public static void pushApp(Activity conext) {
        // Resolves a market name from Share.MARKET through PropertiesUtils, then has MarketUtils
        // open the detail page for Share.PACKAGENAME in that market.
        String markeyName = PropertiesUtils.getMarkeyName(conext, Share.MARKET);
        MarketUtils.launchAppDetail(conext, Share.PACKAGENAME, markeyName);
    }

    /**
     * 调用网页
     */
    public static void pushWeb(Activity conext) {
    }
}
