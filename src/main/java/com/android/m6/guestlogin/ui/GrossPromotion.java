package com.android.m6.guestlogin.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.utils.JsWebChromeClient;
import com.vng.mb.sdk.R;

public class GrossPromotion {
	public final static int WALLETRES_SUCCESS = 0;
	public final static int WALLETRES_FAILURE = 1;
	public final static int WALLETRES_CANCELLED = 2;
	public final static int WALLETRES_UNKNOWN = 3;
	/**
	 * Result code held in mPromotionResult; each of the three paths into returnCallBack sets it
	 * first, and only this value triggers the listener.
	 */
	public final static int PROMOTION_CANCEL = 0;
	
	private static WebView m_webView					= null;
	private static Context m_context					= null;	
	private static Dialog m_dialog						= null;
	private static String url							= null;
    private static ImageView m_btnClose					= null;
    private static int m_walletRes;
	private static int mPromotionResult;
	private static LoadingDialog loading = null;
	
	
	public static void show(Context context, String _url) 
	{
		// Must be assigned before the constructor runs, because the constructor builds the close
		// button's ImageView from m_context.
		m_context = context;

		// the constructor prepares the shared close button
		new GrossPromotion(); 
		url = _url;
		m_walletRes = WALLETRES_UNKNOWN;
		m_webView = new WebView(context)
		{
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event)  
			{
				// Only the key-down event for back is consumed, by returning true; every other key
				// falls through to the WebView's default handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					switch (keyCode) 
					{
						case KeyEvent.KEYCODE_BACK:
							mPromotionResult = PROMOTION_CANCEL;
							returnCallBack();
						return true;					
					}
				}				
				return super.onKeyDown(keyCode, event);
			}
		};

		m_webView.setVerticalScrollBarEnabled(false);
		
		m_webView.setWebChromeClient(new JsWebChromeClient());

		m_webView.getSettings().setJavaScriptEnabled(true);
		// Turn off horizontal scrolling
		m_webView.setHorizontalScrollBarEnabled(false);

		m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		
		loading = new LoadingDialog(m_context, true, true);
		loading.setCancelable(true);

		m_webView.loadUrl(url);
		m_webView.setWebViewClient(new WebViewClient() {
			// Counts page starts for this WebView, and the loading dialog is shown only on the
			// first, so later navigations or redirects do not reopen it.
			int count = 0;

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				boolean handle = false;
				
				
				// Returning true stops the WebView from loading the URL, so the close scheme ends
				// the promotion instead of navigating.
				if(url.startsWith("mto://close"))
				{
					mPromotionResult = PROMOTION_CANCEL;
					returnCallBack();
					handle = true;
				}else if (url.startsWith("https://play.google.com")) {
					// Play Store links open in an external activity; if none can handle the
					// intent, the exception is swallowed and the link is still consumed.
					try {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						m_context.startActivity(browserIntent);
					} catch (ActivityNotFoundException e) {
						System.out.println();
					}
					handle = true;
				}

				
				// False lets the WebView load every other URL itself.
				return handle;
			}
			

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				count++;
				if (count == 1) {
					loading.show();
				}
			};

			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				if (loading != null)
					loading.dismiss();
				// A DNS failure replaces the page with an inline notice asking the user to check
				// Wi-Fi or mobile data; other errors keep the default behaviour.
				if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
					
					String summary = "<html><body style='background: #fff;'><h1>Lỗi kết nối mạng. Vui lòng kiểm tra lại kết nối Wifi/3g</h1></body></html>";
					view.loadData(summary, "text/html; charset=UTF-8", null); 
					
				} else {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}
				
			}

			public void onPageFinished(WebView view, String url) {
				if (loading != null)
					loading.dismiss();
			};
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				if (loading != null)
					loading.dismiss();
				
				// The load is then aborted with handler.cancel, so a page with a certificate error
				// is not displayed.
				super.onReceivedSslError(view, handler, error);
				
				handler.cancel();
			}
		});

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		RelativeLayout.LayoutParams layoutWeb = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		m_webView.setLayoutParams(layoutWeb);
		m_webView.requestLayout();

		RelativeLayout mContent = new RelativeLayout(context);
		mContent.addView(m_webView);
		// Refers to the button the constructor just created, so each show call gets a fresh
		// ImageView.
		final ImageView mCloseButton = m_btnClose;
		mCloseButton.setScaleType(ImageView.ScaleType.CENTER);
		mCloseButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				mPromotionResult = PROMOTION_CANCEL;
				if (loading != null)
					loading.dismiss();
				returnCallBack();
			}
		});
		// The button is 65 by 65 pixels, anchored top-right, and added after the WebView so it
		// draws above it.
		RelativeLayout.LayoutParams closeBtnLayout = new RelativeLayout.LayoutParams(65, 65);
		closeBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mCloseButton.setLayoutParams(closeBtnLayout);
		mContent.addView(mCloseButton);

		// Content is 95% of the display width and 93% of its height, truncated to int; a 1920 by
		// 1080 display gives 1824 by 1004.
		float dl_w = width * 0.95F;
		float dl_h = height * 0.93F;

		Dialog mDialog = new Dialog(context,android.R.style.Theme_Holo_Dialog_NoActionBar);
		mDialog.addContentView(mContent, new RelativeLayout.LayoutParams((int) dl_w,(int) dl_h));
		mDialog.show();
		m_dialog = mDialog;

	}

	private GrossPromotion() 
	{
		m_btnClose = new ImageView(m_context);
		m_btnClose.setImageResource(R.drawable.mto_customer_support_close);
	}

	/**
	 * Dismisses the dialog before destroying the WebView inside it, then notifies the listener
	 * only for PROMOTION_CANCEL and only when one is registered.
	 */
	private static void returnCallBack() 
	{
		m_dialog.dismiss();
		m_webView.destroy();
		if (mPromotionResult == PROMOTION_CANCEL) 
		{
			if (LoginActivity.promotionListener != null)
				LoginActivity.promotionListener.onCancel();

		}
	}

}
