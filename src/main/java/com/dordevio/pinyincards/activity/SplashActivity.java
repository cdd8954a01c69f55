package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dordevio.pinyincards.share.Share;

/**
 * Start screen after the welcome pages: fetches the server configuration, opens MainActivity.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Share.getData(this);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
