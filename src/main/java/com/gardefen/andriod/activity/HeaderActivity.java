/*
 * Builds a vertical layout that stacks an inflated title layout above an inflated content layout,
 * which an activity can use as its content view.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class HeaderActivity extends Activity {

	private static LayoutInflater layoutinflate;

	private static LayoutInflater listlayout;

	public static LinearLayout title(Activity ac, int title, int resource) {

		LinearLayout myLayout = new LinearLayout(ac);
		myLayout.setOrientation(LinearLayout.VERTICAL);

		layoutinflate = ac.getLayoutInflater();

		listlayout = ac.getLayoutInflater();

		// Both static fields hold the activity's inflater. Views are inflated with a null parent,
		// so the layout_ attributes on each XML root are not applied.
		View topHead = layoutinflate.inflate(title, null);

		View list = listlayout.inflate(resource, null);

		myLayout.addView(topHead);

		myLayout.addView(list);

		return myLayout;

	}

}
