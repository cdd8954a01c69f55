/*
 * Collects a phone number, code, password and nickname, requests a code and submits a sign-up over
 * OkHttp. Both requests go through requst, whose flag picks the parser: 1 for paseCode and 2 for
 * pasrseRegister. Network callbacks run off the main thread, so the parsers store the server text
 * in messages and then post a what-code to mHandler, which does all view work. A successful code
 * request also starts fasong's background countdown, which lowers recLen once a second, posting
 * GET_CODE_ON on each tick and GET_CODE_OFF at the end.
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

public class RegisterActivity extends Activity implements View.OnClickListener {

    private TextView tv_title, tv_register, tv_getcode;
    private LinearLayout back;
    private TextView tv_login, tv_forgetpwd, tv_xieyi;
    /**
     * register() replaces this with the code field's text before any use, so the initializer never
     * reaches a request.
     */
    private String yanzheng = "123456";
    private EditText pwdEditText, codeEditText, phoneEditText, userEditText;
    /**
     * messages is shared between the OkHttp callback thread and mHandler: writers set it before
     * posting a failure code, and the handler shows it as the toast text.
     */
    private String phone, password, message, messages, theuser;
    /**
     * What-codes for mHandler; they only need to differ from each other within this activity.
     */
    private static final int REGISTER_START = 10010;
    private static final int REGISTER_SUCESS = 10011;
    private static final int REGISTER_FAILED = 10012;
    private static final int GET_CODE_FAILED = 10013;
    private static final int GET_CODE_SUCESS = 10014;
    private static final int GET_CODE_START = 10015;
    private static final int GET_CODE_ON = 10016;
    private static final int GET_CODE_OFF = 10017;
    private PromptDialog promptDialog;
    /**
     * Seconds left on the countdown, shown as recLen + "s"; getCode resets it to 60 and fasong's
     * thread lowers it once per second.
     */
    private int recLen = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);
        setContentView(R.layout.activity_register);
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
        tv_title.setText("用户注册");
        tv_register = (TextView) findViewById(R.id.register);
        tv_register.setOnClickListener(this);
        phoneEditText = (EditText) findViewById(R.id.phone_et);
        codeEditText = (EditText) findViewById(R.id.code_et);
        pwdEditText = (EditText) findViewById(R.id.password_et);
        userEditText = (EditText) findViewById(R.id.nickname_et);
        tv_getcode = (TextView) findViewById(R.id.send_code);
        tv_getcode.setOnClickListener(this);
        promptDialog = new PromptDialog(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.forgetpasswd:
                enterActivity(ForgetPasswordActivity.class);
                break;
            case R.id.register:
                register();
                break;
            case R.id.send_code:
                getCode();
                break;
            case R.id.login:
                enterActivity(LoginActivity.class);
                break;
            case R.id.login_xieyi:
                goXieyiActivity();
                break;
        }
    }

    /**
     * Finishes after starting the target, so back navigation does not return to this form.
     */
    public void enterActivity(Class clazz) {
        startActivity(new Intent(this, clazz));
        finish();
    }


    /**
     * Opens PayKownActivity with extra flag 1 and does not finish, so back returns here; the alpha
     * animations replace the default transition.
     */
    private void goXieyiActivity() {
        Intent intent = new Intent(this, PayKownActivity.class);
        intent.putExtra("flag", 1);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
    }

    private void getCode() {
        System.out.println("getCode==========1");
        // Reset so a new request restarts the countdown from 60 rather than from where the last
        // run stopped.
        recLen = 60;
        phone = phoneEditText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.phoneandemailweikong), Toast.LENGTH_SHORT).show();
            return;
        } else {
            phone = phoneEditText.getText().toString();
            if (phone.contains("@")) {
                ToastUtil.showToast(this, getString(R.string.shoujihao));
                return;
            }
            // Anything longer than 11 characters is rejected here; for example a 12-digit string
            // shows phone_length_err and sends nothing.
            if (phone.length() < 1 || phone.length() > 11) {
                ToastUtil.showToast(this, getString(R.string.phone_length_err));
                return;
            }
            // Disables the send button before the request so repeated taps cannot fire several
            // requests; GET_CODE_FAILED or GET_CODE_OFF enables it again.
            mHandler.sendEmptyMessage(GET_CODE_START);
            JSONObject object = new JSONObject();
            try {
                object.put("phone", phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Flag 1 routes the response to paseCode.
            requst("https://api.example/api/v1//sendCode", object.toString(), 1);
        }

    }

    /**
     * 开是发送验证
     */
    private void fasong() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs 60 ticks: each posts GET_CODE_ON, which shows the current recLen, then
                // sleeps a second and decrements. The label reads 60s, 59s, down to 1s; after the
                // last sleep recLen is 0 and GET_CODE_OFF restores the button.
                for (int i = 60; i > 0; i--) {
                    mHandler.sendEmptyMessage(GET_CODE_ON);
                    if (i <= 0) {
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
        });
        thread.start();
    }

    /**
     * Created during field initialization on the main thread, so it runs on the main looper; this
     * lets the callback threads hand UI updates to it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REGISTER_START:
                    promptDialog.showLoading("注册中...");
                    break;
                case REGISTER_SUCESS:
                    promptDialog.dismiss();
                    ToastUtil.showToast(RegisterActivity.this, "注册成功，请登录！");
                    // Success closes the form, returning to whichever screen started it.
                    finish();
                    break;
                case REGISTER_FAILED:
                    promptDialog.dismiss();
                    ToastUtil.showToast(RegisterActivity.this, messages);
                    break;
                case GET_CODE_FAILED:
                    tv_getcode.setEnabled(true);
                    ToastUtil.showToast(RegisterActivity.this, messages);
                    break;
                case GET_CODE_SUCESS:
                    ToastUtil.showToast(RegisterActivity.this, " 验证码发送成功！");
                    break;
                case GET_CODE_START:
                    tv_getcode.setEnabled(false);
                    break;
                case GET_CODE_ON:
                    off();
                    break;
                case GET_CODE_OFF:
                    on();
                    break;

            }
        }
    };

    private void paseCode(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // msg is read before code, so a response without msg is treated as a parse error and
            // shows analysis_exception.
            messages = object.getString("msg");
            int code = object.getInt("code");
            if (code == 200) {
                // The countdown starts only after the server reports 200; on any other code the
                // button is enabled again and the server's msg is shown.
                fasong();
                mHandler.sendEmptyMessage(GET_CODE_SUCESS);
            } else {
                mHandler.sendEmptyMessage(GET_CODE_FAILED);
            }
        } catch (JSONException e) {
            messages = getString(R.string.analysis_exception);
            mHandler.sendEmptyMessage(GET_CODE_FAILED);
            e.printStackTrace();
        }

    }

    /**
     * Checks run in order and stop at the first failure with a toast: phone, code and password
     * non-empty, password at least 6 characters, phone without "@" and 1 to 11 characters,
     * nickname non-empty. For example phone "13800000000", code "1234" and password "abc12" stop
     * at the password length check.
     */
    private void register() {
        phone = phoneEditText.getText().toString();
        yanzheng = codeEditText.getText().toString();
        password = pwdEditText.getText().toString();
        theuser = userEditText.getText().toString();

        if (phone.isEmpty()) {
            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.shuruphoneoremail), Toast.LENGTH_SHORT).show();
            return;
        }
        if (yanzheng.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.shuruyanzhengma), Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.shurumima), Toast.LENGTH_SHORT).show();
            return;
        }
        if (phone.isEmpty() && phone.length() < 11 && yanzheng.isEmpty() && password.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.shuruphoneoremail), Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() < 6) {
            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.mimaguoduan), Toast.LENGTH_SHORT).show();
            return;
        }
        if (phone.contains("@")) {
            ToastUtil.showToast(this, getString(R.string.shoujihao));
            return;
        }
        if (phone.length() < 1 || phone.length() > 11) {
            ToastUtil.showToast(this, getString(R.string.phone_length_err));
            return;
        }

        if (theuser.isEmpty()) {
            ToastUtil.showToast(this, "昵称不能为空");
            return;
        }


        // The loading dialog appears before the request; REGISTER_SUCESS or REGISTER_FAILED
        // dismisses it.
        mHandler.sendEmptyMessage(REGISTER_START);
        JSONObject object = new JSONObject();
        try {
            object.put("phone", phone);
            object.put("code", yanzheng);
            object.put("password", password);
            object.put("user_name", theuser);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Flag 2 routes the response to pasrseRegister.
        requst("https://api.example/api/v1//users/signUp", object.toString(), 2);

    }

    private void pasrseRegister(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // Any code other than 200 shows the server's msg through REGISTER_FAILED.
            int code = object.getInt("code");
            messages = object.getString("msg");
            if (code == 200) {
                mHandler.sendEmptyMessage(REGISTER_SUCESS);
            } else {
                mHandler.sendEmptyMessage(REGISTER_FAILED);
            }
        } catch (JSONException e) {
            // The handler reads the messages field for the toast, so setting it here decides the
            // text shown.
            messages = getString(R.string.regist_exception);
            Message message = mHandler.obtainMessage();
            message.what = REGISTER_FAILED;
            message.obj = messages;
            mHandler.sendMessage(message);
            e.printStackTrace();
        }

    }

    /**
     * Posts params as the raw request body with a new OkHttpClient per call and returns at once;
     * the result arrives on an OkHttp callback thread. Only flags 1 and 2 reach a parser; for any
     * other flag the response is read and dropped.
     */
    public void requst(String urls, String params, int flag) {
        System.out.println("uurl========" + urls);
        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");

        Request request = new Request.Builder()
                .url(urls)
                .post(RequestBody.create(MEDIA_TYPE_MARKDOWN, params))//body携带的参数，类型为MediaType
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("onResponse========" + e.getMessage());
                // On a transport failure a fixed text replaces messages before posting, so the
                // handler shows it instead of an earlier server message.
                if (flag == 1) {
                    messages = "获取验证码失败";
                    mHandler.sendEmptyMessage(GET_CODE_FAILED);
                } else if (flag == 2) {
                    messages = "登录失败";
                    mHandler.sendEmptyMessage(REGISTER_FAILED);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body; parsing happens here on the callback thread, and
                // only the posted what-codes touch views.
                String res = response.body().string();
                System.out.println("onResponse========" + res);
                if (flag == 1) {
                    paseCode(res);
                } else if (flag == 2) {
                    pasrseRegister(res);
                }
            }
        });
    }

    /**
     * Keeps the button disabled on each tick while showing the remaining seconds.
     */
    private void off() {
        tv_getcode.setEnabled(false);
        tv_getcode.setText(recLen + "s");
    }

    /**
     * Restores the button's enabled state and label after the countdown ends.
     */
    private void on() {
        tv_getcode.setEnabled(true);
        tv_getcode.setText(R.string.fasongyanzheng);
    }
}
