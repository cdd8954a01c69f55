/*
 * Receives WeChat payment results through the SDK's IWXAPIEventHandler and drives the follow-up
 * through mHandler on the main thread. onResp turns a pay response into message 1 or 2. On
 * success, paySucess fetches user info, shows a loading dialog and, six seconds later, runs
 * searchVip. searchVip re-queries the same endpoint and, once vip_type is non-zero, marks the user
 * bound, then either finishes or redirects to PhoneCheckActivity. OkHttp callbacks run on a
 * background thread, so the parse methods only store fields or post messages, and all UI work
 * happens in handleMessage.
 */
package com.norritec.newlearnexcelpro.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dordevio.android.statistic.StatisticManager;
import com.dordevio.pinyincards.activity.PhoneCheckActivity;
import com.dordevio.pinyincards.utils.ToastUtil;
import com.dordevio.pinyincards.utils.UserInfoUtil;
import com.dordevio.pinyincards.view.CancelListener;
import com.dordevio.pinyincards.view.Util;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Message codes for the VIP check. They are kept apart from the payment result codes 1 and 2,
     * which handleMessage also switches on.
     */
    private static final int SEARCH_START = 10015;
    private static final int SEARCH_SUCESS = 10016;
    private static final int SEARCH_FAILED = 10017;
    private static final int SEARCH_ING = 10018;

    private IWXAPI api;

    private PromptDialog promptDialog;

    /**
     * vip_type, status and phone_active are filled by parseUsrinfo from the first user-info
     * response and read in the SEARCH_SUCESS case. If that lookup fails they keep 0, 0 and false,
     * and success then simply finishes.
     */
    private int vip_type;
    private int vip_days;
    private int status;

    private boolean phone_active;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //支付成功
                    StatisticManager.getInstance().paySuccess("商品名称:","商品价格:");
                    paySucess();
                    break;
                case 2:
                    //支付失败
                    StatisticManager.getInstance().payCancel("商品名称:","商品价格:");
                    showAlertDialog("支付失败");
                    break;
                case SEARCH_START:
                    promptDialog.showLoading("VIP绑定中...");
                    break;
                case SEARCH_SUCESS:
                    promptDialog.dismiss();
                    ToastUtil.showToast(WXPayEntryActivity.this,"绑定vip成功！");
                    // Redirects only when the earlier lookup reported a VIP type, status 1 and an
                    // inactive phone. For example, vip_type 2, status 1 and phone_active false
                    // opens PhoneCheckActivity, while phone_active true just finishes.
                    if (vip_type > 0 && status == 1 && !phone_active){
                        Intent intent = new Intent(WXPayEntryActivity.this, PhoneCheckActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        finish();
                    }
                    break;
                case SEARCH_FAILED:
                    promptDialog.dismiss();
                    showAlertDialog("VIP绑定失败");
                    break;
                // Sent once, six seconds after a successful payment. Neither searchVip nor
                // parseSearch sends it again, so there is a single check.
                case SEARCH_ING:
                    searchVip();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the SDK handle and hands it the launching intent. The SDK reports the decoded
        // result back through onResp or onReq on this handler.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
        promptDialog = new PromptDialog(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() matching the newest intent when the activity is reused. The
        // new payment result then goes to the SDK the same way as in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        System.out.println("resp.errCode==========" + resp.errCode);
        // -2 is logged as a user cancel, but it still leads to message 2 below, like any non-zero
        // code.
        if (resp.errCode == -2){
            System.out.println("微信支付取消操作");
        }
        // Only pay responses trigger messages; other response types are just logged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0){
                mHandler.sendEmptyMessage(1);
            }else {
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    private void paySucess(){
        // The lookup, the loading dialog and the delayed check all start together. getUserInfo
        // fills the redirect fields in the background while the dialog shows, and SEARCH_ING fires
        // 6 * 1000 = 6000 ms later.
        getUserInfo();
        mHandler.sendEmptyMessage(SEARCH_START);
        mHandler.sendEmptyMessageDelayed(SEARCH_ING,6 * 1000);
    }


    /**
     * Builds a fresh client for each call and queues the request. A network failure or a non-200
     * code reports SEARCH_FAILED; an unsuccessful HTTP status posts no message.
     */
    public void searchVip(){
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://app-server.example/api/v1//users/getUserInfo")
                .addHeader("token", UserInfoUtil.getToken(this))
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(SEARCH_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This callback runs on an OkHttp worker thread, so parseSearch reports back only
                // through mHandler.
                if (response.isSuccessful()){//回调的方法执行在子线程。
                    String res = response.body().string();
                    System.out.println("res=====" + res);
                    parseSearch(res);
                }
            }
        });
    }

    private void parseSearch(String res) {
        try {
            JSONObject jsonObject = new JSONObject(res);
            int code = jsonObject.getInt("code");
            // A 200 code with vip_type 0 posts no message, so the loading dialog stays up. A
            // JSONException is only printed.
            if (code == 200){
                JSONObject data = jsonObject.getJSONObject("data");
                int vip_type = data.getJSONObject("vip_info").getInt("vip_type");
                if (vip_type != 0){
                    UserInfoUtil.setBind(this,true);
                    mHandler.sendEmptyMessage(SEARCH_SUCESS);
                }
            }else {
                mHandler.sendEmptyMessage(SEARCH_FAILED);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons of the warning dialog finish this activity, so any failure message closes the
     * payment screen once the user acknowledges it.
     */
    private void showAlertDialog(String msg){
        Util.showWarningDialog(this, 1, "", "知道了", msg, new CancelListener() {
            @Override
            public void onNegtiveEvent() {
                finish();
            }

            @Override
            public void onPositiveEvent() {
                finish();
            }
        });
    }

    /**
     * Runs while the loading dialog is showing. Unlike searchVip, it parses the response whatever
     * the HTTP status is.
     */
    public void getUserInfo(){
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://app-server.example/api/v1//users/getUserInfo")
                .addHeader("token", UserInfoUtil.getToken(this));
        Call call = mOkHttpClient.newCall(requestBuilder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("res============failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                System.out.println("ressss============" + res);
                parseUsrinfo(res);
            }
        });

    }

    /**
     * Runs on the OkHttp worker thread. It sets the plain fields that handleMessage reads later
     * and saves type, days, expiry date, status and login state through UserInfoUtil. A missing
     * key throws JSONException, which is printed, and any fields already assigned keep their new
     * values.
     */
    private void parseUsrinfo(String res) {
        try {
            JSONObject jsonObject = new JSONObject(res);
            int code = jsonObject.getInt("code");
            System.out.println("code========" + code);
            if (code == 200){
                JSONObject data = jsonObject.getJSONObject("data");
                vip_type = data.getJSONObject("vip_info").getInt("vip_type");
                int days = data.getJSONObject("vip_info").getInt("days");
                phone_active = data.getBoolean("phone_active");
                System.out.println("vipdays==========" + days);
                System.out.println("viptype==========" + vip_type);
                String exp_date = data.getJSONObject("vip_info").getString("expire_date");
                status  = data.getJSONObject("vip_info").getInt("status");
                UserInfoUtil.setViptype(WXPayEntryActivity.this,vip_type);
                UserInfoUtil.setVipdays(WXPayEntryActivity.this,days);
                UserInfoUtil.setVipdate(WXPayEntryActivity.this,exp_date);
                UserInfoUtil.setStatus(WXPayEntryActivity.this,status);
                UserInfoUtil.setLoginState(WXPayEntryActivity.this,true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
