/*
 * Handles the server's reply to a registration request and decides what the UI does next.
 * xmppCallback classifies the packet as "replay" (failed IQ), "secussce" (no XMPP error) or
 * "fail", and posts that string. handleMessage then does one of three things, depending on the
 * result and on type: shows a toast, sends a splash-screen user to the login screen, or starts a
 * login with the stored name and password.
 */
package com.gardefen.andriod.activity.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.gardefen.andriod.activity.LoginActivity;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.xmpp.LoginXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.umeng.analytics.MobclickAgent;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

public class RegisterHandler extends Handler implements XMPPCallbackInterface {

	Context registerActivity;
	Dialog proDialog;
	String secussful ;
	String register_fail ;
	/**
	 * A value of 0 marks a splash-screen request, and 1 enables the success and failure toasts and
	 * the dialog dismissal. It is unboxed in the comparisons, so it must not be null.
	 */
	Integer type;
	String name, password;
	/**
	 * This flag starts true and is only ever cleared. After one failed IQ, this instance therefore
	 * posts nothing further for later packets.
	 */
	boolean isReply = true;

	public RegisterHandler(Context registerActivity, Dialog proDialog, String secussful, String register_fail,
			Integer type, String name, String password) {
		this.registerActivity = registerActivity;
		this.proDialog = proDialog;
		this.secussful = secussful;
		this.register_fail = register_fail;
		this.type = type;
		this.name = name;
		this.password = password;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bdl = msg.getData();
		String result = bdl.getString("data");

		DWConstantVariable.logintype = 2;
		MobclickAgent.onEvent(registerActivity, "RegisterHandler", "RegisterHandler message");
		if ("replay".equals(result)) {// 网络超时
			DWConstantVariable.isloginwait = false;
			Toast.makeText(registerActivity, "网络连接超时，请稍后重试", Toast.LENGTH_SHORT).show();
			// The calling context is finished after the login screen starts, so for a
			// splash-screen request it must be an Activity.
			if (type == 0) {// 来自闪屏，需要跳转到登录页面
				Intent intent = new Intent();
				intent.setClass(registerActivity, LoginActivity.class);
				intent.putExtra("Form", "splash");
				registerActivity.startActivity(intent);
				((Activity) registerActivity).finish();
			}
		} else {
			MobclickAgent.onEvent(registerActivity, "RegisterHandler secueed", "RegisterHandler secueed");
			if ("secussce".equals(result)) {
				LoginXMPPClient login = new LoginXMPPClient(name, password, Integer.valueOf(1), proDialog,
						registerActivity);
				login.startLoginThread();
				if (type == 1) {
					Toast.makeText(registerActivity, secussful, Toast.LENGTH_SHORT).show();
				}
			} else {
				if (type == 1) {
					if (proDialog != null) {
						proDialog.dismiss();
					}
					Toast.makeText(registerActivity, register_fail, Toast.LENGTH_SHORT).show();
				} else {
					// A failed registration from the splash screen still attempts a login with the
					// same name and password.
					if (type == 0) {// 来自闪屏
						LoginXMPPClient login = new LoginXMPPClient(name, password, Integer.valueOf(1), proDialog,
								registerActivity);
						login
								.startLoginThread();
					}
				}
			}
		}
	}

	public void xmppCallback(Packet packet) {
		Message msg = new Message();
		Bundle data = new Bundle();
		try {
			// A packet that is not an AndroidIQPacket throws here. The exception is printed, and
			// the packet is then judged only by its XMPP error below.
			AndroidIQPacket iq = (AndroidIQPacket) packet;
			if (!iq.isSucceed()) {// 判断IQ的返回结果
				data.putString("data", "replay");
				msg.setData(data);
				this.sendMessage(msg);
				isReply = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isReply) {
			XMPPError error = packet.getError();
			if (error == null) {// 判断XMPP的返回结果，是否有错
				data.putString("data", "secussce");
			} else {
				data.putString("data", "fail");
			}
			msg.setData(data);
			this.sendMessage(msg);
		}
	}
}
