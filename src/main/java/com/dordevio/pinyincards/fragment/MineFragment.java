/*
 * Builds the profile tab: a row of menu entries, a login header, and a label showing the app's
 * cache size. Every click goes through the single onClick, which switches on the view id and opens
 * the matching screen or starts a cache clear. The header text is refreshed in onResume from
 * UserInfoUtil, so a login finished elsewhere shows up when the tab returns. Clearing the cache
 * goes through mHandler: LOADING shows the prompt dialog, the cache is wiped, and LOADED is posted
 * two seconds later to hide the dialog and reset the label.
 */
package com.dordevio.pinyincards.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.activity.AboutActivity;
import com.dordevio.pinyincards.activity.FankuiActivity;
import com.dordevio.pinyincards.activity.LoginActivity;
import com.dordevio.pinyincards.activity.PayActivity;
import com.dordevio.pinyincards.activity.PayKownActivity;
import com.dordevio.pinyincards.activity.UserInfoActivity;
import com.dordevio.pinyincards.utils.DataCleanManager;
import com.dordevio.pinyincards.utils.UserInfoUtil;
import com.dordevio.pinyincards.view.CommomDialog;

import me.leefeng.promptlibrary.PromptDialog;

public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String ARG_SHOW_TEXT = "text";

    private String mContentText;
    /**
     * Overwritten in every onResume, so it only reflects the login state as of the last time the
     * tab was shown.
     */
    private boolean loginState = false;

    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;
    private LinearLayout layout4;
    private LinearLayout layout5;
    private LinearLayout layout6;

    private PromptDialog promptDialog;
    private TextView tv_cache;

    private LinearLayout layout_top;
    private TextView tv_name;
    private TextView tv_vip;

    /**
     * Message codes for mHandler: LOADING opens the "cleaning" dialog, and LOADED closes it and
     * resets the cache label.
     */
    private static final int LOADING = 10010;
    private static final int LOADED = 10011;

    public MineFragment() {
        // Required empty public constructor
    }

    /**
     * The text travels in the arguments Bundle rather than a constructor parameter, because the
     * framework restores arguments when it recreates the fragment through the empty constructor.
     */
    public static MineFragment newInstance(String text) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOW_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mContentText = getArguments().getString(ARG_SHOW_TEXT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        layout1 = view.findViewById(R.id.mine_layout1);
        layout2 = view.findViewById(R.id.mine_layout2);
        layout3 = view.findViewById(R.id.mine_layout3);
        layout4 = view.findViewById(R.id.mine_layout4);
        layout5 = view.findViewById(R.id.mine_layout5);
        layout6 = view.findViewById(R.id.mine_layout6);

        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        layout5.setOnClickListener(this);
        layout6.setOnClickListener(this);

        // promptDialog and tv_cache are created here, so mHandler's messages rely on initView
        // having run first.
        promptDialog = new PromptDialog(getActivity());
        tv_cache = view.findViewById(R.id.tv_cache);

        // If getTotalCacheSize throws, the exception is only printed and cacheSize is still null
        // when it is passed to setText.
        String cacheSize = null;
        try {
            cacheSize = DataCleanManager.getTotalCacheSize(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_cache.setText(cacheSize);


        layout_top = view.findViewById(R.id.mine_login);
        layout_top.setOnClickListener(this);

        tv_name = view.findViewById(R.id.mine_name);
        tv_vip = view.findViewById(R.id.mine_vip);

    }


    @Override
    public void onClick(View v) {

        // A view id not listed below falls through the switch and does nothing.
        switch (v.getId()) {

            case R.id.mine_layout1:
                goPayActivity();
                break;

            case R.id.mine_layout2:
                //反馈
                enTerActivity(FankuiActivity.class);
                break;
            case R.id.mine_layout3:
                //隐私政策
                goYinsiActivity();
                break;

            case R.id.mine_layout4:
                //清除缓存
                clean();
                break;

            case R.id.mine_layout5:
                //关于
                enTerActivity(AboutActivity.class);
                break;

            case R.id.mine_layout6:
                enTerActivity(PayKownActivity.class);
                break;

            case R.id.mine_login:
                userInfo();
                break;
        }
    }

    /**
     * Three stored values choose the target. Logged in with viptype 1 and status 1 gives an alert
     * and no navigation. Logged in with anything else, for example viptype 1 and status 0, opens
     * the payment screen. Logged out opens login with whereCom set to 1.
     */
    public void goPayActivity() {
        boolean loginState = UserInfoUtil.getLoginState(getActivity());
        int viptype = UserInfoUtil.getViptype(getActivity());
        int status = UserInfoUtil.getStatus(getActivity());
        if(loginState) {
            if (viptype == 1 && status == 1) {
                CommomDialog.showAlertDialog(getActivity(), "您已经是永久VIP了");
            }else {
                startActivity(new Intent(getActivity(), PayActivity.class));
            }
        }else{
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("whereCom",1);
            startActivity(intent);
        }
    }

    /**
     * Same login test as goPayActivity: logged-out users get the login screen with whereCom 1, and
     * logged-in users get their profile.
     */
    private void userInfo() {
        Intent intent = null;
        if (!UserInfoUtil.getLoginState(getActivity())) {
            intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("whereCom",1);
        } else {
            intent = new Intent(getActivity(), UserInfoActivity.class);
        }
        startActivity(intent);

    }

    /**
     * 隐私政策
     */
    private void goYinsiActivity() {
        // Opens the same activity as the mine_layout6 row, but adds flag 2, which is the only
        // thing that tells the two entries apart.
        Intent intent = new Intent(getActivity(), PayKownActivity.class);
        intent.putExtra("flag",2);
        startActivity(intent);
    }

    /**
     * 清理缓存
     */
    private void clean() {

        // LOADING goes first so the dialog is on screen while the cache is deleted on this thread.
        mHandler.sendEmptyMessage(LOADING);

        DataCleanManager.cleanInternalCache(getActivity());

        try {
            DataCleanManager.getTotalCacheSize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The 2000 ms delay keeps the dialog visible for about two seconds. The label is then set
        // to a fixed "0B" instead of a freshly measured size.
        mHandler.sendEmptyMessageDelayed(LOADED, 2000);
    }

    /**
     * A Handler built with no arguments is bound to the looper of the thread that constructs the
     * fragment. Its cases touch promptDialog and tv_cache, so they must run on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case LOADING:
                    promptDialog.showLoading("清理中...");
                    break;

                case LOADED:
                    promptDialog.dismiss();
                    tv_cache.setText("0B");
                    break;
            }
        }
    };

    /**
     * Starts the given activity with no extras. Used for the feedback, about and mine_layout6
     * rows.
     */
    public void enTerActivity(Class clazz) {
        startActivity(new Intent(getActivity(), clazz));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume so the header switches between the username and the login prompt
        // after the user logs in or out in another activity.
        loginState = UserInfoUtil.getLoginState(getActivity());
        if (loginState == true) {
            String username = UserInfoUtil.getUsername(getActivity());
            tv_name.setText(username);

        } else {
            tv_name.setText("登录/注册");

        }
    }


}
