/*
 * Callbacks for Util dialogs: onPositiveEvent on submit, onNegtiveEvent on cancel.
 */
package com.dordevio.pinyincards.view;

public interface CancelListener {
	void onPositiveEvent();

	void onNegtiveEvent();

}
