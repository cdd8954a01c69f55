/*
 * Runs the first-launch flow: a four-page intro pager with a dot indicator, plus a full-screen
 * popup with the agreement and privacy text, whose two titles are tappable links. A stored
 * first-in flag picks the path, and once startapp has stored true, onCreate hands off to
 * SplashActivity. The popup is built in onCreate but shown only from the first
 * onWindowFocusChanged call, so it appears once per activity instance. Both popup buttons only
 * dismiss it.
 */
package com.dordevio.pinyincards.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cydanex.lib.Shadow;
import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.adapter.XuanjiViewAdapter;
import com.dordevio.pinyincards.utils.ScreenUtil;
import com.dordevio.pinyincards.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {
	private ViewPager viewPager;
	private XuanjiViewAdapter adapter;
	private List<View> viewList = new ArrayList<>();
	private ImageView imageView1,imageView2,imageView3,imageView4;
	private LinearLayout layout_close;
	private PopupWindow popupWindow;
	private View contentView;
	private TextView tv_left,tv_right,tv_xieyi,tv_yinsi;
	/**
	 * 0 until the popup has been shown. onWindowFocusChanged sets it to 1, so later focus changes,
	 * such as returning from PayKownActivity, do not reopen the popup.
	 */
	private int flag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtil.setFullscreen(this);
		setContentView(R.layout.activity_welcome);
		// Returning users go straight to SplashActivity. finish() does not return from onCreate,
		// so initView and showPopwindow below still run for this instance.
		if(UserInfoUtil.getFirstin(WelcomeActivity.this)){
			startsplash();
		}
		initView();
		showPopwindow();
		Shadow.sharedInstance().showWebView(this);

	}

	private void initView() {
		//indicator
		viewPager = (ViewPager) findViewById(R.id.wel_pager);
		LayoutInflater inflater = getLayoutInflater();
		// Pages are added in order, so index 3 is the last page and the only one wired to
		// startapp. The indicator switch assumes these same four indices.
		viewList.add(inflater.inflate(R.layout.layout_wel_01,null));
		viewList.add(inflater.inflate(R.layout.layout_wel_02,null));
		viewList.add(inflater.inflate(R.layout.layout_wel_03,null));
		viewList.add(inflater.inflate(R.layout.layout_wel_04,null));
		viewList.get(3).findViewById(R.id.wel_start).setOnClickListener(v -> startapp());
		adapter = new XuanjiViewAdapter(this,viewList);
		viewPager.setAdapter(adapter);
		System.out.println("ad==========="+adapter.getCount());
		imageView1 = (ImageView) findViewById(R.id.wel_point1);
		imageView2 = (ImageView) findViewById(R.id.wel_point2);
		imageView3 = (ImageView) findViewById(R.id.wel_point3);
		imageView4 = (ImageView) findViewById(R.id.wel_point4);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				// Exactly one dot is lit: the dot matching the selected page gets xuanzhong and
				// the rest get weixuan. For example, selecting page 2 lights wel_point3. An index
				// above 3 matches no case and leaves the dots unchanged.
				switch (i){
					case 0:
						imageView1.setImageResource(R.mipmap.xuanzhong);
						imageView2.setImageResource(R.mipmap.weixuan);
						imageView3.setImageResource(R.mipmap.weixuan);
						imageView4.setImageResource(R.mipmap.weixuan);
						break;
					case 1:
						imageView1.setImageResource(R.mipmap.weixuan);
						imageView2.setImageResource(R.mipmap.xuanzhong);
						imageView3.setImageResource(R.mipmap.weixuan);
						imageView4.setImageResource(R.mipmap.weixuan);
						break;
					case 2:
						imageView1.setImageResource(R.mipmap.weixuan);
						imageView2.setImageResource(R.mipmap.weixuan);
						imageView3.setImageResource(R.mipmap.xuanzhong);
						imageView4.setImageResource(R.mipmap.weixuan);
						break;
					case 3:
						imageView1.setImageResource(R.mipmap.weixuan);
						imageView2.setImageResource(R.mipmap.weixuan);
						imageView3.setImageResource(R.mipmap.weixuan);
						imageView4.setImageResource(R.mipmap.xuanzhong);
						break;
				}

			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	/**
	 * Stores true before leaving, so the next launch takes the startsplash branch in onCreate and
	 * skips the intro.
	 */
	public void startapp(){
		UserInfoUtil.setFirstin(WelcomeActivity.this,true);
		startActivity(new Intent(WelcomeActivity.this, SplashActivity.class));
		finish();
	}
	/**
	 * Leaves without touching the stored flag. finish() removes this activity, so Back does not
	 * return to the intro.
	 */
	public void startsplash(){
		startActivity(new Intent(WelcomeActivity.this, SplashActivity.class));
		finish();
	}

	// 弹出用户隐私政策
	private void showPopwindow() {
		// Built once and sized to fill the screen. It stays hidden until openPopWindow runs.
		contentView = LayoutInflater.from(this).inflate(R.layout.layout_yinsi, null);
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable lets the popup take key input, so Back dismisses it instead of reaching the
		// activity.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);

		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		tv_left = (TextView) contentView.findViewById(R.id.tv_left);
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dissPopWindow();
			}
		});
		tv_right = (TextView) contentView.findViewById(R.id.tv_right);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 继续使用
				dissPopWindow();
			}
		});
		TextView textView2 = (TextView) contentView.findViewById(R.id.content2);
		SpannableStringBuilder spannableStringBuilder =
				new SpannableStringBuilder( "请您先阅读并了解《用户协议》和《隐私政策》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");

		ClickableSpan clickableSpan1 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(WelcomeActivity.this, PayKownActivity.class);
				// flag 1 marks the first title, and the second span sends 2.
				intent.putExtra("flag",1);
				startActivity(intent);
			}
		};
		ClickableSpan clickableSpan2 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(WelcomeActivity.this, PayKownActivity.class);
				intent.putExtra("flag",2);
				startActivity(intent);
			}
		};
		// Offsets are [start, end) into the fixed message. 8 to 14 covers the first bracketed
		// title with its brackets, and 15 to 21 covers the second. Editing the message means
		// recomputing these offsets.
		spannableStringBuilder.setSpan(clickableSpan1,8,14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(clickableSpan2,15,21,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView2.setText(spannableStringBuilder);

		// A Spannable keeps a single range per span object, so each title gets its own color span.
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#4169E1"));

		spannableStringBuilder.setSpan(foregroundColorSpan,8,14,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#4169E1")),15,21,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Routes taps on the text to the ClickableSpans. Without it, the titles are colored but do
		// nothing.
		textView2.setMovementMethod(LinkMovementMethod.getInstance());

		// Set again after the color spans and movement method are in place, so the view shows the
		// final spans.
		textView2.setText(spannableStringBuilder);
	}


	public void openPopWindow() {
		popupWindow.showAtLocation(this.contentView, Gravity.BOTTOM, 0, 0);
	}

	public void dissPopWindow() {
		// popupWindow is null until showPopwindow runs.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		System.out.println("has========"+hasFocus);
		// The first focus callback comes after the activity window is attached, which
		// showAtLocation needs. flag limits this to a single showing, whatever hasFocus is.
		if(flag == 0){
			flag = 1;
			openPopWindow();
		}
	}
}
