/*
 * Shows a two-column grid of spreadsheet templates for one category, chosen by the integer
 * "position" extra in the launching Intent. onCreate runs initData, which maps that index (0 to 8)
 * to a header title, a picture resource and a filled dataList. Only then does it run initView,
 * which binds the header, the back control and the grid adapter to those fields. The list and
 * picture reach MubansAdapter once, when it is built, so they must be ready before initView runs.
 * OnItemClick takes an index into dataList and either opens PdfReaderActivity with that entry's
 * title or sends the user to payment or login.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.adapter.MubansAdapter;
import com.dordevio.pinyincards.bean.MubanBean;
import com.dordevio.pinyincards.utils.ScreenUtil;
import com.dordevio.pinyincards.utils.UserInfoUtil;

import java.util.ArrayList;

/**
 * Extends the plain framework Activity. All state lives in instance fields that onCreate fills and
 * that OnItemClick reads later, so nothing here survives a recreation except what onCreate
 * rebuilds from the Intent.
 */
public class MubanActivity extends Activity {

    /**
     * Header label, found in initView and given the category heading from titles.
     */
    private TextView tv_title;
    /**
     * Back control found by R.id.left; its click listener only calls finish(), returning to
     * whatever launched this screen.
     */
    private LinearLayout back;
    /**
     * Grid of templates, laid out two per row by a GridLayoutManager set in initView.
     */
    private RecyclerView recyclerView;
    /**
     * Built once in initView from dataList and pic; nothing later in this class swaps or rebuilds
     * it.
     */
    private MubansAdapter adapter;
    /**
     * Category heading set by initData. It stays null when the position extra matches no case, and
     * that null is what initView passes to the header.
     */
    private String titles;
    /**
     * Scratch reference reused by initDatalist for every entry. A fresh bean is created before
     * each set of setters, so each list element is a separate object even though this field ends
     * up pointing at the last one added.
     */
    private MubanBean mubanBean;
    /**
     * pic is one drawable resource id that the adapter receives for the whole grid, not per item.
     * position is the category index read from the Intent; if no case matches, pic keeps its
     * default of 0.
     */
    private int pic,position;
    /**
     * Backing list handed to MubansAdapter by reference. initDatalist fills it before the adapter
     * exists, and OnItemClick later indexes into the same list, so indexes seen by the grid and by
     * OnItemClick line up.
     */
    private ArrayList<MubanBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Switches the window to fullscreen through the shared helper, before the layout is
        // inflated.
        ScreenUtil.setFullscreen(this);
        setContentView(R.layout.activity_muban);
        // Must run before initView, because initView reads titles, pic and dataList to set the
        // header and build the adapter. Reversing the two calls would show an empty header and an
        // empty grid.
        initData();
        initView();
    }

    /**
     * Turns the category index from the Intent into three pieces of state: the header text, the
     * picture resource and the template list. An index outside 0 to 8 matches no case, leaving
     * titles null, pic 0 and dataList empty.
     */
    private void initData() {
        // Bundle.getInt returns 0 when the key is absent, so a missing "position" extra opens the
        // first category. The index is also stored in the field for later reads.
        position = getIntent().getExtras().getInt("position");
        // Each case sets a picture and heading, then fills the list for the same index. For
        // example, position 1 selects R.mipmap.excel8 and produces 11 entries.
        switch (position){
            case 0:
                pic = R.mipmap.excel4;
                titles = "财务表格";
                // Passes the same index down, so the heading and the list always come from one
                // category.
                initDatalist(position);
                break;
            case 1:
                pic = R.mipmap.excel8;
                titles = "人事表格";
                initDatalist(position);
                break;
            case 2:
                pic = R.mipmap.excel3;
                titles = "行政表格";
                initDatalist(position);
                break;
            case 3:
                pic = R.mipmap.excel5;
                titles = "销售表格";
                initDatalist(position);
                break;
            case 4:
                pic = R.mipmap.excel7;
                titles = "库房表格";
                initDatalist(position);
                break;
            case 5:
                pic = R.mipmap.excel2;
                titles = "精选表格";
                initDatalist(position);
                break;
            case 6:
                pic = R.mipmap.excel1;
                titles = "加工生产表格";
                initDatalist(position);
                break;
            case 7:
                pic = R.mipmap.excel6;
                titles = "个人用表";
                initDatalist(position);
                break;
            // Shares the R.mipmap.excel7 picture with case 4, so those two categories show the
            // same image on every card.
            case 8:
                pic = R.mipmap.excel7;
                titles = "可视化表格";
                initDatalist(position);
                break;
        }
    }

    /**
     * Rebuilds dataList for one category. Every entry gets a title and a filename, and each
     * filename is exactly its title followed by ".xlsx". Entry order here is the grid order, and
     * it is also the index OnItemClick receives.
     */
    private void initDatalist(int position) {
        // Clearing first makes a repeated call replace the list instead of appending a second copy
        // of the entries.
        dataList.clear();
        switch (position){
            // Category 0 adds 16 entries, more than any other case. Its first entry is the one
            // OnItemClick lets through without VIP days.
            case 0:
                // A new bean per entry is required: reusing one object would leave every list slot
                // pointing at the last title set.
                mubanBean = new MubanBean();
                mubanBean.setTitle("财务数据表");
                mubanBean.setFilename("财务数据表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("财务报告");
                mubanBean.setFilename("财务报告.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("利润表结构析");
                mubanBean.setFilename("利润表结构析.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("预算损益表");
                mubanBean.setFilename("预算损益表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("固定资产清单");
                mubanBean.setFilename("固定资产清单.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("长期借款明细表");
                mubanBean.setFilename("长期借款明细表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("投资方案比较");
                mubanBean.setFilename("投资方案比较.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("单位成本比较表");
                mubanBean.setFilename("单位成本比较表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("筹资风险分析");
                mubanBean.setFilename("筹资风险分析.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("现金存款日报表");
                mubanBean.setFilename("现金存款日报表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("销售图表");
                mubanBean.setFilename("销售图表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("日常费用明细表");
                mubanBean.setFilename("日常费用明细表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("销售收入同比分析");
                mubanBean.setFilename("销售收入同比分析.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("账户余额变化阶梯图");
                mubanBean.setFilename("账户余额变化阶梯图.xlsx");
                dataList.add(mubanBean);


                // Entries keep being appended in order after the blank line, so this one sits at
                // index 14 of category 0.
                mubanBean = new MubanBean();
                mubanBean.setTitle("会计科目表");
                mubanBean.setFilename("会计科目表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("应收账款催款单");
                mubanBean.setFilename("应收账款催款单.xlsx");
                dataList.add(mubanBean);

                break;
            // Category 1 adds 11 entries, at indexes 0 to 10.
            case 1:
                mubanBean = new MubanBean();
                mubanBean.setTitle("工作奖金核算表");
                mubanBean.setFilename("工作奖金核算表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("各部门年度工作分配表");
                mubanBean.setFilename("各部门年度工作分配表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("各部门平均工资表");
                mubanBean.setFilename("各部门平均工资表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("公司人数统计");
                mubanBean.setFilename("公司人数统计.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("基本工资表");
                mubanBean.setFilename("基本工资表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("绩效考核表");
                mubanBean.setFilename("绩效考核表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("加班工资计算明细表");
                mubanBean.setFilename("加班工资计算明细表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("健康档案登记表");
                mubanBean.setFilename("健康档案登记表.xlsx");
                dataList.add(mubanBean);


                // Index 8 of category 1; the blank line above does not change ordering.
                mubanBean = new MubanBean();
                mubanBean.setTitle("考勤结果查询表");
                mubanBean.setFilename("考勤结果查询表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("来访登记表");
                mubanBean.setFilename("来访登记表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("离职申请表");
                mubanBean.setFilename("离职申请表.xlsx");
                dataList.add(mubanBean);

                break;
            // Category 2 adds 10 entries, at indexes 0 to 9.
            case 2:
                mubanBean = new MubanBean();
                mubanBean.setTitle("办公费用收据");
                mubanBean.setFilename("办公费用收据.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("办公用品采购表");
                mubanBean.setFilename("办公用品采购表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("办公用品领用表");
                mubanBean.setFilename("办公用品领用表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("报销单");
                mubanBean.setFilename("报销单.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("部门费用管理");
                mubanBean.setFilename("部门费用管理.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("部门经营会议表");
                mubanBean.setFilename("部门经营会议表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("部门销售业绩表");
                mubanBean.setFilename("部门销售业绩表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("采购表");
                mubanBean.setFilename("采购表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("出差登记表");
                mubanBean.setFilename("出差登记表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("公司开支表");
                mubanBean.setFilename("公司开支表.xlsx");
                dataList.add(mubanBean);

                break;
            // Category 3 adds 10 entries.
            case 3:
                mubanBean = new MubanBean();
                mubanBean.setTitle("按部门和销售额筛选");
                mubanBean.setFilename("按部门和销售额筛选.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("按产品比较单位成本");
                mubanBean.setFilename("按产品比较单位成本.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("按产品和销售员统计订单");
                mubanBean.setFilename("按产品和销售员统计订单.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("按季度分析销售成本");
                mubanBean.setFilename("按季度分析销售成本.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("按客户和月份统计订单");
                mubanBean.setFilename("按客户和月份统计订单.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("按门面分析销售效果");
                mubanBean.setFilename("按门面分析销售效果.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("按日期分析销售排名");
                mubanBean.setFilename("按日期分析销售排名.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("按升序查看各部门销售额");
                mubanBean.setFilename("按升序查看各部门销售额.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("按销售员汇总订单数量");
                mubanBean.setFilename("按销售员汇总订单数量.xlsx");
                dataList.add(mubanBean);


                mubanBean = new MubanBean();
                mubanBean.setTitle("按月汇总订单数量");
                mubanBean.setFilename("按月汇总订单数量.xlsx");
                dataList.add(mubanBean);

                break;
            // Category 4 adds 10 entries.
            case 4:
                mubanBean = new MubanBean();
                mubanBean.setTitle("安全库存量预警表");
                mubanBean.setFilename("安全库存量预警表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("百货店销售统计");
                mubanBean.setFilename("百货店销售统计.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("材料出库汇总表");
                mubanBean.setFilename("材料出库汇总表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("材料存量计划表");
                mubanBean.setFilename("材料存量计划表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("材料短缺表");
                mubanBean.setFilename("材料短缺表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("超市食品销量日统计表");
                mubanBean.setFilename("超市食品销量日统计表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("超市统计表");
                mubanBean.setFilename("超市统计表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("出库单");
                mubanBean.setFilename("出库单.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("存货管理表");
                mubanBean.setFilename("存货管理表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("库存管理统计表");
                mubanBean.setFilename("库存管理统计表.xlsx");
                dataList.add(mubanBean);


                break;
            // Category 5 adds 10 entries.
            case 5:
                mubanBean = new MubanBean();
                mubanBean.setTitle("财务分析报表表");
                mubanBean.setFilename("财务分析报表表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("仓库货物存储统计");
                mubanBean.setFilename("仓库货物存储统计.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("发票式收据");
                mubanBean.setFilename("发票式收据.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("个人股票交易记录");
                mubanBean.setFilename("个人股票交易记录.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("个人每月支出统计");
                mubanBean.setFilename("个人每月支出统计.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("工业企业会计报表");
                mubanBean.setFilename("工业企业会计报表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("公司采购统计报表");
                mubanBean.setFilename("公司采购统计报表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("公司发票打印");
                mubanBean.setFilename("公司发票打印.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("学生课程考核表");
                mubanBean.setFilename("学生课程考核表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("一周运动计划表");
                mubanBean.setFilename("一周运动计划表.xlsx");
                dataList.add(mubanBean);


                break;
            // Category 6 adds 10 entries.
            case 6:

                mubanBean = new MubanBean();
                mubanBean.setTitle("产品成本记录表");
                mubanBean.setFilename("产品成本记录表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("产品订单记录表");
                mubanBean.setFilename("产品订单记录表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("产品介绍表");
                mubanBean.setFilename("产品介绍表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("产品生产统计表");
                mubanBean.setFilename("产品生产统计表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("产品质量检验记录表");
                mubanBean.setFilename("产品质量检验记录表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("订单记录表");
                mubanBean.setFilename("订单记录表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("供应商比较表");
                mubanBean.setFilename("供应商比较表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("任务单");
                mubanBean.setFilename("任务单.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("生产表");
                mubanBean.setFilename("生产表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("提货单");
                mubanBean.setFilename("提货单.xlsx");
                dataList.add(mubanBean);

                break;
            // Category 7 adds 10 entries.
            case 7:
                mubanBean = new MubanBean();
                mubanBean.setTitle("个人财政预算");
                mubanBean.setFilename("个人财政预算.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("个人健康记录");
                mubanBean.setFilename("个人健康记录.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("个人月预算");
                mubanBean.setFilename("个人月预算.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("个税速算");
                mubanBean.setFilename("个税速算.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("家庭费用收支表");
                mubanBean.setFilename("家庭费用收支表.xlsx");
                dataList.add(mubanBean);


                mubanBean = new MubanBean();
                mubanBean.setTitle("家庭收支管理");
                mubanBean.setFilename("家庭收支管理.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("家庭医疗情况记录");
                mubanBean.setFilename("家庭医疗情况记录.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("投资计划表");
                mubanBean.setFilename("投资计划表.xlsx");
                dataList.add(mubanBean);


                mubanBean = new MubanBean();
                mubanBean.setTitle("信用卡使用记录");
                mubanBean.setFilename("信用卡使用记录.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("长期贷款返还计划");
                mubanBean.setFilename("长期贷款返还计划.xlsx");
                dataList.add(mubanBean);






                // Ends category 7 with its 10 entries; the blank lines above add nothing.
                break;
            // Category 8 adds 10 entries, while sharing its picture with category 4.
            case 8:
                mubanBean = new MubanBean();
                mubanBean.setTitle("百分比饼图");
                mubanBean.setFilename("百分比饼图.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("带阴影的滑珠图");
                mubanBean.setFilename("带阴影的滑珠图.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("气泡图");
                mubanBean.setFilename("气泡图.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("仿商业图表");
                mubanBean.setFilename("仿商业图表.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("仪表盘");
                mubanBean.setFilename("仪表盘.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("百分比圆环图");
                mubanBean.setFilename("百分比圆环图.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("分段折线图");
                mubanBean.setFilename("分段折线图.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("多彩柱形图");
                mubanBean.setFilename("多彩柱形图.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("圆环饼图百分比图");
                mubanBean.setFilename("圆环饼图百分比图.xlsx");
                dataList.add(mubanBean);

                mubanBean = new MubanBean();
                mubanBean.setTitle("柱形折线趋势图");
                mubanBean.setFilename("柱形折线趋势图.xlsx");
                dataList.add(mubanBean);


                break;
        }
    }



    /**
     * Wires the header, back control and grid to the state prepared by initData. It is called
     * once, from onCreate, after initData.
     */
    private void initView() {
        back = (LinearLayout) findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen without passing any result back.
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.title);
        // Shows the category heading computed in initData.
        tv_title.setText(titles);
        recyclerView = (RecyclerView) findViewById(R.id.excel_list);
        // Two columns per row. For example, category 0's 16 entries fill 8 full rows, and category
        // 1's 11 entries fill 5 rows plus one card alone on a sixth.
        GridLayoutManager manager = new GridLayoutManager(MubanActivity.this, 2);
        recyclerView.setLayoutManager(manager);
        // The adapter receives the live dataList and one picture id for all items. Since dataList
        // is not refilled after this point, the grid content is fixed for the life of this
        // activity.
        adapter = new MubansAdapter(MubanActivity.this, dataList, pic);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Handles a choice of template by its index in dataList. Public, so code outside this class
     * can call it. Index 0 always opens the reader. Any other index opens it only when the stored
     * VIP day count is non-zero; otherwise the user goes to payment if logged in, or to login if
     * not.
     */
    public void OnItemClick(int position) {
        // Read on every call, even for index 0 where the value is not used.
        int number = UserInfoUtil.getVipdays(MubanActivity.this);
        // Only the first template is free; the others need VIP days
        if (position>0){
            // Login state is read only for entries past the first, since it decides only where a
            // blocked request is sent.
            boolean loginstate = UserInfoUtil.getLoginState(MubanActivity.this);
            // Only exactly zero blocks access; any other stored value lets the request fall
            // through to the reader.
            if (number==0){
                if (loginstate){
                    // Logged in but no VIP days: for example, position 3 with zero days lands here
                    // and opens PayActivity instead of the template.
                    startActivity(new Intent(MubanActivity.this,PayActivity.class));
                }else {
                    // Not logged in and no VIP days: login comes before any payment step.
                    startActivity(new Intent(MubanActivity.this, LoginActivity.class));
                }
                // Returning here keeps the reader from also opening after the payment or login
                // screen has been started.
                return;
            }
        }
        // Reached for index 0, or for any index when the VIP day count is not zero. For example,
        // position 3 with 5 days opens the reader for dataList entry 3.
        Intent intent = new Intent(MubanActivity.this,PdfReaderActivity.class);
        // Only the title travels to the reader under the "title" key; the filename stored in the
        // bean is not added to the Intent. An index outside dataList makes get throw
        // IndexOutOfBoundsException before any activity starts.
        intent.putExtra("title",dataList.get(position).getTitle());
        startActivity(intent);
    }
}
