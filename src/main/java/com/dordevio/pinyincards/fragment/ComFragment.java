/*
 * Shows a two-column grid of nine spreadsheet template categories, each paired with an icon, and
 * opens the template screen for a chosen position. onCreateView inflates the layout, then initView
 * fills two parallel lists and builds a MubanAdapter over them, handing it this fragment as well.
 * read forwards a grid position as the "position" extra, so the order of entries in initData
 * decides which template MubanActivity receives.
 */
package com.dordevio.pinyincards.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.activity.MubanActivity;
import com.dordevio.pinyincards.adapter.MubanAdapter;
import com.dordevio.pinyincards.share.Share;
import com.dordevio.pinyincards.utils.LockUitl;
import com.dordevio.pinyincards.utils.MarketUtils;
import com.dordevio.pinyincards.utils.PropertiesUtils;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ComFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ComFragment extends Fragment {
    private static final String ARG_SHOW_TEXT = "text";
    private MubanAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<String> dataList = new ArrayList<>();
    private String mContentText;
    private String cad_url;
    private ArrayList<Integer> picList = new ArrayList<Integer>();


    /**
     * The text is stored in the arguments bundle so it survives the framework recreating the
     * fragment through the empty constructor.
     */
    public static ComFragment newInstance(String text) {
        ComFragment fragment = new ComFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOW_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The system needs a public no-argument constructor to recreate fragments; any state arrives
     * through the arguments set in newInstance.
     */
    public ComFragment() {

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
        View view = inflater.inflate(R.layout.fragment_com, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The lists are filled before the adapter is created so the adapter starts with all nine
        // entries.
        initData();
        recyclerView = (RecyclerView) view.findViewById(R.id.muban_list);
        //设置网格布局管理器
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MubanAdapter(this, dataList, picList);
        //设置适配器
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        // Clearing first keeps each list at nine entries when the view is created again, instead
        // of appending a second copy.
        dataList.clear();
        picList.clear();
        dataList.add("财务表格");
        dataList.add("人事表格");
        dataList.add("行政表格");
        dataList.add("销售表格");
        dataList.add("库房表格");
        dataList.add("精选表格");
        dataList.add("加工生产表格");
        dataList.add("个人用表");
        dataList.add("可视化表格");
        // picList is parallel to dataList by index, so both must keep the same length and order;
        // the icon excel7 is used twice, for the fifth and the ninth entries.
        picList.add(R.mipmap.excel4);
        picList.add(R.mipmap.excel8);
        picList.add(R.mipmap.excel3);
        picList.add(R.mipmap.excel5);
        picList.add(R.mipmap.excel7);
        picList.add(R.mipmap.excel2);
        picList.add(R.mipmap.excel1);
        picList.add(R.mipmap.excel6);
        picList.add(R.mipmap.excel7);
    }

    public void read(int p) {
        Intent intent = new Intent(getActivity(), MubanActivity.class);
        // p is the grid index, 0 to 8 for the nine entries.
        intent.putExtra("position", p);
        startActivity(intent);
    }

    public void pushApp(Activity activity) {
        String packege = PropertiesUtils.getMarkeyName(activity, Share.MARKET);
        MarketUtils.launchAppDetail(activity, Share.PACKAGENAME, packege);
        // The flag is set as soon as launchAppDetail returns, without waiting for anything from
        // the store page.
        LockUitl.setPingLock(activity, true);
    }

    private void showPingDialog() {
    }
}
