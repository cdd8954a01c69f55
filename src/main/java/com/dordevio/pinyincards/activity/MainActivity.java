/*
 * Hosts four main tabs in a ViewPager kept in step with a RadioGroup, requests storage permissions
 * on Android 6.0 and later, and refreshes VIP details for logged-in users at startup. The refresh
 * sends the stored token to the user-info endpoint with OkHttp and writes the returned VIP fields
 * back through UserInfoUtil. It may then open PhoneCheckActivity, or LoginActivity when the server
 * reports an expired session. Back must be pressed twice within three seconds to close the screen,
 * and enterPlayer opens PlayerActivity for a given URL.
 */
package com.dordevio.pinyincards.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydanex.lib.Shadow;
import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.api.PlayerActivity;
import com.dordevio.pinyincards.fragment.FileFragment;
import com.dordevio.pinyincards.fragment.FxFragment;
import com.dordevio.pinyincards.fragment.HomeFragment;
import com.dordevio.pinyincards.fragment.MineFragment;
import com.dordevio.pinyincards.utils.ScreenUtil;
import com.dordevio.pinyincards.utils.ToastUtil;
import com.dordevio.pinyincards.utils.UserInfoUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private RadioGroup mTabRadioGroup;
    private FragmentPagerAdapter mAdapter;
    private boolean hasPressedBack;
    /**
     * Storage permissions that requestPermission checks and requests together.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request code that onRequestPermissionsResult matches to recognize replies to this activity's
     * own request.
     */
    private final int PERMISSION_CODES = 1001;
    private boolean permissionGranted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);

        setContentView(R.layout.activity_main);
        // Runtime permission requests exist only from API 23; below that the install-time grant
        // applies, so the call is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission();
        }

        initView();
        // Runs after the views are built; the refresh is asynchronous and does not wait for the
        // permission reply.
        initVipstatus();
        Shadow.sharedInstance().showWebView(this);
        Shadow.sharedInstance().showBanner(this);
    }

    private boolean phone_active;
    private String name;

    /**
     * Only a logged-in user whose stored VIP type is not 0 triggers a server refresh; everyone
     * else keeps the stored values.
     */
    private void initVipstatus() {
        if (UserInfoUtil.getLoginState(this)) {
            if (UserInfoUtil.getViptype(this) != 0)
                getUserInfo();
        }
    }
    /**
     * Sends a GET with the stored token in a token header; a failure is only printed, so the
     * stored VIP data stays as it was.
     */
    public void getUserInfo(){
        Request.Builder builder = new Request.Builder();
        Request request = builder.url("https://api.example/api/v1//users/getUserInfo")
                .addHeader("token", UserInfoUtil.getToken(this))
                .build();
        OkHttpClient client  = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                System.out.println("res============failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Runs on OkHttp's worker thread, so parseUsrinfo and its UserInfoUtil writes
                // happen off the UI thread.
                String res = response.body().string();
                System.out.println("ressss============" + res);
                parseUsrinfo(res);
            }
        });
    }

    /**
     * Code 200 updates the stored VIP type, days, expiry date and status. Code 602 opens
     * LoginActivity with no whereCom extra, so that screen falls back to 0. Any other code changes
     * nothing.
     */
    private void parseUsrinfo(String obj) {
        try {
            JSONObject object = new JSONObject(obj);
            int code = object.getInt("code");
            System.out.println("code========" + code);
            if (code == 200) {
                JSONObject data = object.getJSONObject("data");
                int type = data.getJSONObject("vip_info").getInt("vip_type");
                int vipdays = data.getJSONObject("vip_info").getInt("days");
                // getBoolean throws when phone_active is missing, and the catch then skips the
                // whole update because nothing has been stored yet.
                phone_active = data.getBoolean("phone_active");
                System.out.println("vipdays==========" + vipdays);
                String expire_date = data.getJSONObject("vip_info").getString("expire_date");
                int status = data.getJSONObject("vip_info").getInt("status");

                UserInfoUtil.setViptype(this, type);
                UserInfoUtil.setVipdays(this, vipdays);
                UserInfoUtil.setVipdate(this, expire_date);
                UserInfoUtil.setStatus(this, status);
                UserInfoUtil.setLoginState(this, true);

                // For example, type 2, status 1 and phone_active false opens PhoneCheckActivity;
                // if any one of these differs, nothing more happens.
                if (type > 0 && status == 1 && !phone_active){
                    startActivity(new Intent(this, PhoneCheckActivity.class));
                }

            } else if (code == 602) {
                ToastUtil.showToast(this, "用户登录过期，请重新登录!");
                startActivity(new Intent(this, LoginActivity.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Fragment order must match the RadioGroup's child order, because both listeners convert
        // directly between page position and child index.
        mViewPager = (ViewPager) findViewById(R.id.fragment_vp);
        mTabRadioGroup = (RadioGroup) findViewById(R.id.tabs_rg);

        mFragments = new ArrayList<>(3);
        mFragments.add(HomeFragment.newInstance("主页"));
        mFragments.add(FileFragment.newInstance("视频"));
        mFragments.add(FxFragment.newInstance("模板"));
        mFragments.add(MineFragment.newInstance("我的"));

        mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);

        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mTabRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    /**
     * A swipe checks the radio button at the same index; getChildAt returns null past the last
     * child, so the group needs one RadioButton per page.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            ((RadioButton) (mTabRadioGroup.getChildAt(position))).setChecked(true);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Scans the children for the checked id and moves the pager to that index; a check made from
     * onPageSelected also comes back here with that page already current.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getId() == checkedId) {
                    mViewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    };

    /**
     * The first back press sets hasPressedBack, shows a hint and schedules a reset after 3000 ms;
     * a second press before the reset finishes the activity. Other keys get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasPressedBack) {
                this.finish();
                return true;
            } else {
                hasPressedBack = true;
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();

                // This Handler is created on the UI thread, so the reset also runs there and does
                // not race with onKeyDown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hasPressedBack = false;
                    }
                }, 3000);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean requestPermission() {
        List<String> mRequestPermissions = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            int granted = ContextCompat.checkSelfPermission(this, permission);
            if (granted != PackageManager.PERMISSION_GRANTED) {
                mRequestPermissions.add(permission);
            }
        }

        if (mRequestPermissions.size() > 0) {// 是否没有获得权限
            requestPermissions(mRequestPermissions.toArray(new String[mRequestPermissions.size()]), PERMISSION_CODES);
        }
        return mRequestPermissions.size() != 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == PERMISSION_CODES) {//是否是当前Activity申请的
            // Only the first result is inspected, and an empty result array also counts as granted
            // here.
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                //当权限被成功赋予的回调request 到权限申请成功的执行方法里
                permissionGranted = true;
                System.out.println("lv----------2");
            } else {//当用户不允许授权的时候
                System.out.println("lv----------1");
            }

        }
    }

    /**
     * Opens PlayerActivity for a remote, non-live URL with a fixed title and empty name and
     * tempurl extras.
     */
    public void enterPlayer(String url) {
        Intent intent = new Intent(MainActivity.this, PlayerActivity.class);
        intent.putExtra("flag", 1);
        intent.putExtra("url", url);
        intent.putExtra("isLive", false);
        intent.putExtra("title", "动画片");
        intent.putExtra("isLocal", false);
        intent.putExtra("name", "");
        intent.putExtra("tempurl", "");
        startActivity(intent);
    }

    /**
     * Serves fragments from the shared list by position; a null list reports zero pages, so the
     * pager never asks getItem for one.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mList;

        public MyFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> list) {
            super(fragmentManager);
            mList = list;
        }

        @Override
        public Fragment getItem(int position) {
            if (mList == null) {
                return null;
            }
            return mList.get(position);
        }

        @Override
        public int getCount() {
            if (mList == null) {

                return 0;
            }
            return mList.size();
        }
    }
}
