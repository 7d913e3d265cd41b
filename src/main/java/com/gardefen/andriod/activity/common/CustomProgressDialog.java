/*
 * Builds the app's loading dialog from a layout and keeps its frame animation running only while
 * the dialog's window has focus. createDialog must be used to get the layout and the animation.
 * The plain constructors give a dialog without them, and for such a dialog the focus handler and
 * setMessage do nothing, because their view lookups return null.
 */
package com.gardefen.andriod.activity.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardefen.andriod.activity.R;

/**
 * 自定义进度条对话框
 * The loading box: the frame animation prodialog_animation beside a message line.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog customProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.customprogressdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		ImageView imageView = (ImageView) customProgressDialog.findViewById(R.id.loadingImageView);
		// Setting the animation as the background, not as the image, is what lets
		// onWindowFocusChanged find it through getBackground().
		imageView.setBackgroundResource(R.anim.prodialog_animation);
		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// A frame animation can only start once its view is attached to a shown window.
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		if (imageView == null) {
			return;
		}
		Drawable background = imageView.getBackground();
		if (background instanceof AnimationDrawable) {
			AnimationDrawable animationDrawable = (AnimationDrawable) background;
			if (hasFocus) {
				animationDrawable.start();
			} else {
				animationDrawable.stop();
			}
		}
	}

	/**
	 * 设置提示内容
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		// Returning the dialog lets createDialog(...).setMessage(...) be chained before show().
		return this;
	}
}
