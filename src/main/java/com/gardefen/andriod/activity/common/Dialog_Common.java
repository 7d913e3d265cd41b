/*
 * A Dialog subclass whose nested Builder collects a title, icon, prompt, message, content view and
 * up to three button labels with listeners; create() then builds the dialog. create() inflates
 * dialog_common into a dialog with the Dialog style, fills each part that was set and hides the
 * others. Button clicks are forwarded to the stored DialogInterface listener with this dialog and
 * a button constant. The dialog is not dismissed unless the listener does it. String resource ids
 * are resolved through the context as soon as a setter is called.
 */
package com.gardefen.andriod.activity.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardefen.andriod.activity.R;

public class Dialog_Common extends Dialog {

	public Dialog_Common(Context context) {
		super(context);
	}

	public Dialog_Common(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		/**
		 * Starts true; create() applies only false, so a default builder keeps Dialog's own cancel
		 * behavior.
		 */
		private Boolean flag = true;
		
		private Context context;

		/**
		 * Zero means no icon, and create() then hides the icon view.
		 */
		private int dialogIcon;

		private String dialogTitle;

		private String dialogMessage;
		
		private String dialogPrompte;
		
		private String FirstButtonText;

		private String SecondButtonText;
		
		private String ThirdButtonText;
		
		private View contentView;

		private DialogInterface.OnClickListener FirstButtonListener;

		private DialogInterface.OnClickListener SecondButtonListener;
		
		private DialogInterface.OnClickListener ThirdButtonListener;

		public Builder(Context context) {
			this.context = context;
		}
		
		/**
		 * The view goes into the dialog_content container at full width and wrapped height.
		 */
		public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

		public Builder setIcon(int imageID) {
			this.dialogIcon = imageID;
			return this;
		}

		public Builder setTitle(String title) {
			this.dialogTitle = title;
			return this;
		}
		
		public Builder setPromote(String promote) {
			this.dialogPrompte = promote;
			return this;
		}
		
		/**
		 * Looks up the string immediately, so the builder's context must be usable at this point.
		 */
		public Builder setTitle(int title) {
			this.dialogTitle = (String) context.getString(title);
			return this;
		}

		public Builder setMessage(String message) {
			this.dialogMessage = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.dialogMessage = (String) context.getString(message);
			return this;
		}

		/**
		 * Passing true has no effect in create().
		 */
		public Builder setCancelable(boolean flag) {
			this.flag = flag;
			return this;
		}
		
		/**
		 * A null or empty label hides this button. A null listener leaves the button visible but
		 * without a handler.
		 */
		public Builder setFirstButton(String firstButText,
				DialogInterface.OnClickListener FirstButtonListener) {
			this.FirstButtonText = firstButText;
			this.FirstButtonListener = FirstButtonListener;
			return this;
		}

		public Builder setSecondButton(String SecondButtonText,
				DialogInterface.OnClickListener SecondButtonListener) {
			this.SecondButtonText = SecondButtonText;
			this.SecondButtonListener = SecondButtonListener;
			return this;
		}

		public Builder setFirstButton(int FirstButtonText,
				DialogInterface.OnClickListener FirstButtonListener) {
			this.FirstButtonText = (String) context
					.getString(FirstButtonText);
			this.FirstButtonListener = FirstButtonListener;
			return this;
		}

		public Builder setSecondButton(int SecondButtonText,
				DialogInterface.OnClickListener SecondButtonListener) {
			this.SecondButtonText = (String) context
					.getString(SecondButtonText);
			this.SecondButtonListener = SecondButtonListener;
			return this;
		}
		
		/**
		 * Only a String overload exists for the third button.
		 */
		public Builder setThirdButton(String ThirdButtonText,
				DialogInterface.OnClickListener ThirdButtonListener) {
			this.ThirdButtonText = ThirdButtonText;
			this.ThirdButtonListener = ThirdButtonListener;
			return this;
		}
		
		/**
		 * Each call inflates a new layout and dialog, so one builder can create several
		 * independent dialogs.
		 */
		public Dialog_Common create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// instantiate the dialog with the custom Theme
			final Dialog_Common dialog = new Dialog_Common(context,
					R.style.Dialog);
			View layout = inflater.inflate(
					R.layout.dialog_common, null);

			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// 对话框标题
			TextView title= (TextView) layout.findViewById(R.id.dialog_title);
			
			// 对话框ICON
			ImageView icon = (ImageView) layout.findViewById(R.id.dialog_icon);
			
			// 对话框提示信息
			TextView prompte =(TextView) layout.findViewById(R.id.dialog_prompte);

			// 对话框按钮1
			Button FirstButton = (Button) layout.findViewById(R.id.dialog_but1);
			// 对话框按钮2
			Button SecondButton = (Button) layout.findViewById(R.id.dialog_but2);
			// 对话框按钮3
			Button ThirdButton = (Button) layout.findViewById(R.id.dialog_but3);
			
			//设置提示信息
			if (dialogPrompte != null && !dialogPrompte.equals("")) {
				// The prompt line is shown only when non-empty.
				prompte.setText(dialogPrompte);
			}else{
				prompte.setVisibility(View.GONE);
			}
			
			if(!flag){
				dialog.setCancelable(flag);
			}
			
			//标题
			if (dialogTitle != null && !dialogTitle.equals("")) {
				// An empty title is left in whatever visibility the layout gives it.
				title.setVisibility(View.VISIBLE);
				title.setText(dialogTitle);
			}
			
			//icon头
			if (0 != dialogIcon) {
				icon.setImageResource(dialogIcon);
			}else{
				icon.setVisibility(View.GONE);
			}
			
			//第一个按钮
			if (FirstButtonText != null && !FirstButtonText.equals("")) {
				FirstButton.setText(FirstButtonText);
				if (FirstButtonListener != null) {
					// The listener receives BUTTON_POSITIVE and the dialog, and must dismiss it
					// itself if needed.
					FirstButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									FirstButtonListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				FirstButton.setVisibility(View.GONE);
			}
			
			//第二个按钮
			if (SecondButtonText != null && !SecondButtonText.equals("")) {
				SecondButton.setText(SecondButtonText);
				if (SecondButtonListener != null) {
					SecondButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The second button reports BUTTON_NEGATIVE.
									SecondButtonListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				SecondButton.setVisibility(View.GONE);
			}
			
			//第三个按钮
			if (ThirdButtonText != null && !ThirdButtonText.equals("")) {
				ThirdButton.setText(ThirdButtonText);
				if (ThirdButtonListener != null) {
					ThirdButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ThirdButtonListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				ThirdButton.setVisibility(View.GONE);
			}
			
			//如果都没有则隐藏整个底部的按钮
			if(FirstButtonText == null && SecondButtonText == null && ThirdButtonText == null){
				LinearLayout dialog_bottom = (LinearLayout) layout.findViewById(R.id.dialog_bottom);
				dialog_bottom.setVisibility(View.GONE);
			}
			
			//中间显示的消息
			TextView message = (TextView) layout.findViewById(R.id.dialog_message);
			// An empty or null message hides the message view, leaving room for a content view.
			if (dialogMessage != null && !dialogMessage.equals("")) {
				message.setText(dialogMessage);
			} else {
				message.setVisibility(View.GONE);
			}
			
            // Added after the message, so the custom view appears below it inside dialog_content.
            if(contentView != null){
            	LinearLayout dialogContent= (LinearLayout) layout.findViewById(R.id.dialog_content);
            	dialogContent.addView(contentView, new ViewGroup.LayoutParams(
        				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

			dialog.setContentView(layout);
			return dialog;
		}
	}

}
