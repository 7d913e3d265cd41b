/*
 * Static helpers that build and show dialogs on top of Dialog_Common and Dialog_List, reporting
 * the user's choice as a string through an ActionCallback. Text and password prompts share one
 * routine and differ only in the layout they inflate. The list dialog reports the tapped row
 * index, and the message dialog has only a confirm button that closes it. Each listener dismisses
 * its dialog itself, because Dialog_Common buttons do not close the dialog on their own.
 */
package com.gardefen.andriod.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gardefen.andriod.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonDialog {


	SimpleAdapter simpleAdapter;

	public CommonDialog() {

	}

	/**
	 * Text prompt using common_dialog; isNum switches the field to number input.
	 */
	public static void openDialog(final Activity activity, final String lable,
			final String value, final ActionCallback actionCallback, boolean isNum) {

		commonDialog(activity, lable, value, R.layout.common_dialog,
				actionCallback, isNum);

	}
	
	/**
	 * Same prompt, built from the password layout.
	 */
	public static void openPasswordDialog(final Activity activity, final String lable,
			final String value, final ActionCallback actionCallback, boolean isNum) {

		commonDialog(activity, lable, value, R.layout.common_password_dialog,
				actionCallback, isNum);

	}

	/**
	 * 
	 * @param activity 上下文
	 * @param lable 软键盘提示
	 * @param value 软键盘默认值
	 * @param dialoglayout 对应的动态布局
	 * @param actionCallback 对应业务处理的实现方法
	 * @param isNum 是否显示数字键盘
	 */
	private static void commonDialog(final Activity activity, final String lable,
			final String value, int dialoglayout, final ActionCallback actionCallback, boolean isNum) {

		LayoutInflater factory = LayoutInflater.from(activity);

		// 定制Dialog布局

		final View commonDialogView = factory.inflate(dialoglayout, null);
		
		TextView textEntryView = (TextView)commonDialogView.findViewById(R.id.common_dialog_lable);
		textEntryView.setText(lable);
		
		final EditText valueEntryView = (EditText)commonDialogView.findViewById(R.id.common_dialog_value);
		valueEntryView.setBackgroundResource(R.drawable.dialog_edit_text_bg);
		if(isNum){
			valueEntryView.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		valueEntryView.setText(value);
		

	
		// Confirm sends the current field text to the callback before dismissing, so the callback
		// sees the edited value.
		final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				actionCallback.callback(valueEntryView.getText()
						.toString());

				dialog.dismiss();

			}
		};

		// Cancel only dismisses, so the callback is never called.
		DialogInterface.OnClickListener onClickListenerForSecond = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				dialog.dismiss();

			}
		};

		// Confirm goes in the first slot, which Dialog_Common reports as BUTTON_POSITIVE, and
		// cancel goes in the second.
		new Dialog_Common.Builder(activity)
				.setTitle(
						activity.getString(R.string.common_dialog_title_setting))
				.setContentView(commonDialogView)
				.setSecondButton(
						activity.getString(R.string.common_dialog_cancel),
						onClickListenerForSecond)
				.setFirstButton(
						activity.getString(R.string.common_dialog_confirm),
						onClickListener).create().show();

	}

	public static void openSpinnerDialog(final Activity activity,
			final String lable, final String[] value,final String selected,
			final ActionCallback actionCallback) {

		Dialog_List.Builder builder = new Dialog_List.Builder(activity);
		// The title is the label's first two characters; a label shorter than two throws
		// StringIndexOutOfBoundsException.
		builder.setTitle(lable.substring(0,2));
		MyListView merchant_categoryList = new MyListView(activity);
		ArrayList<HashMap<String, Object>> category = new ArrayList<HashMap<String, Object>>();
		// Each option becomes a row map with its text and the same arrow image, bound to
		// constellation and more.
		for(int i = 0;i<value.length;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("constellation", value[i].toString());
			map.put("img", R.drawable.mydialog_item_more);
			category.add(map);
		}
		merchant_categoryList.setAdapter(new SimpleAdapter(activity,category,R.layout.dialog_list_has_more,new String[] { "constellation", "img" }, new int[] { R.id.constellation, R.id.more }));
		merchant_categoryList.setScrollingCacheEnabled(false);
		merchant_categoryList.setFadingEdgeLength(0);
		builder.setContentView(merchant_categoryList);
		final Dialog dialog111 = builder.create();
		dialog111.show();
		// The listener is attached after show(). A tap closes the dialog and passes the position
		// as a decimal string, for example "2" for the third option.
		merchant_categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				dialog111.dismiss();
				actionCallback.callback(position + "");

			}
		});
		
	}

	/**
	 * Message-only dialog whose single confirm button, in the second slot, just closes it.
	 */
	public static void openDialogView(final Activity activity, String title,
			String value) {
		
		new Dialog_Common.Builder(activity)
		.setTitle(title).setMessage(value)
		.setSecondButton(
				activity.getString(R.string.common_dialog_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				})
		.create().show();
		
	}

}
