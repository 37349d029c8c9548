/* Stand-in for Zalo's payment result. */
package com.zing.zalo.zalosdk.payment.direct;

public class ZaloPaymentWraper {
	public ZaloPaymentResultCode code;
	public long amount;
	public String channel;
	public String priceDev;
}
