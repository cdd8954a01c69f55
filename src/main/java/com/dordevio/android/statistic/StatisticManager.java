/*
 * Reports app usage events to a statistics server as signed HTTP requests: first launch, every
 * launch, entering the pay page, pay click, success and cancel, entering sign-up and sign-up
 * success. init builds the single instance. The constructor picks the debug or release host, sets
 * up the HTTP and preference helpers, loads the cached access and secret keys, and sends the
 * launch events, fetching the keys from the app-detail endpoint first if either is empty. Each
 * public report method follows the same rule: with both keys it sends at once, otherwise it
 * fetches keys and calls itself again only if the fetch succeeded. getInstance throws until init
 * has run.
 */
package com.dordevio.android.statistic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordevio.android.base.ReqResult;
import com.dordevio.android.base.ServerResult;
import com.dordevio.android.base.constant.MarcketChannel;
import com.dordevio.android.base.http.BaseReqCallback;
import com.dordevio.android.base.sign.SignUtil;
import com.dordevio.android.base.util.AppUtil;
import com.dordevio.android.base.util.LogUtil;
import com.dordevio.android.base.util.Md5Util;
import com.dordevio.android.base.util.StringUtil;
import com.dordevio.android.statistic.entity.ComParam;
import com.dordevio.android.statistic.entity.EnterPayPageParam;
import com.dordevio.android.statistic.entity.EnterSignUpParam;
import com.dordevio.android.statistic.entity.GetAppDetailParam;
import com.dordevio.android.statistic.entity.GetAppDetailRet;
import com.dordevio.android.statistic.entity.PayParam;
import com.dordevio.android.statistic.entity.SignUpSuccessParam;

import java.lang.reflect.Field;

import org.jetbrains.annotations.NotNull;

/**
 * 统计单例管理类，入口 --> init方法、getInstance方法
 */
public class StatisticManager {

    private static final String TAG = "StatisticManager";

    /**
     * One of these two hosts is chosen in the constructor, and both the statistics URL and the
     * app-detail URL are built from it.
     */
    private static final String RELEASE_BASE_URL = "https://android-app-statistics.example"; //正式包的base url
    private static final String DEBUG_BASE_URL = "https://test-app-statistics.example"; //测试包的base url

    /**
     * Created by the first successful init call and never replaced afterwards.
     */
    private static StatisticManager instance; //统计单例

    private Context mContext;

    private StatisticHttpHelper mHttpHelper;
    private StatisticPrefHelper mPrefHelper;

    /**
     * After the constructor this ends with "/api/v1/appStatistics/", and it is handed to
     * StatisticHttpHelper.init as the base for every event request.
     */
    private String mBaseStatisticUrl; //统计接口的base url
    /**
     * Unlike the statistics base, this is a complete URL with the app id appended, passed to each
     * getAppDetail request.
     */
    private String mGetAppDetailUrl; //获取Access/Secret Key的url

    /**
     * Set from the package name, so every app embedding this class reports under its own package.
     */
    private String mAppId; //应用id,用于区分不同的应用
    /**
     * Holds the numeric value from MarcketChannel.getValue and is copied into every common
     * parameter set.
     */
    private int mMarcketChannel; //应用的市场渠道

    /**
     * Loaded from preferences at start-up and replaced and persisted after a successful app-detail
     * fetch; null or empty means the keys have not been obtained yet.
     */
    private String mAccessKey; //服务端返回的Access Key
    private String mSecretKey; //服务端返回的Secret Key

    /**
     * 初始化统计类
     *
     * @param context 上下文对象(建议传递Application上下文)
     * @param marcketChannel 应用的市场渠道
     * @param isDebug 是否开启Debug模式 --> null: 通过BuildConfig获取当前的编译模块 true: 测试包 false: 正式包
     */
    public static synchronized void init(Context context, @NotNull MarcketChannel marcketChannel, Boolean isDebug) {
        // The annotation alone does not reject a null argument at this point, so the null check
        // runs before any instance is created.
        if (marcketChannel == null) {
            throw new IllegalArgumentException("StatisticManager: the MarcketChannel param cannot be null.");
        }
        // Only the first call's context, channel and debug flag take effect; later calls return
        // without error and change nothing.
        if (instance == null) {
            instance = new StatisticManager(context, marcketChannel, isDebug);
        }
    }

    /**
     * 获取统计类实例
     *
     * @return 统计类实例
     */
    public static StatisticManager getInstance() {
        // Calling any report method before init ends here with a RuntimeException.
        if (instance == null) {
            throw new RuntimeException("StatisticManager : you have to call init method first.");
        }
        return instance;
    }

    /**
     * 创建统计单例并开始上报启动事件
     */
    private StatisticManager(Context context, MarcketChannel marcketChannel, Boolean isDebug) {
        // The context is held for the singleton's lifetime and used for the package name, the
        // version name, the device id and the preference helper.
        mContext = context;

        mAppId = mContext.getPackageName();

        mMarcketChannel = marcketChannel.getValue();

        // A null isDebug defers to the runtime check in isDebug(context), while true or false
        // forces the test or release host.
        if (isDebug == null ? isDebug(context) : isDebug) {
            mBaseStatisticUrl = DEBUG_BASE_URL;
            mGetAppDetailUrl = DEBUG_BASE_URL;
        } else {
            mBaseStatisticUrl = RELEASE_BASE_URL;
            mGetAppDetailUrl = RELEASE_BASE_URL;
        }

        mBaseStatisticUrl += "/api/v1/appStatistics/";

        // Example: for package "com.example.app" the app-detail URL ends with
        // "/api/v1/appInfo/appId/com.example.app".
        mGetAppDetailUrl += "/api/v1/appInfo/appId/" + mAppId;

        // The HTTP helper has to be initialised with the base URL before getInstance is called on
        // it.
        StatisticHttpHelper.init(mContext, mBaseStatisticUrl);
        mHttpHelper = StatisticHttpHelper.getInstance();

        mPrefHelper = StatisticPrefHelper.getInstance(mContext);

        // This must come last because it reads the preference helper and sends requests through
        // the HTTP helper set up above.
        init();
    }

    /**
     * Starts the launch reporting. If the key fetch fails, neither launch event is sent in this
     * process. Later report calls may fetch the keys again, but they never resend the launch
     * events.
     */
    private void init() {
        mAccessKey = mPrefHelper.getAccessKey();
        mSecretKey = mPrefHelper.getSecretKey();
        LogUtil.i(TAG, "init : mAccessKey = " + mAccessKey);
        if (!checkAccessSecretKey()) { //如果accessKey和secretKey 有为空的情况
            getAppDetail(new IGetAppDetailCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        firstOpenApp();
                        openApp();
                    }
                }
            });
        } else {
            firstOpenApp();
            openApp();
        }
    }

    /**
     * 判断当前编译的模块 是否为Debug模块
     */
    private boolean isDebug(Context context) {
        // The manifest debuggable flag is the fallback answer. The app's generated
        // BuildConfig.DEBUG overrides it when that class can be found under the package name.
        boolean isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        String classFullName = context.getPackageName() + ".BuildConfig";
        Class buildConfigClass;
        try {
            buildConfigClass = Class.forName(classFullName);
            Field DEBUG = buildConfigClass.getDeclaredField("DEBUG");
            if (DEBUG != null) {
                DEBUG.setAccessible(true);
                // DEBUG is a static field, so the object passed to getBoolean is not used, and
                // setAccessible allows reading it even if it is not public.
                isDebug = DEBUG.getBoolean(buildConfigClass);
                LogUtil.i(TAG, "isDebug : isDebug = " + isDebug);
            }
        } catch (Exception e) {
            // If the class or field is missing, the exception is swallowed and the manifest flag
            // is returned.
            e.printStackTrace();
        }
        return isDebug;
    }



    /**
     * 检查 AccessKey 和 SecretKey 是否为空 (有一个为空,则返回false)
     */
    private boolean checkAccessSecretKey() {
        // TextUtils.isEmpty treats null and "" alike, so both keys must be non-empty for this to
        // return true.
        return !TextUtils.isEmpty(mAccessKey) && !TextUtils.isEmpty(mSecretKey);
    }

    /**
     * 设置每个请求参数都需携带的基础参数值
     *
     * @param param 参数实体
     * @param accessKey Access_Key
     */
    private void setComParamValue(ComParam param, String accessKey) {
        // A null parameter is skipped silently and gets no fields.
        if (param == null) {
            return;
        }
        param.setApp_id(mAppId);
        param.setApp_version(AppUtil.getAppVersionName(mContext));
        param.setDevice_id(AppUtil.getDeviceId(mContext));
        param.setSystem_version(Build.VERSION.RELEASE);
        param.setPhone_model(Build.MODEL);
        param.setProducer(Build.MANUFACTURER);
        param.setAccess_key(accessKey);
        param.setMarket_channel(mMarcketChannel);
        // The timestamp and the 16-character nonce are new on every call, so two parameter sets
        // built in the same millisecond still differ by nonce.
        param.setTimestamp(System.currentTimeMillis());
        param.setNonce(StringUtil.getRandomString(16)); //16位随机字符串
    }

    /**
     * 创建每个请求参数都需携带的基础参数值
     *
     * @param accessKey Access_Key
     * @param secretKey Secret_Key
     */
    private ComParam createComParam(String accessKey, String secretKey) {
        ComParam param = new ComParam();
        setComParamValue(param, accessKey);
        // The signature is computed last, from the fully filled parameter and the secret key.
        param.setSign(SignUtil.sign(param, secretKey));
        return param;
    }

    /**
     * 创建获取AccessKey和SecretKey的参数
     */
    private GetAppDetailParam createGetAppDetailParam() {
        // At this point no secret key exists yet, so this request is signed with a key derived
        // from public values instead of mSecretKey.
        GetAppDetailParam param = new GetAppDetailParam();
        param.setApp_id(mAppId);
        param.setTimestamp(System.currentTimeMillis());
        String nonce = StringUtil.getRandomString(16); //16位随机字符串
        param.setNonce(nonce);
        // Example: app id "com.example.app" with nonce "Ab3…" is hashed as the string
        // "com.example.appAb3…", and the upper-cased MD5 hex becomes the signing key.
        String mixAppIdNonce = mAppId + nonce;
        try {
            mixAppIdNonce = Md5Util.getMd5OfBytes(mixAppIdNonce.getBytes("utf-8")).toUpperCase();
        } catch (Exception e) {
            // If hashing fails, mixAppIdNonce keeps the raw concatenation and that is used as the
            // signing key.
            e.printStackTrace();
        }
        param.setSign(SignUtil.sign(param, mixAppIdNonce)); //拼接字符串的进行Md5加密值进行签名
        return param;
    }

    /**
     * All event builders read mAccessKey and mSecretKey as they are now, so their callers check
     * the keys first.
     */
    private EnterPayPageParam createEnterPayPageParam(String source) {
        EnterPayPageParam param = new EnterPayPageParam();
        setComParamValue(param, mAccessKey);
        param.setSource(source);
        // Signing happens after the event-specific field is set, so the source is part of what is
        // signed.
        param.setSign(SignUtil.sign(param, mSecretKey));
        return param;
    }

    /**
     * Shared by pay click, pay success and pay cancel, and the price is passed on as the caller's
     * string without change.
     */
    private PayParam createPayParam(String goodName, String goodPrice) {
        PayParam param = new PayParam();
        setComParamValue(param, mAccessKey);
        param.setGoods_name(goodName);
        param.setGoods_price(goodPrice);
        param.setSign(SignUtil.sign(param, mSecretKey));
        return param;
    }

    private EnterSignUpParam createEnterSignUpParam(String source) {
        EnterSignUpParam param = new EnterSignUpParam();
        setComParamValue(param, mAccessKey);
        param.setSource(source);
        param.setSign(SignUtil.sign(param, mSecretKey));
        return param;
    }

    /**
     * Sign-up success carries only the common fields.
     */
    private SignUpSuccessParam createSignUpSuccessParam() {
        SignUpSuccessParam param = new SignUpSuccessParam();
        setComParamValue(param, mAccessKey);
        param.setSign(SignUtil.sign(param, mSecretKey));
        return param;
    }

    /**
     * 获取AccessKey和SecretKey
     */
    private void getAppDetail(final IGetAppDetailCallback callback) {
        GetAppDetailParam param = createGetAppDetailParam();
        mHttpHelper.getAppDetail(mGetAppDetailUrl, param, new BaseReqCallback<ReqResult>() {
            @Override
            public void onResult(boolean isSuccess, ReqResult result) {
                boolean ok = false;
                if (!isSuccess) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }
                // When isSuccess is true, the result is used without a null check.
                ServerResult serverResult = result.getServerResult();
                if (serverResult == null) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    // Logs a fixed message when the reply has no server result.
                    LogUtil.i(TAG, "getAppDetail : \u670d\u52a1\u5668\u8fd4\u56de\u7ed3\u679c\u51fa\u9519");
                    return;
                }

                // Any code other than 200 leaves ok false, but the server message is still logged
                // below.
                if (serverResult.getCode() == 200) {
                    try {
                        Gson gson = new Gson();
                        // The data arrives as an untyped object. Serialising it back to JSON and
                        // parsing it as GetAppDetailRet turns it into typed fields.
                        String dataToStr = gson.toJson(serverResult.getData());
                        GetAppDetailRet detailRet = gson.fromJson(dataToStr, GetAppDetailRet.class);
                        if (detailRet != null) {
                            mAccessKey = detailRet.getAccess_key();
                            mSecretKey = detailRet.getSecret_key();
                            // The keys are persisted even when one is empty, and in that case ok
                            // stays false. Once both are non-empty, later launches skip the fetch
                            // in init.
                            mPrefHelper.saveAccessKey(mAccessKey);
                            mPrefHelper.saveSecretKey(mSecretKey);
                            ok = checkAccessSecretKey();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.i(TAG, "getAppDetail : " + serverResult.getMsg());

                if (callback != null) {
                    callback.onResult(ok);
                }
            }
        });
    }

    /**
     * 首次启动应用
     */
    private void firstOpenApp() {
        // The preference flag stays set until the server answers with code 200. A failed or
        // rejected report is therefore retried on the next launch.
        boolean isNeedReport = mPrefHelper.firstOpenApp(); //是否需要上报
        if (isNeedReport) {
            ComParam param = createComParam(mAccessKey, mSecretKey);
            mHttpHelper.firstOpenApp(param, new BaseReqCallback<ReqResult>() {
                @Override
                public void onResult(boolean isSuccess, ReqResult result) {
                    if (!isSuccess) {
                        return;
                    }
                    ServerResult serverResult = result.getServerResult();
                    if (serverResult == null) {
                        LogUtil.i(TAG, "firstOpenApp : \u670d\u52a1\u5668\u8fd4\u56de\u7ed3\u679c\u51fa\u9519");
                        return;
                    }

                    if (serverResult.getCode() == 200) {
                        mPrefHelper.setFirstOpenApp(false); //服务器返回成功后修改标志位
                    }
                    LogUtil.i(TAG, "firstOpenApp : " + serverResult.getMsg());
                }
            });
        }
    }

    /**
     * 启动应用
     */
    private void openApp() {
        // Sent once for each construction of the manager, that is, once per process after init,
        // provided the keys are available.
        ComParam param = createComParam(mAccessKey, mSecretKey);
        mHttpHelper.openApp(param, new BaseReqCallback<ReqResult>() {
            @Override
            public void onResult(boolean isSuccess, ReqResult result) {
                if (!isSuccess) {
                    return;
                }
                ServerResult serverResult = result.getServerResult();
                if (serverResult == null) {
                    LogUtil.i(TAG, "openApp : \u670d\u52a1\u5668\u8fd4\u56de\u7ed3\u679c\u51fa\u9519");
                    return;
                }
                LogUtil.i(TAG, "openApp : " + serverResult.getMsg());
            }
        });
    }

    /**
     * 进入支付页面
     *
     * @param source 来源
     */
    public void enterPayPage(final String source) {
        // The retry below recurses at most once. Success means checkAccessSecretKey now returns
        // true, so the second call takes this sending branch; if the fetch fails, the event is
        // dropped.
        if (checkAccessSecretKey()) {
            EnterPayPageParam param = createEnterPayPageParam(source);
            mHttpHelper.enterPayPage(param, new BaseReqCallback<ReqResult>() {
                @Override
                public void onResult(boolean isSuccess, ReqResult result) {
                    if (!isSuccess) {
                        return;
                    }
                    ServerResult serverResult = result.getServerResult();
                    if (serverResult == null) {
                        LogUtil.i(TAG, "enterPayPage : \u670d\u52a1\u5668\u8fd4\u56de\u7ed3\u679c\u51fa\u9519");
                        return;
                    }
                    // The outcome is only logged, and nothing is returned to the caller.
                    LogUtil.i(TAG, "enterPayPage : " + serverResult.getMsg());
                }
            });
        } else {
            getAppDetail(new IGetAppDetailCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        // source is final so the callback can capture it and repeat the same event
                        // after the keys arrive.
                        enterPayPage(source);
                    }
                }
            });
        }
    }

    /**
     * 点击支付
     *
     * @param goodName 商品名称
     * @param goodPrice 商品价格
     */
    public void payClick(final String goodName, final String goodPrice) {
        // Follows the same send-or-fetch-then-retry rule as enterPayPage.
        if (checkAccessSecretKey()) {
            PayParam param = createPayParam(goodName, goodPrice);
            // Each of the three pay endpoints receives a fresh PayParam with its own nonce and
            // signature.
            mHttpHelper.payClick(param, new BaseReqCallback<ReqResult>() {
                @Override
                public void onResult(boolean isSuccess, ReqResult result) {
                    if (!isSuccess) {
                        return;
                    }
                    ServerResult serverResult = result.getServerResult();
                    if (serverResult == null) {
                        LogUtil.i(TAG, "payClick : \u670d\u52a1\u5668\u8fd4\u56de\u7ed3\u679c\u51fa\u9519");
                        return;
                    }
                    LogUtil.i(TAG, "payClick : " + serverResult.getMsg());
                }
            });
        } else {
            getAppDetail(new IGetAppDetailCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        payClick(goodName, goodPrice);
                    }
                }
            });
        }
    }

    /**
     * 支付成功
     *
     * @param goodName 商品名称
     * @param goodPrice 商品价格
     */
    public void paySuccess(final String goodName, final String goodPrice) {
        // Concurrent calls made while the keys are missing each start their own app-detail
        // request.
        if (checkAccessSecretKey()) {
            PayParam param = createPayParam(goodName, goodPrice);
            mHttpHelper.paySuccess(param, new BaseReqCallback<ReqResult>() {
                @Override
                public void onResult(boolean isSuccess, ReqResult result) {
                    if (!isSuccess) {
                        return;
                    }
                    ServerResult serverResult = result.getServerResult();
                    if (serverResult == null) {
                        LogUtil.i(TAG, "paySuccess : \u670d\u52a1\u5668\u8fd4\u56de\u7ed3\u679c\u51fa\u9519");
                        return;
                    }
                    LogUtil.i(TAG, "paySuccess : " + serverResult.getMsg());
                }
            });
        } else {
            getAppDetail(new IGetAppDetailCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        paySuccess(goodName, goodPrice);
                    }
                }
            });
        }
    }

    /**
     * 支付取消
     *
     * @param goodName 商品名称
     * @param goodPrice 商品价格
     */
    public void payCancel(final String goodName, final String goodPrice) {
        // If the retry finds the keys missing again, the cancel event is dropped without any
        // report.
        if (checkAccessSecretKey()) {
            PayParam param = createPayParam(goodName, goodPrice);
            mHttpHelper.payCancel(param, new BaseReqCallback<ReqResult>() {
                @Override
                public void onResult(boolean isSuccess, ReqResult result) {
                    if (!isSuccess) {
                        return;
                    }
                    ServerResult serverResult = result.getServerResult();
                    if (serverResult == null) {
                        LogUtil.i(TAG, "payCancel : \u670d\u52a1\u5668\u8fd4\u56de\u7ed3\u679c\u51fa\u9519");
                        return;
                    }
                    LogUtil.i(TAG, "payCancel : " + serverResult.getMsg());
                }
            });
        } else {
            getAppDetail(new IGetAppDetailCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        payCancel(goodName, goodPrice);
                    }
                }
            });
        }
    }

    /**
     * 进入注册
     *
     * @param source 来源
     */
    public void enterSignup(final String source) {
        // Sends the source as the only event-specific field, signed with the current secret key.
        if (checkAccessSecretKey()) {
            EnterSignUpParam param = createEnterSignUpParam(source);
            mHttpHelper.enterSignup(param, new BaseReqCallback<ReqResult>() {
                @Override
                public void onResult(boolean isSuccess, ReqResult result) {
                    if (!isSuccess) {
                        return;
                    }
                    ServerResult serverResult = result.getServerResult();
                    if (serverResult == null) {
                        LogUtil.i(TAG, "enterSignup : \u670d\u52a1\u5668\u8fd4\u56de\u7ed3\u679c\u51fa\u9519");
                        return;
                    }
                    LogUtil.i(TAG, "enterSignup : " + serverResult.getMsg());
                }
            });
        } else {
            getAppDetail(new IGetAppDetailCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        enterSignup(source);
                    }
                }
            });
        }
    }

    /**
     * 注册成功
     */
    public void signUpSuccess() {
        // Uses the same single retry after a key fetch as the other report methods.
        if (checkAccessSecretKey()) {
            SignUpSuccessParam param = createSignUpSuccessParam();
            mHttpHelper.signUpSuccess(param, new BaseReqCallback<ReqResult>() {
                @Override
                public void onResult(boolean isSuccess, ReqResult result) {
                    if (!isSuccess) {
                        return;
                    }
                    ServerResult serverResult = result.getServerResult();
                    if (serverResult == null) {
                        LogUtil.i(TAG, "signUpSuccess : \u670d\u52a1\u5668\u8fd4\u56de\u7ed3\u679c\u51fa\u9519");
                        return;
                    }
                    LogUtil.i(TAG, "signUpSuccess : " + serverResult.getMsg());
                }
            });
        } else {
            getAppDetail(new IGetAppDetailCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        signUpSuccess();
                    }
                }
            });
        }
    }

    /**
     * Receives the final outcome of a key fetch, where true means both keys are now non-empty in
     * memory and in preferences.
     */
    private interface IGetAppDetailCallback {
        void onResult(boolean success);
    }

}
