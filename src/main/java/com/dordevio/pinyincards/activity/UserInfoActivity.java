/*
 * Shows the cached user name, VIP name and remaining VIP days, then refreshes them from the
 * server. getUserInfo sends a GET with the stored token; parseUsrinfo, running on the OkHttp
 * callback, writes the new values into UserInfoUtil and posts LOGOUT_REFRES so mHandler re-reads
 * them on the main thread and updates the views. Logout only clears the stored login flag locally
 * and closes the screen after a two-second loading dialog.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.utils.ScreenUtil;
import com.dordevio.pinyincards.utils.ToastUtil;
import com.dordevio.pinyincards.utils.UserInfoUtil;
import com.dordevio.pinyincards.utils.VipNameUtil;

import java.io.IOException;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends Activity implements View.OnClickListener {
    private TextView tv_logout, tv_name, tv_vip, tv_title, tv_vipdate;
    private LinearLayout back;
    /**
     * What-codes for mHandler, distinct within this activity; LOGOUT_REFRES refreshes the VIP
     * views rather than logging out.
     */
    private static final int LOGOUT_START = 10010;
    private static final int LOGOUT_SUCESS = 10011;
    private static final int LOGOUT_REFRES = 10012;
    private PromptDialog promptDialog;
    /**
     * Set from phone_active in the server data and used only to decide whether to open
     * PhoneCheckActivity.
     */
    private boolean phone_active;//是否手机绑定;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);
        setContentView(R.layout.activity_userinfo);
        // initView shows stored values first, so the screen has content while getUserInfo is in
        // flight.
        initView();
        getUserInfo();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        tv_title = (TextView) findViewById(R.id.top_title);
        tv_title.setText("用户信息");
        tv_name = (TextView) findViewById(R.id.userinfo_name);
        tv_vip = (TextView) findViewById(R.id.userinfo_vip);
        tv_logout = (TextView) findViewById(R.id.logout);
        tv_vipdate = (TextView) findViewById(R.id.userinfo_vipdate);
        promptDialog = new PromptDialog(this);
        back.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        tv_name.setText(UserInfoUtil.getUsername(this));
        int viptype = UserInfoUtil.getViptype(this);
        int status = UserInfoUtil.getStatus(this);
        // VipNameUtil maps the type and status pair to the name shown.
        tv_vip.setText(VipNameUtil.getVipName(viptype, status));
        tv_vipdate.setText(UserInfoUtil.getVipdays(this) + "天");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.logout:
                logout();
                break;
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGOUT_START:
                    promptDialog.showLoading("退出登录中...");
                    break;
                case LOGOUT_SUCESS:
                    promptDialog.dismiss();
                    ToastUtil.showToast(UserInfoActivity.this, "已退出");
                    finish();
                    break;
                case LOGOUT_REFRES:
                    // Reads from UserInfoUtil rather than from the message, so it shows whatever
                    // parseUsrinfo stored just before posting.
                    int viptype = UserInfoUtil.getViptype(UserInfoActivity.this);
                    int status = UserInfoUtil.getStatus(UserInfoActivity.this);
                    tv_vip.setText(VipNameUtil.getVipName(viptype, status));
                    tv_vipdate.setText(UserInfoUtil.getVipdays(UserInfoActivity.this) + "天");
                    break;
            }
        }
    };

    private void logout() {
        // The login flag is cleared at once; the delay only paces the dialog and the finish.
        UserInfoUtil.setLoginState(this, false);
        mHandler.sendEmptyMessage(LOGOUT_START);
        // After 2000 ms the dialog is dismissed and the activity finishes.
        mHandler.sendEmptyMessageDelayed(LOGOUT_SUCESS, 2000);
    }

    public void getUserInfo() {
        // No method is set, so the builder sends a GET; the token header carries the stored value
        // from UserInfoUtil.
        Request.Builder builder = new Request.Builder();
        builder.url("https://api.example/api/v1//users/getUserInfo")
                .addHeader("token", UserInfoUtil.getToken(this));
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only printed; the screen keeps the cached values.
                System.out.println("res============failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resonse = response.body().string();
                System.out.println("ressss============" + resonse);
                parseUsrinfo(resonse);
            }
        });
    }

    private void parseUsrinfo(String resonse) {
        try {
            JSONObject object = new JSONObject(resonse);
            int code = object.getInt("code");
            System.out.println("code========" + code);
            if (code == 200) {
                JSONObject data = object.getJSONObject("data");
                // All fields are read before any setter runs, so a missing field throws
                // JSONException and leaves every stored value unchanged.
                int viptype = data.getJSONObject("vip_info").getInt("vip_type");
                int vipdays = data.getJSONObject("vip_info").getInt("days");
                phone_active = data.getBoolean("phone_active");
                System.out.println("vipdays==========" + vipdays);
                String vipdate = data.getJSONObject("vip_info").getString("expire_date");
                int status = data.getJSONObject("vip_info").getInt("status");
                UserInfoUtil.setViptype(UserInfoActivity.this, viptype);
                UserInfoUtil.setVipdays(UserInfoActivity.this, vipdays);
                UserInfoUtil.setVipdate(UserInfoActivity.this, vipdate);
                UserInfoUtil.setStatus(UserInfoActivity.this, status);
                // A 200 response also marks the user as logged in.
                UserInfoUtil.setLoginState(UserInfoActivity.this, true);
                // Only a paid type with active status and no bound phone opens PhoneCheckActivity;
                // for example viptype 2, status 1 and phone_active false opens it, while status 0
                // does not.
                if (viptype > 0 && status == 1) {
                    if (!phone_active) {
                        startActivity(new Intent(UserInfoActivity.this, PhoneCheckActivity.class));
                    }

                }
                mHandler.sendEmptyMessage(LOGOUT_REFRES);

            } else if (code == 602) {
                ToastUtil.showToast(this, "用户登录过期，请重新登录!");
                startActivity(new Intent(this, LoginActivity.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
