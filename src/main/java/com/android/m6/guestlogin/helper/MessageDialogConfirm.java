/*
 * Adds a cancel button to the left of OK in MessageDialog's row; until clickListener runs, cancel
 * does nothing and OK still dismisses.
 */
package com.android.m6.guestlogin.helper;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

/**
 * A message with a cancel and an OK button; clickListener gives what each one runs.
 */
public class MessageDialogConfirm extends MessageDialog {

	private final Button cancelButton;

	public MessageDialogConfirm(Activity activity, boolean cancelable, boolean cancelOnTouchOutside) {
		super(activity, cancelable, cancelOnTouchOutside);
		cancelButton = new Button(activity);
		cancelButton.setText("Hủy");
		buttons.addView(cancelButton, 0);
	}

	/**
	 * Replaces OK's dismiss as well, so the ok listener must close the dialog itself if it should
	 * close.
	 */
	public void clickListener(View.OnClickListener cancel, View.OnClickListener ok) {
		cancelButton.setOnClickListener(cancel);
		onOKbtnClick(ok);
	}
}
