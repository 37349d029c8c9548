/*
 * Replaces the WebView's default alert handling with an AlertDialog whose only way out is OK.
 */
package com.android.m6.guestlogin.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's JavaScript alerts in a native dialog.
 */
public class JsWebChromeClient extends WebChromeClient {

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		new AlertDialog.Builder(view.getContext()).setMessage(message).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The page's script stays blocked on alert() until the JsResult is
						// answered; the dialog can't be cancelled, so OK is the only way to close
						// it.
						result.confirm();
					}
				}).show();
		// Returning true tells the WebView that this client shows the alert itself.
		return true;
	}
}
