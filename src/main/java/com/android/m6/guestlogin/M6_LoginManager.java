/*
 * Runs an SDK's pre-login flow on behalf of a host Activity and hands the login result back to
 * registered listeners. init must be called first, because it stores the Activity and loading
 * dialog in static fields that every other method uses. It also creates the singleton, starts GCM
 * registration and reads a network-check interval. mainLogin fetches or reuses cached bootstrap
 * JSON stored under NOTIFY and BAN, can show a notice dialog, and then either shows a download
 * dialog or stores a counter under GU_c and opens LoginActivity. The host forwards
 * onActivityResult so loginSucessed can notify observers; the class also places a floating
 * expandable button and wraps Facebook sharing and invites.
 */
package com.android.m6.guestlogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.DownloadDialog;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.helper.NotifyDialog;
import com.android.m6.guestlogin.listener.M6_CancelListener;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_ZaloLoginCompleted;
import com.android.m6.guestlogin.listener.M6_ZaloTaskCompleted;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.ui.CustomerSupport;
import com.android.m6.guestlogin.ui.GrossPromotion;
import com.android.m6.guestlogin.ui.LoginActivity;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.LogIUtils;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.karumi.expandableselector.ExpandableItem;
import com.karumi.expandableselector.ExpandableSelector;
import com.karumi.expandableselector.ExpandableSelectorListener;
import com.karumi.expandableselector.OnExpandableItemClickListener;
import com.loopj.android.http.RequestParams;
import com.vng.mb.sdk.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class M6_LoginManager {

	/**
	 * Host callbacks; in this class only onLoginSuccessful is ever invoked, from loginSucessed,
	 * and nothing here calls onLoginFailed.
	 */
	public interface OnLoginListener {
		public void onLoginSuccessful(String userID, String accountName, String sessionID, String loginType);
		public void onLoginFailed(int errorCode, String errorMessage);
	}

	// Environments
	public static final int DEVELOPMENT_ENVIRONMENT = 0;										//Moi truong Test
	/**
	 * init stores one of these in mEnv on its first call; getEvi returns it, and nothing else in
	 * this class reads it.
	 */
	public static final int PRODUCTION_ENVIRONMENT = 1;											//Moi truong chay that

	//REQUEST
	public static final int REQUEST_CODE_LOGIN = 1991;

	// SDK Version
	public static final String VERSION = "1.2.0";

	// Position for Button
	public static final int TOP_LEFT = 1;
	/**
	 * Position codes read by showButton; any value outside 1 to 8 falls to the default case, which
	 * is the same as BUTTOM_RIGHT.
	 */
	public static final int TOP_CENTER = 2;
	public static final int TOP_RIGHT = 3;
	public static final int RIGHT_CENTER = 4;
	public static final int BUTTOM_RIGHT = 5;
	public static final int BUTTOM_CENTER = 6;
	public static final int BUTTON_LEFT = 7;
	public static final int LEFT_CENTER = 8;
	
	/**
	 * Replaced each time a NotifyDialog is about to be shown; its onCancel carries the flow on to
	 * the ban check that matches the path that set it.
	 */
	public static M6_CancelListener notifyListener;
	/**
	 * Set by ZaloLogin and forwards onComplete to the listener that ZaloLogin was given; it stays
	 * null until ZaloLogin runs with the app installed.
	 */
	public static M6_ZaloTaskCompleted zalotaskcompleted;
	
	/**
	 * Storage keys for the cached ban part and notice part of the bootstrap response; Notification
	 * uses the presence of both keys to choose between the cached branch and the first-run branch.
	 */
	private static final String BAN = "4450544b2e42414e";
	private static final String NOTIFY = "4450544b2e4e4f54494659";

	/**
	 * Storage key for the counter value written by the ban checks, either from the server's
	 * "counter" field or the GU_COUNTER_POLICY fallback.
	 */
	private static final String GU_c = "GU_c";

	/**
	 * Created once by init and returned by getActive; it is null until init has run.
	 */
	private static M6_LoginManager mLoginManager;

	/**
	 * Replaced on every init call even though the singleton is built only once, so later callbacks
	 * use the most recent Activity.
	 */
	private static Activity act;

	/*
	 * Environments
	 */
	private static int mEnv;
	/**
	 * Loaded in init and passed to gcm.register in getRegId.
	 */
	private static String sender_id = "";
	private final static String appPackageName = "com.zing.zalo";
	
	/**
	 * Created lazily on the background thread of getRegId.
	 */
	static GoogleCloudMessaging gcm;

	/*
	 * UI
	 */
	private static LoadingDialog loading; // Hien thi thong bao khi get data
	
	/**
	 * A CountDownTimer with a Long.MAX_VALUE duration, used as a repeating ticker that calls
	 * LogIUtils.checkNetWork every network_checker milliseconds while it runs.
	 */
	private static CountDownTimer networkCheckTimer;
	/**
	 * Public and static, so every instance shares one list; add does not check for duplicates, and
	 * remove takes out only the first matching entry.
	 */
	public static ArrayList<OnLoginListener> observers = new ArrayList<M6_LoginManager.OnLoginListener>();
	
	/**
	 * Becomes true on the first successful EventButton.show reply, after which VNGButtonShow skips
	 * the request and relies on the cached showButton, redDot and urlButton.
	 */
	private boolean isCall = false;
	/**
	 * Written in the refresh callback and read by a separate waiting thread in Notification;
	 * volatile lets that thread see the write.
	 */
	private volatile boolean flagcompleted = false;
	
	// Check internet
	private static int network_checker = 0;
	
	/**
	 * Counter stored under GU_c whenever ban data is missing, unparsable or the ban request fails.
	 */
	private static final String GU_COUNTER_POLICY = "4";

	/*
	 * SDK Button post listener 
	 */
	private static boolean showButton = false;
	/**
	 * Only ever set to true in this class, so once a reply turns on the red dot, later redraws
	 * keep the red-dot drawables.
	 */
	private static boolean redDot = false;
	private static String urlButton = "";
	
	/*
	 * SDK Button init event
	 */
	private static ExpandableSelector expandableSelector;

	/*
	 * Register this object to receiver listen event from outside SDK
	 */
	public void registerLoginListener(OnLoginListener observer) {
		// Listeners are called in the order they were registered.
		observers.add(observer);
	}


	/*
	 * Remove this object to receiver listen event from outside SDK
	 */	
	public void removeOnLoginListener(OnLoginListener onLoginListener) {
		observers.remove(onLoginListener);
	}

	/*
	 * Event when login success
	 */
	public void loginSucessed(String userID, String userName, String sessionID, String loginType) {
		// Called from onActivityResult once LoginActivity returns RESULT_OK.
		for (OnLoginListener observer : observers) {
			observer.onLoginSuccessful(userID, userName, sessionID, loginType);
		}
	}

	/*
	 * Initializes the SDK singleton
	 */
	public static M6_LoginManager init(Activity activity, int environment) {
		// These two assignments run on every call; the block below runs only while no singleton
		// exists.
		act = activity;
		loading = new LoadingDialog(act, false, false);
		if (mLoginManager == null) {
			mLoginManager = new M6_LoginManager();
			mEnv = environment;
			
			// Must be loaded before getRegId, which reads it from its background thread.
			sender_id = LogIUtils.retrieveKey(act, "sender_id");

			// Register GCM RegisterID
			try {
				// getRegId returns at once and registers on a background thread, and any exception
				// thrown while starting it is ignored.
				getRegId();

			} catch (Exception e) {
			}

			// The token is read from "GCM_ID" right now, before the registration started above has
			// stored a new one, so it holds whatever an earlier run saved there.
			RequestParams p = new RequestParams();
			p.put("do", "DeviceToken.push");
			p.put("os", "android");
			p.put("package_name", act.getPackageName());
			p.put("devicetoken", FileUtils.getSes(act, "GCM_ID"));

			System.out.println(Constants.getURL() + "?" + p.toString());
			// The reply is ignored in both cases.
			M6_HTTPModel.doPost(Constants.getURL(), p, new M6_HTTPListener() {

				public void onSuccess(int statusCode, Header[] headers, byte[] respone) {
				}

				public void onFailure(int statusCode, Header[] headers,
						byte[] errorResponse, Throwable e) {
				}
			});

			try {
				// parseInt throws NumberFormatException for a null or non-numeric value, and that
				// case lands in the catch below.
				network_checker = Integer.parseInt(FileUtils.getSes(act, LogIUtils.INTERNAL_CHECK_NETWORK_CONNECTION_POLICY_STR));

				if (network_checker < 120000) {
					network_checker = 300000;
				}
			} catch (NumberFormatException ex) {
				network_checker = 0;
			}

			// With a zero interval this timer is still created, but onResume, onPause and
			// onDestroy never touch it.
			networkCheckTimer = new CountDownTimer(Long.MAX_VALUE, network_checker) {
				@Override
				public void onTick(long millisUntilFinished) {
					LogIUtils.checkNetWork(act);
				}
				public void onFinish() {
					System.out.println("finished");
				}
			}.start();
			// Cancelled at once, so ticks happen only after onResume starts the timer again.
			networkCheckTimer.cancel();
		}
		// Sent on every init call, not only on the first.
		LogIUtils.sendLogOpenApp(activity);
		return mLoginManager;
	}

	/*
	 * Create SDK Button VNG
	 */
	public void VNGButtonShow(Activity mAct, final int position) {
		// The user id comes from FileUtils.getLastestSupport under "userId".
		RequestParams params = new RequestParams();
		params.put("do", "EventButton.show");
		params.put("os", "android");
		params.put("userID", FileUtils.getLastestSupport(mAct, "userId"));
		
		// The request is repeated on each call until one succeeds.
		if(!isCall) {
			M6_HTTPModel.doPost(Constants.getURL(), params, new M6_HTTPListener() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					// Set before parsing, so a reply that fails to parse still stops further
					// requests.
					isCall = true;
					
					String mResponse = new String(response);
					try {
						JSONObject localJson = new JSONObject(mResponse);
						System.out.println(localJson);
						
						// getString throws when a key is missing, and the catch then leaves the
						// button hidden.
						String show = localJson.getString("show");
						String reddot = localJson.getString("reddot");
						String notify = localJson.getString("notify");
						
						// Only the exact string "true" turns the button on.
						if(show.equals("true")) {
							showButton = true;

							if(reddot.equals("true"))
								redDot = true;

							urlButton = notify;
							showButton(mAct, position);
						}

					}catch (Exception e){
					}
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
						Throwable e) {
				}
			});
		}
		
		// On the first call the reply has not arrived yet, so showButton is still false and only
		// the callback draws the button; later calls redraw from the cached flag.
		if(showButton)
			showButton(mAct, position);

	}

	/*
	 * Creating UI for SDK Button
	 */
	private void createButton(final Activity mActivity, int vng, int promotion, int cskh, int gravity, int mode) {

		// The item order decides the click index: 0 is the main button, which collapses; 1 opens
		// GrossPromotion with urlButton; 2 opens CustomerSupport.
		expandableSelector = new ExpandableSelector(mActivity);
		List<ExpandableItem> expandableItems = new ArrayList<ExpandableItem>();
		expandableItems.add(new ExpandableItem(vng));
		expandableItems.add(new ExpandableItem(promotion));
		expandableItems.add(new ExpandableItem(cskh));
		expandableSelector.showExpandableItems(expandableItems, gravity, mode);	
		// Items start hidden and are made visible in onExpand.
		expandableSelector.ExpandableItemInVisible();
		expandableSelector.setOnExpandableItemClickListener(new OnExpandableItemClickListener() {

			@Override public void onExpandableItemClickListener(int index, View view) {

				switch(index) {
				case 0:
					expandableSelector.collapse();
					break;
				case 1:
					GrossPromotion.show(mActivity, urlButton);
					break;

				case 2:
					CustomerSupport.show(mActivity, "", "", "", "", "");
					break;
				}
			}
		});

		// Starts in onCollapse and hides the items 5 seconds later; onExpand cancels it, so
		// expanding again within 5 seconds keeps them visible.
		final CountDownTimer hideTimer = new CountDownTimer(5000, 1000){
			public void onTick(long millisUntilFinished) { }

			public void onFinish() {
				if(expandableSelector != null)
					expandableSelector.ExpandableItemInVisible();
			} 
		};

		expandableSelector.setExpandableSelectorListener(new ExpandableSelectorListener() {

			@Override
			public void onCollapsed() {
				
			}

			@Override
			public void onExpanded() {
			}

			@Override
			public void onCollapse() {
				hideTimer.start();
			}

			@Override
			public void onExpand() {
				expandableSelector.ExpandableItemVisible();
				hideTimer.cancel();
			}
		});
	}

	/*
	 * SDK get GCMID for push notify
	 */
	public static void getRegId() {

		// gcm.register blocks, so it runs in doInBackground; the returned message is not used,
		// because onPostExecute is empty.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(act);
					}
					// On success the id is saved under "GCM_ID", the same key init reads when it
					// pushes the device token.
					String regid = gcm.register(sender_id);
					
					FileUtils.storeSes(act, regid, "GCM_ID");
					
					System.out.println("Got device token");
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();

					System.out.println("Get device token: " + ex.getMessage());
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				
			}
		}.execute(null, null, null);

	}

	/*
	 * SDK Show button
	 */
	private void showButton(final Activity _mAct, int position) {

		// The three drawables come in a red-dot or a plain set depending on redDot.
		System.out.println("Show button");
		int cskh, promotion, vng;
		if(redDot) {
			cskh = R.drawable.button_cs_reddot;
			promotion = R.drawable.button_web_reddot;
			vng = R.drawable.button_first_reddot;
		} else {
			cskh = R.drawable.button_cs;
			promotion = R.drawable.button_web;
			vng = R.drawable.button_first;
		}
		
		// Removes the button left by an earlier call, so the content view holds at most one button
		// from this class.
		if(expandableSelector != null) {
			ViewGroup vg = (ViewGroup) expandableSelector.getParent();
			vg.removeView(expandableSelector);
			expandableSelector = null;
		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Gravity places both the layout and the item expansion. Mode 2 goes with the right-side
		// positions (TOP_RIGHT, RIGHT_CENTER, BUTTOM_RIGHT and the default) and mode 1 with the
		// rest; for example, position 9 takes the default, bottom-right with mode 2.
		switch(position) {
		case TOP_LEFT:
			params.gravity = Gravity.TOP | Gravity.LEFT;
			createButton(_mAct, vng, promotion, cskh, Gravity.TOP | Gravity.LEFT, 1);
			break;
		case TOP_CENTER:
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			createButton(_mAct, vng, promotion, cskh, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 1);
			break;
		case TOP_RIGHT:
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			createButton(_mAct, vng, promotion, cskh, Gravity.TOP | Gravity.RIGHT, 2);
			break;
		case RIGHT_CENTER:
			params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			createButton(_mAct, vng, promotion, cskh, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 2);
			break;
		case BUTTOM_RIGHT:
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			createButton(_mAct, vng, promotion, cskh, Gravity.BOTTOM | Gravity.RIGHT, 2);
			break;
		case BUTTOM_CENTER:
			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			createButton(_mAct, vng, promotion, cskh, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 1);
			break;
		case BUTTON_LEFT:
			params.gravity = Gravity.BOTTOM | Gravity.LEFT;
			createButton(_mAct, vng, promotion, cskh, Gravity.BOTTOM | Gravity.LEFT, 1);
			break;
		case LEFT_CENTER:
			params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			createButton(_mAct, vng, promotion, cskh, Gravity.LEFT | Gravity.CENTER_VERTICAL, 1);
			break;
		default:
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			createButton(_mAct, vng, promotion, cskh, Gravity.BOTTOM | Gravity.RIGHT, 2);
			break;
		}

		// createButton has set expandableSelector in every case, so the view added here is the new
		// one.
		_mAct.addContentView(expandableSelector, params);

		// A tap on the view two levels above the button collapses an expanded button.
		View parentView = (View) expandableSelector.getParent().getParent();
		parentView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (expandableSelector != null && expandableSelector.isExpanded()) {
					expandableSelector.collapse();
				}
			}
		});
	}

	/*
	 * Hide buttoon VNG
	 */
	public void VNGButtonHide() {
		// Only removes the view; showButton stays set, so a later VNGButtonShow draws the button
		// again.
		if(expandableSelector != null) {
			ViewGroup vg = (ViewGroup) expandableSelector.getParent();
			vg.removeView(expandableSelector);
			expandableSelector = null;
		}
	}
	
	/**
	 * Removing both keys makes the next Notification take the first-run branch.
	 */
	private void cleanBootstrap() {
		FileUtils.remove(act, BAN);
		FileUtils.remove(act, NOTIFY);
	}

	/**
	 * The cached branch runs only when both keys exist; otherwise the first-run branch fetches the
	 * data and waits for it.
	 */
	private void Notification() {
		if(FileUtils.checkKeyExist(act, NOTIFY) && (FileUtils.checkKeyExist(act, BAN))) {
			String packageName = act.getApplicationContext().getPackageName();
			RequestParams params = new RequestParams();
			params.put("do", "Bootstrap.show");
			params.put("os", "android");
			params.put("package", packageName);
			// Reset before every refresh so the waiting thread below reacts only to this refresh.
			flagcompleted = false;

			M6_HTTPModel.doPost(Constants.getURL(), params, new M6_HTTPListener() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {

					try {
						JSONObject bootStrap = new JSONObject(new String(response));

						JSONObject notify = new JSONObject(bootStrap.getString("notify"));
						// Stamps the notice with the storage time in epoch seconds; the delayed
						// check below measures the cache's age from it.
						notify.put("CreatedDate", System.currentTimeMillis()/1000);
						JSONObject bann = new JSONObject(bootStrap.getString("bann"));

						// flagcompleted is set only after both writes, so a waiter that sees it
						// true finds both parts stored.
						FileUtils.set(act, notify.toString(), NOTIFY);
						FileUtils.set(act, bann.toString(), BAN);
						flagcompleted = true;

						System.out.println("Call API: done!");

					} catch (JSONException e) {

						// On any parse or network failure the cache is cleared and LoginActivity
						// is started with plain startActivity, with no request code, unlike
						// checkBan.
						System.out.println("CleanBootstap");
						cleanBootstrap();
						if(loading != null && loading.isShowing())
							loading.dismiss();

						Intent it = new Intent(act, LoginActivity.class);
						act.startActivity(it);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

					System.out.println("CleanBootstap");
					cleanBootstrap();
					if(loading != null && loading.isShowing())
						loading.dismiss();

					Intent it = new Intent(act, LoginActivity.class);
					act.startActivity(it);
				}
			});

			// The dialog is shown only while the Activity is not finishing.
			if(!act.isFinishing()) {
				if(!loading.isShowing())
					loading.show();
			}

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A failed refresh has removed the cache and gone on to the login screen
					if (!FileUtils.checkKeyExist(act, NOTIFY))
						return;

					// If the stored notice cannot be parsed, comparetime stays 0 and the cached
					// path is taken.
					long comparetime = 0;
					try {
						JSONObject jSonRefer = new JSONObject(FileUtils.get(act, NOTIFY));
						comparetime = System.currentTimeMillis()/1000 - Long.parseLong(jSonRefer.getString("CreatedDate"));
					} catch (JSONException e1) {	e1.printStackTrace(); }

					// About 1 second after the refresh begins: if the refresh has already stored
					// new data, its stamp is 0 to 2 seconds old and the cache is used directly. A
					// stamp from 10 minutes ago gives 600, so the code waits for the refresh
					// instead.
					if (comparetime > 2) {
						System.out.println("..........> 2s");

						// Wait until the refreshed bootstrap data has been stored, or removed by a failed refresh
						new Thread( new Runnable() {
							@Override
							public void run() {

								// The loop ends once the refresh has stored its data, or once the
								// failure path has removed NOTIFY, having already opened
								// LoginActivity itself.
								while (!flagcompleted && FileUtils.checkKeyExist(act, NOTIFY)) {

								}
								// The dialogs must be shown on the UI thread, so the check is
								// posted back with runOnUiThread.
								if (flagcompleted)
									act.runOnUiThread(new Runnable() {
										public void run() {
											checkNotifyAtLocal();
										}
									});
							}
						}).start();
						return;

					} else {
						System.out.println("Get data in cache!");
						checkNotifyAtLocal();
					}
				}
			}, 1000);
		} else {
			// No cache yet, so there is no age check: a successful fetch goes straight to
			// checkNotifyAtLocal.
			System.out.println("At first: Get data to store in cache");
			if(!act.isFinishing()) {
				if(!loading.isShowing())
					loading.show();
			}

			String packageName = act.getApplicationContext().getPackageName();
			RequestParams params = new RequestParams();
			params.put("do", "Bootstrap.show");
			params.put("os", "android");
			params.put("package", packageName);

			M6_HTTPModel.doPost(Constants.getURL(), params, new M6_HTTPListener() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {

					try {
						JSONObject bootStrap = new JSONObject(new String(response));

						JSONObject notifyJson = new JSONObject(bootStrap.getString("notify"));
						notifyJson.put("CreatedDate", System.currentTimeMillis()/1000);
						JSONObject bannJson = new JSONObject(bootStrap.getString("bann"));

						FileUtils.set(act, notifyJson.toString(), NOTIFY);
						FileUtils.set(act, bannJson.toString(), BAN);
						checkNotifyAtLocal();

					} catch (JSONException e) {

						System.out.println("CleanBootstap");
						cleanBootstrap();
						if(loading != null && loading.isShowing())
							loading.dismiss();

						Intent it = new Intent(act, LoginActivity.class);
						act.startActivity(it);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

					System.out.println("CleanBootstap");
					cleanBootstrap();
					if(loading != null && loading.isShowing())
						loading.dismiss();

					Intent it = new Intent(act, LoginActivity.class);
					act.startActivity(it);
				}
			});
		}
	}

	/**
	 * Leaves the loading dialog up while a notice is shown; checkBanAtLocal dismisses it. Any JSON
	 * error, or an exception while showing the dialog, goes straight on to the ban check.
	 */
	private void checkNotifyAtLocal() {
		try {
			if(!act.isFinishing()) {
				if(!loading.isShowing())
					loading.show();
			}
			JSONObject jSonRefer = new JSONObject(FileUtils.get(act, NOTIFY));
			String notify = jSonRefer.getString("show"); //CHECK NOTIFY
			System.out.println("NOTIFY" + jSonRefer);

			if(notify.equals("true")) {
				String notifyStr = jSonRefer.getString("notify");
				// Set before the dialog is shown, so cancelling the notice continues to
				// checkBanAtLocal.
				notifyListener = new M6_CancelListener() {

					@Override
					public void onMapping() {
					}

					@Override
					public void onCancel() {
						checkBanAtLocal();
					}
				};
				try {
					final NotifyDialog dialog = new NotifyDialog(act);
					dialog.setText(notifyStr);
					dialog.show();
				} catch (Exception e2) { checkBanAtLocal(); }


			} else {
				checkBanAtLocal();
			}

		} catch (JSONException e2) {
			checkBanAtLocal();
		}
	}

	/**
	 * A "banned" value of "true" shows only a DownloadDialog, and login does not start. Otherwise
	 * the "counter" value is stored, so {"banned":"false","counter":"3"} stores "3", while a reply
	 * with no "counter" throws and the catch stores "4".
	 */
	private void checkBanAtLocal() {
		try {

			if(loading != null) {
				loading.dismiss();
			}
			JSONObject jSonRefer = new JSONObject(FileUtils.get(act, BAN));
			System.out.println("BAN" + jSonRefer);
			if(jSonRefer.getString("banned").equals("true")) {
				String url = jSonRefer.getString("url");
				String notify = jSonRefer.getString("notify");
				String buttonName = jSonRefer.getString("button");

				final DownloadDialog dialog = new DownloadDialog(act, act, url, buttonName);
				dialog.setText(notify);
				dialog.show();

			} else {
				FileUtils.set(act, jSonRefer.getString("counter"), GU_c);

				// Started with plain startActivity, so onActivityResult does not see
				// REQUEST_CODE_LOGIN from this path.
				Intent it = new Intent(act, LoginActivity.class);
				act.startActivity(it);
			}

		} catch (JSONException e2) {
			if(loading != null) {
				loading.dismiss();
			}
			FileUtils.set(act, GU_COUNTER_POLICY, GU_c);

			Intent it = new Intent(act, LoginActivity.class);
			act.startActivity(it);
		}
	}

	/**
	 * Starts a refresh without waiting for it and decides from whatever is cached at that moment.
	 * With no cached notice it asks Notify.show separately; every branch then goes on to checkBan.
	 */
	private void checkNotify() {

		String packageName = act.getApplicationContext().getPackageName();
		RequestParams params = new RequestParams();
		params.put("do", "Bootstrap.show");
		params.put("os", "android");
		params.put("package", packageName);

		M6_HTTPModel.doPost(Constants.getURL(), params, new M6_HTTPListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {

				try {
					JSONObject bootStrap = new JSONObject(new String(response));

					// Unlike Notification, no CreatedDate stamp is added here.
					JSONObject notify = new JSONObject(bootStrap.getString("notify"));
					JSONObject bann = new JSONObject(bootStrap.getString("bann"));

					FileUtils.set(act, notify.toString(), NOTIFY);
					FileUtils.set(act, bann.toString(), BAN);

				} catch (JSONException e) {

					System.out.println("CleanBootstap");
					cleanBootstrap();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

				System.out.println("CleanBootstap");
				cleanBootstrap();
			}
		});

		// Shown without the isFinishing and isShowing checks that the other paths use.
		loading.show();
		if(FileUtils.checkKeyExist(act, NOTIFY)) {
			System.out.println("CACHED NOTIFY");
			try {
				JSONObject jSonRefer = new JSONObject(FileUtils.get(act, NOTIFY));
				String notify = jSonRefer.getString("show"); //CHECK NOTIFY
				System.out.println("NOTIFY" + jSonRefer);

				if(notify.equals("true")) {
					String notifyStr = jSonRefer.getString("notify");
					notifyListener = new M6_CancelListener() {

						@Override
						public void onMapping() {

						}

						@Override
						public void onCancel() {
							checkBan();

						}
					};
					final NotifyDialog dialog = new NotifyDialog(act);
					dialog.setText(notifyStr);
					dialog.show();

				} else {
					checkBan();
				}

			} catch (JSONException e2) {
				checkBan();
			}

		} else {
			// Used only when no notice is cached; any parse error or request failure skips the
			// notice and goes to checkBan.
			RequestParams params2 = new RequestParams();
			params2.put("do", "Notify.show");
			params2.put("os", "android");
			params2.put("package", packageName);

			M6_HTTPModel.doPost(Constants.getURL(), params2, new M6_HTTPListener() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] response) {
					String dataTest = new String(response);
					try {
						JSONObject localJson = new JSONObject(dataTest);

						String show = localJson.getString("show");
						if(show.equals("true")) {
							String notify = localJson.getString("notify");
							notifyListener = new M6_CancelListener() {

								@Override
								public void onMapping() {
								}

								@Override
								public void onCancel() {
									checkBan();
								}
							};
							final NotifyDialog dialog = new NotifyDialog(act);
							dialog.setText(notify);
							dialog.show();

						} else {
							checkBan();
						}

					} catch (Exception e) {
						checkBan();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] errorResponse, Throwable e) {
					checkBan();
				}
			});
		}

	}
	/*
	 * Methods for sharing Facebook content
	 */

	public static void shareFacebookFeed(Bundle savedInstanceState, final Activity fbActivity, String fbCaption, String fbName, String fbPictureLink, String fbLink, String fbDescription) {

		// A new helper is made on each call, with no status callback; the share dialog call is
		// tracked on it.
		final UiLifecycleHelper uiHelper = new UiLifecycleHelper(fbActivity, null);

		uiHelper.onCreate(savedInstanceState);

		// The native share dialog is used when Facebook can present it.
		if (FacebookDialog.canPresentShareDialog(fbActivity.getApplicationContext(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {

			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(fbActivity).setName(fbName)
					.setCaption(fbCaption).setLink(fbLink).setDescription(fbDescription)
					.setPicture(fbPictureLink).build();

			uiHelper.trackPendingDialogCall(shareDialog.present());

		} else {

			// An open session with no share dialog only shows a toast; with no open session, one
			// is opened with the login UI and the share is tried again after a /me request.
			if(Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
				Toast.makeText(fbActivity, "B\u00e1\u00ba\u00a1n ch\u00c6\u00b0a c\u00c3\u00b3 Facebook, h\u00c3\u00a3y c\u00c3\u00a0i Facebook t\u00e1\u00bb\u00ab CH Play(Google Play Store) nh\u00c3\u00a9!", Toast.LENGTH_LONG).show();
			} else {

				// Final copies, because the anonymous callbacks below can only capture final
				// locals.
				final String fbPictureLink2 = fbPictureLink;
				final String fbDescription2 = fbDescription;
				final String fbLink2 = fbLink;
				final String fbName2 = fbName;
				final String fbCaption2 = fbCaption;

				Session.openActiveSession(fbActivity, true, new Session.StatusCallback() {

					@Override
					public void call(Session session, SessionState state, Exception exception) {
						if (exception != null) {
							exception.getMessage().contains("attempt aborted");
							return;
						}

						if (session != null && session.isOpened()) {

							Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {

								@Override
								public void onCompleted(GraphUser user, Response response) {

									if (FacebookDialog.canPresentShareDialog(fbActivity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {

										FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(fbActivity).setName(fbName2)
												.setCaption(fbCaption2).setLink(fbLink2).setDescription(fbDescription2)
												.setPicture(fbPictureLink2).build();

										uiHelper.trackPendingDialogCall(shareDialog.present());

									} else {
										Toast.makeText(fbActivity, "B\u00e1\u00ba\u00a1n ch\u00c6\u00b0a c\u00c3\u00b3 Facebook, h\u00c3\u00a3y c\u00c3\u00a0i Facebook t\u00e1\u00bb\u00ab CH Play(Google Play Store) nh\u00c3\u00a9!", Toast.LENGTH_LONG).show();
									}
								}
							});
							// Runs the /me request asynchronously; the share is attempted in its
							// callback.
							Request.executeBatchAsync(request);
						}
					}
				});

			}
		}
	}

	public void inviteFacebookFriends(final Activity context, final String title, final String message) {

		/*
		 * If he Session is already opened, simply execute the request otherwise need to open the session.
		 */

		final Session session = Session.getActiveSession();

		// With no open session, one is opened and then the same apprequests dialog as
		// callAppRequests is built after a /me request.
		if (session == null || !session.isOpened()) {

			Session.openActiveSession(context, true, new Session.StatusCallback() {

				// callback when session changes state
				@SuppressWarnings("deprecation")
				@Override
				public void call(Session session, SessionState state, Exception exception) {

					if (exception != null) {
						exception.getMessage().contains("attempt aborted");
						return;
					}

					if (session != null && session.isOpened()) {

						// make request to the /me API
						Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {

							// callback after Graph API response with user object
							@Override
							public void onCompleted(GraphUser user, Response response) {

								Bundle params = new Bundle();
								params.putString("title", title);
								params.putString("message", message);

								WebDialog dialog = ((new WebDialog.Builder(context, session,
										"apprequests", params)).setOnCompleteListener(new OnCompleteListener() {

											@Override
											public void onComplete(Bundle values, FacebookException error) {

												if (error != null) {

													if (error instanceof FacebookOperationCanceledException) {
														Toast.makeText(context.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();

													} else {
														Toast.makeText(context.getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
														Log.i("TAG", " onComplete Send Request Friends -> Network Error ");
													}
												} else {
													// A non-null "request" means the dialog sent a
													// request. The ids are read from to[0], to[1] and
													// on, stopping at the first missing index, and are
													// then passed to sendInviteFriendsDialog.
													final String requestId = values.getString("request");
													if (requestId != null) {

														// The array is one shorter than the bundle, leaving
														// out the "request" entry; for example {request,
														// to[0], to[1]} gives length 2.
														final String[] suggestedFriends = new String[values.size() - 1];

														// read the selected friend ids
														for (int i = 0; values.containsKey("to[" + i + "]"); i++) {
															suggestedFriends[i] = values.getString("to[" + i + "]");
														}

														sendInviteFriendsDialog(context,
																suggestedFriends, message);

														Log.i("TAG", " onComplete Send Request Friends ");
													} else {
														Toast.makeText(context.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
													}
												}
											}

										}))
										.build();
								// The dialog window is made fullscreen before it is shown.
								Window dialog_window = dialog.getWindow();
								dialog_window.setFlags(
										WindowManager.LayoutParams.FLAG_FULLSCREEN,
										WindowManager.LayoutParams.FLAG_FULLSCREEN);
								dialog.show();
							}
						});

						Request.executeBatchAsync(request);

					}
				}
			});
		} else {

			// Always true at this point, since the branch above handles both a null and an
			// unopened session.
			if (session.isOpened()) {
				callAppRequests(title, message, session, context);

			}
		}
	}


	/**
	 * Shows the apprequests WebDialog on an already open session and hands the chosen ids on to
	 * sendInviteFriendsDialog.
	 */
	private void callAppRequests(final String title, final String message,
			Session session, final Activity context) {

		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("message", message);

		WebDialog dialog = ((new WebDialog.Builder(context, session, "apprequests", params))
				.setOnCompleteListener(new OnCompleteListener() {

					@Override
					public void onComplete(Bundle values, FacebookException error) {

						if (error != null) {

							if (error instanceof FacebookOperationCanceledException) {
								Toast.makeText(context.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context.getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
								Log.i("TAG", " onComplete Send Request Friends -> Network Error ");
							}
						} else {
							final String requestId = values.getString("request");
							if (requestId != null) {

								final String[] suggestedFriends = new String[values
								                                             .size() - 1];

								// read the selected friend ids
								for (int i = 0; values.containsKey("to[" + i + "]"); i++) {
									suggestedFriends[i] = values.getString("to["
											+ i + "]");
								}

								sendInviteFriendsDialog(context, suggestedFriends,
										message);

								Log.i("TAG", " onComplete Send Request Friends ");

							} else {
								Toast.makeText(context.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
							}
						}
					}

				})).build();
		Window dialog_window = dialog.getWindow();
		dialog_window.setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.show();
	}

	/**
	 * Joins the ids with commas into "to" under the fixed title "Invite Friend" and reports the
	 * outcome only through toasts and logs.
	 */
	private void sendInviteFriendsDialog(final Activity context, final String[] suggestedFriends, final String mgs) {

		Bundle params = new Bundle();
		params.putString("title", "Invite Friend");
		params.putString("message", mgs);
		params.putString("to", TextUtils.join(",", suggestedFriends));

		WebDialog requestsDialog = new WebDialog.RequestsDialogBuilder(context, Session.getActiveSession(),
				params).setOnCompleteListener(new OnCompleteListener() {

					public void onComplete(Bundle values,
							FacebookException error) {

						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								Toast.makeText(context.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
								Log.i("TAG", "1. Request cancelled");
							} else {
								Toast.makeText(context.getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
								Log.i("TAG", "[sendInviteFriendsDialog] method -> Network Error!");
							}
						} else {

							final String requestId = values.getString("request");

							if (requestId != null) {

								Toast.makeText(context.getApplicationContext(), "Request sent", Toast.LENGTH_SHORT).show();
								Log.i("TAG", "Invitation is successful!");

							} else {
								Toast.makeText(context.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
								Log.i("TAG", "2. Request cancelled");
							}

						}
					}
				}).build();

		requestsDialog.show();

	}

	/*
	 * Handles onActivityResult from Activity
	 */
	public void onActivityResult(final Activity context, int requestCode, int resultCode, Intent data) {
		
		// Only a RESULT_OK under REQUEST_CODE_LOGIN is handled; extras that are missing reach the
		// listeners as null.
		if(requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {   
			String userID = data.getStringExtra("userID");
			String accoutName = data.getStringExtra("accountName");
			String sessionID = data.getStringExtra("sessionID");
			String loginType = data.getStringExtra("socialType");
			loginSucessed(userID, accoutName, sessionID, loginType);
		}
	}

	/**
	 * Same decision as checkBanAtLocal, but LoginActivity is started for result with
	 * REQUEST_CODE_LOGIN so onActivityResult can report the login. With no cached ban data it asks
	 * Bannedv2.Bann and falls back to counter "4" on any failure.
	 */
	private void checkBan() {
		try {
			if(!loading.isShowing())
				loading.show();

			if(FileUtils.checkKeyExist(act, BAN)) {

				System.out.println("CACHED BAN");
				try {
					if(loading != null)
						loading.dismiss();

					JSONObject jSonRefer = new JSONObject(FileUtils.get(act, BAN));
					System.out.println("BAN" + jSonRefer);
					if(jSonRefer.getString("banned").equals("true")) {
						String url = jSonRefer.getString("url");
						String notify = jSonRefer.getString("notify");
						String buttonName = jSonRefer.getString("button");

						final DownloadDialog dialog = new DownloadDialog(act, act, url, buttonName);
						dialog.setText(notify);
						dialog.show();

					} else {
						FileUtils.set(act, jSonRefer.getString("counter"), GU_c);

						Intent it = new Intent(act, LoginActivity.class);
						act.startActivityForResult(it, REQUEST_CODE_LOGIN);
					}

				} catch (JSONException e2) {
					if(loading != null)
						loading.dismiss();

					FileUtils.set(act, GU_COUNTER_POLICY, GU_c);

					Intent it = new Intent(act, LoginActivity.class);
					act.startActivityForResult(it, REQUEST_CODE_LOGIN);
				}

			} else {

				try {

					String packageName = act.getApplicationContext().getPackageName();
					RequestParams params = new RequestParams();
					params.put("do", "Bannedv2.Bann");
					params.put("os", "android");
					params.put("package", packageName);

					// LogIUtils.sendBootStrap is called before the ban request is posted.
					LogIUtils.sendBootStrap(act);
					M6_HTTPModel.doPost(Constants.getURL(), params, new M6_HTTPListener() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] response) {

							if(loading != null)
								loading.dismiss();

							String dataTest = new String(response);
							try {
								JSONObject localJson = new JSONObject(dataTest);

								String banned = localJson.getString("banned");

								// The branches match the cached path: a banned reply shows only
								// the download dialog, and anything else stores the counter and
								// opens login for result.
								if(banned.equals("true")) {
									String url = localJson.getString("url");
									String notify = localJson.getString("notify");
									String buttonName = localJson.getString("button");

									final DownloadDialog dialog = new DownloadDialog(act, act, url, buttonName);
									dialog.setText(notify);
									dialog.show();
								} else {
									FileUtils.set(act, localJson.getString("counter"), GU_c);

									Intent it = new Intent(act, LoginActivity.class);
									act.startActivityForResult(it, REQUEST_CODE_LOGIN);
								}
							} catch (Exception e) {
								FileUtils.set(act, GU_COUNTER_POLICY, GU_c);

								Intent it = new Intent(act, LoginActivity.class);
								act.startActivityForResult(it, REQUEST_CODE_LOGIN);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
								Throwable e) {

							if(loading != null)
								loading.dismiss();

							FileUtils.set(act, GU_COUNTER_POLICY, GU_c);

							Intent it = new Intent(act, LoginActivity.class);
							act.startActivityForResult(it, REQUEST_CODE_LOGIN);
						}
					});

				} catch (Exception e) {
					if(loading != null)
						loading.dismiss();

					FileUtils.set(act, GU_COUNTER_POLICY, GU_c);

					Intent it = new Intent(act, LoginActivity.class);
					act.startActivityForResult(it, REQUEST_CODE_LOGIN);
				}
			}
		} catch (Exception e) {
			if(loading != null)
				loading.dismiss();

			FileUtils.storeSes(act, GU_COUNTER_POLICY, GU_c);

			Intent it = new Intent(act, LoginActivity.class);
			act.startActivityForResult(it, REQUEST_CODE_LOGIN);
		}
	}


	/**
	 * The host must call this from its own onResume. Because init turns any parsed value below
	 * 120000 into 300000, network_checker is either 0 or at least 120000, so this check only tests
	 * for a non-zero interval.
	 */
	public void onResume() {

		if(network_checker != 0 && network_checker >= 120000)
			networkCheckTimer.start();
	}

	/**
	 * Cancelling here is what stops the ticks while the host is paused.
	 */
	public void onPause() {
		if(network_checker != 0 && network_checker >= 120000)
			networkCheckTimer.cancel();
	}

	/**
	 * onFinish is called directly and only prints; it does not cancel the timer.
	 */
	public void onDestroy() {

		if(network_checker != 0 && network_checker >= 120000)
			networkCheckTimer.onFinish();
	}

	/*
	 * All Getters Methods
	 */

	public int getEvi() {
		// The environment from the first init call; later init calls do not change it.
		return mEnv;
	}

	public Activity getActivity() {
		return act;
	}

	public String getSenderID() {
		return sender_id;
	}

	/**
	 * Returns null until init has run.
	 */
	public static M6_LoginManager getActive() {
		return mLoginManager;
	}
	
	/*
	 * Show Alert dialog when doesn't install Zalo
	 */
	private void ShowAlertDialog(final Activity act) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(act);
		alertDialog.setMessage(R.string.mgs_alertdialogZalo);
		
		alertDialog.setPositiveButton(R.string.mgs_alertdialogZalo_yes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            	 try {
                     Intent intent = new Intent(Intent.ACTION_VIEW);

                     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     intent.setData(Uri.parse("market://details?id=" + appPackageName));
                     act.startActivity(intent);
                 } catch (ActivityNotFoundException anfe) {
                     Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     act.startActivity(intent);
                 }
            }
        });

		alertDialog.setNegativeButton(R.string.mgs_alertdialogZalo_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
		
		alertDialog.show();
	}
	
	/*
	 * Check if installed Zalo app
	 */
	private boolean appInstalledOrNot(Activity act, String uri) {
	    // getPackageInfo throws NameNotFoundException when the package is absent, and that case
	    // yields false.
	    PackageManager packageManager = act.getPackageManager();
	    boolean app_installed = false;
	    try {
	        packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    } catch (PackageManager.NameNotFoundException e) {
	        app_installed = false;
	    }
	    return app_installed;
	}
	
	/**
	 * When the package is missing only the install prompt appears and listener is never called.
	 * Otherwise M6_ZaloLoginActivity is started and zalotaskcompleted is set to forward its
	 * result.
	 */
	public void ZaloLogin(final Activity atv, final M6_ZaloLoginCompleted listener) {
		boolean installed = appInstalledOrNot(atv, "com.zing.zalo");
		if(!installed)
			ShowAlertDialog(atv);
		else {
			Intent mIntent = new Intent(atv, M6_ZaloLoginActivity.class);
			atv.startActivity(mIntent);
			
			zalotaskcompleted = new M6_ZaloTaskCompleted() {
				
				@Override
				public void onComplete(long uID, String OAuthCode) {
					listener.onComplete(uID, OAuthCode);
				}
			};
		}
	}

	/**
	 * Public entry point for the pre-login flow; an exception thrown directly by Notification
	 * falls back to checkBan, which then starts LoginActivity for result.
	 */
	public void mainLogin() {

		try {
			Notification();

		} catch (Exception e) {
			checkBan();
		}
	}
}
