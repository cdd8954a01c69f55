/*
 * Shows an about screen in fullscreen and fills two text views from PackageUtils: one with the app
 * name, the other with the version name after a Chinese label. Tapping the about_back layout
 * closes the activity.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.utils.PackageUtils;
import com.dordevio.pinyincards.utils.ScreenUtil;

public class AboutActivity extends Activity {
    private LinearLayout alayout;
    private TextView tv_name, tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);
        setContentView(R.layout.activity_about);
        // The whole about_back layout acts as the back button; finish() returns to the activity
        // that opened this one.
        alayout = (LinearLayout) findViewById(R.id.about_back);

        alayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText("版本号："+PackageUtils.getVersionName(this));
        tv_name = (TextView) findViewById(R.id.about_name);
        tv_name.setText(PackageUtils.getAppName(this));
    }

}
