/*
 * Runs an in-game purchase through a game backend and the Zalo payment SDK. show posts the user,
 * item and device identifiers to the wallet-balance endpoint and, depending on the returned code,
 * asks for confirmation, opens the payment form directly, or only shows the server's message. pay
 * builds a signed ZaloPaymentInfo and launches the SDK; after an SDK success it queries the
 * memcache endpoint at most twice to confirm billing, and it may call show again to restart the
 * flow. Every outcome reaches the app through the static m_listener, so initialize must run before
 * show or pay.
 */
package vn.com.quadeno.so6wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.helper.MessageDialogConfirm;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.M6_Signature;
import com.android.m6.guestlogin.utils.AdvertisingIdClient;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.LogIUtils;
import com.appsflyer.AppsFlyerLib;
import com.loopj.android.http.RequestParams;
import com.zing.zalo.zalosdk.oauth.ZaloSDK;
import com.zing.zalo.zalosdk.oauth.ZaloSDKApiWrapperCallback;
import com.zing.zalo.zalosdk.payment.direct.HMACHelper;
import com.zing.zalo.zalosdk.payment.direct.ZaloPaymentInfo;
import com.zing.zalo.zalosdk.payment.direct.ZaloPaymentItem;
import com.zing.zalo.zalosdk.payment.direct.ZaloPaymentListener;
import com.zing.zalo.zalosdk.payment.direct.ZaloPaymentResultCode;
import com.zing.zalo.zalosdk.payment.direct.ZaloPaymentService;
import com.zing.zalo.zalosdk.payment.direct.ZaloPaymentWraper;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SO6Wallet {
	

	private static final int securityMode = 1;
	/**
	 * Shared by every call and every dialog callback below; each terminal path calls
	 * onWalletCancelled or onWalletFailure on it, so it must be non-null before show or pay runs.
	 */
	public static SO6WalletListener m_listener = null;
	private static boolean m_devEnv = true;
	
	/**
	 * Written only by the background thread in GGAID and empty until that thread finishes, which
	 * is why show falls back to the session value stored under "GAID".
	 */
	private static String AdId = "";
	
	public static final String FIELD_STORE = "store";
	public static final String FIELD_WALLET = "wallet";

	public static final int KEY_EXIST = 1;
	public static final int KEY_NOT_EXIST = -1; 
	
	/**
	 * ErrorCode values returned by the wallet-balance endpoint that show switches on: 1 asks the
	 * user to confirm before paying, 2 opens the Zalo payment form at once.
	 */
	public static final int POPUP_SHOW = 1;
	public static final int ZALO_FORM_SHOW = 2;
	
	public static final int WALLETRES_SUCCESS = 0;
	public static final int WALLETRES_FAILURE = 1;
	public static final int WALLETRES_CANCELLED = 2;
	public static final int WALLETRES_UNKNOWN = 3;

	public static final int ORDER_SUCCESS = 3;
	
	/**
	 * Returns at once; the advertising id is read on a new thread, kept in AdId and persisted
	 * under "GAID" so that later runs can read it before the thread completes. Any exception is
	 * only printed, and AdId keeps its previous value.
	 */
	private static void GGAID(final Context ctx){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
					AdId=adInfo.getId();
					adInfo.isLimitAdTrackingEnabled();
					FileUtils.storeSes(ctx, AdId, "GAID");
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			}
		}).start();
	}
	
	/**
	 * Both values live in static fields, so a second call replaces the listener for every later
	 * callback, including those of payments already in progress.
	 */
	static public void initialize(SO6WalletListener listener, boolean devEnv) {
		m_listener = listener;
        m_devEnv = devEnv;
	}

	/**
	 * Joins the four fields with dots, e.g. id "7", name "Gem", price 1000, quantity 2 gives
	 * "7.Gem.1000.2"; a null item gives an empty string.
	 */
	public static String buildItemMac(ZaloPaymentItem item) {
		return (item != null) ?
				item.itemID + "."
						+ item.itemName + "."
						+ item.itemPrice + "."
						+ item.itemQuantity
				: "";
	}

	/**
	 * Concatenates each item's dotted form with no separator between items, so items
	 * ("7","Gem",1000,2) and ("8","Coin",500,1) give "7.Gem.1000.28.Coin.500.1"; a null list gives
	 * an empty string.
	 */
	private static String buildItemMac(List<ZaloPaymentItem> items) {
		if (items != null) {
			final StringBuilder sb = new StringBuilder(256);
			for (ZaloPaymentItem item : items) {
				sb.append(item.itemID)
						.append(".")
						.append(item.itemName)
						.append(".")
						.append(item.itemPrice)
						.append(".")
						.append(item.itemQuantity);
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * The MAC input is appID, appTranxID, amount, the item string, appTime, description and
	 * embedData appended with no separators, in exactly this order; it is then HMAC-signed with
	 * Constants.PRIVATE_KEY_1 and returned as hex. Reordering these appends or adding a field
	 * produces a different MAC for the same order.
	 */
	private static String genPaymentMac(ZaloPaymentInfo order, long ZaloAppID) {
		final StringBuilder sb = new StringBuilder(256);

		sb.append(ZaloAppID)
				.append(order.appTranxID)
				.append(order.amount)
				.append(buildItemMac(order.items))
				.append(order.appTime)
				.append(order.description)
				.append(order.embedData);
		System.out.println(sb.toString());
		return HMACHelper.HMacHexStringEncode(HMACHelper.HMACS.get(1), Constants.PRIVATE_KEY_1,
				sb.toString());
	}

	/**
	 * Read-modify-write of "ZDice_amount" in the "zacCookie" preferences: a missing key starts
	 * from 0 and a negative value subtracts. commit writes synchronously before returning.
	 */
	public void addMoney(Activity activity, long value) {
		SharedPreferences wallet = activity.getSharedPreferences("zacCookie", Context.MODE_PRIVATE);
		
		long amount = wallet.getLong("ZDice_amount", 0);	
		amount+=value;
		
		SharedPreferences.Editor editor = wallet.edit();
		editor.putLong("ZDice_amount", amount);			
		editor.commit();	
	}

	/**
	 * The message is titleText followed directly by headerText, with no separator between them.
	 * Back and outside taps are disabled, so only the button closes the dialog.
	 */
	protected void showDialog(Activity activity, String headerText, String titleText) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
	 
		// set title
		alertDialogBuilder.setTitle("Thông báo");
		
		// set dialog message
		alertDialogBuilder
			.setMessage(titleText + headerText)
			.setCancelable(false);
		alertDialogBuilder.setPositiveButton("Đóng", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	 
		final AlertDialog dialog = alertDialogBuilder.create();
	                        
		// show alert
		dialog.show();
	 
		dialog.setCancelable(false);
	    dialog.setCanceledOnTouchOutside(false);
		
		// getButton only returns the button once the dialog has been shown, so the click handler
		// is replaced after show rather than set through the builder.
		Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		b.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		    	Boolean wantToCloseDialog = true;
		        if(wantToCloseDialog)
		            dialog.dismiss();
		    }
		});
	 
	}

	public static class Order {
		public long timestamp;
		public String appTranxID;
		public long amount;
		public String description;
		public String embedData;
		public String paymentMac;
		ZaloPaymentItem item;
	}

	/**
	 * Only amount, description, appTxId, itemID, type, embedData, userID and ZaloAppID shape the
	 * SDK order. gameID, serverID, appTransID, addInfo and key are carried along solely so that a
	 * billing result of 1 can call show again with the original request. Any exception while
	 * building or launching the order is reported as a cancellation.
	 */
	public static void pay(final Activity activity, long amount, String description, final String appTxId, String itemID,
						   String ggPubkey, final String type, String embedData, final String userID, final String gameID,
						   final String serverID, final String appTransID, final  String addInfo, final String key,
						   final long ZaloAppID) {
		try {
			ZaloPaymentInfo order = new ZaloPaymentInfo();
			order.appTime = System.currentTimeMillis();
			order.appTranxID = appTxId;
			order.appID = ZaloAppID;
			order.suggestAmount = amount;
			// The requested value travels in suggestAmount while amount stays 0. genPaymentMac
			// reads order.amount, so 0 is the value that is signed.
			order.amount = 0;
			order.description = description;
			order.embedData = embedData;
			// The MAC is computed after every field it covers has been set. skuID, payType and
			// appUser are assigned afterwards and are not part of it.
			order.mac = genPaymentMac(order, ZaloAppID);
			order.skuID = itemID;
			order.payType = type;
			order.appUser = userID;

			ZaloPaymentService.Instance.pay(activity, order, new ZaloPaymentListener() {
				@Override
				public void onComplete(ZaloPaymentWraper msg) {
					final ZaloPaymentResultCode code = msg.code;
					try {
						System.out.println("5a505243" + code);
					} catch (Exception ss){}
					switch (code) {
						// The SDK reported success, so the backend is asked to confirm the
						// transaction by UserID and TransactionID. The loading dialog stays up
						// until one of the confirmation callbacks dismisses it.
						case ZAC_RESULTCODE_SUCCESS:

							final LoadingDialog loading = new LoadingDialog(activity, false, false);
							loading.show();
							RequestParams params = new RequestParams();
							params.put("UserID", userID);
							params.put("TransactionID", appTxId);
							// The signature covers userID then appTxId, the same two values sent
							// in the request.
							params.put("Sig", M6_Signature.sign(new String[]{userID, appTxId}));

							try {
								// Blocks the thread running this SDK callback for 1.5 s before the
								// first confirmation request is sent.
								Thread.sleep(1500);
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
							}

							M6_HTTPModel.doPost(Constants.WALLET_MEMCACHE, params, new M6_HTTPListener() {
								@Override
								public void onSuccess(int i, Header[] headers, byte[] bytes) {
									String response = new String(bytes);

									try {
										JSONObject localJsonResponse = new JSONObject(response);
										// All three keys are required and must parse as integers;
										// a missing key or non-numeric text throws into the catch
										// below, which shows a data-error dialog.
										int errorCode = Integer.parseInt(localJsonResponse.getString("ErrorCode"));
										String content = localJsonResponse.getString("Content");
										int ErrorCodeBilling = Integer.parseInt(localJsonResponse.getString("ErrorCodeBilling"));
										// ErrorCode 1 means the server has a final answer, and
										// ErrorCodeBilling picks the outcome: 3 reports a
										// cancellation after the message, 1 restarts the flow
										// through show, and any other value reports a failure.
										switch (errorCode) {
											case 1:
												loading.dismiss();
												if (ErrorCodeBilling == 3) {
													final MessageDialog dialog = new MessageDialog(activity, false, false);
													dialog.setText(content);
													View.OnClickListener onClick = new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															m_listener.onWalletCancelled();
															dialog.dismiss();
														}
													};
													dialog.onOKbtnClick(onClick);
													dialog.show();

												} else {

													if (ErrorCodeBilling == 1) {
														// Restarts with the caller's appTransID, not the
														// wallet transaction id appTxId, and with amount
														// turned back into a string. The loading dialog has
														// already been dismissed, and show opens its own.
														show(activity, userID, gameID, serverID, Long.toString(amount), itemID, appTransID, addInfo, key, ZaloAppID);
													} else {
														final MessageDialog dialog = new MessageDialog(activity, false, false);
														dialog.setText(content);
														View.OnClickListener onClick = new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																m_listener.onWalletFailure();
																dialog.dismiss();
															}
														};
														dialog.onOKbtnClick(onClick);
														dialog.show();
													}
												}

												break;
											case -1:
												// still pending: wait and query the status once more
												try {
													Thread.sleep(2000);
												} catch (InterruptedException e) {
													Thread.currentThread().interrupt();
												}
												// Reuses the same params object, so the second query
												// is identical to the first. There is no third
												// attempt: another -1 ends the flow with a
												// processing message.
												M6_HTTPModel.doPost(Constants.WALLET_MEMCACHE, params, new M6_HTTPListener() {
													@Override
													public void onSuccess(int i, Header[] headers, byte[] bytes) {
														String response = new String(bytes);

														try {
															JSONObject localJsonResponse = new JSONObject(response);
															int errorCode = Integer.parseInt(localJsonResponse.getString("ErrorCode"));
															String content = localJsonResponse.getString("Content");
															int ErrorCodeBilling = Integer.parseInt(localJsonResponse.getString("ErrorCodeBilling"));
															switch (errorCode) {
																case 1:
																	loading.dismiss();
																	if (ErrorCodeBilling == 3) {
																		final MessageDialog dialog = new MessageDialog(activity, false, false);
																		dialog.setText(content);
																		View.OnClickListener onClick = new View.OnClickListener() {
																			@Override
																			public void onClick(View v) {
																				m_listener.onWalletCancelled();
																				dialog.dismiss();
																			}
																		};
																		dialog.onOKbtnClick(onClick);
																		dialog.show();

																	} else {

																		if (ErrorCodeBilling == 1) {
																			show(activity, userID, gameID, serverID, Long.toString(amount), itemID, appTransID, addInfo, key, ZaloAppID);
																		} else {
																			final MessageDialog dialog = new MessageDialog(activity, false, false);
																			// Same handling as the first answer, except that
																			// this failure message also includes the transaction
																			// id.
																			dialog.setText(content + ". Mã giao dịch: " + appTxId);
																			View.OnClickListener onClick = new View.OnClickListener() {
																				@Override
																				public void onClick(View v) {
																					m_listener.onWalletFailure();
																					dialog.dismiss();
																				}
																			};
																			dialog.onOKbtnClick(onClick);
																			dialog.show();
																		}
																	}

																	break;
																// A second pending answer is treated as final: the
																// user sees the transaction id, and the listener is
																// told the payment failed.
																case -1:
																	loading.dismiss();
																	final MessageDialog dialog = new MessageDialog(activity, false, false);
																	dialog.setText("Giao dịch đang được xử lí. Mã giao dịch: " + appTxId);
																	View.OnClickListener onClick = new View.OnClickListener() {
																		@Override
																		public void onClick(View v) {
																			m_listener.onWalletFailure();
																			dialog.dismiss();
																		}
																	};
																	dialog.onOKbtnClick(onClick);
																	dialog.show();
																	break;

																default:
																	loading.dismiss();
																	final MessageDialog dialog5 = new MessageDialog(activity, false, false);
																	dialog5.setText("Có lỗi trong quá trình xử lí. Mã lỗi: " + errorCode);
																	View.OnClickListener onClick5 = new View.OnClickListener() {
																		@Override
																		public void onClick(View v) {
																			m_listener.onWalletFailure();
																			dialog5.dismiss();
																		}
																	};
																	dialog5.onOKbtnClick(onClick5);
																	dialog5.show();
																	break;
															}
														} catch (Exception e) {
															loading.dismiss();
															final MessageDialog dialog3 = new MessageDialog(activity, false, false);
															dialog3.setText("Có lỗi trong quá trình xử lí. Mã giao dịch: " + appTxId + ".\nLỗi dữ liệu");
															View.OnClickListener onClick3 = new View.OnClickListener() {
																@Override
																public void onClick(View v) {
																	m_listener.onWalletFailure();
																	dialog3.dismiss();
																}
															};
															dialog3.onOKbtnClick(onClick3);
															dialog3.show();
														}
													}

													@Override
													public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
														loading.dismiss();
														final MessageDialog dialog = new MessageDialog(activity, false, false);
														dialog.setText("Lỗi xảy ra trong quá trình giao dich. Vui lòng kiểm tra kết nối mạng. Mã giao dịch: " + appTxId);
														View.OnClickListener onClick = new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																m_listener.onWalletFailure();
																dialog.dismiss();
															}
														};
														dialog.onOKbtnClick(onClick);
														dialog.show();
													}
												});
												break;

											default:
												// Any ErrorCode other than 1 or -1 is shown with its
												// number and reported as a failure.
												loading.dismiss();
												final MessageDialog dialog = new MessageDialog(activity, false, false);
												dialog.setText("Có lỗi trong quá trình xử lí. Mã giao dịch: " + appTxId + ".\nMã lỗi: " + errorCode);
												View.OnClickListener onClick = new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														m_listener.onWalletFailure();
														dialog.dismiss();
													}
												};
												dialog.onOKbtnClick(onClick);
												dialog.show();
												break;
										}
									} catch (Exception e) {
										loading.dismiss();
										final MessageDialog dialog = new MessageDialog(activity, false, false);
										dialog.setText("Có lỗi trong quá trình xử lí. Mã giao dich: " + appTxId + "\n. Lỗi dữ liệu");
										View.OnClickListener onClick = new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												m_listener.onWalletFailure();
												dialog.dismiss();
											}
										};
										dialog.onOKbtnClick(onClick);
										dialog.show();
									}
								}

								@Override
								public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
									loading.dismiss();
									final MessageDialog dialog = new MessageDialog(activity, false, false);
									dialog.setText("Lỗi xảy ra trong quá trình giao dich. Vui lòng kiểm tra kết nối mạng. Mã giao dịch: " + appTxId);
									View.OnClickListener onClick = new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											m_listener.onWalletFailure();
											dialog.dismiss();
										}
									};
									dialog.onOKbtnClick(onClick);
									dialog.show();
								}
							});


							// Runs as soon as the confirmation request has been issued and
							// regardless of its result. Errors here are only printed, so tracking
							// cannot change the payment outcome.
							try {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								eventValue.put("af_revenue", Long.toString(msg.amount));
								eventValue.put("af_content_type", msg.channel);
								eventValue.put("af_content_id", itemID);
								// The currency falls back to "VND" when priceDev is null, the
								// literal text "null", or empty.
								eventValue.put("af_currency", (msg.priceDev != null && !msg.priceDev.equals("null") && !msg.priceDev.equalsIgnoreCase("")) ? msg.priceDev: "VND");
								AppsFlyerLib.trackEvent(activity.getApplicationContext(), "af_purchase", eventValue);
							} catch (Exception err) {
								System.out.println("Error Tracking: " + err.getMessage());
							}
							break;
						// An SDK processing result is shown with the transaction id but still
						// reported to the listener as a failure.
						case ZAC_RESULTCODE_PROCESSING:
							final MessageDialog dialog = new MessageDialog(activity, false, false);
							dialog.setText("Zalo - giao dịch đang được xử lí. Mã giao dịch: " + appTxId);
							View.OnClickListener onClick = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									m_listener.onWalletFailure();
									dialog.dismiss();
								}
							};
							dialog.onOKbtnClick(onClick);
							dialog.show();
							break;
						case ZAC_RESULTCODE_FAIL:
							final MessageDialog dialog2 = new MessageDialog(activity, false, false);
							dialog2.setText("Zalo - giao dịch thất bại. Mã giao dịch: " + appTxId);
							View.OnClickListener onClick2 = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									m_listener.onWalletFailure();
									dialog2.dismiss();
								}
							};
							dialog2.onOKbtnClick(onClick2);
							dialog2.show();
							break;
						default:
							// Any other SDK result code is shown by name, and the listener is told
							// the payment failed.
							final MessageDialog dialog4 = new MessageDialog(activity, false, false);
							dialog4.setText("Có lỗi trong quá trình giao dịch. Mã giao dịch: " + appTxId + ".\nLỗi: " + code.toString());
							View.OnClickListener onClick4 = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									m_listener.onWalletFailure();
									dialog4.dismiss();
								}
							};
							dialog4.onOKbtnClick(onClick4);
							dialog4.show();
							break;
					}
				}

				@Override
				public void onCancel() {
					m_listener.onWalletCancelled();
				}

				@Override
				public void onSMSCallBack(String s) {

				}
			});
		} catch (Exception err) {
			m_listener.onWalletCancelled();
			System.out.println(err.getMessage());
		}
	}

	/**
	 * Starts a purchase. It posts the user, item, server, game, amount and device identifiers to
	 * the wallet-balance endpoint, then calls pay with the server's transaction id and embedded
	 * data when the response code is 1 (after confirmation) or 2 (at once). Any other code only
	 * shows the server's text and reports a cancellation.
	 */
	public static void show(final Activity activity, String user_id, String gameID, final String serverID,
							String chargeAmount, final String itemID, final String appTransID, final String addInfo,
							final String key, final long ZaloAppID) {
		String os_id = "";
		try{
			// GGAID works in the background, so the advertising_id sent below usually comes from
			// the session value an earlier run stored. Failing to read ANDROID_ID leaves os_id
			// empty rather than aborting.
			GGAID(activity);
			os_id = Settings.Secure.getString(activity.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}catch (Exception erroId){
		}
		final String userID = user_id;
		final LoadingDialog loading = new LoadingDialog(activity, false, false);
		loading.show();
			RequestParams params = new RequestParams();
			params.put("UserID", userID);
			params.put("ItemID", itemID);
			params.put("ServerID", serverID);
			params.put("GameID", gameID);
			params.put("Amount", chargeAmount);
			params.put("appTransID", appTransID);
			params.put("addInfo", addInfo);
			params.put("os_id", os_id);
			params.put("advertising_id", AdId.equals("")?FileUtils.getSes(activity, "GAID"):AdId);
			// Signed values, in order: userID, appTransID, itemID, serverID, gameID, chargeAmount,
			// key.
			params.put("Sig", M6_Signature.sign(new String[]{userID, appTransID, itemID, serverID, gameID, chargeAmount, key}));

			M6_HTTPModel.doPost(Constants.WALLET_BALANCE, params, new M6_HTTPListener() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					loading.dismiss();

					String response = new String(bytes);
					System.out.println(response);

					try {
						JSONObject localJsonResponse = new JSONObject(response);
						int errorCode = Integer.parseInt(localJsonResponse.getString("ErrorCode"));
						String content = localJsonResponse.getString("Content");
						// wTransID and Embedded_data become pay's appTxId and embedData. If any of
						// the four keys is missing, the catch below shows the error text and
						// reports a failure.
						String wTransID = localJsonResponse.getString("wTransID");
						String Embedded_data = localJsonResponse.getString("Embedded_data");

						// Passed on to pay as its ggPubkey argument.
						String payload = LogIUtils.retrieveKey(activity, "googleWallerPubKey");
						System.out.println(ZaloSDK.Instance.getVersion());
						// Sends the user id and the stored login channel to the Zalo SDK; the
						// result callback ignores its response.
						ZaloSDK.Instance.submitAppUserData(userID, FileUtils.getSes(activity, Constants.LOGIN_CHANNEL), "", "", new ZaloSDKApiWrapperCallback() {
							@Override
							public void onResult(JSONObject jsonObject) {
							}
						});

						switch (errorCode) {
							case POPUP_SHOW:
								final MessageDialogConfirm dialog = new MessageDialogConfirm(activity, false, false);
								dialog.setText(content);
								View.OnClickListener napTien = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// chargeAmount is parsed as an int and widened to long.
										// This runs inside the click handler, after the enclosing
										// try has already finished.
										pay(activity, Integer.parseInt(chargeAmount), "MuaVatPham", wTransID, itemID, payload, "inapp",
												Embedded_data, userID, gameID, serverID, appTransID, addInfo, key, ZaloAppID);
										dialog.dismiss();
									}
								};
								View.OnClickListener huyNapTien = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										m_listener.onWalletCancelled();
										dialog.dismiss();
									}
								};
								dialog.clickListener(huyNapTien, napTien);
								dialog.show();
								break;
							case ZALO_FORM_SHOW:
									pay(activity, Integer.parseInt(chargeAmount), "MuaVatPham", wTransID, itemID, payload, "inapp",
											Embedded_data, userID, gameID, serverID, appTransID, addInfo, key, ZaloAppID);
								break;
							// Code 3 and any unrecognised code behave the same way: the server's
							// text is shown, and dismissing it reports a cancellation.
							case 3:
								final MessageDialog dialog2 = new MessageDialog(activity, false, false);
								dialog2.setText(content);
								View.OnClickListener onClick2 = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										m_listener.onWalletCancelled();
										dialog2.dismiss();
									}
								};
								dialog2.onOKbtnClick(onClick2);
								dialog2.show();
								break;
							default:
								final MessageDialog dialog3 = new MessageDialog(activity, false, false);
								dialog3.setText(content);
								View.OnClickListener onClick3 = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										m_listener.onWalletCancelled();
										dialog3.dismiss();
									}
								};
								dialog3.onOKbtnClick(onClick3);
								dialog3.show();
								break;
						}
					} catch (Exception err) {
						// This dialog has no OK handler, so the failure is reported immediately
						// instead of when the user closes it.
						final MessageDialog dialog = new MessageDialog(activity);
						dialog.setText("Lỗi xảy ra trong quá trình giao dich. Mã lỗi: " + err.getMessage());
						dialog.show();
						m_listener.onWalletFailure();
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					loading.dismiss();
					final MessageDialog dialog = new MessageDialog(activity);
					dialog.setText("Lỗi xảy ra trong quá trình giao dich. Vui lòng kiểm tra kết nối mạng.");
					dialog.show();
					m_listener.onWalletCancelled();
				}
			});

	}

}
