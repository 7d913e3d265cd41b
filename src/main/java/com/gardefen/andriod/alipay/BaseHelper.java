/*
 * Shows a plain AlertDialog whose only button closes it; nothing is reported back to the caller.
 */
package com.gardefen.andriod.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 支付提示框
 */
public class BaseHelper {

	/**
	 * Shows a dialog with a title, a message, an icon and one confirm button.
	 */
	public static void showDialog(Activity context, String strTitle, String strText, int icon) {
		// Takes an Activity because the dialog is attached to that activity's window.
		AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
		tDialog.setIcon(icon);
		tDialog.setTitle(strTitle);
		tDialog.setMessage(strText);
		tDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		tDialog.show();
	}
}
