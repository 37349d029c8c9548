/*
 * Opens the support page full-screen. The query carries the player's user, server and role, and a
 * WebView loads it with JavaScript and native alerts. A 65-pixel close image sits over the
 * top-right corner. Each call builds a new WebView and Dialog, and nothing is kept between calls.
 */
package com.android.m6.guestlogin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.utils.JsWebChromeClient;
import com.vng.mb.sdk.R;

/**
 * The server's customer-support page in a dialog with a close button; closing only dismisses it.
 */
public class CustomerSupport {

	public static void show(Activity activity, String userID, String userName, String serverID, String roleID,
			String roleName) {
		String url = Uri.parse(Constants.getURL()).buildUpon().appendQueryParameter("do", "Support.show")
				.appendQueryParameter("userID", userID).appendQueryParameter("userName", userName)
				.appendQueryParameter("serverID", serverID).appendQueryParameter("roleID", roleID)
				.appendQueryParameter("roleName", roleName).build().toString();

		WebView webView = new WebView(activity);
		webView.setWebChromeClient(new JsWebChromeClient());
		// With a WebViewClient set, links the page follows load in this WebView rather than being
		// handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);

		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
		ImageView close = new ImageView(activity);
		close.setImageResource(R.drawable.mto_customer_support_close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		RelativeLayout content = new RelativeLayout(activity);
		content.addView(webView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams closeLayout = new RelativeLayout.LayoutParams(65, 65);
		closeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Added after the WebView, so RelativeLayout draws the close image on top of the page.
		content.addView(close, closeLayout);
		dialog.setContentView(content);
		dialog.show();
		// Widens the shown dialog's window to the whole screen rather than the theme's dialog
		// size.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
}
