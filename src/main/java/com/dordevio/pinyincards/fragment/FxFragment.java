/*
 * Builds a screen with two swipeable tabs, TeachFragment first and ComFragment second, shown in a
 * ViewPager whose titles come from a string array and are drawn by a TabPageIndicator.
 * onCreateView inflates the layout and hands it to initView, which creates the child fragments,
 * wraps them in an adapter on the child fragment manager, attaches the indicator to the pager and
 * then styles the indicator. Two public helpers stand apart from that flow: read opens
 * MubanActivity for a given position, and pushApp opens an app's detail page in a market and then
 * sets a lock flag.
 */
package com.dordevio.pinyincards.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.activity.MubanActivity;
import com.dordevio.pinyincards.adapter.MubanAdapter;
import com.dordevio.pinyincards.bean.FenleiBean;
import com.dordevio.pinyincards.share.Share;
import com.dordevio.pinyincards.utils.LockUitl;
import com.dordevio.pinyincards.utils.MarketUtils;
import com.dordevio.pinyincards.utils.PropertiesUtils;
import com.dordevio.pinyincards.view.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import shanyao.tabpagerindictor.TabPageIndicator;

public class FxFragment extends Fragment {
    private static final String ARG_SHOW_TEXT = "text";
    private String mContentText;

    private RecyclerView recyclerView;
    private MubanAdapter adapter;
    private ArrayList<String> dataList = new ArrayList<>();
    private ArrayList<Integer> picList = new ArrayList<>();
    private String cad_url;
    private TabPageIndicator indicator;
    private ViewPager viewPager;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments;

    /**
     * The text goes into the arguments bundle rather than a field, so it is kept when the system
     * re-creates the fragment; onCreate reads it back under the same key.
     */
    public static FxFragment newInstance(String text) {
        FxFragment fragment = new FxFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOW_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments bundle, mContentText stays null.
            mContentText = getArguments().getString(ARG_SHOW_TEXT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_faxian, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        // The list order is the tab order, and position N here takes title N from the word_titles
        // array.
        mFragments = new ArrayList<Fragment>(2);
        mFragments.add(TeachFragment.newInstance(""));
        mFragments.add(ComFragment.newInstance(""));

        // The child fragment manager makes these pages belong to this fragment rather than to the
        // host activity.
        mAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), mFragments);
        viewPager.setAdapter(mAdapter);
        // setViewPager comes after setAdapter, so the pager already has its adapter when the
        // indicator is attached.
        indicator.setViewPager(viewPager);

        setTabPagerIndicator();
    }

    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mList;
        String[] titles;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> mList) {
            super(fm);
            this.mList = mList;
            titles = CommonUtils.getStringArray(R.array.word_titles);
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
            // The array must have at least as many entries as the list; a shorter array throws
            // ArrayIndexOutOfBoundsException here.
            return titles[position];
        }


    }

    private void setTabPagerIndicator() {
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        // Selected text and the indicator bar are opaque white, while "#80FFFFFF" is white with
        // alpha 0x80 (128 of 255), about half transparent.
        indicator.setIndicatorColor(Color.parseColor("#FFFFFF"));
        indicator.setIndicatorHeight(10);
        indicator.setTextColorSelected(Color.parseColor("#FFFFFF"));
        indicator.setTextColor(Color.parseColor("#80FFFFFF"));
        // sp2px converts 18 sp to pixels using the application context, so the size follows the
        // user's font scale.
        indicator.setTextSize(CommonUtils.sp2px(FenleiBean.MyApplication.getContext(), 18));
    }

    public void read(int position) {
        Intent intent = new Intent(getActivity(), MubanActivity.class);
        // MubanActivity receives the chosen index under the "position" key.
        intent.putExtra("position", position);
        startActivity(intent);
    }

    public void pushApp(Activity activity) {
        // The market name is looked up by the Share.MARKET key, and the detail page for
        // Share.PACKAGENAME is opened with it.
        String markeyName = PropertiesUtils.getMarkeyName(activity, Share.MARKET);
        MarketUtils.launchAppDetail(activity, Share.PACKAGENAME, markeyName);
        // The ping lock is set right after the market page is launched, not after the user comes
        // back.
        LockUitl.setPingLock(activity, true);
    }

    private void showPingDialog() {


    }

}
