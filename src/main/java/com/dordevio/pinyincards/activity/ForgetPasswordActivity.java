/*
 * Resets a password by phone number in two server calls: getCode posts the phone to a send-code
 * endpoint, and forgetPassword sends phone, code and new password with PATCH to a reset endpoint.
 * Both calls go through requst, whose OkHttp callback runs off the main thread and passes the body
 * to paseCode or pasrseRegister by its position argument. Those parsers store the server's msg in
 * the shared messages field, then post a message id to mHandler, which updates the dialog, toasts
 * and code button on the main thread. A successful code request also starts a 60-step countdown
 * thread.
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

import java.io.IOException;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener{
    private TextView tv_title, tv_forgetpwd, tv_getcode, tv_register, tv_xieyi,tv_login;
    private LinearLayout back;
    private EditText phoneEditText,codeEditText,pwdEditText;
    private String phone,yanzheng="123456",password;

    private PromptDialog promptDialog;
    private String messages;
    /**
     * Message ids for mHandler. The values only need to be distinct, and each case in
     * handleMessage maps one of them to a UI change.
     */
    private static final int REGISTER_START = 10010;
    private static final int REGISTER_SUCESS = 10011;
    private static final int REGISTER_FAILED = 10012;
    private static final int GET_CODE_FAILED = 10013;
    private static final int GET_CODE_SUCESS = 10014;
    private static final int GET_CODE_START = 10015;
    private static final int GET_CODE_ON = 10016;//倒计时中，验证码按钮不可用
    private static final int GET_CODE_OFF = 10017;//倒计时结束，验证码按钮可用
    /**
     * Seconds left in the resend countdown. getCode resets it to 60, the fasong thread decrements
     * it, and off() reads it on the main thread to label the button.
     */
    private int recLen = 60;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);
        setContentView(R.layout.activity_forgetpassword);
        initView();
    }
    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        tv_forgetpwd = (TextView) findViewById(R.id.forgetpasswd);
        tv_login = (TextView) findViewById(R.id.login);
        tv_xieyi = (TextView) findViewById(R.id.login_xieyi);
        back.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_forgetpwd.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.top_title);
        tv_title.setText("忘记密码");
        tv_register = (TextView) findViewById(R.id.register);
        tv_register.setOnClickListener(this);
        phoneEditText=(EditText) findViewById(R.id.phone_et);
        codeEditText=(EditText) findViewById(R.id.code_et);
        pwdEditText=(EditText) findViewById(R.id.password_et);
        tv_getcode = (TextView) findViewById(R.id.send_code);
        tv_getcode.setOnClickListener(this);
        promptDialog = new PromptDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.forgetpasswd:
                forgetPassword();
                break;
            case R.id.login://点击登录
                enterActivity(LoginActivity.class);
                break;
            case R.id.register://点击注册
                enterActivity(RegisterActivity.class);
                break;
            case R.id.login_xieyi:
                goXieyiActivity();
                break;
            case R.id.send_code:
                getCode();
                break;
        }
    }

    /**
     * 进入activity
     * @param name
     */
    public void enterActivity(Class name) {
        Intent intent = new Intent(ForgetPasswordActivity.this, name);
        startActivity(intent);
        finish();
    }

    /**
     * 协议
     */
    private void goXieyiActivity() {
        Intent intent = new Intent(ForgetPasswordActivity.this, PayKownActivity.class);
        intent.putExtra("flag", 1);
        startActivity(intent);
        this.overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
    }
    private void getCode() {
        System.out.println("getCode==========1");
        // Reset before validation so that each new countdown starts from 60, even after an earlier
        // one ran.
        recLen = 60;
        phone = phoneEditText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, getResources().getString(R.string.phoneandemailweikong), Toast.LENGTH_SHORT).show();
        } else {
            //非空
            phone = phoneEditText.getText().toString();
            // Input containing '@' is treated as an email address and refused, so only phone
            // numbers are sent.
            if (phone.contains("@")) {
                ToastUtil.showToast(ForgetPasswordActivity.this, getString(R.string.shoujihao));
                return;
            }
            //处理完成后可以请求
            if (phone.length() < 1 || phone.length() > 11) {
                ToastUtil.showToast(ForgetPasswordActivity.this, getString(R.string.phone_length_err));
                return;
            }
            // Disables the code button before the request so further taps do nothing.
            // GET_CODE_FAILED re-enables it; on success the countdown takes over.
            mHandler.sendEmptyMessage(GET_CODE_START);
            JSONObject json = new JSONObject();
            try {
                json.put("phone", phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Position 1 makes requst send a POST and route the reply to paseCode.
            requst("https://api.example/api/v1//sendCode",json.toString(),1);
        }
    }

    /**
     * Runs on its own thread so the one-second sleeps do not block the UI. Each of the 60 passes
     * posts GET_CODE_ON, then sleeps and decrements recLen, so the button reads roughly 60s, 59s,
     * down to 1s. After the loop, GET_CODE_OFF restores the normal label and enables the button.
     */
    private void fasong() {
        new Thread(new Runnable() {
            public void run(){
                for (int i=60;i>0;i--){
                    mHandler.sendEmptyMessage(GET_CODE_ON);
                    if (i<=0){
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                        recLen--;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mHandler.sendEmptyMessage(GET_CODE_OFF);
            }
        }).start();
    }
    /**
     * 解析验证码返回
     * @param response
     */
    private void paseCode(String response){
        // Called on the OkHttp callback thread, so it touches no views. It sets messages before
        // posting the id, so the handler reads the new text. A reply that is not JSON, or lacks
        // msg or code, lands in the catch with a generic text.
        try{
            JSONObject json = new JSONObject(response);
            messages = json.getString("msg");
            int code = json.getInt("code");
            // Only code 200 counts as sent. Any other value shows the server's msg and re-enables
            // the button.
            if(code == 200){
                fasong();
                mHandler.sendEmptyMessage(GET_CODE_SUCESS);
            }else{
                mHandler.sendEmptyMessage(GET_CODE_FAILED);
            }
        }catch(JSONException e){
            messages = getString(R.string.analysis_exception);
            mHandler.sendEmptyMessage(GET_CODE_FAILED);
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty phone,
     * empty code, empty password, password under 6 characters, then the '@' and 1-to-11 length
     * rules shared with getCode.
     */
    private void forgetPassword() {
        phone = phoneEditText.getText().toString();
        yanzheng = codeEditText.getText().toString();
        password = pwdEditText.getText().toString();
        System.out.println("yanzheng=============="+yanzheng);
        if (phone.isEmpty()){
            Toast.makeText(this, getResources().getString(R.string.shuruphoneoremail), Toast.LENGTH_SHORT).show();
            return;
        }
        if (yanzheng.isEmpty()){
            Toast.makeText(this, getResources().getString(R.string.shuruyanzhengma), Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.isEmpty()){
            Toast.makeText(this, getResources().getString(R.string.shurumima), Toast.LENGTH_SHORT).show();
            return;
        }
        if (phone.isEmpty()&&phone.length()<11&&yanzheng.isEmpty()&&password.isEmpty()){
            Toast.makeText(this, getResources().getString(R.string.shuruphoneoremail), Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: 'abc12' has 5 characters and only gets the too-short toast; 'abc123' passes on
        // to the phone checks.
        if (password.length()<6){
            Toast.makeText(this, getResources().getString(R.string.mimaguoduan), Toast.LENGTH_SHORT).show();
        }
        else{
            if (phone.contains("@")){
                ToastUtil.showToast(ForgetPasswordActivity.this,getString(R.string.shoujihao));
                return;
            }
            //处理完成后可以请求
            if (phone.length()<1||phone.length()>11){
                ToastUtil.showToast(ForgetPasswordActivity.this,getString(R.string.phone_length_err));
                return;
            }
            // Shows the loading dialog before the PATCH; REGISTER_SUCESS or REGISTER_FAILED
            // dismisses it.
            mHandler.sendEmptyMessage(REGISTER_START);
            JSONObject json = new JSONObject();
            try {
                json.put("phone", phone);
                json.put("code", yanzheng);
                json.put("password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requst("https://api.example/api/v1//users/resetPassword",json.toString(),2);
        }
    }

    /**
     * 解析修改密码返回数据
     * @param response
     */
    private void pasrseRegister(String response){
        // Runs on the OkHttp thread like paseCode. Because code is read before msg, a reply
        // without code goes straight to the catch with the regist_exception text.
        try{
            JSONObject json = new JSONObject(response);
            int code = json.getInt("code");
            messages = json.getString("msg");
            if(code == 200){
                mHandler.sendEmptyMessage(REGISTER_SUCESS);
            }else{
                mHandler.sendEmptyMessage(REGISTER_FAILED);
            }
        }catch(JSONException e){
            messages = getString(R.string.regist_exception);
            // The text is also attached as msg.obj, but the REGISTER_FAILED case shows the
            // messages field, which holds the same string.
            Message msg = mHandler.obtainMessage();
            msg.what = REGISTER_FAILED;
            msg.obj = messages;
            mHandler.sendMessage(msg);
            e.printStackTrace();
        }
    }

    /**
     * 请求接口
     * @param url
     * @param data
     * @param position
     */
    public void requst(String url,String data,final int position){
        // position picks both the HTTP method (1 is POST, 2 is PATCH) and the parser for the
        // reply. The callers here pass only 1 or 2.
        System.out.println("uurl========"+url);
        // Both requests send their JSON string as the body under this media type.
        MediaType mdiatype = MediaType.parse("text/x-markdown; charset=utf-8");
        Request request = null;
        if (position==1){
            request = new Request.Builder().url(url).post(RequestBody.create(mdiatype,data)).build();
        }else if (position==2){
            request = new Request.Builder().url(url).patch(RequestBody.create(mdiatype,data)).build();
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            // Network errors never reach the parsers, so this sets messages itself and posts the
            // matching failure id. That id re-enables the code button or dismisses the loading
            // dialog.
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("onResponse========"+e.getMessage());
                if (position==1) {
                    messages = "获取验证码失败";
                    mHandler.sendEmptyMessage(GET_CODE_FAILED);
                }else if (position==2){
                    messages = "登录失败";
                    mHandler.sendEmptyMessage(REGISTER_FAILED);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as a string on the callback thread. The parsers then decide
                // success from the JSON code, not from the HTTP status.
                String data = response.body().string();
                System.out.println("onResponse========"+data);
                if (position==1){
                    paseCode(data);
                }else if (position==2){
                    pasrseRegister(data);
                }
            }
        });
    }

    /**
     * Built as a field while the activity is constructed on the main thread, so the UI changes
     * posted from the OkHttp and countdown threads run there.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REGISTER_START:
                    promptDialog.showLoading("修改中...");
                    break;
                case REGISTER_SUCESS:
                    promptDialog.dismiss();
                    ToastUtil.showToast(ForgetPasswordActivity.this,"修改密码成功，请登录！");
                    finish();
                    break;
                case REGISTER_FAILED:
                    promptDialog.dismiss();
                    ToastUtil.showToast(ForgetPasswordActivity.this,messages);
                    break;
                case GET_CODE_FAILED:
                    tv_getcode.setEnabled(true);
                    ToastUtil.showToast(ForgetPasswordActivity.this,messages);
                    break;
                case GET_CODE_START:
                    tv_getcode.setEnabled(false);
                    break;
                case GET_CODE_SUCESS:
                    ToastUtil.showToast(ForgetPasswordActivity.this," 验证码发送成功！");
                    break;
                // Posted once per second by fasong. off() shows the current recLen, and
                // GET_CODE_OFF's on() puts back the normal text.
                case GET_CODE_ON:
                    off();
                    break;
                case GET_CODE_OFF:
                    on();
                    break;
                default:
                    break;
            }
        }
    };
    private void off(){
        tv_getcode.setEnabled(false);
        tv_getcode.setText(recLen + "s");
    }
    private void on(){
        tv_getcode.setEnabled(true);
        tv_getcode.setText(R.string.fasongyanzheng);
    }
}
