/*
 * Static helpers that build a CommomDialog with R.style.dialog and show it at once. Each wraps the
 * caller's CancelListener in an OnCloseListener that calls onPositiveEvent on submit or
 * onNegtiveEvent on cancel, skipping a null listener, and then dismisses the dialog itself. The
 * variants differ in button count (isVisable, where 1 hides cancel), title source and how the
 * label strings reach the buttons.
 */
package com.dordevio.pinyincards.view;

import android.app.Dialog;
import android.content.Context;

import com.dordevio.pinyincards.R;

public class Util {

	static public void showDialog(Context context, String title,
			String mesage, final CancelListener listener) {
		// The three-argument constructor keeps two buttons and the layout's own labels.
		CommomDialog dialog = new CommomDialog(context, R.style.dialog,
				mesage, new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							if (listener != null) {
								listener.onPositiveEvent();
							}
						} else {
							if (listener != null) {
								listener.onNegtiveEvent();
							}
						}
						// Dismissing here is what closes the dialog on submit, since CommomDialog
						// dismisses only on cancel.
						dialog.dismiss();
					}
				}).setTitle(title);
			dialog.show();

	}
	
	static public void showUnknowPayDialog(Context context, int isVisable,String title,
			String mesage, String Positive, String Cancel, final CancelListener listener) {
		// Labels are applied below through the chained setters, so Positive labels submit and
		// Cancel labels cancel.
		CommomDialog dialog = new CommomDialog(context, isVisable, R.style.dialog,
				mesage, new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							if (listener != null) {
								listener.onPositiveEvent();
							}
						} else {
							if (listener != null) {
								listener.onNegtiveEvent();
							}
						}
						dialog.dismiss();
					}
				}).setTitle(title).setPositiveButton(Positive).setNegativeButton(Cancel);
			dialog.show();

	}
	
	public static void showRenewDialog(Context context, int isVisable,String mesage, final CancelListener listener) {
		// The title is the warm_tip string resource, not caller text.
		String warmTip = context.getResources().getString(R.string.warm_tip);
		CommomDialog dialog = new CommomDialog(context, isVisable, R.style.dialog, mesage,
				new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							if (listener != null) {
								listener.onPositiveEvent();
							}
						} else {
							if (listener != null) {
								listener.onNegtiveEvent();
							}
						}
						dialog.dismiss();
					}
				}).setTitle(warmTip);
		dialog.show();
	}
	
	static public void showWarningDialog(Context context, int isVisable,String Positive,String negativeName,String info, final CancelListener listener) {
		String warmTip = context.getResources().getString(R.string.warm_tip);
		// Positive is passed in the negativeName slot, so it labels the cancel view and
		// negativeName labels submit; showAlertDialog relies on this order.
		CommomDialog dialog = new CommomDialog(context, isVisable,Positive,negativeName, R.style.dialog, info,
				new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							if (listener != null) {
								listener.onPositiveEvent();
							}
						} else {
							if (listener != null) {
								listener.onNegtiveEvent();
							}
						}
						dialog.dismiss();
					}
				}).setTitle(warmTip);
		dialog.show();
	}
	
	
	static public void showDialog(Context context,int isVisable, String title,
			String mesage,  String Positive, String Cancel, final CancelListener listener) {
		// Same order as showWarningDialog: Positive labels the cancel view and Cancel labels
		// submit.
		CommomDialog dialog = new CommomDialog(context, isVisable,Positive,Cancel, R.style.dialog,
				mesage, new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							if (listener != null) {
								listener.onPositiveEvent();
							}
						} else {
							if (listener != null) {
								listener.onNegtiveEvent();
							}
						}
						dialog.dismiss();
					}
				}).setTitle(title);
		dialog.show();

	}
	
	/**
	 * Like showDialog, but Positive names the submit button and Cancel the cancel button.
	 */
	static public void showPDialog(Context context,int isVisable, String title,
			String mesage,  String Positive, String Cancel, final CancelListener listener) {
		// Unlike the showDialog overload, the arguments go in as (Cancel, Positive), which the
		// constructor reads as (negative, positive).
		CommomDialog dialog = new CommomDialog(context, isVisable,Cancel,Positive, R.style.dialog,
				mesage, new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							if (listener != null) {
								listener.onPositiveEvent();
							}
						} else {
							if (listener != null) {
								listener.onNegtiveEvent();
							}
						}
						dialog.dismiss();
					}
				}).setTitle(title);
		dialog.show();

	}


}
