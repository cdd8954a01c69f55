/*
 * Runs the membership purchase screen. It loads a goods list from the server and lets the user
 * pick one item and a payment method. It then asks the server for a pre-order, hands that order to
 * the Alipay or WeChat SDK, and afterwards queries user info to confirm the VIP binding. Every
 * network call runs on an OkHttp background thread and reports back by posting message codes to
 * mHandler, which does the dialog, list and navigation work on the main thread. Shared fields such
 * as goodsBeans, selectProduct, PAYFLAG, messages and the vip fields carry state from the
 * callbacks to the handler, and getPayOrder reads selectProduct, which parseGoodList or an item
 * click sets.
 */
package com.dordevio.pinyincards.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.dordevio.android.statistic.StatisticManager;
import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.adapter.GalleryAdapter;
import com.dordevio.pinyincards.bean.GoodsBean;
import com.dordevio.pinyincards.paysdk.zfbsdk.PayResult;
import com.dordevio.pinyincards.utils.ScreenUtil;
import com.dordevio.pinyincards.utils.ToastUtil;
import com.dordevio.pinyincards.utils.UserInfoUtil;
import com.dordevio.pinyincards.view.CommomDialog;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity implements View.OnClickListener{

    private RecyclerView recyclerView;
    private LinearLayout back,btn_pay,layout_wechat,layout_zfb;
    private TextView tv_price,tv_title,tv_right;
    private ImageView im_select1,im_select2;
    /**
     * goodsBean is scratch space for initData; selectProduct is the item whose id goes into the
     * pre-order request.
     */
    private GoodsBean goodsBean,selectProduct;
    /**
     * Filled by the parse methods from server responses and read later by the handler and the
     * statistics calls; vip_type, status and phone_active decide where SEARCH_SUCESS navigates.
     */
    private int uid,vip_type,id,vip_days,status;
    private String token,phone,goods_name,goods_badge,order_string,messages,user_name,expire_date,order_no;
    private float goods_price,original_price;
    private boolean phone_active;

    /**
     * Mirrors PAYFLAG (0 Alipay, 1 WeChat) and is read only in onClick, where it makes a tap on
     * the already selected method do nothing.
     */
    private int flag = 0;
    private IWXAPI iwxapi;
    private GalleryAdapter adapter;
    private List<GoodsBean> goodsBeans = new ArrayList<GoodsBean>();
    private PromptDialog promptDialog;
    /**
     * Starts at 0, so the price label first reads "¥0.0"; parseGoodList replaces it with the first
     * item's price.
     */
    private float default_price = 0;
    //获取商品列表相关参数
    private static final int GET_GOODS_START = 10010;//开始
    private static final int GET_GOODS_SUCESS = 10011;//成功
    private static final int GET_GOODS_FAILED = 10012;//失败
    //获取订单相关参数
    private static final int GET_ORDER_START = 10013;//开始
    private static final int GET_ORDER_SUCESS = 10014;//成功
    private static final int GET_ORDER_FAILED = 10015;//失败
    //绑定vip相关参数
    private static final int SEARCH_START = 10016;//开始
    private static final int SEARCH_SUCESS = 10017;//成功
    private static final int SEARCH_FAILED = 10018;//失败



    /**
     * ZFB_PAY carries the Alipay result map in msg.obj; SEARCH_ING is posted with a delay by
     * aliPaySuccess and triggers searchVip.
     */
    private static final int ZFB_PAY = 10019;
    private static final int SEARCH_ING = 10020;
    private int PAYFLAG = 0;//0:支付宝支付，1：微信支付
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);
        setContentView(R.layout.activity_pay);
        // initView runs first because the handler cases triggered by queryGoodList use
        // promptDialog, adapter and tv_price, which it creates.
        initView();
        queryGoodList();
        registerWX();
        StatisticManager.getInstance().enterPayPage("进入支付页");
    }

    /**
     * Builds three fixed goods entries (ids 1 to 3, prices 168, 108 and 68 against originals 288,
     * 188 and 88) and appends them to goodsBeans, reusing the goodsBean field for each one.
     */
    private void initData(){
        goodsBean = new GoodsBean();
        goodsBean.setId(1);
        goodsBean.setGoods_name("永久VIP");
        goodsBean.setGoods_price(168);
        goodsBean.setOriginal_price(288);
        goodsBean.setGoods_badge("最划算");
        goodsBeans.add(goodsBean);

        goodsBean = new GoodsBean();
        goodsBean.setId(2);
        goodsBean.setGoods_name("年度VIP");
        goodsBean.setGoods_price(108);
        goodsBean.setOriginal_price(188);
        goodsBean.setGoods_badge("亏本甩卖");
        goodsBeans.add(goodsBean);

        goodsBean = new GoodsBean();
        goodsBean.setId(3);
        goodsBean.setGoods_name("季度VIP");
        goodsBean.setGoods_price(68);
        goodsBean.setOriginal_price(88);
        goodsBean.setGoods_badge("强烈推荐");
        goodsBeans.add(goodsBean);
    }

    /**
     * Creates the WeChat API object without an app id and then registers the id; parseWECHATOrder
     * sends its PayReq through this iwxapi, so this must run before any WeChat payment.
     */
    public void registerWX() {
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp("YOUR_WX_APP_ID");

    }
    /**
     * Returns true at once when the SDK sees WeChat and its API level reaches
     * Build.PAY_SUPPORTED_SDK_INT; otherwise it falls back to the package scan.
     */
    public boolean check_wx_installed() {
        // When the SDK reports WeChat as missing or unsupported, installed packages are scanned
        // for "com.tencent.mm", ignoring case. A match returns true even if the supported API
        // level was too low.
        if ((iwxapi.isWXAppInstalled()) && iwxapi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT) {
            return true;
        } else {
            // SDK 判断未安装时，再查找已安装的应用包
            List<PackageInfo> packageInfo = getPackageManager().getInstalledPackages(0);

            if (packageInfo != null) {
                for (int i = 0; i < packageInfo.size(); i++) {
                    String pn = packageInfo.get(i).packageName;
                    if (pn.equalsIgnoreCase("com.tencent.mm")) {
                        return true;
                    }

                }
            } else {
                // A null package list counts as not installed; a non-null list with no match falls
                // through to the final false.
                return false;
            }
        }
        return false;
    }
    @SuppressLint("WrongViewCast")
    private void initView(){
        back = (LinearLayout)findViewById(R.id.back);
        back.setOnClickListener(this);
        btn_pay = (LinearLayout)findViewById(R.id.pay_confirm);
        btn_pay.setOnClickListener(this);
        layout_wechat = (LinearLayout)findViewById(R.id.pay_mothod_wechat);
        layout_zfb = (LinearLayout)findViewById(R.id.pay_mothod_zfb);
        layout_zfb.setOnClickListener(this);
        layout_wechat.setOnClickListener(this);
        tv_title = (TextView)findViewById(R.id.top_title);
        tv_title.setText("会员");
        tv_price = (TextView)findViewById(R.id.pay_price);
        tv_price.setText("¥"+default_price);
        im_select1 = (ImageView)findViewById(R.id.pay_select1);
        im_select2 = (ImageView)findViewById(R.id.pay_select2);
        recyclerView = findViewById(R.id.pay_goodslist);
        // The adapter gets the same goodsBeans list that parseGoodList later clears and refills in
        // place, so notifyDataSetChanged in the handler shows the server items.
        adapter = new GalleryAdapter(this,goodsBeans);
        // A one-span staggered grid switched to horizontal gives a single row of goods that
        // scrolls sideways.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);//设置横向显示
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        //设置item点击事件
        adapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, GoodsBean goodsBean, int position) {
                // The position indexes goodsBeans directly; the tapped item becomes the one
                // ordered by getPayOrder, and its price replaces the label.
                selectProduct = goodsBeans.get(position);
                if(selectProduct!=null){
                    int product_id = selectProduct.getId();
                }
                changePrice(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        recyclerView.setAdapter(adapter);
        promptDialog = new PromptDialog(this);

        tv_right = (TextView)findViewById(R.id.top_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("购买须知");
        tv_right.setOnClickListener(this);
    }
    /**
     * The float price is concatenated as text, so a price of 68 shows as "¥68.0".
     */
    private void changePrice(int position){

        tv_price.setText("¥"+goodsBeans.get(position).getGoods_price());
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.pay_confirm:
                getPayOrder();//获取订单
                break;
            case R.id.pay_mothod_wechat:
                // Choosing WeChat sets both flag and PAYFLAG to 1 and swaps the check icons; the
                // Alipay case mirrors this with 0.
                if(flag==1){
                    return;
                }else{
                    flag = 1;
                    PAYFLAG = 1;
                    im_select1.setImageResource(R.mipmap.pay_mothod_unselect);
                    im_select2.setImageResource(R.mipmap.pay_mothod_select);
                }
                break;
            case R.id.pay_mothod_zfb:
                if(flag==0){
                    return;
                }else{
                    flag = 0;
                    PAYFLAG = 0;
                    im_select1.setImageResource(R.mipmap.pay_mothod_select);
                    im_select2.setImageResource(R.mipmap.pay_mothod_unselect);
                }
                break;
            case R.id.top_right:
                goYinsiActivity();
                break;
        }
    }
    /**
     * Opens PayKownActivity with flag 0, which that screen maps to the purchase notice text.
     */
    private void goYinsiActivity(){
        Intent intent = new Intent(this, PayKownActivity.class);
        intent.putExtra("flag",0);
        startActivity(intent);
    }
    //获取服务器端商品列表
    private void queryGoodList(){
        // The loading message is posted before the request starts so the dialog shows while it
        // runs; the channel reaches the server as the query parameter in the URL.
        mHandler.sendEmptyMessage(GET_GOODS_START);
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("channel",1000);
        }catch (JSONException e){
            e.printStackTrace();
        }
        String url = "https://api.example/api/v1//goods?channel=1";
        getrequst(url,jsonObject.toString(),1);
    }
    //解析商品列表，获取商品信息
    public void parseGoodList(String jsonstr){
        try{
            JSONObject jsonObject = new JSONObject(jsonstr);
            int code = jsonObject.getInt("code");
            if(code==200){
                if(goodsBeans!=null){
                    goodsBeans.clear();
                }
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                for(int i=0;i<jsonArray.length();i++){
                    id = jsonArray.getJSONObject(i).getInt("id");
                    goods_name = jsonArray.getJSONObject(i).getString("goods_name");
                    goods_badge = jsonArray.getJSONObject(i).getString("goods_badge");
                    goods_price = (float) jsonArray.getJSONObject(i).getDouble("goods_price");
                    if(i==0){
                        default_price = goods_price;
                        System.out.println("default_price======"+default_price);
                    }
                    // Read as a long, so any fraction is dropped before widening to float; 88.9
                    // becomes 88.0.
                    original_price = jsonArray.getJSONObject(i).getLong("original_price");
                    vip_type = jsonArray.getJSONObject(i).getInt("vip_type");
                    GoodsBean goodsBean = new GoodsBean();
                    goodsBean.setGoods_badge(goods_badge);
                    goodsBean.setId(id);
                    goodsBean.setGoods_price(goods_price);
                    goodsBean.setGoods_name(goods_name);
                    goodsBean.setOriginal_price(original_price);
                    goodsBean.setVip_type(vip_type);
                    if(i==0){
                        selectProduct = goodsBean;
                    }
                    goodsBeans.add(goodsBean);
                }
                mHandler.sendEmptyMessage(GET_GOODS_SUCESS);
            }else{
                mHandler.sendEmptyMessage(GET_GOODS_FAILED);
            }
        }catch (JSONException e){
            e.printStackTrace();
            mHandler.sendEmptyMessage(GET_GOODS_FAILED);
        }
    }
    /**
     * Builds a GET from the url alone with a new OkHttpClient; the response body goes to
     * parseGoodList on the OkHttp thread.
     */
    public void getrequst(String url,String json,int flag){
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("res============failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                System.out.println("res============"+res);
                parseGoodList(res);
            }
        });
    }
    /**
     * Records the click, then stops with an alert when the stored vip_type and status are both 1.
     * Otherwise it shows the loading dialog and builds the body: channel 2 for Alipay (PAYFLAG 0)
     * or 1 for WeChat, plus the selected goods id.
     */
    public void getPayOrder(){
        StatisticManager.getInstance().payClick("商品名称:"+goods_name,"商品价格:"+goods_price);
        UserInfoUtil.getBind(this);
        int vip_type = UserInfoUtil.getViptype(this);
        int status = UserInfoUtil.getStatus(this);
        if(vip_type ==1 && status==1){
            CommomDialog.showAlertDialog(this, "您已经是SVIP用户了");
            return;
        }
        mHandler.sendEmptyMessage(GET_ORDER_START);
        JSONObject jsonObject = new JSONObject();
        try{
            if(PAYFLAG==0){
                jsonObject.put("channel",2);
            }else{
                jsonObject.put("channel",1);
            }
            jsonObject.put("goods_id",selectProduct.getId());
        }catch (JSONException e){
            e.printStackTrace();
        }
        String url = "https://api.example/api/v1//pay/preOrder";
        requst(url,jsonObject.toString(),PAYFLAG);
    }
    /**
     * POSTs the JSON text with the stored token as a header. When the response arrives, the parser
     * is chosen by PAYFLAG as it stands at that moment. A network failure posts GET_ORDER_FAILED,
     * whose toast shows the last stored messages.
     */
    public void requst(String url,String json,int flag){
        final MediaType JSON = MediaType.parse("text/x-markdown; charset=utf-8");
        Request request = new Request.Builder()
                .url(url)
                .addHeader("token", UserInfoUtil.getToken(this))
                .post(RequestBody.create(JSON, json))
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(GET_ORDER_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content = response.body().string();
                System.out.println("onResponse========"+content);
                if(PAYFLAG==0){
                    parseZFBOrder(content);
                }else{
                    parseWECHATOrder(content);
                }
            }
        });
    }
    /**
     * msg is stored before the code check so that GET_ORDER_FAILED can toast the server's text. On
     * 200 the dialog is dismissed, goods_name and goods_price are kept for the later statistics
     * calls, and order_string is passed to payV2. A JSON error only prints.
     */
    private void parseZFBOrder(String res){
        try{
            JSONObject jsonObject = new JSONObject(res);
            int code = jsonObject.getInt("code");
            messages = jsonObject.getString("msg");
            if(code ==200){
                JSONObject data = jsonObject.getJSONObject("data");
                mHandler.sendEmptyMessage(GET_ORDER_SUCESS);
                order_string = data.getString("order_string");
                order_no = data.getString("order_no");
                goods_name = data.getString("goods_name");
                // Read as a long, so a price of 9.9 is kept as 9.0.
                goods_price = data.getLong("goods_price");
                payV2(order_string);
            }else{
                mHandler.sendEmptyMessage(GET_ORDER_FAILED);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    private void pay(){
    }
    /**
     * After a successful Alipay payment, getUserInfo refreshes the stored vip info, a loading
     * dialog appears, and SEARCH_ING starts searchVip 6000 ms later.
     */
    private void aliPaySuccess(){
        getUserInfo();
        mHandler.sendEmptyMessage(SEARCH_START);
        mHandler.sendEmptyMessageDelayed(SEARCH_ING,6000);
    }
    /**
     * 支付宝支付业务
     */
    public void payV2(String orderInfo) {
        final String orderStr = orderInfo;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderStr, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = ZFB_PAY;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_GOODS_START:
                    promptDialog.showLoading(getResources().getString(R.string.jiazaizhong));
                    break;
                // Redraws the list that parseGoodList refilled and shows the first item's price.
                case GET_GOODS_SUCESS:
                    promptDialog.dismiss();
                    adapter.notifyDataSetChanged();
                    tv_price.setText("¥"+default_price);
                    break;
                case GET_GOODS_FAILED:
                    promptDialog.dismiss();
                    ToastUtil.showToast(PayActivity.this,"获取订单失败！");
                    break;
                case GET_ORDER_START:
                    promptDialog.showLoading("获取订单中...");
                    break;
                case GET_ORDER_SUCESS:
                    promptDialog.dismiss();

                    break;
                case GET_ORDER_FAILED:
                    promptDialog.dismiss();
                    // messages holds the msg text of the last parsed order or search response.
                    ToastUtil.showToast(PayActivity.this,messages);
                    break;
                case SEARCH_START:
                    promptDialog.showLoading("VIP绑定中...");
                    break;
                // Arrives 6000 ms after aliPaySuccess and starts the VIP lookup.
                case SEARCH_ING:
                    searchVip();
                    break;
                case SEARCH_SUCESS:
                    promptDialog.dismiss();
                    ToastUtil.showToast(PayActivity.this,"已经绑定vip！");
                    // vip_type, status and phone_active come from parseUsrinfo; if its response
                    // has not arrived they are still 0, 0 and false, and the page simply finishes.
                    // With a VIP type above 0, status 1 and phone_active false, PhoneCheckActivity
                    // opens before finishing.
                    if(vip_type >0 && status==1){
                        if(phone_active==false){
                            Intent intent = new Intent(PayActivity.this,PhoneCheckActivity.class);
                            startActivity(intent);
                            finish();
                        }else{
                            finish();
                        }
                    }else{
                        finish();
                    }
                    break;
                case SEARCH_FAILED:
                    promptDialog.dismiss();
                    break;
                case ZFB_PAY:
                    @SuppressWarnings("unchecked")
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    PayResult payResult1 = new PayResult(payResult);
                    String resultInfo = payResult1.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult1.getResultStatus();
                    // Status "9000" runs the success path (toast, aliPaySuccess, statistics).
                    // "6001" shows the cancel alert and records it. Any other status shows the
                    // failure alert.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(PayActivity.this, "支付成功");
                        aliPaySuccess();
                        StatisticManager.getInstance().paySuccess("商品名称:"+goods_name,"商品价格:"+goods_price);
                    }else if("6001".equals(resultStatus)) {
                        CommomDialog.showAlertDialog(PayActivity.this,"您取消了支付");
                        StatisticManager.getInstance().payCancel("商品名称:"+goods_name,"商品价格:"+goods_price);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        CommomDialog.showAlertDialog(PayActivity.this,"支付失败");
                    }
                    break;
            }
        }
    };
    /**
     * As in parseZFBOrder, msg is kept for the failure toast. On 200 the data fields are copied
     * into a PayReq and sent through iwxapi; a missing key throws JSONException, which only prints
     * after GET_ORDER_SUCESS has already dismissed the dialog.
     */
    private void parseWECHATOrder(String response){
        try{
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            messages = jsonObject.getString("msg");
            if(code==200){
                mHandler.sendEmptyMessage(GET_ORDER_SUCESS);
                JSONObject data = jsonObject.getJSONObject("data");
                PayReq req = new PayReq();
                req.appId = data.getString("appid");
                req.partnerId = data.getString("partnerid");
                req.prepayId = data.getString("prepayid");
                req.packageValue = data.getString("package");
                req.nonceStr = data.getString("noncestr");
                req.timeStamp = data.getString("timestamp");
                req.sign = data.getString("sign");
                iwxapi.sendReq(req);//执行微信支付
            }else{
                mHandler.sendEmptyMessage(GET_ORDER_FAILED);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * GETs user info with the stored token. Only a successful HTTP response is parsed, and a
     * network failure posts SEARCH_FAILED.
     */
    public void searchVip(){
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://api.example/api/v1//users/getUserInfo")
                .addHeader("token", UserInfoUtil.getToken(this))
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(SEARCH_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    String res = response.body().string();
                    System.out.println("res====="+res);
                    parseSearch(res);

                }
            }
        });
    }
    /**
     * On code 200, a non-zero vip_type marks the user as bound and posts SEARCH_SUCESS. A vip_type
     * of 0 posts nothing, so the "VIP绑定中..." dialog stays up. Other codes post SEARCH_FAILED.
     */
    private void parseSearch(String jsonStr){
        try{
            JSONObject jsonObject = new JSONObject(jsonStr);
            int code = jsonObject.getInt("code");
            messages = jsonObject.getString("msg");
            if(code==200){
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                int type = jsonObject1.getJSONObject("vip_info").getInt("vip_type");
                if(type==0){
                }else{
                    UserInfoUtil.setBind(this,true);
                    mHandler.sendEmptyMessage(SEARCH_SUCESS);
                }
            }else{
                mHandler.sendEmptyMessage(SEARCH_FAILED);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Fetches user info and passes the body to parseUsrinfo on the OkHttp thread; a failure only
     * prints.
     */
    public void getUserInfo(){
        Request.Builder builder = new Request.Builder();
        builder.url("https://api.example/api/v1//users/getUserInfo");
        builder.addHeader("token",UserInfoUtil.getToken(this));
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("res============failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                System.out.println("ressss============"+res);
                parseUsrinfo(res);
            }
        });
    }
    /**
     * On code 200 it copies vip_type, days, expire_date and status into the fields that
     * SEARCH_SUCESS reads and into UserInfoUtil storage, keeps phone_active, and marks the user
     * logged in. Other codes change nothing. A missing key stops the copy partway, and fields set
     * before the throw keep their new values.
     */
    private void parseUsrinfo(String oo){
        try{
            JSONObject jsonObject = new JSONObject(oo);
            int code = jsonObject.getInt("code");
            System.out.println("code========"+code);
            if(code==200){
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                vip_type = jsonObject1.getJSONObject("vip_info").getInt("vip_type");
                vip_days = jsonObject1.getJSONObject("vip_info").getInt("days");
                phone_active = jsonObject1.getBoolean("phone_active");
                System.out.println("vipdays=========="+vip_days);
                expire_date = jsonObject1.getJSONObject("vip_info").getString("expire_date");
                status = jsonObject1.getJSONObject("vip_info").getInt("status");
                UserInfoUtil.setViptype(this,vip_type);
                UserInfoUtil.setVipdays(this,vip_days);
                UserInfoUtil.setVipdate(this,expire_date);
                UserInfoUtil.setStatus(this,status);


                UserInfoUtil.setLoginState(this,true);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
