/*
 * Shows an AlertDialog listing the given items plus an optional exit entry; any choice dismisses
 * the dialog, and only real items are reported by index to the OnAlertSelectId callback.
 */
package com.talvedex.api;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 选择对话框: a list of choices under a title, with an optional last item that only closes the
 * dialog.
 */
public final class MMAlert {

	public interface OnAlertSelectId {
		/** @param whichButton the index of the chosen item in the items array */
		void onClick(int whichButton);
	}

	private MMAlert() {
	}

	/**
	 * Shows the choices; picking one closes the dialog and reports its index.
	 *
	 * @param exit text of a closing item after the choices, or null for none
	 */
	public static Dialog showAlert(final Context context, final String title, final String[] items,
			final String exit, final OnAlertSelectId alertDo) {
		// Null items count as zero, so a non-null exit on its own makes a one-entry menu.
		final int count = items == null ? 0 : items.length;
		// With items {"A","B"} and exit "Cancel", the menu is {"A","B","Cancel"}; tapping Cancel
		// gives which 2, which is not below count 2, so nothing is reported.
		String[] menu = new String[exit == null ? count : count + 1];
		for (int i = 0; i < count; i++) {
			menu[i] = items[i];
		}
		if (exit != null) {
			menu[count] = exit;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setItems(menu, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The closing item reports nothing.
				if (which < count && alertDo != null) {
					alertDo.onClick(which);
				}
			}
		});
		builder.setCancelable(true);
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
