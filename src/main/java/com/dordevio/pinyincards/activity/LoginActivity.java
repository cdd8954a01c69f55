/*
 * Collects an account and password, checks them locally, posts them as JSON to the sign-in
 * endpoint with OkHttp, and stores the returned token, user and VIP fields through UserInfoUtil.
 * The network callbacks run off the UI thread, so they only write fields and post message codes to
 * mHandler, which shows or dismisses the loading dialog and toasts on the main thread. The shared
 * messages field carries the failure text from the callback or parser to the handler. After
 * success the screen either just closes or, when whereCom is not 1, first opens PayActivity if the
 * stored VIP day count is 0.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.share.Share;
import com.dordevio.pinyincards.utils.ScreenUtil;
import com.dordevio.pinyincards.utils.ToastUtil;
import com.dordevio.pinyincards.utils.UserInfoUtil;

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

public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText usermame_et, password_et;
    private TextView tv_title, tv_register, tv_forget, tv_login, tv_xieyi;
    private LinearLayout back;
    private String username, passsword;
    private PromptDialog promptDialog;
    /**
     * Message codes posted to mHandler; they only need to differ from one another within that
     * handler's switch.
     */
    private static final int LOGIN_START = 10010;
    private static final int LOGIN_SUCESS = 10011;
    private static final int LOGIN_FAILED = 10012;
    private String user_name, expire_date;
    private int uid, vip_type, vip_days;
    private int status, whereCom = 1;
    private String token;
    private String phone, messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);
        setContentView(R.layout.activity_login);
        initView();
        // This overwrites the field's initial value of 1 with the launch extra, which falls back
        // to 0 when the caller did not supply one.
        whereCom = getIntent().getIntExtra("whereCom", 0);
    }

    private void initView() {
        usermame_et = (EditText) findViewById(R.id.usermame_et);
        password_et = (EditText) findViewById(R.id.password_et);
        tv_title = (TextView) findViewById(R.id.top_title);
        tv_title.setText("用户登录");
        tv_register = (TextView) findViewById(R.id.register_text);
        tv_forget = (TextView) findViewById(R.id.forgetpasswd);
        tv_login = (TextView) findViewById(R.id.login);
        tv_xieyi = (TextView) findViewById(R.id.login_xieyi);
        tv_xieyi.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        promptDialog = new PromptDialog(this);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.login_xieyi:
                goXieyiActivity();
                break;
            case R.id.register_text:
                // Share.BINDPHONE picks between the two registration screens: 0 opens
                // NewRegisterActivity and any other value opens RegisterActivity.
                if (Share.BINDPHONE == 0){
                    enterActivity(NewRegisterActivity.class);
                }else {
                    enterActivity(RegisterActivity.class);
                }
                break;
            case R.id.forgetpasswd:
                enterActivity(ForgetPasswordActivity.class);
                break;
            case R.id.login:
                login();
                break;
        }
    }

    /**
     * Opens PayKownActivity with flag 1 as its only extra and a fade in/out transition instead of
     * the default animation.
     */
    private void goXieyiActivity() {
        Intent intent = new Intent(this, PayKownActivity.class);
        intent.putExtra("flag", 1);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
    }

    /**
     * Shared by the registration and forgot-password branches; starts the given activity without
     * extras or a custom transition.
     */
    public void enterActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    //调用登录接口
    private void login() {
        // Checks stop at the first failure with a toast, in this order: empty account, a non-email
        // account longer than 11 characters, then an empty password; the loading dialog and
        // request happen only when all pass.
        username = usermame_et.getText().toString();
        passsword = password_et.getText().toString();
        if (username.isEmpty()) {
            ToastUtil.showToast(this, "账号不能为空");
            return;
        }
        // An account containing @ counts as an email and skips the length check; otherwise a
        // 12-digit string is rejected while 11 digits pass.
        if (username.contains("@")) {

        }else {
            if (username.length() < 0 || username.length() > 11) {
                ToastUtil.showToast(this, "电话号码长度非法");
                return;
            }
        }
        if (passsword.isEmpty()) {
            ToastUtil.showToast(this, "密码不能为空");
            return;
        }
        // LOGIN_START is queued before the request is enqueued, so the handler shows the dialog
        // before any later success or failure message can dismiss it.
        mHandler.sendEmptyMessage(LOGIN_START);
        JSONObject obj = new JSONObject();
        try {
            obj.put("account", username);
            obj.put("password", passsword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requst("https://api.example/api/v1//users/signIn", obj.toString(), 1);
    }

    /**
     * Builds a new OkHttpClient for each call and posts the body asynchronously; failure is
     * reported to mHandler directly, while a response goes through parseLogin.
     */
    public void requst(String url, String string, final int flag) {

        MediaType JSON = MediaType.parse("text/x-markdown; charset=utf-8");
        final OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(JSON, string);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                messages = "登录失败";
                mHandler.sendEmptyMessage(LOGIN_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // string() reads the whole body on OkHttp's worker thread, so parseLogin runs
                // there too and reaches the UI only through mHandler.
                String res = response.body().string();
                parseLogin(res);

            }
        });
    }

    /**
     * Built in a field initializer while the activity is constructed on the main thread, so this
     * no-argument Handler uses the main looper and handleMessage runs there even for messages sent
     * from OkHttp threads.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_START:
                    promptDialog.showLoading("登录中...");
                    break;
                case LOGIN_SUCESS:
                    promptDialog.dismiss();
                    ToastUtil.showToast(LoginActivity.this, "登录成功！");
                    // whereCom 1 just returns to the caller; any other value, including the 0 used
                    // when no extra was passed, sends users whose stored VIP day count is 0 to
                    // PayActivity before closing.
                    if (whereCom == 1) {
                        finish();
                    } else {
                        if (UserInfoUtil.getVipdays(LoginActivity.this) == 0) {
                            Intent intent = new Intent(LoginActivity.this, PayActivity.class);
                            LoginActivity.this.startActivity(intent);
                            finish();
                        } else {
                            finish();
                        }
                    }
                    break;
                case LOGIN_FAILED:
                    promptDialog.dismiss();
                    // messages holds whatever the posting path set: the fixed network text, the
                    // server's msg, or the parse-error string.
                    ToastUtil.showToast(LoginActivity.this, messages);
                    break;
            }
        }
    };

    /**
     * Expects {code, msg, data:{token, userInfo:{user_id, phone, user_name, vip_info:{vip_type,
     * days, expire_date}}}}. A missing key throws JSONException, and LOGIN_FAILED then shows the
     * analysis_exception text.
     */
    private void parseLogin(String obj) {
        try {
            JSONObject object = new JSONObject(obj);
            // msg is read before the code is checked so that a non-200 reply shows the server's
            // own text; a reply without msg goes to the catch instead.
            int code = object.getInt("code");
            messages = object.getString("msg");
            System.out.println("code========" + code);
            if (code == 200) {
                JSONObject data = object.getJSONObject("data").getJSONObject("userInfo");
                token = object.getJSONObject("data").getString("token");
                uid = data.getInt("user_id");
                phone = data.getString("phone");
                user_name = data.getString("user_name");
                System.out.println("uus======" + user_name);
                vip_type = data.getJSONObject("vip_info").getInt("vip_type");
                vip_days = data.getJSONObject("vip_info").getInt("days");
                expire_date = data.getJSONObject("vip_info").getString("expire_date");

                // Every value is parsed before any is stored, so a missing key partway through
                // leaves all previously stored user data unchanged.
                UserInfoUtil.setStatus(this, status);
                UserInfoUtil.setToken(this, token);
                UserInfoUtil.setUID(this, uid);
                UserInfoUtil.setPhonenum(this, phone);
                UserInfoUtil.setUsername(this, user_name);
                UserInfoUtil.setViptype(this, vip_type);
                UserInfoUtil.setVipdays(this, vip_days);
                UserInfoUtil.setVipdate(this, expire_date);
                // Success is posted only after everything is stored, so the handler's VIP-day
                // check reads the newly saved day count.
                UserInfoUtil.setLoginState(this, true);
                mHandler.sendEmptyMessage(LOGIN_SUCESS);
            } else {
                // Non-200 codes reuse the server msg read above as the toast text.
                mHandler.sendEmptyMessage(LOGIN_FAILED);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            messages = getString(R.string.analysis_exception);
            mHandler.sendEmptyMessage(LOGIN_FAILED);
        }
    }
}
