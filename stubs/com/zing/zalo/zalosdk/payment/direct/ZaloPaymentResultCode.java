/* Stand-in for Zalo's payment result codes. */
package com.zing.zalo.zalosdk.payment.direct;

public enum ZaloPaymentResultCode {
	ZAC_RESULTCODE_SUCCESS, ZAC_RESULTCODE_PROCESSING, ZAC_RESULTCODE_FAIL
}
