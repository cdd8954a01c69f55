/*
 * Shows a fixed list of eight tutorial entries in a vertical RecyclerView and gates opening them
 * by login state and VIP days. initData fills list before initView hands it to TuwenAdapter, and
 * play decides which screen an entry leads to.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.adapter.TuwenAdapter;
import com.dordevio.pinyincards.bean.VideoBean;
import com.dordevio.pinyincards.utils.ScreenUtil;
import com.dordevio.pinyincards.utils.UserInfoUtil;

import java.util.ArrayList;

public class TeachActivity extends Activity {
    private LinearLayout back;
    private TextView tv_title;
    private RecyclerView recyclerView;
    private TuwenAdapter adapter;
    /**
     * Built in memory by initData, which clears it first so a repeated call does not duplicate
     * entries.
     */
    private ArrayList<VideoBean> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);
        setContentView(R.layout.activity_teach);
        // initData must run before initView so list already holds the entries when the adapter is
        // created and attached.
        initData();
        initView();
    }

    private void initData() {
        list.clear();
        // Entries are added in order, so bean sits at index 0 and bean7 at index 7.
        VideoBean bean = new VideoBean();
        bean.setImage(R.mipmap.video_icon1);
        bean.setTitle("Excel使用简介");
        bean.setType("基础");
        bean.setFlag("热门");
        bean.setPeople("12098次观看");
        list.add(bean);
        VideoBean bean1 = new VideoBean();
        bean1.setImage(R.mipmap.video_icon2);
        bean1.setTitle("Excel基本知识");
        bean1.setType("进阶");
        bean1.setFlag("推荐");
        bean1.setPeople("29013次观看");
        list.add(bean1);
        VideoBean bean2 = new VideoBean();
        bean2.setImage(R.mipmap.video_icon3);
        bean2.setTitle("Excel表格技巧使用大全");
        bean2.setType("高级");
        bean2.setFlag("热门");
        bean2.setPeople("12098次观看");
        list.add(bean2);
        VideoBean bean3 = new VideoBean();
        bean3.setImage(R.mipmap.video_icon4);
        bean3.setTitle("Excel进阶教程");
        bean3.setType("高级");
        bean3.setFlag("推荐");
        bean3.setPeople("14125次观看");
        list.add(bean3);
        VideoBean bean4 = new VideoBean();
        bean4.setImage(R.mipmap.video_icon5);
        bean4.setTitle("Excel高质量原创教程");
        bean4.setType("高级");
        bean4.setFlag("热门");
        bean4.setPeople("24176次观看");
        list.add(bean4);
        VideoBean bean5 = new VideoBean();
        bean5.setImage(R.mipmap.video_icon6);
        bean5.setTitle("Excel公式入门");
        bean5.setType("高级");
        bean5.setFlag("热门");
        bean5.setPeople("14188次观看");
        list.add(bean5);
        VideoBean bean6 = new VideoBean();
        bean6.setImage(R.mipmap.video_icon7);
        bean6.setTitle("Excel常用技巧");
        bean6.setType("进阶");
        bean6.setFlag("推荐");
        bean6.setPeople("12976次观看");
        list.add(bean6);
        VideoBean bean7 = new VideoBean();
        bean7.setImage(R.mipmap.video_icon8);
        bean7.setTitle("Excel函数");
        bean7.setType("高级");
        bean7.setFlag("热门");
        bean7.setPeople("23176次观看");
        list.add(bean7);
    }


    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        tv_title = (TextView) findViewById(R.id.top_title);
        tv_title.setText("图文教程");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // A LinearLayoutManager with default settings lays the entries out in a single vertical
        // column.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TuwenAdapter(this, list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Position 0 always opens; any higher position needs a non-zero VIP day count, otherwise
     * logged-in users go to PayActivity and others to LoginActivity. For example position 3 with 0
     * days and no login opens only LoginActivity. Positions of 0 or below skip the check.
     */
    public void play(int postion) {
        if (postion > 0) {
            boolean login = UserInfoUtil.getLoginState(this);
            int vipdays = UserInfoUtil.getVipdays(this);
            if (vipdays == 0) {
                if (login) {
                    startActivity(new Intent(this, PayActivity.class));

                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                // Returning here keeps the gated entry from opening as well as the payment or
                // login screen.
                return;
            }
        }
        Intent intent = new Intent(this, ImageTextActivity.class);
        // ImageTextActivity receives the position under the "position" key.
        intent.putExtra("position", postion);
        startActivity(intent);
    }
}
