/* Stand-in for Zalo's payment listener. */
package com.zing.zalo.zalosdk.payment.direct;

public interface ZaloPaymentListener {

	void onComplete(ZaloPaymentWraper result);

	void onCancel();

	void onSMSCallBack(String message);
}
