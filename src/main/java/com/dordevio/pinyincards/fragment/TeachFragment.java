/*
 * Shows eight fixed video cards in a RecyclerView and turns a card index into a playable stream
 * URL through two chained HTTP requests. play(type) picks a tag for the index and enforces the VIP
 * check; getPid then fetches the video list on a worker thread. parseVideo fills videoList,
 * titleList and nameList, getvideoUrl fetches the stream for entry position, and parseUrl stores
 * it in tempurl. The fields tag, the three lists and tempurl are written on worker threads and
 * read on the main thread only after mHandler receives LOADED, which opens PlayerActivity. Any
 * failure along the way posts FAILED, which closes the loading dialog and shows a toast.
 */
package com.dordevio.pinyincards.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.activity.LoginActivity;
import com.dordevio.pinyincards.activity.PayActivity;
import com.dordevio.pinyincards.adapter.VideoRecyclerViewAdapter;
import com.dordevio.pinyincards.api.PlayerActivity;
import com.dordevio.pinyincards.bean.VideoBean;
import com.dordevio.pinyincards.share.Share;
import com.dordevio.pinyincards.utils.LockUitl;
import com.dordevio.pinyincards.utils.MarketUtils;
import com.dordevio.pinyincards.utils.PropertiesUtils;
import com.dordevio.pinyincards.utils.UserInfoUtil;

import java.io.IOException;
import java.util.ArrayList;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeachFragment extends Fragment {


    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String ARG_SHOW_TEXT = "text";


    private String mContentText;

    private RecyclerView recyclerView;
    private VideoRecyclerViewAdapter adapter;
    /**
     * Card data handed to the adapter by reference, so initData must fill it before initView
     * builds the adapter.
     */
    private ArrayList<VideoBean> list = new ArrayList<>();

    private LinearLayout layout_banner;
    String cad_url;

    private PromptDialog promptDialog;
    private String url = "https://www.service.example/youtubeVideo/searchDetailByTag?tag=";
    private String pidUrl = "https://www.service.example/youtubeVideo/getVideo?pid=";
    private String videoUrl = "https://www.service.example/youtubeVideo/getPlayUrl?vpurl=";

    /**
     * Written by parseUrl on a worker thread just before LOADED is posted, and read by enterPlayer
     * on the handler thread.
     */
    private String tempurl = "";
    private String titles = "";
    /**
     * Overwritten by play before each request. This initial value is only sent if getPid is called
     * without play.
     */
    private String tag = "JTExcel1";
    private String pid = "";


    /**
     * One request URL per entry of the last list reply, built from each entry's "vid". titleList
     * and nameList hold that entry's "desc" at the same index.
     */
    private ArrayList<String> videoList = new ArrayList<>();
    private ArrayList<String> titleList = new ArrayList<>();

    /**
     * Single index used both for the URL request in parseVideo and for the title in enterPlayer,
     * which keeps the played stream and its title paired.
     */
    private int position = 0;
    /**
     * Records the last index passed to play, even when play returns early.
     */
    private int cur_postion = 0;

    /**
     * Codes for mHandler: LOADING opens the dialog, LOADED closes it and opens the player, and
     * FAILED closes it and shows a toast.
     */
    public static final int LOADING = 10010;
    public static final int LOADED = 10011;
    public static final int FAILED = 10012;

    private int myposition = 0;
    private ArrayList<String> nameList = new ArrayList<>();
    private ArrayList<String> urlList = new ArrayList<>();


    public TeachFragment() {

    }

    public static TeachFragment newInstance(String text) {
        TeachFragment fragment = new TeachFragment();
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

        View view = inflater.inflate(R.layout.fragment_teach, container, false);
        // initData runs before initView because the adapter is constructed with the list. The
        // clear at the top of initData stops a recreated view from doubling the eight cards to
        // sixteen.
        initData();
        initView(view);
        return view;
    }

    /**
     * Builds eight entries in a fixed order, one for each of the cases 0 to 7 in play.
     */
    private void initData() {
        list.clear();
        VideoBean bean1 = new VideoBean();
        bean1.setImage(R.mipmap.video_icon1);
        bean1.setTitle("Excel基础教学");
        bean1.setType("基础");
        bean1.setFlag("热门");
        bean1.setPeople("12098次观看");
        list.add(bean1);

        VideoBean bean2 = new VideoBean();
        bean2.setImage(R.mipmap.video_icon2);
        bean2.setTitle("Excel文档处理教程");
        bean2.setType("进阶");
        bean2.setFlag("推荐");
        bean2.setPeople("29013次观看");
        list.add(bean2);

        VideoBean bean3 = new VideoBean();
        bean3.setImage(R.mipmap.video_icon3);
        bean3.setTitle("Excel高级教程");
        bean3.setType("高级");
        bean3.setFlag("热门");
        bean3.setPeople("12098次观看");
        list.add(bean3);

        VideoBean bean4 = new VideoBean();
        bean4.setImage(R.mipmap.video_icon4);
        bean4.setTitle("Excel画图");
        bean4.setType("高级");
        bean4.setFlag("推荐");
        bean4.setPeople("14125次观看");
        list.add(bean4);

        VideoBean bean5 = new VideoBean();
        bean5.setImage(R.mipmap.video_icon5);
        bean5.setTitle("Excel高质量原创教程");
        bean5.setType("高级");
        bean5.setFlag("热门");
        bean5.setPeople("24176次观看");
        list.add(bean5);

        VideoBean bean6 = new VideoBean();
        bean6.setImage(R.mipmap.video_icon1);
        bean6.setTitle("Excel实用教程");
        bean6.setType("高级");
        bean6.setFlag("热门");
        bean6.setPeople("14188次观看");
        list.add(bean6);

        VideoBean bean7 = new VideoBean();
        bean7.setImage(R.mipmap.video_icon2);
        bean7.setTitle("Excel经典教程");
        bean7.setType("进阶");
        bean7.setFlag("推荐");
        bean7.setPeople("12976次观看");
        list.add(bean7);

        VideoBean bean8 = new VideoBean();
        bean8.setImage(R.mipmap.video_icon3);
        bean8.setTitle("Excel自学视频");
        bean8.setType("高级");
        bean8.setFlag("热门");
        bean8.setPeople("23176次观看");
        list.add(bean8);

    }

    private void initView(View view) {

        recyclerView = view.findViewById(R.id.teach_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the fragment itself as well as the list.
        adapter = new VideoRecyclerViewAdapter(this, list);
        recyclerView.setAdapter(adapter);

        promptDialog = new PromptDialog(getActivity());

    }


    /**
     * An index above 1 with zero VIP days sends a logged-in user to payment and a logged-out user
     * to login, then returns before any tag is set. For example, type 3 with 0 days starts no
     * request. getPid repeats the same check for every index, so with zero days indices 0 and 1
     * are redirected there too. An index outside 0 to 7 only updates cur_postion.
     */
    public void play(int type) {

        cur_postion = type;

        if (type > 1) {
            boolean loginState = UserInfoUtil.getLoginState(getActivity());
            if (UserInfoUtil.getVipdays(getActivity()) == 0) {
                if (loginState) {
                    startActivity(new Intent(getActivity(), PayActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                return;
            }

        }
        switch (type) {

            case 0:
                tag = "iqy_a_19rrgief3h";
                getPid();
                break;

            case 1:
                tag = "iqy_a_19rrht2v81";
                getPid();
                break;

            case 2:
                tag = "iqy_a_19rrhseq31";
                getPid();
                break;

            case 3:
                tag = "iqy_a_19rrgi5w59";
                getPid();
                break;

            case 4:
                tag = "iqy_a_19rrhujj29";
                getPid();
                break;

            case 5:
                tag = "iqy_a_19rrh10nc5";
                getPid();
                break;

            case 6:
                tag = "iqy_a_19rrhrhbnt";
                getPid();
                break;
            case 7:
                tag = "iqy_a_19rrh907e1";
                getPid();
                break;

        }
    }

    /**
     * Starts the given activity with flag 0 as its only extra.
     */
    public void enterActivity(Class clazz) {
        Intent intent = new Intent(getContext(), clazz);
        intent.putExtra("flag",0);
        startActivity(intent);
    }


    /**
     * 跳转到应用市场中本应用的详情页
     */
    public void pushApp(Activity activity) {
        // Looks up the market name in the properties under Share.MARKET. The ping lock is then set
        // to true right after the launch call, without checking its outcome.
        String markeyName = PropertiesUtils.getMarkeyName(activity, Share.MARKET);
        MarketUtils.launchAppDetail(activity, Share.PACKAGENAME, markeyName);
        LockUitl.setPingLock(activity, true);
    }

    /**
     * Precondition: tag holds the list id to request. The VIP check at the top runs before the
     * dialog or any network work.
     */
    public void getPid() {

        boolean loginState = UserInfoUtil.getLoginState(getActivity());
        if (UserInfoUtil.getVipdays(getActivity()) == 0) {
            if (loginState) {
                startActivity(new Intent(getActivity(), PayActivity.class));
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            return;
        }

        // The loading dialog opens here and closes on LOADED, or on FAILED if either request or
        // its parsing fails.
        mHandler.sendEmptyMessage(LOADING);


        // A new client is built for every request, and nothing is shared between calls.
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                //要访问的链接
                .url("https://media.service.example/api/v1/getVideos?pid=" + tag)
                .method("GET", null)
                .build();

        Call call = client.newCall(request);

        // execute() blocks, so it runs on a new thread. All UI work from this path is routed back
        // through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = call.execute();
                    // The HTTP status is not checked here. Any readable body goes to parseVideo,
                    // which decides success from the JSON "code" field.
                    String s = response.body().string();
                    System.out.println("s==========" + s);
                    parseVideo(s);

                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(FAILED);
                }
            }
        }).start();


    }

    /**
     * Posts from the worker threads land here on the looper of the thread that created the
     * fragment. The isAdded checks matter because a reply can arrive after the fragment is
     * detached, and startActivity would then throw.
     */
    Handler mHandler = new Handler() {
        @Override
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

    /**
     * Runs on the worker thread. The three lists are cleared before parsing, so a failed or
     * non-200 reply leaves them empty, the next step is skipped and FAILED is sent.
     */
    private void parseVideo(String s) {
        videoList.clear();
        titleList.clear();
        nameList.clear();
        if (s == null) {
            return;
        }
        try {
            // Expects an object with an int "code" and, when that is 200, a "data" object whose
            // "search_lists" array holds objects carrying "vid", "title" and "desc".
            JSONObject jsonObject1 = new JSONObject(s);
            int code = jsonObject1.getInt("code");
            if (code == 200) {
                JSONObject data = jsonObject1.getJSONObject("data");
                JSONArray array = data.getJSONArray("search_lists");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject2 = array.getJSONObject(i);
                    System.out.println("jsonObject2========" + jsonObject2.toString());
                    String mp4_url = jsonObject2.getString("vid");
                    // The title is read but not kept. getString still throws if it is missing,
                    // which sends the whole reply to FAILED.
                    jsonObject2.getString("title");
                    String desc = jsonObject2.getString("desc");


                    System.out.println("url========" + videoUrl + mp4_url);
                    videoList.add("https://media.service.example/api/v1/getVideoUrl?vid=" + mp4_url);
                    titleList.add(desc);
                    nameList.add(desc);


                }


                // Only the entry at position is fetched. A code-200 reply with an empty
                // search_lists array reaches getvideoUrl with no entries, which sends FAILED.
                getvideoUrl(position);

            } else {
                mHandler.sendEmptyMessage(FAILED);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(FAILED);
        }

    }

    public void getvideoUrl(int postion) {
        // An empty list stops the chain here with FAILED.
        if (videoList != null && videoList.size() > 0) {
            // Precondition: postion is below videoList.size(). This method is called from
            // parseVideo, so it runs on the first worker thread and starts a second one.
            String url = videoList.get(postion);
            System.out.println("qiyiurl=========" + url);

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    //要访问的链接
                    .url(url)
                    .method("GET", null)
                    .build();

            Call call = client.newCall(request);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = call.execute();
                        String s = response.body().string();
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
            // A successful reply has code 200 and a string "data" that is used directly as the
            // player URL. Any other code, or a missing field, sends FAILED.
            JSONObject jsonObject = new JSONObject(s);
            int code = jsonObject.getInt("code");
            if (code == 200) {
                String data = jsonObject.getString("data");
                // tempurl is stored before LOADED is posted, so the handler's enterPlayer call
                // reads this reply's URL.
                tempurl = data;

                mHandler.sendEmptyMessage(LOADED);

            } else {
                mHandler.sendEmptyMessage(FAILED);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(FAILED);
        }
    }

    /**
     * The tempurl parameter is shadowed: the intent uses the field this.tempurl, which is the same
     * value the handler passes in. The complete nameList and videoList go along with the single
     * URL and title for entry position.
     */
    public void enterPlayer(String tempurl) {

        titles = titleList.get(position);
        Intent intent = new Intent(getActivity(),PlayerActivity.class);
        intent.putExtra("flag",1);
        intent.putExtra("ping",0);
        intent.putExtra("url",this.tempurl);
        intent.putExtra("isLive",false);
        intent.putExtra("title",titles);
        intent.putExtra("isLocal",false);
        intent.putExtra("name",nameList);
        intent.putExtra("tempurl",videoList);
        startActivity(intent);
    }

    private void showPingDialog() {
    }

    public void read(int flag) {

    }
}
