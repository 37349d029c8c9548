/*
 * Runs the Zalo-based login screen and turns a completed OAuth login into a game session. When the
 * Zalo login form reports success, the channel name is mapped to a short type code and sent to the
 * server by requestSession. The returned session is cached per channel with a timestamp, and a
 * cached session is reused while it is fresh for the same user. onSucessful then stores the login
 * and posts a tracking request. It next asks the server whether to show a promotion, then notifies
 * every M6_LoginManager observer and finishes. The static loading dialog, the three lookup maps
 * and the static promotionListener are shared by these callbacks.
 */
package com.android.m6.guestlogin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.M6_GuestLoginListener;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_PromotionListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.M6_Installation;
import com.android.m6.guestlogin.model.M6_Signature;
import com.android.m6.guestlogin.utils.DevicesIDUtils;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.LogIUtils;
import com.appsflyer.AppsFlyerLib;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.loopj.android.http.RequestParams;
import com.vng.mb.sdk.R;
import com.zing.zalo.devicetrackingsdk.AppUserDataCallback;
import com.zing.zalo.zalosdk.core.exception.InitializedException;
import com.zing.zalo.zalosdk.oauth.LoginForm;
import com.zing.zalo.zalosdk.oauth.OAuthCompleteListener;
import com.zing.zalo.zalosdk.oauth.ValidateOAuthCodeCallback;
import com.zing.zalo.zalosdk.oauth.ZaloOpenAPICallback;
import com.zing.zalo.zalosdk.oauth.ZaloSDK;

import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's result is set to cancelled up front, and a successful login is reported to
 * M6_LoginManager observers rather than through setResult.
 */
public class LoginActivity extends Activity implements View.OnClickListener, ValidateOAuthCodeCallback {

	/**
	 * Sent as the "do" parameter of every session request built in requestSession.
	 */
	private static final String ACTION_SEND_USERID = "Createv2.SendUserID";
	/**
	 * Static so that GrossPromotion can reach it; it is assigned in onSucessful just before the
	 * promotion is shown, and its onCancel completes the login.
	 */
	public static M6_PromotionListener promotionListener;
	private LoginForm loginForm;
	/** Dialog loading */
	private static LoadingDialog loading = null;

	/**
	 * Name of the SharedPreferences file written by storeLastestSocial.
	 */
	private final String SOCIAL_LOGIN = "socialLogin";
	/**
	 * Maps a type code to the display name used in failure messages, for example "FB" to
	 * "Facebook".
	 */
	private HashMap<String, String> mapString = new HashMap<String, String>();
	/**
	 * Maps a type code to the number stored as accType; it is only read through mapZaloLogin, for
	 * example "GOOGLE" to "GG" to 5.
	 */
	private HashMap<String, Integer> mapNumber = new HashMap<String, Integer>();
	/**
	 * Maps the channel string given by the Zalo SDK to the type code sent to the server; lookups
	 * use the exact key, so channel names must match these upper-case spellings.
	 */
	private HashMap<String, String> mapZaloLogin = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created first because every later login callback shows or dismisses this shared dialog.
		loading = new LoadingDialog(this, false, false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zalo_login_activity);
		// A default result, so leaving the screen by any path other than a completed login reports
		// cancellation.
		setResult(RESULT_CANCELED);

		mapString.put("ZL", "Zalo");
		mapString.put("FB", "Facebook");
		mapString.put("ZM", "ZingMe");
		mapString.put("GG", "Google");
		mapString.put("GU_ZL", "Guest");

		mapZaloLogin.put("ZALO", "ZL");
		mapZaloLogin.put("GOOGLE", "GG");
		mapZaloLogin.put("FACEBOOK", "FB");
		mapZaloLogin.put("ZINGME", "ZM");
		mapZaloLogin.put("GUEST", "GU_ZL");

		mapNumber.put("GU", 1);
		mapNumber.put("FB", 2);
		mapNumber.put("ZL", 3);
		mapNumber.put("ZM", 4);
		mapNumber.put("GG", 5);
		mapNumber.put("GU_ZL", 6);
		// Any failure while wiring the form is only printed, which leaves the form with no
		// completion listener.
		try {
			listener = new LoginListener();
			loginForm = findViewById(R.id.login_form_1);
			loginForm.setOAuthCompleteListener(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		try {
			// Each analytics call is wrapped on its own so that a failure there never stops the
			// screen from opening.
			AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "installation", Constants.GAME_ID);
		} catch (Exception exx) {
		}
		// For google ad
		try{
			// google ad
			AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), LogIUtils.retrieveKey(getApplicationContext(), "conversion_id"), LogIUtils.retrieveKey(getApplicationContext(), "mto_label"), "0", true);
		}catch(Exception exx){
		}		
	}

	/**
	 * The back key is consumed, so the screen cannot be dismissed by the user; only the finish
	 * calls after login close it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) 
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides a dialog that may still be showing, for example on returning from an activity
		// opened during login.
		if (loading != null) loading.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded to the Zalo SDK first, so login flows it started in other activities deliver
		// their results.
		ZaloSDK.Instance.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Assigned in onCreate and reused by onAuthenError to restart authentication with the same
	 * callbacks.
	 */
	private LoginListener listener;

	/**
	 * Receives the Zalo login form's outcomes and drives the session request for each channel.
	 */
	private class LoginListener extends OAuthCompleteListener {

		@Override
		public void onAuthenError(int errorCode, String message) {
			// -1023 replaces the message, -1114 and -1111 return with no dialog, -1004 signs out
			// and restarts authentication, and any other code gets a generic message when the
			// given one is empty.
			switch (errorCode) {
			case -1023:
				message = "Thông tin đăng nhập không chính xác";
				break;
			case -1114:
			case -1111:
				return;
			case -1004:

				try {
					ZaloSDK.Instance.unauthenticate();
				} catch (InitializedException e) {
					e.printStackTrace();
				}

				// Authentication restarts with the same listener; the dialog below is still shown
				// for this error with its original message.
				ZaloSDK.Instance.authenticate(LoginActivity.this, listener);
				break;
			default:
				if (message == null || message.length() == 0) message = "Có lỗi xảy ra, xin vui lòng thử lại.";
				break;
			}

			MessageDialog dialog = new MessageDialog(LoginActivity.this);
			dialog.setText(message);
			dialog.show();
			// The superclass receives the message as possibly replaced above.
			super.onAuthenError(errorCode, message);
		}

		@Override
		public void onGetOAuthComplete(final long uId, final String oauthCode, final String channel) {
			loading.show();

			final String userID = Long.toString(uId);

			// check xem cache channel login
			FileUtils.set(LoginActivity.this, channel, Constants.LOGIN_CHANNEL);
			// The cache check looks for a key named after the channel itself, which only
			// storeChannelLogin writes and cleanChannelLogin removes.
			if (FileUtils.checkKeyExist(LoginActivity.this, channel)) {
				System.out.println("CACHED Login");
				// With a cache present, a fresh session request is still sent first to refresh the
				// stored entry; these callbacks only update storage and never call onSucessful.
				if (channel.equalsIgnoreCase("GUEST")) {
					requestSession(mapZaloLogin.get(channel), userID, new M6_GuestLoginListener() {

						@Override
						public void onResult(final String userID, String userName, String sessionId, int isMapping) {
							storeLastestSocial(LoginActivity.this, Integer.toString(mapNumber.get(mapZaloLogin.get(channel))), oauthCode, userID);
							try {
								AppsFlyerLib.setCustomerUserId(userID);
							} catch (Exception ex) {
							}
							storeChannelLogin(userID, sessionId, channel);
						}

						@Override
						public void onError(String errorCode, String description) {
							cleanChannelLogin(channel);
						}});
				} else {
					// The display name is saved before the session request; a malformed profile
					// only skips the name, and the session request still goes out.
					ZaloSDK.Instance.getProfile(LoginActivity.this, new ZaloOpenAPICallback() {
						@Override
						public void onResult(JSONObject data) {
							try {
								JSONObject localJson = data.getJSONObject("result");
								final String displayName =  localJson.getString(Constants.KEY_DISPLAY_NAME);
								FileUtils.set(LoginActivity.this, displayName, Constants.KEY_DISPLAY_NAME);
							} catch (JSONException e1) {
							}
							requestSession(mapZaloLogin.get(channel), userID, new M6_GuestLoginListener() {

								@Override
								public void onResult(final String userID, String userName, String sessionId, int isMapping) {
									storeLastestSocial(LoginActivity.this, Integer.toString(mapNumber.get(mapZaloLogin.get(channel))), oauthCode, userID);
									try {
										AppsFlyerLib.setCustomerUserId(userID);
									} catch (Exception ex) {
									}
									storeChannelLogin(userID, sessionId, channel);
								}

								@Override
								public void onError(String errorCode, String description) {
									cleanChannelLogin(channel);
								}});
						}
					});
				}

				// Read straight away, so it holds the entry from an earlier login, not from the
				// refresh request just started.
				String jsonStr = FileUtils.get(LoginActivity.this, channel);
				System.out.println(jsonStr);
				try {
					JSONObject localJson = new JSONObject(jsonStr);
					// ExpireTime holds the write time in seconds, so stored 1000000 and now
					// 1100000 gives 100000, under 172800, and the cache is used.
					long deltaTime = System.currentTimeMillis()/1000 - Long.parseLong(localJson.getString("ExpireTime"));
					System.out.println("delta time: " + deltaTime);
					// cached session is reused for up to two days for the same user
					if (deltaTime < 172800 && userID.equalsIgnoreCase(localJson.getString("UserID"))) {
						if (loading != null) loading.dismiss();
						System.out.println("onSucessful");
						// The stored session finishes the login at once; the user ID check above
						// ignores case.
						onSucessful(localJson.getString("UserID"), "", localJson.getString("SessionID"), mapZaloLogin.get(channel));
					} else {
						System.out.println("dddd");
						// The cache is stale or belongs to another user, so this path waits for
						// the server's answer before finishing the login.
						if (channel.equalsIgnoreCase("GUEST")) {
							requestSession(mapZaloLogin.get(channel), userID, new M6_GuestLoginListener() {

								@Override
								public void onResult(final String userID, String userName, String sessionId, int isMapping) {
									if (loading != null) loading.dismiss();
									storeLastestSocial(LoginActivity.this, Integer.toString(mapNumber.get(mapZaloLogin.get(channel))), oauthCode, userID);
									try {
										AppsFlyerLib.setCustomerUserId(userID);
									} catch (Exception ex) {
									}
									storeChannelLogin(userID, sessionId, channel);
									onSucessful(userID, "", sessionId, mapZaloLogin.get(channel));
								}

								@Override
								public void onError(String errorCode, String description) {
									if (loading != null) loading.dismiss();
									MessageDialog dialog = new MessageDialog(LoginActivity.this);
									dialog.setText("Đăng nhập "+ mapString.get(mapZaloLogin.get(channel)) +" thất bại.\n" + description + ", mã lỗi: " + errorCode);
									// The cached entry is removed on failure, so the next attempt
									// takes the no-cache path.
									cleanChannelLogin(channel);
									dialog.show();
								}});
						} else {
							ZaloSDK.Instance.getProfile(LoginActivity.this, new ZaloOpenAPICallback() {
								@Override
								public void onResult(JSONObject data) {
									try {
										JSONObject localJson = data.getJSONObject("result");
										final String displayName =  localJson.getString(Constants.KEY_DISPLAY_NAME);
										FileUtils.set(LoginActivity.this, displayName, Constants.KEY_DISPLAY_NAME);
									} catch (JSONException e1) {
									}
									requestSession(mapZaloLogin.get(channel), userID, new M6_GuestLoginListener() {

										@Override
										public void onResult(final String userID, String userName, String sessionId, int isMapping) {
											if (loading != null) loading.dismiss();
											storeLastestSocial(LoginActivity.this, Integer.toString(mapNumber.get(mapZaloLogin.get(channel))), oauthCode, userID);
											try {
												AppsFlyerLib.setCustomerUserId(userID);
											} catch (Exception ex) {
											}
											storeChannelLogin(userID, sessionId, channel);
											onSucessful(userID, "", sessionId, mapZaloLogin.get(channel));
										}

										@Override
										public void onError(String errorCode, String description) {
											if (loading != null) loading.dismiss();
											MessageDialog dialog = new MessageDialog(LoginActivity.this);
											dialog.setText("Đăng nhập "+ mapString.get(mapZaloLogin.get(channel)) +" thất bại.\n" + description + ", mã lỗi: " + errorCode);
											cleanChannelLogin(channel);
											dialog.show();
										}});
								}
							});
						}
					}
				} catch (Exception e) {
					// Reached when the cached text is missing, is not JSON, or lacks a key or
					// numeric ExpireTime; the user sees an error with code -0911.
					MessageDialog dialog = new MessageDialog(LoginActivity.this);
					dialog.setText("Đăng nhập "+ mapString.get(mapZaloLogin.get(channel)) +" thất bại.\nLỗi jsonObject, mã lỗi: -0911");
					dialog.show();
				}
			} else {
				// With no cache, the login finishes only when the session request succeeds, and
				// any failure shows the server's description and error code.
				System.out.println("NO CACHED LOGIN");
				if (channel.equalsIgnoreCase("GUEST")) {

					requestSession(mapZaloLogin.get(channel), userID, new M6_GuestLoginListener() {

						@Override
						public void onResult(final String userID, String userName, String sessionId, int isMapping) {
							if (loading != null) loading.dismiss();
							storeLastestSocial(LoginActivity.this, Integer.toString(mapNumber.get(mapZaloLogin.get(channel))), oauthCode, userID);
							try {
								AppsFlyerLib.setCustomerUserId(userID);
							} catch (Exception ex) {
							}
							storeChannelLogin(userID, sessionId, channel);
							onSucessful(userID, "", sessionId, mapZaloLogin.get(channel));
						}

						@Override
						public void onError(String errorCode, String description) {
							if (loading != null) loading.dismiss();
							MessageDialog dialog = new MessageDialog(LoginActivity.this);
							dialog.setText("Đăng nhập "+ mapString.get(mapZaloLogin.get(channel)) +" thất bại.\n" + description + ", mã lỗi: " + errorCode);
							cleanChannelLogin(channel);						
							dialog.show();
						}});
				} else {
					ZaloSDK.Instance.getProfile(LoginActivity.this, new ZaloOpenAPICallback() {
						@Override
						public void onResult(JSONObject data) {
							try {
								JSONObject localJson = data.getJSONObject("result");
								final String displayName =  localJson.getString(Constants.KEY_DISPLAY_NAME);
								FileUtils.set(LoginActivity.this, displayName, Constants.KEY_DISPLAY_NAME);
							} catch (JSONException e1) {
							}
							requestSession(mapZaloLogin.get(channel), userID, new M6_GuestLoginListener() {

								@Override
								public void onResult(final String userID, String userName, String sessionId, int isMapping) {
									if (loading != null) loading.dismiss();
									storeLastestSocial(LoginActivity.this, Integer.toString(mapNumber.get(mapZaloLogin.get(channel))), oauthCode, userID);
									try {
										AppsFlyerLib.setCustomerUserId(userID);
									} catch (Exception ex) {
									}
									storeChannelLogin(userID, sessionId, channel);
									onSucessful(userID, "", sessionId, mapZaloLogin.get(channel));
								}

								@Override
								public void onError(String errorCode, String description) {
									if (loading != null) loading.dismiss();
									MessageDialog dialog = new MessageDialog(LoginActivity.this);
									dialog.setText("Đăng nhập "+ mapString.get(mapZaloLogin.get(channel)) +" thất bại.\n" + description + ", mã lỗi: " + errorCode);
									cleanChannelLogin(channel);					
									dialog.show();
								}});
						}
					});
				}
			}

			// Sent on every path with the channel saved at the start of this method, and the
			// result is ignored.
			ZaloSDK.Instance.submitAppUserData(userID, FileUtils.get(LoginActivity.this, Constants.LOGIN_CHANNEL), "", "", new AppUserDataCallback()
			{

				@Override
				public void onResult(int returnCode, String message) {
				}

			});
			// Only for ZINGME, the Zalo SDK login is signed out once the user data has been
			// submitted.
			if (channel.equals("ZINGME")) ZaloSDK.Instance.unauthenticate();
		}

	}

	/**
	 * Final step of every successful login: stores the login, posts tracking, asks about a
	 * promotion, then notifies observers and finishes.
	 */
	private void onSucessful(final String userID, final String userName, final String sessionID, final String socialType) {
		
		// Each char is shifted up by 256, so 'A' (65) becomes 321; the shifted session ID is
		// stored under the shifted user ID.
		char[] tmp = sessionID.toCharArray();
		for (int i = 0; i< tmp.length; i++)
			tmp[i] += 256;
		char[] tmp1 = userID.toCharArray();
		for (int i = 0; i< tmp1.length; i++) {
			tmp1[i] += 256;
		}
		// kiem tra lai xem ghi log thanh cong ko
		if (!FileUtils.set(LoginActivity.this, new String(tmp), new String(tmp1)))
			FileUtils.set(LoginActivity.this, new String(tmp), new String(tmp1));

		// Marks that this social type has logged in on the device.
		FileUtils.set(LoginActivity.this, "1", socialType);
		// The WebView is never shown; it only posts the tracking form, and its client reloads on
		// connection errors.
		WebView webview = new WebView(LoginActivity.this);
		webview.setWebViewClient(new WebViewClient() {
			// Per-client retry state; each onSucessful call creates a fresh client, so counts
			// start over.
			int MAX_RETRIES = 5;
			int retryCount;
			String lastFailingUrl;

			// Retries only on ERROR_CONNECT. Consecutive failures of the same URL count up, and a new
			// URL restarts at 1, allowing at most 5 reloads; the third failure on one URL gives
			// retryCount 3 and still reloads.
			public void onReceivedError(WebView view,
					int errorCode, String description,
					String failingUrl) {
				if (errorCode == ERROR_CONNECT) {
					if(lastFailingUrl != null && lastFailingUrl.equals(failingUrl)){
						retryCount++;
					}else{
						retryCount = 1;
					}                   

					if(retryCount <= MAX_RETRIES){
						System.out.println("onReceivedError --> reload");
						view.reload();
					}else{
						//Give up
						System.out.println("Too many reload attempts. Giving up.");
					}
				}
				// Updated for every error code, so a different error in between resets the count
				// for the next ERROR_CONNECT.
				lastFailingUrl = failingUrl;
			}
		});
		try {
			// The request body is built as form-encoded text; if building or posting fails, the
			// catch only calls M6_Installation.id again and no tracking is sent.
			byte[] em = EncodingUtils
					.getBytes("do=Tracking.submitTracking&firstInstallTime="
							+ M6_Installation.id(this) + "&package="
							+ getApplicationInfo().packageName
							+"&userID="+userID, "BASE64");
			webview.postUrl(Constants.getURL(), em);
		} catch (Exception e) {
			M6_Installation.id(this);
		}

		AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "registration", "");


		// Asks the server whether a promotion popup should be shown to this user before login
		// completes.
		RequestParams params = new RequestParams();
		params.put("do", "Popup.show");
		params.put("os",  "android");
		params.put("userID", userID);
		params.put("package", getPackageName());

		// Every outcome below ends by notifying all observers and calling finish; only the
		// promotion path delays this until the user closes the popup.
		M6_HTTPModel.doPostWithTimeOut(5, Constants.getURL(), params, new M6_HTTPListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String mResponse = new String(response);
				try {
					JSONObject localJson = new JSONObject(mResponse);
					String isShow = localJson.getString("show");
					String url = localJson.getString("notify");
					// Compared as a string, so any value other than "true" completes the login at
					// once.
					if (isShow.equals("true")) {
						promotionListener = new M6_PromotionListener() {
							@Override
							public void onCancel() {
								for (M6_LoginManager.OnLoginListener observer: M6_LoginManager.observers) {
									observer.onLoginSuccessful(userID, userName, sessionID, socialType);
								}
								finish();
							}};
						
						// The observers are notified later, in promotionListener.onCancel, when
						// the promotion is closed.
						GrossPromotion.show(LoginActivity.this, url);
					} else {
						for (M6_LoginManager.OnLoginListener observer: M6_LoginManager.observers) {
							observer.onLoginSuccessful(userID, userName, sessionID, socialType);
						}
						finish();
					}
				} catch (Exception e) {
					// A malformed reply, or one missing "show" or "notify", still completes the
					// login and records "false" under "pmShow".
					for (M6_LoginManager.OnLoginListener observer: M6_LoginManager.observers) {
						observer.onLoginSuccessful(userID, userName, sessionID, socialType);
					}
					finish();
					FileUtils.set(LoginActivity.this, "false", "pmShow");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
					Throwable e) {
				// A network failure here does not block login; observers still receive the
				// session.
				for (M6_LoginManager.OnLoginListener observer: M6_LoginManager.observers) {
					observer.onLoginSuccessful(userID, userName, sessionID, socialType);
				}
				finish();
			}

		});
	}

	/**
	 * Sets the same cancelled result as onCreate, with an empty intent.
	 */
	private void onFailed() {
		Intent intent = new Intent();
		setResult(Activity.RESULT_CANCELED, intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * Validation results are ignored; the login flow is driven entirely by LoginListener.
	 */
	@SuppressWarnings("static-access")
	@Override
	public void onValidateComplete(boolean validated, int returnCode, long userId,
			String oauthCode) {
	}

	/**
	 * Requests a server session for a type code and user ID and reports it through the given
	 * listener, always on exactly one of onResult or onError.
	 */
	private void requestSession(final String type, final String userID, final M6_GuestLoginListener listener) {
		RequestParams params = new RequestParams();
		// A millisecond timestamp; the same string is signed and sent, and the signature covers
		// timestamp, userID and type in that order.
		String unixTime = Long.toString(new Date().getTime());
		params.put("timestamp", unixTime);
		params.put("sig", M6_Signature.sign(new String[]{unixTime, userID, type}));
		params.put("userID", userID);
		// Always sent empty, because this request asks the server for a new session.
		params.put("sessionID", "");
		params.put("type", type);
		params.put("device_id", DevicesIDUtils.getUniquePsuedoID(this));
		params.put("do", ACTION_SEND_USERID);
		M6_HTTPModel.doPost(Constants.getURL(), params, new M6_HTTPListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String mResponse = new String(response);
				try {
					JSONObject localJson = new JSONObject(mResponse);
					// A returnCode of 1 means success; any other code is passed to onError with
					// the server's message.
					if (Integer.parseInt(localJson.getString("returnCode")) == 1) {
						String strData = localJson.getString("data");
						JSONObject data = new JSONObject(strData);
						// The listener gets only the part of the server's userID before the first
						// '-', so "123-abc" yields "123", while sendLog receives the full value.
						final String[] p = data.getString("userID").split("-");
						String storage = new StringBuilder(data.getString("userID")).append("-").append(data.getString("sessionID")).toString();
						char[] tmp = storage.toCharArray();
						for (int i = 0; i< tmp.length; i++)
							tmp[i] += 100;
						LogIUtils.sendLog(data.getString("userID"), type, LoginActivity.this);
						listener.onResult(p[0], "", data.getString("sessionID"), 0);
					} else listener.onError(localJson.getString("returnCode"), localJson.getString("message"));
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse failure, including a missing key or a non-numeric returnCode, is
					// reported as "-3".
					listener.onError("-3", "Lỗi dữ liệu");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
					Throwable e) {
				// The HTTP status code becomes the error code string shown to the user.
				listener.onError(Integer.toString(statusCode), "Lỗi kết nối mạng");
			}
		});
	}

	/**
	 * Keeps a single record of the last social login, overwriting it each time; it returns true
	 * unless writing throws.
	 */
	private boolean storeLastestSocial(Context context, String accType,
			String token, String userId) {

		boolean success = false;

		try {
			SharedPreferences settings;
			SharedPreferences.Editor editor;

			settings = context.getSharedPreferences(SOCIAL_LOGIN, Context.MODE_PRIVATE);
			editor = settings.edit();
			editor.putString("accType", accType);
			editor.putString("token", token);
			editor.putString("userId", userId);
			// commit writes synchronously, so the record is on disk before the method returns.
			editor.commit();

			success = true;
		} catch (Exception ex) {
		}
		return success;

	}
	/**
	 * Writes the cache entry read by onGetOAuthComplete; ExpireTime is the current time in
	 * seconds, and a failure to write is ignored.
	 */
	private void storeChannelLogin(String userID, String sessionID, String channel) {
		try {
			JSONObject localJson = new JSONObject();
			localJson.put("UserID", userID);
			localJson.put("SessionID", sessionID);
			localJson.put("ExpireTime", System.currentTimeMillis()/1000);
			FileUtils.set(LoginActivity.this, localJson.toString(), channel);
		} catch (Exception e) {
		}		
	}
	/**
	 * Deleting the entry forces the next login for this channel through a fresh session request.
	 */
	private void cleanChannelLogin(String channel) {
		FileUtils.remove(LoginActivity.this, channel);
	}
}
