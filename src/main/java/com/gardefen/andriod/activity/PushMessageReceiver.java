/*
 * Handles three push-service broadcasts chosen by action string. A message is only logged. A bind
 * result has its JSON content parsed into a device ID, which is saved through SystemDBHelper. A
 * notification click opens SplashActivity with the notification's title and content.
 */
package com.gardefen.andriod.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gardefen.andriod.activity.db.helper.SystemDBHelper;
import com.gardefen.andriod.util.DWConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class PushMessageReceiver extends BroadcastReceiver {
	public static final String TAG = PushMessageReceiver.class.getSimpleName();
	AlertDialog.Builder builder;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, ">>> Receive intent: \r\n" + intent);

		// Actions are compared as exact strings; any other action matches no branch and does
		// nothing.
		if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.MESSAGE")) {
			String messageString = intent.getExtras().getString(
					"message_string");

			// 透传消息内容
			Log.i(TAG, "onMessage: " + messageString);

			// 自定义内容获取方式
			String extra = intent
					.getStringExtra("extra_extra_custom_content");
			Log.d(TAG, "EXTRA_EXTRA = " + extra);

		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {
			// Bind接口返回结果
			String method = intent.getStringExtra("method");
			@SuppressWarnings("unused")
			int errorCode = intent.getIntExtra("error_msg", 0);
			String content = "";

			// The bytes are decoded with the platform default charset. Missing content leaves the
			// empty string, which JSONObject rejects, so the method returns before touching the
			// database.
			if (intent.getByteArrayExtra("content") != null) {
				content = new String(intent.getByteArrayExtra("content"));
			}
			// Device ID is stored as channel_id#user_id. If the JSON cannot be parsed nothing
			// is written to the database.
			String deviceid = "";
			try {
				JSONObject jsonContent = new JSONObject(content);
				// A missing response_params, appid, channel_id or user_id key also throws
				// JSONException and ends the method. Example: channel_id 123 and user_id 456 give
				// 123#456.
				JSONObject params = jsonContent.getJSONObject("response_params");
				String appid = params.getString("appid");
				String channelid = params.getString("channel_id");
				String userid = params.getString("user_id");
				deviceid = channelid+"#"+userid;
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			// 更新数据库
			SystemDBHelper systemDBhelper = new SystemDBHelper(context,
					"SystemDBhelper", null, DWConstants.SQLLite_VERSION); // 创建
			systemDBhelper.updateorInsertDeviceID(deviceid);
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.CLICK")) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			//获取第一个处于栈顶的Activity
			List<ActivityManager.RunningTaskInfo> runningtaskinfo = am.getRunningTasks(1);
			String packagename = "";
			if (!runningtaskinfo.isEmpty()) {
				ActivityManager.RunningTaskInfo runninginfo = runningtaskinfo.get(0);
				ComponentName runningname = runninginfo.topActivity;
				packagename = runningname.getClassName();
			}
			// Opens the splash screen with the notification title and content only when there is
			// no task or the top activity's class name does not contain the app's activity package.
			if(!packagename.contains("com.gardefen.andriod.activity")){
				// 自定义内容获取方式
				Log.d(TAG, "intent=" + intent.toUri(0));
				String extra = intent.getStringExtra("extra_extra_custom_content");
				Log.d(TAG, "EXTRA_EXTRA = " + extra);
				//新建intent
				Intent aIntent = new Intent();
				// NEW_TASK is needed because the activity is started from a receiver's context,
				// not from an activity.
				aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				aIntent.setClass(context, SplashActivity.class);
				String title = intent.getStringExtra("notification_title");
				aIntent.putExtra("notification_title", title);
				String content = intent.getStringExtra("notification_content");
				aIntent.putExtra("notification_content", content);
				context.startActivity(aIntent);
			}
	
		}
	}

}
