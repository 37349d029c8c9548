/* Stand-in for Zalo's payment order item. */
package com.zing.zalo.zalosdk.payment.direct;

public class ZaloPaymentItem {
	public String itemID;
	public String itemName;
	public long itemPrice;
	public int itemQuantity;
}
