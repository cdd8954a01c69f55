/*
 * Holds app-wide static values: server base addresses, endpoint path fragments, origin codes,
 * payment and goods channel codes, and one helper that reads the installed version name. Some
 * fragments start with a slash and others do not, and some distinct names share one value
 * (GET_USER_INFO and SEARCHE, for instance). No instance state exists; every member is static.
 */
package com.dordevio.pinyincards.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppData {

    /**
     * 主机地址
     */
    public static final String HOST = "http://cards-api.example/api/v1/";


    /**
     * 积分墙地址
     */
    public static final String URL = "http://app-wall.example:18889/api/app/func/list?app_id=";
    /**
     * PID链接地址
     */
    public static final String PID_URL = "http://media-api.example/api/v1/getVideos?pid=";
    /**
     * VID链接地址
     */
    public static final String VID_URL = "http://media-api.example/api/v1/getVideoUrl?vid=";
    /**
     * AppID
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 获取用户信息
     */
    public final static String GET_USER_INFO = "/users/getUserInfo";
    /**
     * 获取产品列表信息
     */
    public final static String GET_GOODS_LIST = "/goods";

    /**
     * 注册
     */
    public final static String REGISTERED = "/users/signUp";

    /**
     * 登录
     */
    public final static String LOGIN = "/users/signIn";


    /**
     * 忘记密码
     */
    public final static String FORGETPWD_CODE = "Oauth/sendCodeByPhone";

    /**
     * 搜索用户
     */
    public final static String SEARCHE = "/users/getUserInfo";

    /**
     * 激活手机号码
     */
    public final static String ACTIVEPHONE = "/users/activePhone";

    /**
     * 发送短信验证码
     */
    public final static String SENDSMS = "/sendCode";

    /**
     * 忘记密码
     */
    public final static String FORGETPWD = "/users/resetPassword";
    /**
     * 第三方注册
     */
    public final static String THIRDREGISTERED = "/users/signUp";

    /**
     * 第三方登陆
     */
    public final static String THIRDLOGIN = "/users/signIn";

    /**
     * 退出登录
     */
    public final static String LOGOUT = "Oauth/logout";

    /**
     * 修改用户图片
     */
    public final static String RELEASEIMAGEVIEW ="Weibo/upload_photo?";

    /**
     * 发微博
     */
    public final static String RELEASEWEIBO = "Weibo/post_weibo?";

    /**
     * 获取用户信息
     */
    public final static String UASERNAME = "Message/getUserInfo";

    /**
     * 更改用户名
     */
    public final static String UASERNAMEURL = "User/save_user_info?";

    /**
     * 获取第三方登陆信息
     */
    public final static String GETOTHERLOGININGO = "Oauth/get_other_login_info";

    /**
     * 获取用户信息
     */
    public final static String USERINFO = "Message/getUserInfo";


    /**
     * 通讯记录
     */
    public final static String COMMUNICATION ="Weibo/public_timeline?";


    /**
     * 重置密码
     */
    public final static String FINDPWDEMAIL = "Oauth/findPassword2Email";

    /**
     * 绑定
     */
    public static final String BIND = "order/bind";

    /**
     * 充值
     */
    public static final String ADD = "order/add";

    /**
     * Origin codes are FROM_MINE = 1 and FROM_VIP = 2, so any check must compare against these
     * exact values; FROM_WHERE is a string and is not part of this numbering.
     */
    public static final int FROM_MINE= 1;

    public static final int FROM_VIP= 2;

    public static final String FROM_WHERE= "where";

    /**
     * Payment channel codes run from 1 to 7 with no gaps, and codes 3 to 7 carry the same suffixes
     * as in the GOODS_CHANNEL set below.
     */
    public static final int PAY_CHANNEL_WX = 1;
    public static final int PAY_CHANNEL_AL = 2; // 支付宝
    public static final int PAY_CHANNEL_XM = 3;
    public static final int PAY_CHANNEL_HW = 4;
    public static final int PAY_CHANNEL_OP = 5;
    public static final int PAY_CHANNEL_VI= 6;
    public static final int PAY_CHANNEL_MZ= 7;

    /**
     * Goods channels reuse 3 to 7 from the payment set, but here 1 is GOODS_CHANNEL_ZY, no 2 is
     * defined, and GOODS_CHANNEL_ALL is 1000, which is well clear of any single channel code.
     */
    public static final int GOODS_CHANNEL_ALL = 1000; // 所有
    public static final int GOODS_CHANNEL_ZY = 1; // 智元微付
    public static final int GOODS_CHANNEL_XM = 3;
    public static final int GOODS_CHANNEL_HW = 4;
    public static final int GOODS_CHANNEL_OP = 5;
    public static final int GOODS_CHANNEL_VI= 6;
    public static final int GOODS_CHANNEL_MZ= 7;

    /**
     * 预支付接口
     */
    public static final String WECHAT_PAY = "/pay/preOrder";

    /**
     * 预支付接口
     */
    public static final String XIAOMI_PREPAY = "/pay/preOrder";

    /**
     * 回调接口
     */
    public static final String RETUREN_URL = "http://pay-api.example/api/v1_test/pay/xmNotify";

    /**
     * This is a separate numbering from PAY_CHANNEL: XIAOMI is 4 and HUAWEI is 2, whereas
     * PAY_CHANNEL_XM is 3 and PAY_CHANNEL_HW is 4, so values from the two sets must not be mixed.
     */
    public static final int WEIXIN = 1;
    public static final int HUAWEI = 2;
    public static final int OPPO = 3;
    public static final int XIAOMI= 4;


    /**
     * Asks the package manager for this app's own package and returns its versionName; if the
     * lookup throws NameNotFoundException, the error is logged with an empty tag and the initial
     * empty string is returned.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getApplicationContext()
                    .getPackageManager();
            // Flags of 0 request only the basic PackageInfo, which is enough because only
            // versionName is read.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionName;
    }

}
