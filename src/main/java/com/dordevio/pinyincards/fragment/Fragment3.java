/*
 * Lets a user pick one of two images, each tied to a tag, and plays the first video listed for
 * that tag when the user has membership days. A click sets tag and calls getPid, which sends users
 * with no days to PayActivity or LoginActivity and otherwise starts a worker thread for the list
 * request. parseVideo fills videoList and nameList, getvideoUrl resolves the first entry on a
 * second thread, and parseUrl keeps the playable URL in tempurl. Worker threads talk to the UI
 * only through mHandler codes, and handleMessage shows the dialog, the toast or the player.
 */
package com.dordevio.pinyincards.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.activity.LoginActivity;
import com.dordevio.pinyincards.activity.PayActivity;
import com.dordevio.pinyincards.api.PlayerActivity;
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

public class Fragment3 extends Fragment {
    private static final String ARG_SHOW_TEXT = "text";
    private String url = "https://www.media-backend.example/youtubeVideo/searchDetailByTag?tag=";
    private String pidUrl = "https://www.media-backend.example/youtubeVideo/getVideo?pid=";
    private String videoUrl = "https://www.media-backend.example/youtubeVideo/getPlayUrl?vpurl=";
    private String mContentText;
    private String tempurl = "";
    private String titles = "";
    /**
     * Becomes the pid query value of the list request; each click listener replaces it before
     * getPid runs.
     */
    private String tag = "iqy_a_19rrhrhbnt";
    private String pid = "";
    /**
     * Resolve-request URLs, one per search entry in response order, cleared and refilled on each
     * parse.
     */
    private ArrayList<String> videoList = new ArrayList<>();
    private ArrayList<String> titleList = new ArrayList<>();
    /**
     * Index used both to choose the URL to resolve and to pick the title; it stays 0 in this
     * class, so the first entry plays.
     */
    private int position = 0;
    private int cur_postion = 0;
    private int select = 0;
    /**
     * Each entry's desc text, at the same index as its URL in videoList.
     */
    private ArrayList<String> nameList = new ArrayList<>();
    private ImageView image_1,image_2;
    private PromptDialog promptDialog;
    public static final int LOADING = 10010;
    public static final int LOADED = 10011;
    public static final int FAILED = 10012;
    /**
     * Bound to the looper of the thread that builds the fragment; LOADING raises the dialog, and
     * LOADED or FAILED dismiss it before launching the player or showing the toast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Fragment3.LOADING:
                    promptDialog.showLoading("加载中...");
                    break;
                case Fragment3.LOADED:
                    promptDialog.dismiss();
                    // A late reply may come after detachment, when startActivity would throw
                    // IllegalStateException, hence the check.
                    if (isAdded()) {
                        enterPlayer(tempurl);
                    }
                    break;
                case Fragment3.FAILED:
                    promptDialog.dismiss();
                    if (isAdded()) {
                        Toast.makeText(getActivity(), R.string.regist_exception, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Puts the text in the arguments Bundle so it survives recreation; onCreate copies it to
     * mContentText.
     */
    public static Fragment3 newInstance(String text) {

        Fragment3 fragment = new Fragment3();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment3, container, false);
        initView(view);

        return view;
    }

    /**
     * Each listener writes tag before calling getPid, which reads the field to build its request.
     */
    private void initView(View view) {
        image_1 =(ImageView)view.findViewById(R.id.home_image5);
        image_2 =(ImageView)view.findViewById(R.id.home_image6);
        image_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = "iqy_a_19rrhrhbnt";
                getPid();

            }
        });
        image_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = "iqy_a_19rrh907e1";
                getPid();

            }
        });
        // Created before any click can post LOADING, because each message code uses it.
        promptDialog = new PromptDialog(getActivity());
    }

    public void getPid(){
        boolean isVip = UserInfoUtil.getLoginState(getActivity());
        int isAdays = UserInfoUtil.getVipdays(getActivity());
        // Example: 0 days with login state true opens PayActivity and with false opens
        // LoginActivity, then returns with no request or dialog; a positive count proceeds.
        if (isAdays==0){
            if (isVip){
                startActivity(new Intent(getActivity(), PayActivity.class));
            }else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            return;
        }
        // Posted first so the loading dialog is visible for the full request.
        mHandler.sendEmptyMessage(LOADING);
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url("http://video.media-backend.example/api/v1/getVideos?pid="+tag)
                .method("GET", null)
                .build();
        final Call call = client.newCall(request);

        //新建一个线程，用于得到服务器响应的参数
        new Thread(new Runnable() {
            public void run() {
                try {
                    Response response = call.execute();
                    String s = response.body().string();
                    System.out.println("s=========="+s);
                    parseVideo(s);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Connection or read errors post FAILED, which hides the dialog and shows the
                    // error toast.
                    mHandler.sendEmptyMessage(FAILED);
                }
            }
        }).start();

    }
    /**
     * Requires code 200 and data.search_lists; each entry must carry vid, title and desc, yielding
     * a resolve URL and a desc at the same index. A missing key throws and posts FAILED, possibly
     * after some entries were added.
     */
    private void parseVideo(String response){
        // Cleared up front so each click starts from empty lists.
        videoList.clear();
        nameList.clear();
        if (response==null) return;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("code")==200){
                JSONObject dataObject = jsonObject.getJSONObject("data");
                JSONArray array = dataObject.getJSONArray("search_lists");
                for (int i=0;i<array.length();i++){
                    JSONObject jsonObject2 = array.getJSONObject(i);
                    System.out.println("jsonObject2========"+jsonObject2.toString());
                    String vid= jsonObject2.getString("vid");
                    // the title is not used, but an entry without one still aborts parsing
                    jsonObject2.getString("title");
                    String vtitle = jsonObject2.getString("desc");
                    System.out.println("url========"+videoUrl+vid);
                    videoList.add("http://video.media-backend.example/api/v1/getVideoUrl?vid="+vid);
                    titleList.add(vtitle);
                    nameList.add(vtitle);
                }
                // Starts the resolve step from the worker thread; an empty result list makes
                // getvideoUrl post FAILED.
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
     * The parameter shadows the field; it selects which stored URL is requested, on yet another
     * thread.
     */
    public void getvideoUrl(int position){
        if (videoList!=null&&videoList.size()>0){
            final String qiyiurl = videoList.get(position);
            System.out.println("qiyiurl========="+qiyiurl);
            //创建一个请求对象
            OkHttpClient client = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(qiyiurl)
                    .method("GET", null)
                    .build();
            final Call call = client.newCall(request);

            //新建一个线程，用于得到服务器响应的参数
            new Thread(new Runnable() {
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
    /**
     * On code 200 the play URL arrives as a plain string in data and is stored in tempurl before
     * LOADED, because the handler reads the field.
     */
    private void parseUrl(String response){
        if (response==null) return;
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            if (code==200){
                String urlVideo = jsonObject.getString("data");
                tempurl= urlVideo;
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
     * Passes tempurl, the title at position and both lists to PlayerActivity, giving it every
     * title and resolve URL by index.
     */
    public void enterPlayer(String url) {
        titles = nameList.get(position);
        Intent intent = new Intent(getActivity(), PlayerActivity.class);
        intent.putExtra("flag", 1);
        intent.putExtra("ping", 0);
        intent.putExtra("url",tempurl);
        intent.putExtra("isLive",false);
        intent.putExtra("title",titles);
        intent.putExtra("isLocal",false);
        intent.putExtra("name", nameList);
        intent.putExtra("tempurl", videoList);

        startActivity(intent);
    }
}
