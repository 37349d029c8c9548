/*
 * A MessageDialog that can't be cancelled, whose button opens a URL in whatever app handles
 * ACTION_VIEW.
 */
package com.android.m6.guestlogin.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Shown to a banned player: its one button opens the download page, and nothing dismisses it.
 */
public class DownloadDialog extends MessageDialog {

	public DownloadDialog(final Context context, Activity activity, final String url, String buttonName) {
		super(activity, false, false);
		okButton.setText(buttonName);
		// Replaces the inherited dismiss, so a tap opens the page and leaves the dialog showing.
		onOKbtnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}
}
