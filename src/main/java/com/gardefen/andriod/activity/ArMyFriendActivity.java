/*
 * Shows the shared friend list ArMyFriendHandler.friendlist in a ListView, with a full-screen
 * empty view whenever the list has no rows, and redraws it whenever the friend content URI reports
 * a change. onCreate builds the adapter over that list, attaches the empty view and registers the
 * observer, and onDestroy unregisters it. The adapter holds the list itself, so the rows are
 * redrawn only when something notifies the adapter, such as a change on that URI.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.ar.activity.ArMyFriendHandler;
import com.gardefen.andriod.ar.activity.ArXMPPChatRoom;

@SuppressWarnings("unchecked")
public class ArMyFriendActivity extends Activity {
	UserAvatarAdapter adapter;
	CurrentUserDBHelper currentuserDBHelper;
	ListView listview;
	EmptyView emptyview;
	ArXMPPChatRoom arxmppchatroom;
	AfFriendObserver friendObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds any content, or
		// Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.ar_myfriend);
	    
	    // Each key in the String array is paired by position with the view id at the same index,
	    // so username fills ar_friendpic, nick fills ar_friendname and photohash fills
	    // ar_photohash.
	    adapter = new UserAvatarAdapter(
	    		this, 
	    		ArMyFriendHandler.friendlist, 
	    		R.layout.ar_myfrienditem, 
	    		new String[]{"username", "nick", "photohash"}, 
	    		new int[]{R.id.ar_friendpic, R.id.ar_friendname,R.id.ar_photohash},
	    		"ar_friendactivity",
	    		R.drawable.ar_frienddauft);
	    
	    listview = (ListView) findViewById(R.id.pulldownview);
	    listview.setAdapter(adapter);
	    emptyview = new EmptyView(this,"网络连接失败，请稍后重试...");
	    addContentView(emptyview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	    listview.setEmptyView(emptyview);
	    
	    friendObserver = new AfFriendObserver(new Handler());
	    // Passing true also reports changes on URIs below /friend, not only the exact path.
	    getContentResolver().registerContentObserver(Uri.parse("content://cn.itcast.providers.personprovider/friend"), true, friendObserver);
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(friendObserver);
		super.onDestroy();
	}
	
	public class AfFriendObserver extends ContentObserver {

		public AfFriendObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// The Handler was made on the main thread in onCreate, so this runs there and may
			// safely touch the adapter.
			adapter.notifyDataSetChanged();
		}
	}
}
