/*
 * Shows a title and the value from PackageUtils.getVersionCode, with a back control that finishes
 * the screen.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.utils.PackageUtils;
import com.dordevio.pinyincards.utils.ScreenUtil;

public class VersionActivity extends Activity {
    private LinearLayout back;
    private TextView tv_title, tv_version;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);
        setContentView(R.layout.activity_version);
        // This layout's back and title views use the ids left and title rather than back and
        // top_title.
        back = (LinearLayout) findViewById(R.id.left);
        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("版本号");
        tv_version = (TextView) findViewById(R.id.tv_version);
        // The value from PackageUtils.getVersionCode is shown after the "版本:" prefix.
        tv_version.setText("版本:" + PackageUtils.getVersionCode(this));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
