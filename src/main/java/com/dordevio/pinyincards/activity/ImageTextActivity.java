/*
 * Shows one of eight bundled HTML tutorial pages in a WebView under the title "图文教程". initData
 * must run before initView: it maps the "position" intent extra to an asset file, and initView
 * configures the WebView and loads that file. Links in the page open in the same WebView, and the
 * view is destroyed with the activity.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.utils.ScreenUtil;

public class ImageTextActivity extends Activity implements View.OnClickListener{
    private WebView webView;
    private LinearLayout back;
    private TextView titleTextView;
    /**
     * Default page, kept when the extra is missing or outside 0 to 7.
     */
    private String filepath = "file:///android_asset/Excel1.html";
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);
        setContentView(R.layout.activity_imagetext);
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra gives 0. Positions 0 to 7 map to Excel1 to Excel8, so position 3 loads
        // Excel4.html.
        position = intent.getIntExtra("position", 0);
        switch (position) {
            case 0:
                filepath        = "file:///android_asset/Excel1.html";//Excel1
                break;
            case 1:
                filepath  = "file:///android_asset/Excel2.html";//Excel2
                break;
            case 2:
                filepath   = "file:///android_asset/Excel3.html";//Excel3
                break;
            case 3:
                filepath    = "file:///android_asset/Excel4.html";//Excel4
                break;
            case 4:
                filepath  = "file:///android_asset/Excel5.html";//Excel5
                break;
            case 5:
                filepath  = "file:///android_asset/Excel6.html";//Excel6
                break;
            case 6:
                filepath  = "file:///android_asset/Excel7.html";//Excel7
                break;
            case 7:
                filepath  = "file:///android_asset/Excel8.html";//Excel8
                break;
        }
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText("图文教程");
        webView = (WebView) findViewById(R.id.webView1);
        WebSettings webSettings = webView.getSettings();
        // Wide viewport plus overview mode fits the page width to the screen. The single-column
        // layout and largest text size below set how that content is laid out and sized.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);//缩放至屏幕的大小
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);//WebSettings类对WebView进行配置和管理
        WebSettings.LayoutAlgorithm layoutAlgorithm=WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
        webView.getSettings().setLayoutAlgorithm(layoutAlgorithm);
        // Link taps in the loaded page are handled by the WebViewClient set just below.
        webView.loadUrl(filepath);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
                System.out.print("url ===== " + url);
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // Progress updates are received but ignored, and no progress indicator is shown.
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                //返回
                finish();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // The null check and the reset to null keep the same WebView from being destroyed twice
        // before the activity itself is torn down.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
