/*
 * Builds a titleless dialog in code: a text view above a centred row of buttons. Its OK button
 * dismisses until a caller or subclass replaces the listener, and subclasses reach the row and OK
 * button through protected fields.
 */
package com.android.m6.guestlogin.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with an OK button that dismisses the dialog, or runs what onOKbtnClick gives.
 */
public class MessageDialog extends Dialog {

	/**
	 * Horizontal row that subclasses add buttons to; MessageDialogConfirm puts its cancel button
	 * at index 0.
	 */
	protected final LinearLayout buttons;
	protected final Button okButton;
	private final TextView text;

	public MessageDialog(Activity activity) {
		// Both flags true, so the back key and outside taps close it.
		this(activity, true, true);
	}

	public MessageDialog(Activity activity, boolean cancelable, boolean cancelOnTouchOutside) {
		super(activity);
		// Must run before setContentView, because Android only accepts window features before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelOnTouchOutside);

		text = new TextView(activity);
		text.setPadding(30, 30, 30, 30);
		okButton = new Button(activity);
		okButton.setText("Đồng ý");
		// Default action only; onOKbtnClick replaces it, since a view keeps a single click
		// listener.
		onOKbtnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		buttons = new LinearLayout(activity);
		buttons.setGravity(Gravity.CENTER);
		buttons.addView(okButton);

		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(text);
		content.addView(buttons);
		setContentView(content);
	}

	public void setText(String message) {
		text.setText(message);
	}

	public void onOKbtnClick(View.OnClickListener listener) {
		okButton.setOnClickListener(listener);
	}
}
