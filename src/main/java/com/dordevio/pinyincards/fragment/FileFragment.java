/*
 * Lists the spreadsheet files found in the app's Excel directory and lets the user open, share or
 * delete them, or create a new one behind a free-use limit. onCreateView loads the file list
 * before building the view, so the choice between the empty-state panel and the list rests on real
 * data, and onResume reloads the list each time the fragment returns. Before a new file is
 * created, the "Times" counter kept by SharedData is read, checked against Share.freetime and
 * written back. Item clicks, long clicks and shares arrive as list positions that index into
 * dataList.
 */
package com.dordevio.pinyincards.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bin.david.smarttable.utils.EditorHelper;
import com.bin.david.smarttable.utils.ExcelHelper;
import com.bin.david.smarttable.utils.FileUtil;
import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.activity.LoginActivity;
import com.dordevio.pinyincards.activity.PayActivity;
import com.dordevio.pinyincards.adapter.TxtAdapter;
import com.dordevio.pinyincards.data.SharedData;
import com.dordevio.pinyincards.share.Share;
import com.dordevio.pinyincards.utils.FileHelper;
import com.dordevio.pinyincards.utils.LockUitl;
import com.dordevio.pinyincards.utils.MarketUtils;
import com.dordevio.pinyincards.utils.PropertiesUtils;
import com.dordevio.pinyincards.utils.UserInfoUtil;
import com.dordevio.pinyincards.view.CancelListener;
import com.dordevio.pinyincards.view.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FileFragment extends Fragment {
    private static final String ARG_SHOW_TEXT = "text";
    private List<File> dataList = new ArrayList<>();
    private String mContentText;
    private LinearLayout layout_bg;
    private ImageView image_open;
    private ArrayList<Integer> picList = new ArrayList<Integer>();
    private TxtAdapter adapter;
    private RecyclerView recyclerView;
    private String cad_url;
    /**
     * Cached copy of the stored use count, read again from SharedData on each create tap.
     */
    private int times = 0;


    public static FileFragment newInstance(String text) {
        FileFragment fragment = new FileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOW_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    public FileFragment() {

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
        View view = inflater.inflate(R.layout.fragment_file, container, false);
        // initData must run before initView, because initView builds the adapter over dataList and
        // picks the visible panel from its size.
        initData();
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("resume--------0");
        // Reloading here picks up files that were added or removed while the fragment was not
        // visible.
        refreshData();
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.fileList);
        //设置线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TxtAdapter(this, dataList);
        //设置适配器
        recyclerView.setAdapter(adapter);
        layout_bg = (LinearLayout) view.findViewById(R.id.layout_top);
        // An empty folder shows the layout_top panel and hides the list; a non-empty one does the
        // reverse.
        if (dataList == null || dataList.size() == 0) {
            layout_bg.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            layout_bg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        image_open = (ImageView) view.findViewById(R.id.image_open);
        image_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                times = SharedData.getTimes(getActivity());
                System.out.println("times=========" + times);

                // For example, with a Share.freetime of 3, taps with stored counts 0, 1 and 2
                // pass. The fourth tap sees 3 and is stopped unless the user has VIP days left.
                if (times >= Share.freetime) {//超过免费次数后  会员才能使用
                    boolean loginState = UserInfoUtil.getLoginState(getActivity());
                    long vipdays = UserInfoUtil.getVipdays(getActivity());
                    // With no VIP days, a logged-in user goes to PayActivity and anyone else goes
                    // to LoginActivity. The early return leaves the count unchanged, so the gate
                    // applies again on the next tap.
                    if (vipdays == 0) {
                        if (loginState) {
                            Intent intent = new Intent(getActivity(), PayActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                        return;
                    }
                }
                // The count is saved before the file is created, and it rises for VIP users too.
                times++;
                SharedData.setTimes(getActivity(), times);
                createExcelFile();
            }
        });
    }

    private void deleteExcelFile(int position) {
        // The file is deleted from disk first, using the position to find it, and then the list
        // entry is removed; the adapter is then told that the whole list changed.
        FileUtil.deleteFile(dataList.get(position).getAbsolutePath());
        dataList.remove(position);
        adapter.notifyDataSetChanged();
    }

    public void openExcelFile(String file) {
        // The absolute path goes straight to EditorHelper, which opens the file for editing.
        EditorHelper.editExcel(getActivity(), file);
    }

    public void createExcelFile() {
        EditorHelper.createExcel(getActivity());
    }

    private void initData() {
        dataList.clear();
        // clear() empties the old list object, which an existing adapter still holds, before the
        // field is pointed at the freshly read list.
        dataList = FileHelper.getFolderFile(ExcelHelper.getExcelDir(getActivity()));
    }

    private void refreshData() {
        // This is the same reload as initData, but onResume can run while the view fields or the
        // adapter are still null, hence the null checks below.
        dataList.clear();
        dataList = FileHelper.getFolderFile(ExcelHelper.getExcelDir(getActivity()));
        if (adapter != null)
            adapter.notifyDataSetChanged();
        if (dataList == null || dataList.size() == 0) {
            if (layout_bg != null) {
                layout_bg.setVisibility(View.VISIBLE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            if (layout_bg != null) {
                layout_bg.setVisibility(View.GONE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
                // A new adapter is needed because dataList now refers to a new list object, while
                // the old adapter still holds the one emptied by clear().
                adapter = new TxtAdapter(this, dataList);
                recyclerView.setAdapter(adapter);
            }
        }

    }

    public void onItemClick(int p) {
        // p indexes the current dataList, so it must come from the adapter built over that same
        // list.
        openExcelFile(dataList.get(p).getAbsolutePath());
    }


    public void onLongClick(int p) {
        // Deletion happens only in the onNegtiveEvent callback; onPositiveEvent does nothing, so
        // on that path the file is kept.
        Util.showDialog(getActivity(), 2, "警告", "删除后文件不可找回，请确认是否删除？", "删除", "取消",
                new CancelListener() {
                    @Override
                    public void onPositiveEvent() {
                    }

                    @Override
                    public void onNegtiveEvent() {
                        deleteExcelFile(p);
                    }
                });
    }

    public void onShare(int p) {
        System.out.println("pp============"+p+"  file======");
        String filePath = dataList.get(p).getAbsolutePath();
        Intent shareFileIntent = new Intent();
        shareFileIntent.setAction(Intent.ACTION_SEND);
        shareFileIntent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getActivity(), "com.norritec.newlearnexcelpro.fileprovider", new File(filePath));
            shareFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(filePath));
        }
        shareFileIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The MIME type tells receiving apps that the stream is an Excel spreadsheet.
        shareFileIntent.setType("application/vnd.ms-excel");
        try {
            // The chooser lets the user pick the target app; if starting it fails, the exception
            // is only printed.
            startActivity(Intent.createChooser(shareFileIntent, "分享"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pushApp(Activity activity) {
        String packege = PropertiesUtils.getMarkeyName(activity, Share.MARKET);
        MarketUtils.launchAppDetail(activity, Share.PACKAGENAME, packege);
        // Same as ComFragment.pushApp: it opens the store page for this package and then sets the
        // flag through LockUitl.
        LockUitl.setPingLock(activity, true);
    }

    private void showPingDialog() {
    }
}
