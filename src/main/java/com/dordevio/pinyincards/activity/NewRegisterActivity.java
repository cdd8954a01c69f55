/*
 * Runs a sign-up screen that checks a phone number and password typed twice and posts them as JSON
 * to a remote service with OkHttp, and it can also request a verification code for the phone. Both
 * requests go through requst, and its position argument picks which parser reads the reply. The
 * parsers run on OkHttp's background thread. They store the server text in the shared messages
 * field before posting a what-code to mHandler, which shows toasts and the loading dialog on the
 * main thread and finishes the screen on success.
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

import com.dordevio.android.statistic.StatisticManager;
import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.utils.ScreenUtil;
import com.dordevio.pinyincards.utils.ToastUtil;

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

/**
 * Registers itself as the click listener for its views, so onClick dispatches on the clicked
 * view's id.
 */
public class NewRegisterActivity extends Activity implements View.OnClickListener{
	private TextView tv_title;
	private TextView tv_register;
	private LinearLayout back;
	private EditText phoneEditText;
	private EditText phone2EditText;
	private EditText pwdEditText;
	private EditText pwd2EditText;
	private String phone;
	private String phone2;
	/**
	 * Set back to 60 by getCode and lowered by one each second on the countdown thread, so it is
	 * written off the main thread.
	 */
	private int recLen = 60;
	private TextView tv_forgetpwd;
	private TextView tv_login;
	private TextView tv_xieyi;
	private PromptDialog promptDialog;

	private String password;
	/**
	 * Holds the server's msg text or a local fallback, and must be set before a failure code is
	 * posted because the handler reads it when that message arrives.
	 */
	private String messages;
	private String password2;
	private String message;

	/**
	 * Used as Message.what values for mHandler.
	 */
	private static final int REGISTER_START = 10010;
	private static final int REGISTER_SUCESS = 10011;
	private static final int REGISTER_FAILED = 10012;
	private static final int GET_CODE_FAILED = 10013;
	private static final int GET_CODE_SUCESS = 10014;
	private static final int GET_CODE_START = 10015;
	private static final int GET_CODE_ON = 10016;
	private static final int GET_CODE_OFF = 10017;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtil.setFullscreen(this);
		setContentView(R.layout.activity_newregister);
		initView();

		// Logs an entry event to the statistics service each time the screen is created.
		StatisticManager.getInstance().enterSignup("进入注册页");
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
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
		phone2EditText = (EditText) findViewById(R.id.phone_et_double);
		pwdEditText = (EditText) findViewById(R.id.password_et);
		pwd2EditText = (EditText) findViewById(R.id.password_et_double);
		promptDialog = new PromptDialog(this);
	}

	/**
	 * The forgot-password and login targets replace this screen through enterActivity, while the
	 * agreement page opens on top of it.
	 */
	@Override public void onClick(View view) {
		switch (view.getId()) {
			case R.id.forgetpasswd:
				enterActivity(ForgetPasswordActivity.class);
				break;
			case R.id.login_xieyi:
				goXieyiActivity();
				break;
			case R.id.login:
				enterActivity(LoginActivity.class);
				break;
			case R.id.send_code:
				getCode();
				break;
			case R.id.register:
				register();
				break;
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}

	//跳转到其他activity

	public void enterActivity(Class activityClass) {
		startActivity(new Intent(this, activityClass));
		finish();
	}

	private void goXieyiActivity() {
		// Passes the extra flag=1 and swaps the default transition for the alpha fade animations.
		startActivity(new Intent(this, PayKownActivity.class).putExtra("flag", 1));
		overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
	}

	/**
	 * Checks the phone in this order: empty, contains '@', then length. For example, a
	 * 12-character entry is rejected, while a 10-digit number passes here even though register
	 * demands exactly 11.
	 */
	private void getCode() {
		System.out.println("getCode==========1");
		recLen = 60;
		phone = phoneEditText.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, getResources().getString(R.string.phoneandemailweikong), Toast.LENGTH_SHORT).show();
		} else {
			phone = phoneEditText.getText().toString();
			if (phone.contains("@")) {
				ToastUtil.showToast(this,getString(R.string.shoujihao));
				return;
			}
			if (phone.length() < 1 || phone.length() > 11) {
				ToastUtil.showToast(this,getString(R.string.phone_length_err));
				return;
			}
			// Starts the countdown thread before the request is sent, so the timer runs whether or
			// not the code request succeeds.
			fasong();
			mHandler.sendEmptyMessage(GET_CODE_START);
			JSONObject json_data = new JSONObject();
			try {
				json_data.put("phone", phone);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Sends {"phone": ...}, and position 1 routes the reply to paseCode.
			requst("https://service.example/api/v1//sendCode", json_data.toString(), 1);
		}
	}

	// 60-second countdown for the verification code, ticking once per second
	private void fasong() {
		// Each of the 60 passes posts GET_CODE_ON, sleeps one second and lowers recLen, so recLen
		// reaches 0 after about 60 s and GET_CODE_OFF follows. An interrupted sleep skips that
		// pass's decrement.
		new Thread(new Runnable() {
			@Override public void run() {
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
		}).start();
	}

	/**
	 * Created in a field initializer with the no-argument constructor while the activity is built
	 * on the main thread, so it handles messages on the main looper. Background callbacks reach
	 * the UI only through it.
	 */
	Handler mHandler = new Handler() {
		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case GET_CODE_SUCESS:
					ToastUtil.showToast(NewRegisterActivity.this, " 验证码发送成功！");
					break;
				case GET_CODE_FAILED:
					ToastUtil.showToast(NewRegisterActivity.this, messages);
					break;
				case REGISTER_START:
					promptDialog.showLoading("注册中...");
					break;
				case REGISTER_FAILED:
					promptDialog.dismiss();
					ToastUtil.showToast(NewRegisterActivity.this, messages);
					break;
				// Dismisses the loading dialog shown for REGISTER_START, records the sign-up, then
				// closes the screen.
				case REGISTER_SUCESS:
					promptDialog.dismiss();
					StatisticManager.getInstance().signUpSuccess();
					ToastUtil.showToast(NewRegisterActivity.this, "注册成功，请登录！");

					finish();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Reads "msg" before "code". If either key is missing or the body is not JSON, messages is
	 * replaced by the analysis_exception text and a failure is posted. Only code 200 counts as
	 * success.
	 */
	private void paseCode(String string) {
		try {
			JSONObject jo = new JSONObject(string);
			messages = jo.getString("msg");
			int code = jo.getInt("code");
			if (code == 200) {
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
	 * Runs every check before any network call and stops at the first failure. For example,
	 * "13800138000" in both phone fields with "abc123" in both password fields passes, while a 5-
	 * or 13-character password is rejected.
	 */
	private void register() {
		phone = phoneEditText.getText().toString();
		phone2 = phone2EditText.getText().toString();
		password = pwdEditText.getText().toString();
		password2 = pwd2EditText.getText().toString();

		if (phone.isEmpty()) {
			Toast.makeText(this, getResources().getString(R.string.shuruphoneoremail), Toast.LENGTH_SHORT).show();
			return;
		}
		if (phone2.isEmpty()) {
			Toast.makeText(this, getResources().getString(R.string.shuruphoneoremail), Toast.LENGTH_SHORT).show();
			return;
		}
		if (password.isEmpty()) {
			Toast.makeText(this, getResources().getString(R.string.shurumima), Toast.LENGTH_SHORT).show();
			return;
		}
		if (password2.isEmpty()) {
			Toast.makeText(this, getResources().getString(R.string.shurumima), Toast.LENGTH_SHORT).show();
			return;
		}

		if (phone.length() != 11) {
			Toast.makeText(this, getResources().getString(R.string.phone_length_err), Toast.LENGTH_SHORT).show();
			return;
		}
		if (phone2.length() != 11) {
			Toast.makeText(this, getResources().getString(R.string.phone_length_err), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!phone.equals(phone2)) {
			Toast.makeText(this, getResources().getString(R.string.phone_double), Toast.LENGTH_SHORT).show();
			return;
		}
		if (password.length() < 6 || password.length() > 12) {
			Toast.makeText(this, getResources().getString(R.string.mimaguoduan), Toast.LENGTH_SHORT).show();
			return;
		}
		if (password2.length() < 6 || password2.length() > 12) {
			Toast.makeText(this, getResources().getString(R.string.mimaguoduan), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!password.equals(password2)) {
			Toast.makeText(this, getResources().getString(R.string.pwd_double), Toast.LENGTH_SHORT).show();
			return;
		}
		// Runs after the length and match checks, so an 11-character entry with '@' is caught only
		// here.
		if (phone.contains("@") || phone2.contains("@")) {
			ToastUtil.showToast(this,getString(R.string.shoujihao));
			return;
		}
		// Shows the loading dialog before the request. The body uses type 2 and sends the phone as
		// both user_name and phone.
		mHandler.sendEmptyMessage(REGISTER_START);
		JSONObject json_data = new JSONObject();
		try {
			json_data.put("type", 2);
			json_data.put("user_name", phone);
			json_data.put("phone", phone);
			json_data.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requst("https://service.example/api/v1//users/signUp", json_data.toString(), 2);
	}

	/**
	 * Reads "code" before "msg", so a missing msg fails the parse even when code is present. On a
	 * parse failure the handler shows the messages field; it does not read the obj set on the
	 * message.
	 */
	private void pasrseRegister(String string) {
		try {
			JSONObject jr = new JSONObject(string);
			int codes = jr.getInt("code");   // 200  注册成功
			messages = jr.getString("msg");
			if (codes == 200) {
				mHandler.sendEmptyMessage(REGISTER_SUCESS);
			} else {
				mHandler.sendEmptyMessage(REGISTER_FAILED);
			}
		} catch (JSONException e) {
			messages = getString(R.string.regist_exception);
			Message msg = mHandler.obtainMessage();
			msg.what = REGISTER_FAILED;
			msg.obj = getString(R.string.regist_exception);
			mHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	// position: 1 = send verification code, 2 = register
	public void requst(String url, String s, final int position) {
		System.out.println("uurl========" + url);
		MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");

		Request request = new Request.Builder().url(url)
				.post(RequestBody.create(MEDIA_TYPE_MARKDOWN, s))
				.build();

		new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {

			// Called for connection or IO failures. Position 1 reports a code failure and 2 a
			// registration failure, and any other position posts nothing.
			@Override public void onFailure(Call call, IOException e) {
				System.out.println("onResponse========" + e.getMessage());
				if (position == 1) {
					messages = "获取验证码失败";
					mHandler.sendEmptyMessage(GET_CODE_FAILED);
				} else if (position == 2) {
					messages = "登录失败";
					mHandler.sendEmptyMessage(REGISTER_FAILED);
				}
			}

			@Override public void onResponse(Call call, Response response) throws IOException {
				// Reads the whole body for any HTTP status, so success or failure is decided by
				// the JSON "code" field rather than the status line.
				String str = response.body().string();
				System.out.println("onResponse========" + str);
				if (position == 1) {
					paseCode(str);
				} else if (position == 2) {
					pasrseRegister(str);
				}
			}
		});
	}

}
