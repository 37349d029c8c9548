/*
 * Stand-in for Zalo's payment service (billing, not rebuilt): every payment answers unpaid, a failed
 * result, unless a test's own call to setNextResult chose the result of the next payment.
 */
package com.zing.zalo.zalosdk.payment.direct;

import android.app.Activity;

public enum ZaloPaymentService {
	Instance;

	private ZaloPaymentResultCode nextResult = ZaloPaymentResultCode.ZAC_RESULTCODE_FAIL;

	public void setNextResult(ZaloPaymentResultCode code) {
		nextResult = code;
	}

	/**
	 * Zalo's service shows its own payment screen; this stub ignores the activity and calls back
	 * before returning.
	 */
	public void pay(Activity activity, ZaloPaymentInfo order, ZaloPaymentListener listener) {
		ZaloPaymentWraper result = new ZaloPaymentWraper();
		result.code = nextResult;
		nextResult = ZaloPaymentResultCode.ZAC_RESULTCODE_FAIL;
		if (result.code == ZaloPaymentResultCode.ZAC_RESULTCODE_SUCCESS) {
			result.amount = order.suggestAmount;
			result.channel = order.payType;
		}
		listener.onComplete(result);
	}
}
