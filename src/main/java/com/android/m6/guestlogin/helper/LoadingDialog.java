/*
 * A ProgressDialog with a fixed loading message, its cancel behaviour set by the caller's two
 * flags.
 */
package com.android.m6.guestlogin.helper;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside) {
		super(context);
		setMessage("Đang tải...");
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelOnTouchOutside);
	}
}
