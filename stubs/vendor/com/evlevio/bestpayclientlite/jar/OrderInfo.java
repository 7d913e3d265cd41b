/*
 * Stand-in for the bestpay lite client's OrderInfo (vendor SDK, not served by any registry): the
 * order handed to the pay screen, its fourteen values in the order InitTask gives them.
 */
package com.evlevio.bestpayclientlite.jar;

public class OrderInfo {

	final String[] values;

	public OrderInfo(String partnerId, String partnerName, String value3, String value4,
			String value5, String value6, String productNo, String partnerOrderId, String orderId,
			String txnAmount, String rating, String goodsName, String goodsCount, String sig) {
		values = new String[] { partnerId, partnerName, value3, value4, value5, value6, productNo,
				partnerOrderId, orderId, txnAmount, rating, goodsName, goodsCount, sig };
	}

	String getOrderId() {
		return values[8];
	}

	String getTxnAmount() {
		return values[9];
	}
}
