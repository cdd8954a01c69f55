/*
 * Verifies a phone number in two steps: request an SMS code, then submit the number with the code.
 * getCode validates the number, starts a 60-second countdown thread and POSTs the phone (request
 * type 1). checkPhone validates again and PATCHes phone and code with the stored token (request
 * type 2). requst runs OkHttp asynchronously and routes each reply by type to paseCode or
 * pasrseRegister. Those set messages and post what codes to mHandler, which does all UI work. The
 * countdown thread decrements recLen and off() displays it.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.utils.ScreenUtil;
import com.dordevio.pinyincards.utils.ToastUtil;
import com.dordevio.pinyincards.utils.UserInfoUtil;
import com.dordevio.pinyincards.view.CommomDialog;

import java.io.IOException;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//手机号验证的Activity
public class PhoneCheckActivity extends Activity implements View.OnClickListener {

    private LinearLayout back;
    private TextView tv_register, tv_getcode, tv_check;
    private EditText phoneEditText, codeEditText;
    private String phone;
    private PromptDialog promptDialog;
    /**
     * Overwritten with the typed code in checkPhone before it is ever sent.
     */
    private String yanzheng = "123456";
    /**
     * Set on background threads just before a message is posted, then read by the handler for
     * toasts.
     */
    private String messages;
    /**
     * The values 10010–10017 are only what codes for mHandler; the server is never sent them.
     */
    private static final int REGISTER_START = 10010;
    private static final int REGISTER_SUCESS = 10011;
    private static final int REGISTER_FAILED = 10012;
    private static final int GET_CODE_FAILED = 10013;
    private static final int GET_CODE_SUCESS = 10014;
    private static final int GET_CODE_START = 10015;
    private static final int GET_CODE_ON = 10016;
    private static final int GET_CODE_OFF = 10017;
    /**
     * getCode resets it to 60, the countdown thread lowers it once per second, and off() shows it
     * on the button.
     */
    private int recLen = 60;//获取验证码后的倒计时，60秒后可以再次获取


    /**
     * Created with the default constructor while the activity is built, so posts from the
     * countdown and network threads are handled on the main thread. GET_CODE_START has no action.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REGISTER_START:  //正在验证
                    promptDialog.showLoading("验证中...");
                    break;
                case REGISTER_SUCESS:  //验证成功
                    promptDialog.dismiss();
                    ToastUtil.showToast(PhoneCheckActivity.this, messages);
                    finish();

                    break;
                case REGISTER_FAILED:  //验证失败的提示
                    promptDialog.dismiss();
                    CommomDialog.showAlertDialog(PhoneCheckActivity.this, "手机验证失败，请重试！");
                    break;
                case GET_CODE_START:
                    break;
                // Each tick from the countdown thread disables the button and shows the current
                // recLen.
                case GET_CODE_ON:  //倒计时中
                    off();
                    break;
                case GET_CODE_OFF:  //倒计时完毕
                    on();
                    break;
                case GET_CODE_SUCESS:  //验证码获取成功
                    ToastUtil.showToast(PhoneCheckActivity.this, " 验证码发送成功！");
                    break;
                case GET_CODE_FAILED:  //验证码获取失败
                    ToastUtil.showToast(PhoneCheckActivity.this, messages);
                    break;

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);//设置全屏显示
        setContentView(R.layout.activity_phone_check);
        initView();

    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.pass_back);
        back.setOnClickListener(this);
        tv_register = (TextView) findViewById(R.id.register);
        tv_register.setOnClickListener(this);

        phoneEditText = (EditText) findViewById(R.id.phone_et);
        codeEditText = (EditText) findViewById(R.id.code_et);
        tv_getcode = (TextView) findViewById(R.id.send_code);
        tv_getcode.setOnClickListener(this);
        promptDialog = new PromptDialog(this);
        tv_check = (TextView) findViewById(R.id.over_check);
        tv_check.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pass_back:/***返回**/
                finish();
                break;

            case R.id.register:/*** 注册**/
                enterActivity(RegisterActivity.class);
                break;

            case R.id.login:/** *登录**/
                enterActivity(LoginActivity.class);
                break;

            case R.id.send_code:  //获取验证码
                getCode();
                break;

            case R.id.over_check:  //完成验证
                checkPhone();
                break;
        }
    }

    //跳转方法
    public void enterActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        finish();
    }

    //跳转到协议说明页面
    private void goXieyiActivity() {
        Intent intent2 = new Intent(this, PayKownActivity.class);
        startActivity(intent2);
        //载入淡入淡出的动画
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
    }

    //获取验证码
    private void getCode() {
        System.out.println("getCode==========1");
        // The reset happens before validation, so even a rejected number resets the counter.
        recLen = 60;
        phone = phoneEditText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, getResources().getString(R.string.phoneandemailweikong), Toast.LENGTH_SHORT).show();
        } else {
            phone = phoneEditText.getText().toString();
            // Input containing "@" is treated as not a phone number. An empty value was caught
            // above, so only lengths over 11 fail the next check. "13800000000" (11 digits)
            // passes, a 12-digit value is rejected, and shorter numbers pass.
            if (phone.contains("@")) {//不是手机号添加提示
                ToastUtil.showToast(PhoneCheckActivity.this, getString(R.string.shoujihao));
                return;
            } else if (phone.length() <= 0 || phone.length() > 11) {//手机号长度过长，提示错误
                ToastUtil.showToast(PhoneCheckActivity.this, getString(R.string.phone_length_err));
                return;

            }
            // The countdown starts before the request is sent, so the button stays disabled for 60
            // seconds even if sending fails.
            fasong();//发送短信倒数计时操作
            mHandler.sendEmptyMessage(GET_CODE_START);
            JSONObject object = new JSONObject();
            try {
                object.put("phone", phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Type 1 makes requst build a POST without a token header.
            requst("https://api.example/api/v1//sendCode", object.toString(), 1);//发送短信
        }
    }

    private void fasong() {//倒计时获取验证码操作
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each round posts GET_CODE_ON and then sleeps one second before decrementing. The
                // button therefore shows "60s" first and "1s" last. After the 60th sleep recLen is
                // 0 and GET_CODE_OFF re-enables it.
                for (int i = 60; i > 0; i--) {
                    mHandler.sendEmptyMessage(GET_CODE_ON);
                    if (i <= 0) {
                        break;//结束
                    }

                    try {
                        Thread.sleep(1000);//睡眠1秒1秒计时倒数
                        recLen--;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Posted once the 60 rounds end, whatever the send request returned.
                mHandler.sendEmptyMessage(GET_CODE_OFF);
            }
        }).start();
    }

    //解析获取验证码返回的数据
    private void paseCode(String json) {
        try {
            JSONObject object = new JSONObject(json);
            messages = object.getString("msg");
            int code = object.getInt("code");
            if (code == 200) {
                mHandler.sendEmptyMessage(GET_CODE_SUCESS);
            } else {
                mHandler.sendEmptyMessage(GET_CODE_FAILED);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            messages = getString(R.string.analysis_exception);
            mHandler.sendEmptyMessage(GET_CODE_FAILED);
        }
    }
//验证手机按钮
    private void checkPhone() {
        phone = phoneEditText.getText().toString();
        yanzheng = codeEditText.getText().toString();
        System.out.println("yanzheng==============" + yanzheng);
        // These checks match getCode's, plus an empty-code check, and they run in the order shown.
        if (phone.isEmpty()) {//手机号为空时提示信息
            Toast.makeText(this, getResources().getString(R.string.shuruphoneoremail), Toast.LENGTH_SHORT).show();
            return;
        } else if (yanzheng.isEmpty()) {//验证码为空时提示信息
            Toast.makeText(this, getResources().getString(R.string.shuruyanzhengma), Toast.LENGTH_SHORT).show();
            return;
        } else if (phone.isEmpty() && phone.length() < 11 && yanzheng.isEmpty()) {//若验证码与手机号都为空时提示
            Toast.makeText(this, getResources().getString(R.string.shuruphoneoremail), Toast.LENGTH_SHORT).show();
            return;
        } else if (phone.contains("@")) {
            ToastUtil.showToast(PhoneCheckActivity.this, getString(R.string.shoujihao));//不是手机号的情况添加提示
            return;
        } else if (phone.length() <= 0 || phone.length() > 11) {
            ToastUtil.showToast(PhoneCheckActivity.this, getString(R.string.phone_length_err));//手机号长度过长的情况添加提示
            return;
        }

        // Shows the loading prompt; only the REGISTER_SUCESS and REGISTER_FAILED cases close it.
        mHandler.sendEmptyMessage(REGISTER_START);
        JSONObject object = new JSONObject();
        try {
            object.put("phone", phone);
            object.put("code", yanzheng);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /**从服务器获取接口分析验证码是否正确**/
        requst("https://api.example/api/v1//users/activePhone", object.toString(), 2);//验证手机操作
    }

    //处理验证注册接口返回的数据
    private void pasrseRegister(String json) {
        try {
            JSONObject object = new JSONObject(json);
            int code = object.getInt("code");
            messages = object.getString("msg");
            if (code == 200) {
                mHandler.sendEmptyMessage(REGISTER_SUCESS);//验证成功
            } else {
                mHandler.sendEmptyMessage(REGISTER_FAILED);//验证失败
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // REGISTER_FAILED dismisses the loading dialog and shows its own notice
            messages = getString(R.string.regist_exception);
            Message message = mHandler.obtainMessage();
            message.what = REGISTER_FAILED;
            message.obj = messages;
            mHandler.sendMessage(message);//解析失败的信息提示
        }
    }

    /**
     * The ms value selects the HTTP method and the reply parser. It is copied into a final local
     * so the anonymous callback can read it. Both types send the JSON with the same
     * text/x-markdown media type, and each call builds a new OkHttpClient.
     */
    public void requst(String url, String json, int ms) {
        System.out.println("uurl========" + url);
        final int position = ms;

        MediaType mediaType = MediaType.parse("text/x-markdown; charset=utf-8");
        Request request = null;
        /**手机获取验证码接口POST*/
        if (position == 1) {/***获取验证码接口时方式回传的json数据*以特定格式回传回去****/
            request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(mediaType, json))
                    .build();
        } else if (position == 2) {//手机验证接口通过PATCH去上传到服务器上
            request = new Request.Builder()
                    .url(url)
                    .addHeader("token", UserInfoUtil.getToken(this))
                    .patch(RequestBody.create(mediaType, json))
                    .build();
        }

        OkHttpClient client = new OkHttpClient();
        // enqueue returns at once. The callbacks run on an OkHttp worker thread, so they only set
        // messages and post to mHandler rather than touching views.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("onResponse========" + e.getMessage());
                if (position == 1) {///验证码接口请求失败
                    // GET_CODE_FAILED toasts this text. REGISTER_FAILED shows its own fixed alert,
                    // so the text set for type 2 is not displayed.
                    messages = "获取验证码失败";
                    mHandler.sendEmptyMessage(GET_CODE_FAILED);
                } else if (position == 2) {//验证手机号的接口请求失败
                    messages = "验证失败";
                    mHandler.sendEmptyMessage(REGISTER_FAILED);
                }

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body can be read only once. Any HTTP status reaches the parsers, which
                // decide from the JSON "code" field.
                String json = response.body().string();
                System.out.println("onResponse========" + json);
                if (position == 1) {
                    paseCode(json);
                } else if (position == 2) {
                    pasrseRegister(json);
                }

            }
        });
    }

    //将获取验证码按钮设为不可用状态并显示倒计时
    private void off() {
        // Called on every tick, so the button text tracks recLen once per second.
        tv_getcode.setEnabled(false);
        tv_getcode.setText(recLen + "s");
    }

    //将获取验证码按钮倒计时完成后变为可用状态
    private void on() {
        // Restores the original label and re-enables the button for another request.
        tv_getcode.setEnabled(true);
        tv_getcode.setText(R.string.fasongyanzheng);
    }

}
