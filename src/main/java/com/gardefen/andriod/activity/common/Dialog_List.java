/*
 * Builds a themed dialog from the dialog_list layout with an optional title, icon and prompt line,
 * a body that is either a text message or a caller-supplied view, and up to three buttons. Callers
 * chain the Builder setters in any order and then call create(), which reads the collected fields
 * once, so setters called afterwards do not change a dialog already returned. A part left unset,
 * or set to an empty string, is hidden. Button clicks are forwarded to the caller's
 * DialogInterface listeners with the dialog itself as the first argument.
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

/**
 * 列表选择对话框
 * 
 */
public class Dialog_List extends Dialog {

	public Dialog_List(Context context) {
		super(context);
	}

	public Dialog_List(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Collects every option in plain fields; nothing touches a view until create() runs.
	 */
	public static class Builder {
		private Context context;
		private String dialogTitle;
		private String dialogPrompte;
		private String dialogMessage;
		/**
		 * Drawable resource ID; 0, the default, means no icon, and create() then hides the icon
		 * view.
		 */
		private int dialogIcon;

		/**
		 * Used as the body only when no non-empty message is set; see create().
		 */
		private View contentView;
		private String FirstButtonText;
		private String SecondButtonText;
		private String ThirdButtonText;
		/**
		 * Called from create()'s click wrappers, with BUTTON_POSITIVE as the which value for the
		 * first button and BUTTON_NEGATIVE for the second and third.
		 */
		DialogInterface.OnClickListener FirstButtonListener;
		DialogInterface.OnClickListener SecondButtonListener;
		DialogInterface.OnClickListener ThirdButtonListener;

		/**
		 * Builder的构造器
		 * */
		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * 为创建的dialog设置界面显示的内容.<br>
		 * 两种方式:s.setMessage("内容") 或者 <br>
		 * s.setContentView("组件")
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * 设置对话框的图标
		 * 
		 * @param imageID
		 *            图标的ID
		 * @return
		 */
		public Builder setIcon(int imageID) {
			this.dialogIcon = imageID;
			return this;
		}

		/**
		 * 设置对话框的标题
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {
			this.dialogTitle = title;
			return this;
		}
		
		/**
		 * 设置对话框的提示语
		 * 
		 * @param promote
		 * @return
		 */
		public Builder setPromote(String promote) {
			this.dialogPrompte = promote;
			return this;
		}

		public Builder setTitle(int title) {
			// Resolves the string resource right away, so context must be usable at call time; a
			// later call to either setTitle overload replaces the earlier value.
			this.dialogTitle = context.getString(title);
			return this;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.dialogMessage = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.dialogMessage = context.getString(message);
			return this;
		}

		/**
		 * 给第一个按钮添加内容跟事件
		 * 
		 * @param firstButText
		 * @param listener
		 * @return
		 */
		public Builder setFirstButton(String firstButText, DialogInterface.OnClickListener listener) {
			this.FirstButtonText = firstButText;
			this.FirstButtonListener = listener;
			return this;
		}
		
		public Builder setSecondButton(String SecondButtonText, DialogInterface.OnClickListener listener) {
			this.SecondButtonText = SecondButtonText;
			this.SecondButtonListener = listener;
			return this;
		}

		public Builder setFirstButton(int FirstButtonText,
				DialogInterface.OnClickListener listener) {
			// Like the String overload, but the text is looked up from a resource ID through
			// context immediately.
			this.FirstButtonText = context.getString(FirstButtonText);
			this.FirstButtonListener = listener;
			return this;
		}

		public Builder setSecondButton(int SecondButtonText,
				DialogInterface.OnClickListener listener) {
			this.SecondButtonText = context.getString(SecondButtonText);
			this.SecondButtonListener = listener;
			return this;
		}
		
		public Builder setThirdButton(String ThirdButtonText, DialogInterface.OnClickListener listener) {
			this.ThirdButtonText = ThirdButtonText;
			this.ThirdButtonListener = listener;
			return this;
		}


		/**
		 * Create the custom dialog
		 */
		public Dialog_List create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final Dialog_List dialog = new Dialog_List(context, R.style.ArDialog);
			// Inflated without a parent; the layout params come from the addContentView call
			// below.
			View layout = inflater.inflate(R.layout.dialog_list, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView title = (TextView) layout.findViewById(R.id.dialog_title);
			ImageView icon = (ImageView) layout.findViewById(R.id.dialog_icon);
			TextView prompte = (TextView) layout.findViewById(R.id.dialog_prompte);
			Button FirstButton = (Button) layout.findViewById(R.id.dialog_but1);
			Button SecondButton = (Button) layout.findViewById(R.id.dialog_but2);
			Button ThirdButton = (Button) layout.findViewById(R.id.dialog_but3);

			// Null and empty are treated alike, so setPromote("") gives the same result as never
			// calling it.
			if (dialogPrompte != null && !dialogPrompte.equals("")) {
				prompte.setText(dialogPrompte);
			}else{
				prompte.setVisibility(View.GONE);
			}
			
			// Unlike the prompt, an empty title does not hide the view; it keeps whatever
			// visibility the layout declares.
			if (dialogTitle != null && !dialogTitle.equals("")) {
				title.setVisibility(View.VISIBLE);
				title.setText(dialogTitle);
			}

			if (dialogIcon != 0) {
				icon.setImageResource(dialogIcon);
			} else {
				icon.setVisibility(View.GONE);
			}
			
			// The bar holding the buttons is hidden further down only when all three texts are
			// null; an empty string hides its own button but leaves the bar visible.
			if (FirstButtonText != null && !FirstButtonText.equals("")) {
				FirstButton.setText(FirstButtonText);
				// With text but no listener the button shows and does nothing on click. With a
				// listener, clicking does not dismiss the dialog by itself; the listener must
				// dismiss the dialog it receives.
				if (FirstButtonListener != null) {
					FirstButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							FirstButtonListener.onClick(dialog, Dialog_List.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				FirstButton.setVisibility(View.GONE);
			}
			
			if (SecondButtonText != null && !SecondButtonText.equals("")) {
				SecondButton.setText(SecondButtonText);
				if (SecondButtonListener != null) {
					SecondButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SecondButtonListener.onClick(dialog, Dialog_List.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				SecondButton.setVisibility(View.GONE);
			}
			
			if (ThirdButtonText != null && !ThirdButtonText.equals("")) {
				ThirdButton.setText(ThirdButtonText);
				if (ThirdButtonListener != null) {
					ThirdButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Passes the same which value as the second button, so one listener
							// shared by both cannot tell them apart by that argument.
							ThirdButtonListener.onClick(dialog, Dialog_List.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				ThirdButton.setVisibility(View.GONE);
			}

			// 如不设任何按钮，则隐藏按钮栏
			if (FirstButtonText == null && SecondButtonText == null && ThirdButtonText == null) {
				((LinearLayout)layout.findViewById(R.id.dialog_bottom)).setVisibility(View.GONE);
			}
			
			// set the content message
			TextView message = (TextView) layout.findViewById(R.id.dialog_message);
			// The message wins over contentView: with both set, the view is never added. A
			// contentView replaces every child of dialog_content and is stretched to its width.
			if (dialogMessage != null && !dialogMessage.equals("")) {
				message.setText(dialogMessage);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				LinearLayout dialogContent = (LinearLayout) layout.findViewById(R.id.dialog_content);
				dialogContent.removeAllViews();
				dialogContent.addView(contentView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				message.setVisibility(View.GONE);
			}
			// 设置整个对话框的视图
			dialog.setContentView(layout);
			// Returned without being shown; the caller still has to call show().
			return dialog;
		}
	}
}
