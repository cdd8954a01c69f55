/*
 * Plays a video given in the launch intent and lists titles that can be played next. name and
 * tempurl are parallel lists that share indices. Picking a title either redirects the user to pay
 * or log in, or fetches the title's playable address. That fetch runs on OkHttp's thread, and its
 * result is posted back through handler before any view is touched.
 */
package com.dordevio.pinyincards.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.activity.LoginActivity;
import com.dordevio.pinyincards.activity.PayActivity;
import com.dordevio.pinyincards.adapter.PlayerAdapter;
import com.dordevio.pinyincards.utils.UserInfoUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays the "url" extra under "title" and lists the "name" titles; a tapped title is resolved
 * through its "tempurl" request address and played.
 */
public class PlayerActivity extends Activity {
	private VideoView videoView;
	private TextView tv_title;
	private ArrayList<String> name;
	private ArrayList<String> tempurl;
	//0--播放前需校验会员，1--不校验
	private int ping;
	/**
	 * Bound to the main looper, so OkHttp callbacks can hand work back to the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		Intent intent = getIntent();
		// A missing extra falls back to 0, the checking mode.
		ping = intent.getIntExtra("ping", 0);
		name = intent.getStringArrayListExtra("name");
		tempurl = intent.getStringArrayListExtra("tempurl");
		videoView = (VideoView) findViewById(R.id.player);
		tv_title = (TextView) findViewById(R.id.title);
		RecyclerView list = (RecyclerView) findViewById(R.id.list);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(new PlayerAdapter(this, name));
		start(intent.getStringExtra("url"), intent.getStringExtra("title"));
	}

	private void start(String url, String title) {
		tv_title.setText(title);
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
	}

	public void play(final int i) {
		// Blocks only when checking is on and the user has zero VIP days. A logged-in user then
		// goes to PayActivity, anyone else to LoginActivity, and nothing is fetched.
		if (ping == 0 && UserInfoUtil.getVipdays(this) == 0) {
			if (UserInfoUtil.getLoginState(this)) {
				startActivity(new Intent(this, PayActivity.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			return;
		}
		// tempurl needs an entry at i, matching name; a shorter list throws
		// IndexOutOfBoundsException.
		Request request = new Request.Builder().url(tempurl.get(i)).build();
		new OkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					JSONObject object = new JSONObject(response.body().string());
					// Only code 200 plays, using data as the address. Other codes and failed
					// requests leave the current video playing.
					if (object.getInt("code") == 200) {
						final String url = object.getString("data");
						// VideoView and TextView must be changed on the main thread, so start is
						// posted through handler.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The title comes from name at the same index i as the fetched
								// address.
								start(url, name.get(i));
							}
						});
					}
				} catch (JSONException e) {
					// A missing "code" or "data" key also lands here, since getInt and getString
					// throw JSONException.
					e.printStackTrace();
				}
			}
		});
	}
}
