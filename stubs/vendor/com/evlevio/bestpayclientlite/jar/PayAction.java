/*
 * Stand-in for the bestpay lite client's PayAction (vendor SDK, not served by any registry): the
 * billing service is not rebuilt. getIntent opens the stand-in pay screen (PayActivity), which
 * takes no payment: its result is always 1 (unpaid). Only a test's own call can give another
 * result (e.g. Robolectric's receiveResult with 0 for paid).
 */
package com.evlevio.bestpayclientlite.jar;

import android.app.Activity;
import android.content.Intent;

public class PayAction {

	public Intent getIntent(OrderInfo orderInfo, int clientRawId, Activity activity) {
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra("orderid", orderInfo.getOrderId());
		intent.putExtra("txnamount", orderInfo.getTxnAmount());
		return intent;
	}
}
