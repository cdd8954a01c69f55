/*
 * Shows a feedback form under a title bar whose left layout closes the screen and whose right
 * layout submits. Submitting only checks that the typed text is non-empty. Then mHandler shows a
 * ProgressDialog on message 1, and on message 2, sent 2000 ms later, dismisses it, closes the
 * activity and shows a success toast.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.utils.ScreenUtil;

public class FankuiActivity extends Activity implements View.OnClickListener{
    private   LinearLayout back;
    private EditText editText;
    private LinearLayout submit;
    private   TextView title;
    private ProgressDialog dialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);
        setContentView(R.layout.activity_fankui);
        editText=(EditText) findViewById(R.id.content);
        back= (LinearLayout) findViewById(R.id.left);
        submit= (LinearLayout) findViewById(R.id.right);
        // The right slot of the title bar starts out hidden in this code path, so it is made
        // visible here to serve as the submit button.
        submit.setVisibility(View.VISIBLE);
        title=(TextView)findViewById(R.id.title);
        title.setText("意见反馈");
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        dialog = new ProgressDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left:
                finish();
                break;
            case R.id.right:
                String content=editText.getText().toString();
                if (content==null||content.isEmpty()){
                    Toast.makeText(this, "请输入您的反馈内容", Toast.LENGTH_SHORT).show();
                }else {
                    // Both messages are queued at once: 1 shows the dialog right away and 2 fires
                    // about two seconds later, so the user sees a short "submitting" state before
                    // the screen closes.
                    mHandler.sendEmptyMessage(1);
                    mHandler.sendEmptyMessageDelayed(2,2000);
                }
                break;
        }
    }
    /**
     * Created as a field while the activity is built on the main thread, so its messages run there
     * and may touch the dialog and views.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    dialog.setTitle("提交中...");
                    dialog.show();
                    break;
                case 2:
                    dialog.dismiss();
                    finish();
                    Toast.makeText(FankuiActivity.this, "反馈成功！", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
}
