/*
 * A themed dialog built from layout dialog_my with a content text, optional title, a submit view
 * and a cancel view. Constructors and the chained setters only store strings in fields. onCreate,
 * which runs when the dialog is first shown, inflates the layout and copies them into the views,
 * so those setters must be called before show(). Clicks go to an OnCloseListener with confirm true
 * for submit and false for cancel.
 */
package com.dordevio.pinyincards.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dordevio.pinyincards.R;

public class CommomDialog extends Dialog implements
		View.OnClickListener {
	public static final int TWO_BUTTON = 2;
	public static final int ONE_BUTTON = 1;
	/**
	 * Only ONE_BUTTON changes the layout (it hides cancel); any other count, including 0 or 3,
	 * shows both views.
	 */
	private int btnCount = TWO_BUTTON;// 默认两个按钮

	private Context mContext;
	private String content;
	private String title;

	private String negativeName;
	private String positiveName;

	private TextView contentTxt, titleTxt, submitTxt, cancelTxt;
	private OnCloseListener listener;

	public CommomDialog(Context context, int theme, String content) {
		super(context, theme);
		this.mContext = context;
		this.content = content;
	}

	public CommomDialog(Context context, int theme, String content,
			OnCloseListener listener) {
		super(context, theme);
		this.mContext = context;
		this.content = content;
		this.listener = listener;
	}

	public CommomDialog(Context context, int btnCount, int theme,
			String content, OnCloseListener listener) {
		super(context, theme);
		this.mContext = context;
		this.content = content;
		this.listener = listener;
		this.btnCount = btnCount;
	}
	
	
	/**
	 * negativeName precedes positiveName here: the third argument labels the cancel view and the
	 * fourth labels submit.
	 */
	public CommomDialog(Context context, int btnCount, String negativeName, String positiveName, int theme,
			String content, OnCloseListener listener) {
		super(context, theme);
		this.mContext = context;
		this.content = content;
		this.listener = listener;
		this.btnCount = btnCount;
		this.negativeName = negativeName;
		this.positiveName = positiveName;
	}

	public CommomDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public CommomDialog setPositiveButton(String name) {
		this.positiveName = name;
		return this;
	}

	public CommomDialog setNegativeButton(String name) {
		this.negativeName = name;
		return this;
	}

	protected CommomDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	public CommomDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public CommomDialog(Context context, String content) {
		super(context, R.style.dialog);
		this.mContext = context;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_my);
		// Taps outside do not close it; back press still can, as a Dialog stays cancelable by
		// default.
		setCanceledOnTouchOutside(false);

		initView();

	}

	private void initView() {
		contentTxt = (TextView) findViewById(R.id.content);
		titleTxt = (TextView) findViewById(R.id.title);
		submitTxt = (TextView) findViewById(R.id.submit);
		submitTxt.setOnClickListener(this);
		cancelTxt = (TextView) findViewById(R.id.cancels);
		cancelTxt.setOnClickListener(this);

		contentTxt.setText(content);

		// Null or empty strings keep whatever text the layout provides.
		if(!TextUtils.isEmpty(positiveName)) submitTxt.setText(positiveName);
		if(!TextUtils.isEmpty(negativeName)) cancelTxt.setText(negativeName);
		if(!TextUtils.isEmpty(title)) titleTxt.setText(title);

		if (btnCount == ONE_BUTTON) {
			cancelTxt.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Submit does not dismiss by itself: the listener must, and with no listener the dialog
		// stays open.
		case R.id.submit:
			if (listener != null) {
				listener.onClick(this, true);
			}
			break;
		case R.id.cancels:
			if (listener != null) {
				listener.onClick(this, false);
			}
			// Cancel dismisses after notifying, even with no listener.
			dismiss();
			break;
		}

	}

	public interface OnCloseListener {
		void onClick(Dialog dialog, boolean confirm);
	}

	// 单个提示对话框
	public static void showAlertDialog(Context context, String info) {
		// Through showWarningDialog's argument order, "" becomes the cancel label (hidden anyway)
		// and the second string labels the single submit view; with a null CancelListener, tapping
		// it just dismisses.
		Util.showWarningDialog(context, CommomDialog.ONE_BUTTON, "", "确  定",
				info, null);
	}
	
	public interface OnCloseListenerse {
		boolean onClick(Dialog dialog, boolean confirm);
	}
	

}
