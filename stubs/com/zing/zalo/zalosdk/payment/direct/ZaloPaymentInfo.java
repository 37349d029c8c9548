/* Stand-in for Zalo's payment order. */
package com.zing.zalo.zalosdk.payment.direct;

import java.util.List;

public class ZaloPaymentInfo {
	public long appTime;
	public String appTranxID;
	public long appID;
	public long suggestAmount;
	public long amount;
	public String description;
	public String embedData;
	public String mac;
	public String skuID;
	public String payType;
	public String appUser;
	public List<ZaloPaymentItem> items;
}
