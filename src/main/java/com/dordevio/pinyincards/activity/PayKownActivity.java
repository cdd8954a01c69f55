/*
 * Shows one text page chosen by the "flag" intent extra: 0, which is also the default when the
 * extra is absent, gives the purchase notice; 1 gives the user agreement; any other value gives
 * the privacy policy. Tapping the back image closes the screen.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.share.Share;
import com.dordevio.pinyincards.utils.ScreenUtil;

public class PayKownActivity extends Activity {
    private ImageView back;
    private TextView tv_content,tv_title;
    private int flag = 0;
    /**
     * The middle piece of the purchase notice, placed between the pay_kown1 and pay_kown2 strings;
     * it adds blank lines and then a contact line ending in Share.SPAREQQ.
     */
    private String pay_kown = "\n" +
            "\n" +
            "7、客服QQ："+ Share.SPAREQQ;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setStatusBar(this);
        setContentView(R.layout.activity_pay_kown);
        back = (ImageView)findViewById(R.id.backimage);
        tv_content = (TextView)findViewById(R.id.content);
        tv_title = (TextView)findViewById(R.id.title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        flag = getIntent().getIntExtra("flag",0);
        if(flag==0){
            tv_title.setText("购买须知");
            String pay1 =  getResources().getString(R.string.pay_kown1);
            String pay2 =  getResources().getString(R.string.pay_kown2);
            tv_content.setText(pay1+pay_kown+pay2);
        }else if(flag==1){
            tv_title.setText("用户协议");
            tv_content.setText(R.string.user_xieyi);
        }else{
            tv_title.setText("隐私政策");
            tv_content.setText(R.string.pay_xieyi);
        }
    }
}
