/*
 * A notice that only its close button ends: the button dismisses, then calls onCancel on the
 * static M6_LoginManager.notifyListener, which must be set by then.
 */
package com.android.m6.guestlogin.helper;

import android.app.Activity;
import android.view.View;

import com.android.m6.guestlogin.M6_LoginManager;

/**
 * The bootstrap notice. Closing it lets the login go on through M6_LoginManager.notifyListener.
 */
public class NotifyDialog extends MessageDialog {

	public NotifyDialog(Activity activity) {
		super(activity, false, false);
		okButton.setText("Đóng");
		onOKbtnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				M6_LoginManager.notifyListener.onCancel();
			}
		});
	}
}
