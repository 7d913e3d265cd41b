/*
 * Base for screens that need the signed-in user's store and a way to quit the app. dialog() asks
 * for confirmation and, on confirm, calls backHome(), which notifies the message service, brings
 * up the home screen and then kills the process. Subclasses must call super.onCreate before they
 * use currentUserDBHelper.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.framework.ShareSDK;

import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.service.MessageService;
import com.gardefen.andriod.util.DWConstants;

/**
 * 界面父类
 * Gives every screen the current-user store, the exit prompt and backHome. onCreate sets no
 * content and leaves the window alone, so subclasses may still request window features after
 * super.onCreate.
 */
public class BaseActivity extends Activity {

	/**
	 * Null until onCreate runs; each screen gets its own helper, opened with the shared schema
	 * version constant.
	 */
	protected CurrentUserDBHelper currentUserDBHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the subclass code runs, which reads it in its own onCreate.
		currentUserDBHelper = new CurrentUserDBHelper(this, "currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
	}

	/**
	 * 退出提示对话框. Confirm leaves the app through backHome; cancel only closes the dialog.
	 */
	public void dialog() {
		// If the dialog cannot be built or shown, the error is printed and no prompt appears.
		try {
			Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
			builder.setMessage(getString(R.string.exit_q));
			builder.setIcon(R.drawable.dialog_icon);
			builder.setPromote(getString(R.string.title));
			builder.setFirstButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// backHome ends the process, so nothing after the dismiss in this screen runs.
					backHome();
				}
			});
			builder.setSecondButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击主页按钮 程序退到后台
	 * Tells MessageService the user logged out, sends the home screen to the front, and then
	 * ends the process.
	 */
	public void backHome() {
		Intent intent = new Intent(this, MessageService.class);
		// The "isout" extra with the value "logout" is how MessageService learns of the logout.
		intent.putExtra("isout", "logout");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(intent);
		// The home-screen intent puts the launcher in front before the process dies, so the user
		// lands there rather than on a blank task.
		Intent main = new Intent(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_HOME);
		main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(main);
		// Stopped before the exit, which would otherwise skip it.
		ShareSDK.stopSDK(this);
		// Exits at once: no later lifecycle callbacks, such as onDestroy, run for any open screen.
		System.exit(0);
	}
}
