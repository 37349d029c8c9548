/*
 * Stand-in for the Zalo SDK's login form view: one button per channel; a click signs in through the
 * ZaloSDK stand-in and reports to the form's listener.
 */
package com.zing.zalo.zalosdk.oauth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class LoginForm extends LinearLayout {

	private static final String[] CHANNELS = {"GUEST", "ZALO", "FACEBOOK", "GOOGLE", "ZINGME"};
	private OAuthCompleteListener listener;

	public LoginForm(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		for (final String channel : CHANNELS) {
			Button button = new Button(context);
			button.setText(channel);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sign-in finishes at once here; Zalo's form goes through the Zalo app or its
					// web page.
					if (listener != null)
						ZaloSDK.Instance.signIn(getContext(), channel, listener);
				}
			});
			addView(button);
		}
	}

	public void setOAuthCompleteListener(OAuthCompleteListener listener) {
		this.listener = listener;
	}
}
