/*
 * Shows a full-screen privacy dialog that the user must answer. Its message names the app by its
 * label and ends with a blue, underlined link that opens WebViewActivity on a bundled page.
 * onCreate reads two manifest meta-data keys through ShadowUtils: one picks the text color, the
 * other decides whether acceptance is remembered in the is_show_user_disclaimer_sp preferences, so
 * that later launches finish at once. Accepting stores the flag and finishes only this activity.
 * Refusing finishes this activity and the host activity recorded by Shadow, then ends the process.
 */
package com.cydanex.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

public class ShadowDisclaimerActivity extends Activity {

    private static final String TAG = "*** ShadowDisclaimerActivity ***:";

    /**
     * Reference to this activity for the anonymous ClickableSpan. It is set in onCreate before
     * initUI builds the span.
     */
    ShadowDisclaimerActivity shadowDisclaimerActivity;

    /**
     * Color used for the body text and the dialog title. onCreate chooses it before initUI reads
     * it.
     */
    private int dialogTextColor;

    /**
     * True when the dialog must appear. It is forced true unless
     * SHADOW_NO_EVERY_TIME_SHOW_DISCLAIMER is set; otherwise it comes from the stored flag.
     */
    boolean mIsShowDisclaimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        shadowDisclaimerActivity = this;

        String textColorValue = ShadowUtils.getMetaDataValueByKey(this.getApplication(), "SHADOW_DIALOG_TEXT_COLOR");
        // A missing value, an empty string or the literal text "null" counts as unset and gives
        // white. Any other value, whatever it contains, gives black.
        if (textColorValue == null || "".equals(textColorValue) || "null".equals(textColorValue)) {
            dialogTextColor = Color.WHITE;
        } else {
            dialogTextColor = Color.BLACK;
        }

        // Must run after dialogTextColor is set, because both the body span and the title color
        // read it.
        initUI();
    }

    private void initUI(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        PackageManager packageManager = getPackageManager();
        // The application label, which the message below inserts three times.
        String appName = getApplicationInfo().loadLabel(packageManager).toString();

        String originText = "欢迎使用  " + appName + "APP  ！\n\n" + appName + "APP  非常重视用户隐私的保护，在您使用  " + appName + "APP  前，请您认真阅读《用户隐私声明》的全部内容。您同意并接受全部内容后可开始使用我们的服务。\n\n详情请查看完整版";

        // The link text is appended after originText, so its range starts exactly at
        // originText.length().
        SpannableString spannableString = new SpannableString(originText + "《用户隐私声明》");

        // Example: if originText is 100 chars long, the body color covers [0,100) and the link
        // spans cover [100,108), because the bracketed title is eight characters.
        int start = 0, end = originText.length();
        int blue = Color.BLUE;
        spannableString.setSpan(new ForegroundColorSpan(dialogTextColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = originText.length();
        end = (originText + "《用户隐私声明》").length();
        spannableString.setSpan(new ForegroundColorSpan(blue), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the link opens WebViewActivity on the disclaimer asset. Taps reach the span only
        // because setMovementMethod below is set to LinkMovementMethod.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(shadowDisclaimerActivity, WebViewActivity.class);
                intent.putExtra("cmd", "show_disclaimer");
                intent.putExtra("data", "file:///android_asset/disclaimer.html");
                shadowDisclaimerActivity.startActivity(intent);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Adds URL spans for any web addresses found in the text; the fixed message contributes
        // none, so only an app label containing one would.
        Linkify.addLinks(spannableString, Linkify.WEB_URLS);

        TextView textView = new TextView(this);
        textView.setPadding(50, 50, 50, 50);
        textView.setText(spannableString);
        textView.setTextSize(12);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // Private per-app store for the acceptance flag. Reads default to true, so a fresh install
        // shows the dialog.
        SharedPreferences sharedPreferences = getSharedPreferences("is_show_user_disclaimer_sp", Activity.MODE_PRIVATE);

        // 配置了 SHADOW_NO_EVERY_TIME_SHOW_DISCLAIMER 时，同意后不再显示
        String noEveryTimeShowValue = ShadowUtils.getMetaDataValueByKey(this.getApplication(), "SHADOW_NO_EVERY_TIME_SHOW_DISCLAIMER");
        if (noEveryTimeShowValue == null || "".equals(noEveryTimeShowValue) || "null".equals(noEveryTimeShowValue)) {
            mIsShowDisclaimer = true;
        } else {
            // Missing means nothing stored yet, which gives true. Once the positive button writes
            // false, this branch skips the dialog.
            mIsShowDisclaimer = sharedPreferences.getBoolean("is_show_user_disclaimer", true);
        }
        if (mIsShowDisclaimer) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so Back and taps outside do not dismiss it; the user has to pick one
            // of the two buttons.
            builder.setCancelable(false);
            builder.setTitle("用户隐私声明");
            builder.setView(textView);

            builder.setNegativeButton("拒绝并退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Finishing both activities does not end the process by itself. System.exit(0)
                    // then terminates it, so nothing after this line runs.
                    ShadowDisclaimerActivity.this.finish();
                    Shadow.sharedInstance().getCurrentContainerActivity().finish();
                    System.exit(0);
                }
            });
            builder.setPositiveButton("同意并继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // apply() writes asynchronously. The stored false is read only when
                    // SHADOW_NO_EVERY_TIME_SHOW_DISCLAIMER is set, and the host activity stays
                    // open underneath.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("is_show_user_disclaimer", false);
                    editor.apply();
                    ShadowDisclaimerActivity.this.finish();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            // Reaches through reflection into the dialog's private mAlert controller and its
            // mTitleView to recolor the title. That view exists only after show(), so this must
            // follow it. A missing field is caught and printed, and the title keeps its default
            // color.
            try {
                Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
                mAlert.setAccessible(true);
                Object mAlertController = mAlert.get(dialog);
                Field mTitle = mAlertController.getClass().getDeclaredField("mTitleView");
                mTitle.setAccessible(true);
                TextView mTitleView = (TextView) mTitle.get(mAlertController);
                mTitleView.setTextColor(dialogTextColor);
            } catch (IllegalAccessException e){
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        } else {
            // No dialog to show: nothing is left on screen.
            finish();
        }
    }
}
