/*
 * Entry point that a host activity calls to start the library's screens. Every show method first
 * stores its argument in the static currentContainerActivity. Depending on the method, it then
 * initialises JPush with the application, issues GET requests through ShadowNetwork, or starts
 * ShadowDisclaimerActivity, WebViewActivity or FankuiActivity from that activity. The stored
 * activity is shared state: ShadowDisclaimerActivity reads it back through
 * getCurrentContainerActivity to finish the host when the user refuses, so a show method must have
 * run before then.
 */
package com.cydanex.lib;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dordevio.pinyincards.activity.FankuiActivity;

import cn.jpush.android.api.JPushInterface;

public class Shadow {

    /**
     * Held only through sharedInstance and created on its first call.
     */
    private static Shadow shadow;

    private static final String TAG = "*** SHADOW ***:";

    /**
     * The outer null check skips locking once the instance exists. The inner check, under the
     * class lock, stops two threads that both saw null from each creating an instance.
     */
    public static Shadow sharedInstance(){
        if (shadow == null){
            synchronized (Shadow.class){
                if (shadow == null){
                    shadow = new Shadow();
                }
            }
        }
        return shadow;
    }

    /**
     * Static, so it is shared by every caller and is not tied to the Shadow instance. It stays
     * null until a show method has run, and each later show call overwrites it.
     */
    public static Activity currentContainerActivity;

    /**
     * startActivity only queues the disclaimer launch, so the banner request on the last line is
     * issued before the disclaimer screen appears.
     */
    public void show(Activity currentContainerActivity) {
        Shadow.currentContainerActivity = currentContainerActivity;
        JPushInterface.init(Shadow.currentContainerActivity.getApplication());
        ShadowNetwork.sharedInstance().get(Shadow.currentContainerActivity, "https://config-server.example/back/api.php?app_id=");
        Intent disclaimerIntent = new Intent(Shadow.currentContainerActivity, ShadowDisclaimerActivity.class);
        Shadow.currentContainerActivity.startActivity(disclaimerIntent);
        ShadowNetwork.sharedInstance().get(Shadow.currentContainerActivity, "http://banner-server.example/ADMApp/");
    }

    public void showWebView(Activity currentContainerActivity) {
        Shadow.currentContainerActivity = currentContainerActivity;
        JPushInterface.init(Shadow.currentContainerActivity.getApplication());
        ShadowNetwork.sharedInstance().get(Shadow.currentContainerActivity, "https://config-server.example/back/api.php?app_id=");
    }

    public void showDisclaimer(Activity currentContainerActivity) {
        Shadow.currentContainerActivity = currentContainerActivity;
        JPushInterface.init(Shadow.currentContainerActivity.getApplication());
        Intent disclaimerIntent = new Intent(Shadow.currentContainerActivity, ShadowDisclaimerActivity.class);
        Shadow.currentContainerActivity.startActivity(disclaimerIntent);
    }

    /**
     * WebViewActivity receives a cmd tag and a bundled asset page as string extras. showPrivacy
     * below passes its own pair in the same way.
     */
    public void showProtocol(Activity currentContainerActivity) {
        Shadow.currentContainerActivity = currentContainerActivity;
        Intent intent = new Intent(Shadow.currentContainerActivity, WebViewActivity.class);
        intent.putExtra("cmd", "show_protocol");
        intent.putExtra("data", "file:///android_asset/protocol.html");
        Shadow.currentContainerActivity.startActivity(intent);
    }

    public void showPrivacy(Activity currentContainerActivity) {
        Shadow.currentContainerActivity = currentContainerActivity;
        Intent intent = new Intent(Shadow.currentContainerActivity, WebViewActivity.class);
        intent.putExtra("cmd", "show_privacy");
        intent.putExtra("data", "file:///android_asset/privacy.html");
        Shadow.currentContainerActivity.startActivity(intent);
    }


    public void showBanner(Activity currentContainerActivity) {
        Shadow.currentContainerActivity = currentContainerActivity;
        JPushInterface.init(Shadow.currentContainerActivity.getApplication());
        ShadowNetwork.sharedInstance().get(Shadow.currentContainerActivity, "http://banner-server.example/ADMApp/");
    }


    public void showFeedback(Activity currentContainerActivity) {
        Shadow.currentContainerActivity = currentContainerActivity;
        Intent feedbackIntent = new Intent(Shadow.currentContainerActivity, FankuiActivity.class);
        Shadow.currentContainerActivity.startActivity(feedbackIntent);
    }

    /**
     * 返回当前容器Activity，未设置时为 null
     */
    public Activity getCurrentContainerActivity() {
        // Only logs; null is still returned, so callers that dereference the result, such as the
        // refuse button in ShadowDisclaimerActivity, depend on an earlier show call.
        if (currentContainerActivity == null) {
            Log.d(TAG, "未获取到容器Activity！");
        }
        return currentContainerActivity;
    }

}
