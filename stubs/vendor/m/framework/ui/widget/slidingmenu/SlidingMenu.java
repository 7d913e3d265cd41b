/*
 * Stand-in for ShareSDK's m.framework SlidingMenu widget (vendor SDK, not served by any registry):
 * the app only declares a field of this type, so it is a plain layout.
 */
package m.framework.ui.widget.slidingmenu;

import android.content.Context;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	public SlidingMenu(Context context) {
		super(context);
	}
}
