/*
 * Shows a PDF from the app's assets, chosen by the "title" extra, and lets the user copy a
 * matching .xlsx asset to a path from Constants.getFilepath. onCreate builds both file names from
 * the title, loads the PDF and wires the click handlers. The save button opens a bottom panel. Its
 * save action starts the copy and posts message 1, which one second later closes the loading
 * prompt, hides the panel and shows an alert. onDestroy drops any pending message 1.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.data.Constants;
import com.dordevio.pinyincards.utils.FileUtils;
import com.dordevio.pinyincards.utils.ScreenUtil;
import com.dordevio.pinyincards.view.CommomDialog;

import me.leefeng.promptlibrary.PromptDialog;

public class PdfReaderActivity extends Activity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener, View.OnClickListener {

    /**
     * The default name is replaced in onCreate with "<title>.pdf" before anything is loaded.
     */
    public String SAMPLE_FILE = "财务数据表.pdf";
    private PDFView pdfView;
    private int pageNumber = 0;
    private LinearLayout back;
    private TextView tv_title;
    private String title;
    private LinearLayout save_bg, save, layout_cancle, layout_save;
    private String titlename;
    private String filename;
    private PromptDialog promptDialog;
    private String path;


    /**
     * Message 1, posted only by saveFile, is the single case handled here; other what values are
     * ignored.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                promptDialog.dismiss();
                save_bg.setVisibility(View.GONE);
                CommomDialog.showAlertDialog(PdfReaderActivity.this, "这个文件保存在内部存储的Excle目录下。");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenUtil.setFullscreen(this);//设置全屏显示

        setContentView(R.layout.activity_pdfreader);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        title = bundle.getString("title");
        // For title "A" the viewer opens asset "A.pdf" and the save action copies "A.xlsx".
        titlename = title + ".pdf";
        filename = title + ".xlsx";
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText(title);

        save_bg = (LinearLayout) findViewById(R.id.layout_bottom);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        // This must be assigned before displayFromAsset, because that method loads from the field
        // and not from its fileName argument.
        SAMPLE_FILE = titlename;
        System.out.println("SAMPLE_FILE======" + SAMPLE_FILE);
        displayFromAsset(SAMPLE_FILE);
        save = (LinearLayout) findViewById(R.id.save);
        save.setOnClickListener(this);
        layout_save = (LinearLayout) findViewById(R.id.layout_save);
        layout_save.setOnClickListener(this);
        layout_cancle = (LinearLayout) findViewById(R.id.layout_cancle);
        layout_cancle.setOnClickListener(this);

        promptDialog = new PromptDialog(this);

        path = Constants.getFilepath(filename);
        System.out.println("path======" + path);
        // INVISIBLE hides the save button for titles containing "key" but keeps its layout space.
        if (title.contains("key")) {
            save.setVisibility(View.INVISIBLE);
        }
    }

    private void showWindow() {
        System.out.println("show-------------");
        save_bg.setVisibility(View.VISIBLE);
    }


    private void displayFromAsset(String fileName) {
        // Opens at pageNumber, which stays 0, fits each page to both width and height, and leaves
        // 10 dp between pages.
        pdfView.fromAsset(SAMPLE_FILE)
                .defaultPage(pageNumber)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this::loadComplete)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10) // in dp
                .onPageError(this::onPageError)
                .pageFitPolicy(FitPolicy.BOTH)
                .load();
    }

    /**
     * The three listener callbacks below are registered with the viewer but take no action.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onPageError(int page, Throwable t) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                showWindow();
                break;

            case R.id.layout_cancle:
                // Cancel only hides the panel; no file work has started at this point.
                save_bg.setVisibility(View.GONE);
                break;
            case R.id.layout_save:
                saveFile();
                break;

        }
    }

    private void saveFile() {
        promptDialog.showLoading("文件保存中...");
        FileUtils.getInstance(this).copyAssetsToSD(filename, path);
        // The prompt is closed by a fixed one-second timer that starts after copyAssetsToSD
        // returns, not by a completion signal from the copy.
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending save message, so the handler does not touch the dialog or views of a
        // destroyed activity.
        mHandler.removeMessages(1);
    }


}
