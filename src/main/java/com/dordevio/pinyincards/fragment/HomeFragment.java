/*
 * Runs the home screen: a banner that opens TeachActivity, a three-tab pager of Fragment1 to
 * Fragment3, and buttons that load a video and start PlayerActivity. A video button or play() sets
 * tag and ping and calls getPid. When ping is 0, getPid first checks membership and sends the user
 * to PayActivity or LoginActivity if the member has zero days. Otherwise it shows a loading dialog
 * and fetches the list for tag on a background thread. parseVideo then fills videoList and
 * nameList, getvideoUrl fetches the play URL of the entry at position, and parseUrl stores it in
 * tempurl and posts LOADED. mHandler then dismisses the dialog and calls enterPlayer. tag, ping,
 * position, tempurl and the lists are shared fields written by those threads and read on the
 * handler's thread.
 */
package com.dordevio.pinyincards.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.activity.LoginActivity;
import com.dordevio.pinyincards.activity.PayActivity;
import com.dordevio.pinyincards.activity.PdfReaderActivity;
import com.dordevio.pinyincards.activity.TeachActivity;
import com.dordevio.pinyincards.adapter.FenleiAdapter;
import com.dordevio.pinyincards.api.PlayerActivity;
import com.dordevio.pinyincards.bean.FenleiBean;
import com.dordevio.pinyincards.utils.UserInfoUtil;
import com.dordevio.pinyincards.view.CancelListener;
import com.dordevio.pinyincards.view.CommomDialog;
import com.dordevio.pinyincards.view.CommonUtils;
import com.dordevio.pinyincards.view.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shanyao.tabpagerindictor.TabPageIndicator;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_SHOW_TEXT = "text";
    private String mContentText;
    private TabPageIndicator indicator;
    private ViewPager viewPager;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments;
    private RecyclerView recyclerView;
    private ImageView image_remen, image_jingxuan, image_key,image_tuwen;
    private LinearLayout layout1, layout2, layout3, layout4;
    private LinearLayout layout_more;
    /**
     * Message codes for mHandler: LOADING shows the dialog, LOADED dismisses it and opens the
     * player, FAILED dismisses it and shows the failure notice.
     */
    public static final int LOADING = 10010, LOADED = 10011, FAILED = 10012;
    private FenleiAdapter adapter;
    private PromptDialog promptDialog;
    /**
     * Only read, in enterActivity, and keeps its initial 0 throughout this class.
     */
    private int flag = 0;
    private int cur_position = 0;
    /**
     * tag is the value appended to the list request in getPid; onClick and play overwrite it
     * before each getPid call.
     */
    private String url = "https://www.media-host.example/youtubeVideo/searchDetailByTag?tag=", pidUrl = "https://www.media-host.example/youtubeVideo/getVideo?pid=", videoUrl = "https://www.media-host.example/youtubeVideo/getPlayUrl?vpurl=", tempurl = "",
            titles = "", tag = "iqy_a_19rrhujj29", pid = "";
    private ArrayList<String> videoList = new ArrayList<>(), titleList = new ArrayList<>();
    private ImageView image_banner;
    /**
     * Never reassigned here, so the first entry of the fetched list is the one whose URL is
     * requested and whose name becomes the player title.
     */
    private int position = 0;
    private ArrayList<String> nameList = new ArrayList<>();
    private ArrayList<String> urlList = new ArrayList<>();
    private ArrayList<FenleiBean> mlist = new ArrayList<>();
    //0--播放前需校验会员，1--不校验
    private int ping = 0;

    public static HomeFragment newInstance(String text) {
        HomeFragment fragment = new HomeFragment();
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
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The dialog is bound to the host activity and is only shown or dismissed from mHandler.
        promptDialog = new PromptDialog(getActivity());
        List<Integer> bannerList = new ArrayList<>();
        bannerList.add(R.mipmap.home_banner1);
        bannerList.add(R.mipmap.home_banner2);
        bannerList.add(R.mipmap.home_banner3);
        image_banner = (ImageView) view.findViewById(R.id.banner);
        // The banner opens TeachActivity directly, without the membership check that getPid and
        // enterActivity apply.
        image_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TeachActivity.class);
                startActivity(intent);
            }
        });
        indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        // Tab order follows this list, and position N takes title N from R.array.title, which
        // needs at least three entries.
        mFragments = new ArrayList<Fragment>(3);
        mFragments.add(Fragment1.newInstance(""));
        mFragments.add(Fragment2.newInstance(""));
        mFragments.add(Fragment3.newInstance(""));

        mAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), mFragments);
        viewPager.setAdapter(mAdapter);
        indicator.setViewPager(viewPager);

        setTabPagerIndicator();
        layout_more = (LinearLayout) view.findViewById(R.id.home_layout1);
        image_jingxuan = (ImageView) view.findViewById(R.id.home_jingxuan);
        image_remen = (ImageView) view.findViewById(R.id.home_remen);


        layout_more.setOnClickListener(this);
        image_jingxuan.setOnClickListener(this);
        image_remen.setOnClickListener(this);


        //=========key
        image_key = (ImageView) view.findViewById(R.id.image_key);
        image_key.setOnClickListener(this);

    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mList;
        String[] titles;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> mList) {
            super(fm);
            this.mList = mList;
            titles = CommonUtils.getStringArray(R.array.title);
        }

        @Override
        public Fragment getItem(int position) {
            return mList == null ? null : mList.get(position);
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Throws ArrayIndexOutOfBoundsException if the title array is shorter than the
            // fragment list.
            return titles[position];
        }
    }

    private void setTabPagerIndicator() {
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        indicator.setIndicatorColor(Color.parseColor("#FFBF46"));
        indicator.setIndicatorHeight(10);
        indicator.setTextColorSelected(Color.parseColor("#333333"));
        indicator.setTextColor(Color.parseColor("#999999"));
        // 16 sp is converted to pixels through the application context before it is passed to the
        // indicator.
        indicator.setTextSize(CommonUtils.sp2px(FenleiBean.MyApplication.getContext(), 16));
        indicator.setUnderlineColor(Color.parseColor("#ffffff"));
    }


    private void initData() {
        // Clearing first means a repeated call leaves exactly three beans rather than appending
        // duplicates.
        mlist.clear();
        FenleiBean bean = new FenleiBean();
        bean.setPicture(R.mipmap.home_banner1);
        bean.setTitle("海量教程轻松入门");
        bean.setMsg("新手入门");
        mlist.add(bean);
        FenleiBean bean1 = new FenleiBean();
        bean1.setPicture(R.mipmap.home_banner2);
        bean1.setTitle("详细知识一网打尽");
        bean1.setMsg("小白进阶");
        mlist.add(bean1);
        FenleiBean bean2 = new FenleiBean();
        bean2.setPicture(R.mipmap.home_banner3);
        bean2.setTitle("从新手到大神只需看这");
        bean2.setMsg("高级课程");
        mlist.add(bean2);

    }

    @Override
    public void onClick(View view) {
        // Each of the three video buttons sets its own tag. home_layout1 and home_remen set ping
        // to 0, so getPid checks membership; home_jingxuan sets ping to 1 and skips it. image_key
        // opens the PDF reader with the title "excelkey" instead.
        switch (view.getId()) {
            case R.id.home_layout1:
                tag = "iqy_a_19rrh10nc5";
                ping = 0;
                getPid();
                break;
            case R.id.image_key:
                Intent intent4 = new Intent(getActivity(), PdfReaderActivity.class);
                intent4.putExtra("title", "excelkey");
                startActivity(intent4);
                break;
            case R.id.home_remen:
                tag = "iqy_a_19rrh907e1";
                ping = 0;
                getPid();
                break;
            case R.id.home_jingxuan:
                tag = "iqy_a_19rrhrhbnt";
                ping = 1;
                getPid();
                break;

            default:
                break;

        }
    }

    /**
     * Zero VIP days sends a logged-in user to PayActivity and a logged-out user to LoginActivity.
     * Any other count opens cl with the flag extra; for example, 5 days opens cl with flag 0.
     */
    public void enterActivity(Class cl) {
        boolean isLogin = UserInfoUtil.getLoginState(getActivity());
        if (UserInfoUtil.getVipdays(getActivity()) == 0) {
            if (isLogin) {
                Intent intent=new Intent(getActivity(), PayActivity.class);
                startActivity(intent);
            } else {
                Intent intent=new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }

        } else {
            Intent intent = new Intent(getContext(), cl);
            intent.putExtra("flag", flag);
            startActivity(intent);
        }
    }

    /**
     * Example: with ping 0, zero VIP days and no login, only LoginActivity starts, and no dialog
     * or request is made. With ping 1, the check is skipped entirely.
     */
    public void getPid() {
        if (ping == 0) {
            boolean isLogin = UserInfoUtil.getLoginState(getActivity());
            if (UserInfoUtil.getVipdays(getActivity()) == 0) {
                if (isLogin) {
                    startActivity(new Intent(getActivity(), PayActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                return;
            }
        }
        // The loading dialog is shown before the request starts; LOADED or FAILED dismisses it.
        mHandler.sendEmptyMessage(LOADING);

        // A new client is built for each call, and the request is prepared here on the calling
        // thread before the worker thread starts.
        OkHttpClient okHttpClient = new OkHttpClient();
        //2. 创建Request对象
        Request request = new Request.Builder().url("https://video.media-host.example/api/v1/getVideos?pid=" + tag)
                .method("GET", null)
                .build();
        //3. 创建Call对象
        final Call call = okHttpClient.newCall(request);
        // call.execute() blocks until the response arrives, so it must run off the main thread;
        // Android throws NetworkOnMainThreadException for network access there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String s;
                try {
                    //同步
                    s = call.execute().body().string();
                    System.out.println("s==========" + s);
                    // Parsing and the follow-up request for the play URL both continue on this
                    // worker thread.
                    parseVideo(s);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A network failure posts FAILED so the loading dialog is dismissed and a
                    // toast is shown.
                    mHandler.sendEmptyMessage(FAILED);
                }
            }
        }).start();
    }

    /**
     * The network threads never touch views directly; they post LOADING, LOADED and FAILED here so
     * the dialog and player launch run on the thread that created this Handler.
     */
    Handler mHandler = new Handler() {
        // isAdded() guards enterPlayer and the toast, because a fragment that has been detached
        // has no activity to start from or show text in.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOADING:
                    promptDialog.showLoading("加载中...");
                    break;
                case LOADED:
                    promptDialog.dismiss();
                    if (isAdded()) {
                        enterPlayer(tempurl);
                    }
                    break;
                case FAILED:
                    promptDialog.dismiss();
                    if (isAdded()) {
                        Toast.makeText(getActivity(), R.string.regist_exception, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

    };

    private void parseVideo(String s) {
        // Clearing before parsing keeps entries from an earlier tag out of the new result.
        videoList.clear();
        nameList.clear();
        if (s == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(s);
            int i = jsonObject.getInt("code");
            // Only code 200 continues; any other code, or a missing key that throws JSONException,
            // ends the chain with FAILED.
            if (i == 200) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                JSONArray jsonArray = jsonObject1.getJSONArray("search_lists");

                // Each entry must have vid, title and desc; one missing key makes getString throw,
                // which aborts the whole list and posts FAILED.
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                    System.out.println("jsonObject2========" + jsonObject2.toString());
                    String vid = jsonObject2.getString("vid");
                    String title = jsonObject2.getString("title");
                    String desc = jsonObject2.getString("desc");
                    System.out.println("url========" + videoUrl + vid);
                    // Only the vid goes into the stored request URL; the play URL itself is
                    // fetched later by getvideoUrl.
                    videoList.add("https://video.media-host.example/api/v1/getVideoUrl?vid=" + vid);

                    titleList.add(desc);
                    // desc, not title, is what becomes the player's display name.
                    nameList.add(desc);

                }
                // This runs only after the whole array is read; an empty array makes getvideoUrl
                // post FAILED.
                getvideoUrl(position);
            } else {
                mHandler.sendEmptyMessage(FAILED);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(FAILED);
        }

    }

    /**
     * Sends FAILED when the list is empty; otherwise position must be below videoList.size() or
     * get() throws.
     */
    public void getvideoUrl(int position) {

        if (videoList != null && videoList.size() > 0) {
            String url = videoList.get(position);
            System.out.println("qiyiurl=========" + url);
            //1. 创建okHttpClient对象
            OkHttpClient okHttpClient = new OkHttpClient();
            //2. 创建Request对象
            Request request = new Request.Builder().url(url).method("GET", null).build();
            //3. 创建Call对象
            final Call call = okHttpClient.newCall(request);

            // A second worker thread follows the same synchronous pattern as getPid, and its
            // result goes to parseUrl.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String s;
                    try {
                        //同步
                        s = call.execute().body().string();

                        parseUrl(s);

                    } catch (IOException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(FAILED);
                    }
                }
            }).start();
        } else {
            mHandler.sendEmptyMessage(FAILED);
        }

    }

    private void parseUrl(String s) {
        if (s == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(s);
            int i = jsonObject.getInt("code");
            if (i == 200) {

                // tempurl is written before LOADED is posted, so the handler's enterPlayer reads
                // the newly fetched URL.
                tempurl = jsonObject.getString("data");
                mHandler.sendEmptyMessage(LOADED);
            } else {
                mHandler.sendEmptyMessage(FAILED);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(FAILED);
        }

    }

    public void enterPlayer(String url) {
        // position must be a valid index of nameList, which parseVideo filled in step with
        // videoList.
        titles = nameList.get(position);
        Intent intent = new Intent(getActivity(), PlayerActivity.class);
        intent.putExtra("flag", 1);
        intent.putExtra("ping", ping);
        // The "url" extra takes the tempurl field that parseUrl set.
        intent.putExtra("url", tempurl);
        intent.putExtra("isLive", false);
        intent.putExtra("title", titles);
        intent.putExtra("isLocal", false);
        // The full name and request-URL lists go along as Serializable ArrayList extras, next to
        // the single chosen URL and title.
        intent.putExtra("name", nameList);
        intent.putExtra("tempurl", videoList);
        startActivity(intent);
    }

    public void singleDialog(Context context, String msg) {
        // The call goes straight to CommomDialog with the caller's context.
        CommomDialog.showAlertDialog(context, msg);
    }

    /**
     * The given context is not used; the dialog is built on getActivity(), and both buttons only
     * print to standard output.
     */
    public void doubleDialog(Context context, String msg, String title, String positive, String nagative) {
        Util.showPDialog(getActivity(), 2, msg,
                title, positive, nagative,
                new CancelListener() {


                    @Override
                    public void onNegtiveEvent() { // 取消
                        System.out.println("btn=============left");
                    }

                    @Override
                    public void onPositiveEvent() { // 确定
                        System.out.println("btn=============right");
                    }
                });
    }

    /**
     * Positions 0 to 2 each map to a fixed tag and then go through getPid, with the same
     * membership check according to the current ping. Any other position sets no tag and starts
     * nothing.
     */
    public void play(int p) {
        cur_position = p;
        switch (cur_position) {
            case 0:
                tag = "JTExcel1";
                getPid();
                break;
            case 1:
                tag = "JTExcel2";
                getPid();
                break;
            case 2:
                tag = "JTExcel3";
                getPid();
            default:

                break;
        }

    }
}
