/*
 * Stand-in for the bestpay lite client's pay screen (vendor SDK, not served by any registry): no
 * payment is taken, so it closes at once with the result 1, unpaid.
 */
package com.evlevio.bestpayclientlite.jar;

import android.app.Activity;
import android.os.Bundle;

public class PayActivity extends Activity {

	/** The result code of an order that was not paid. */
	public static final int RESULT_UNPAID = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_UNPAID);
		finish();
	}
}
