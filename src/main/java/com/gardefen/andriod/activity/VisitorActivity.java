/*
 * Shows the visitors who checked in at one place and lets the current user check in there. On
 * create it reads the place from the intent extras and shows the cached manor name and avatar. It
 * fills the list from the local visitor cache and asks the server for the manor and the first page
 * only when that cache is empty. Server replies come in through xmppCallback, which reposts them
 * as Messages to Handler subclasses. Those handlers save notices into the SQLite cache and then
 * reload the whole list from it. The paging window pageStart/pageEnd is shared by
 * refreshVisitorData, the reply handler, pull-to-refresh and the local setup: it is moved forward
 * before each request and moved back on failure.
 */
package com.gardefen.andriod.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.AddressManorDBHelper;
import com.gardefen.andriod.activity.db.helper.NearbyNoticeDBHelper;
import com.gardefen.andriod.activity.db.helper.UserCheckinsDBHelper;
import com.gardefen.andriod.activity.db.helper.VisitorNewsDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.PicUtil;
import com.gardefen.andriod.xmpp.AddressDynamicXMPPClient;
import com.gardefen.andriod.xmpp.UserCheckinXMPPClient;
import com.gardefen.andriod.xmpp.UserProfileXMPPClient;
import com.gardefen.andriod.xmpp.VisitorXMPPClient;
import com.gardefen.andriod.xmpp.packet.AddressDynamicPacket;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.VisitorListPacket;
import com.cyraria.openfire.model.Dynamic;
import com.cyraria.openfire.model.Notice;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;

/**
 * Implements the PullDownView listener, so pulling down calls onRefresh and asking for more calls
 * onMore.
 */
public class VisitorActivity extends BaseActivity implements PullDownView.OnPullDownListener{
	
	/**
	 * Caches visitor notices for one place, keyed by latitude, longitude and address name passed
	 * as strings. It is created only when addressname is non-null.
	 */
	VisitorNewsDBHelper visitorNewsDBHelper;
	
	/**
	 * Caches the manor name per place, so a reopened screen can show it before any network reply.
	 */
	AddressManorDBHelper addressManorDBHelper;
	
	/**
	 * Set only when a cached manor name exists; fetchDrawableOnThread reads it, so it must not run
	 * before this is set.
	 */
	private File cacheDir;
	
	// 暂时用本地缓存图片
	ImageView address_manor_avatar;
	TextView tvManor;
	
	UserAvatarAdapter adapter;
	
	/**
	 * Rows backing the adapter, each a map with the four bound keys plus user_id, which the click
	 * handler reads. Replies do not append to it: it is cleared and reloaded from the cache.
	 */
	ArrayList<HashMap<String,Object>> visitorMapList = new ArrayList<HashMap<String,Object>>();
	
	
	ListView lv;
	private PullDownView mPullDownView;
	EmptyView emptyView;
	
	double latitude;
	double longitude;
	
	EditText edtInput;
	
	/**
	 * Reflective handle on the dialog superclass field mShowing. The confirm button sets it, and
	 * the cancel button reuses it, so a cancel before any confirm calls set on null and the
	 * exception is swallowed.
	 */
	Field field;
	
	String addressname;
	
	String location;
	
	String aid;
	
	final int stub_id = R.drawable.default_avatar;
	
	/**
	 * Set by onRefresh so that the next successful visitor reply deletes the cached rows before
	 * saving the new page; that reply resets it.
	 */
	boolean isRefresh = false;

	/**
	 * Inclusive window sent to the server; pageEnd always equals pageStart + pageSize - 1.
	 */
	int pageStart = 0;
	int pageEnd = 9;
	int pageSize = 10;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Must run before any content view is set, which is why it comes ahead of super.onCreate
		// and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS); 
		
		super.onCreate(savedInstanceState);
		
		Bundle bundle = this.getIntent().getExtras();
		
		// Bundle.getDouble returns 0.0 for a missing key, so absent coordinates become 0.0 rather
		// than failing.
		latitude = bundle.getDouble("latitude");
		longitude = bundle.getDouble("longitude");
		addressname = bundle.getString("addressname");
		location = bundle.getString("location");
		aid = bundle.getString("aid");
		
		// With a null addressname no layout is set and every view, helper and adapter field stays
		// null.
		if(addressname != null )
		{
			addressManorDBHelper = new AddressManorDBHelper(this.getApplicationContext(),"addressManorDBHelper",
					null,
					DWConstants.SQLLite_VERSION);
			
			setContentView(R.layout.visitorinfo);
			 
			address_manor_avatar = (ImageView) this.findViewById(R.id.address_manor_avatar);
			
			tvManor = (TextView)this.findViewById(R.id.address_manor_name);
			
			// Coordinates are turned into strings for the lookup, e.g. 31.2 becomes "31.2", and
			// must match the form used when the name was saved.
			String manor = addressManorDBHelper.loadAll(latitude + "", longitude + "", addressname);
			
			if(manor == null || "".equals(manor))
			{
				tvManor.setText(getString(R.string.address_no_manor));
				
				address_manor_avatar.setImageResource(stub_id);
			}
			else
			{
				cacheDir = PicUtil.makeDirs(this, ".dwcache/avatars");
				
				tvManor.setText(getString(R.string.address_manor) + manor);
				
				// The avatar path is built from the manor name, e.g. name "x" gives
				// <cacheDir>/x_avatar.jpg.
				String image_url = cacheDir + "/" + manor + "_avatar.jpg";
				
				File imgFile = new File(image_url);
				if(imgFile.exists()){
					address_manor_avatar.setImageBitmap(PicUtil.decodeFile(image_url,150));
				}
				else
				{
					address_manor_avatar.setImageResource(stub_id);
					// The placeholder shows at once; the background fetch later replaces it with
					// the downloaded drawable.
					this.fetchDrawableOnThread(manor, address_manor_avatar);
				}
			}
	        
			Button btnCheckin = (Button) this.findViewById(R.id.btn_checkin);
			
			// The padding spaces widen the button text.
			btnCheckin.setText("   " + getString(R.string.address_checkin) +"    ");
			
			btnCheckin.setOnClickListener(onClickListener);
			
			// Binds the four map keys, in order, to the four view ids of each row.
			adapter = new UserAvatarAdapter(this,visitorMapList,R.layout.vlist,
					new String[] {"user_avatar","user_name","user_notice","user_create"},
					new int[] {R.id.user_avatar,R.id.user_name,R.id.user_notice,R.id.user_create});
		
			mPullDownView = (PullDownView) this.findViewById(R.id.pulldownview);
			mPullDownView.setOnPullDownListener(this);
			
			lv = mPullDownView.getListView();
			
			// The empty view is added on top of the layout, and the ListView shows it only while
			// the adapter is empty. Its text is later switched between loading, no visitors and
			// network error.
			emptyView  = new EmptyView(this,getString(R.string.loading));
			
			emptyView.setPadding(0, 180, 0, 0);
			addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)); 
	
			lv.setEmptyView(emptyView);
		
			visitorNewsDBHelper = new VisitorNewsDBHelper(this,"visitorsDBHelper", null,
					DWConstants.SQLLite_VERSION);
			
			// Fills visitorMapList with the cached rows for this place before deciding whether to
			// hit the network.
			visitorNewsDBHelper.loadAll(visitorMapList, latitude +"", longitude+"", addressname);
		
			// With an empty cache it fetches from the server and turns on the spinner, which
			// VisitorHandler or the failure path in refreshVisitorData turns off. Otherwise no
			// request is made and paging is derived from the cached count.
			if(visitorMapList.size() == 0)
			{
				setProgressBarIndeterminateVisibility(true);
				
				refreshManorData(latitude,longitude,addressname);
				refreshVisitorData(latitude,longitude,addressname);
			}
			else
			{
				addFooterViewByLocalData();
			}

			lv.setAdapter(adapter);
			lv.setOnItemClickListener(itemSelectedListener);
		
			if(adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
	
	}
	
	private void clearData() {
      	
      	// Deletes this place's cached rows only; visitorMapList itself changes only when it is
      	// next reloaded.
      	visitorNewsDBHelper.refresh(latitude +"", longitude+"", addressname);
      }
	
	AdapterView.OnItemClickListener itemSelectedListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Positions are offset by one, so position 1 is the first row. Position 0 and
			// positions past the list are ignored.
			if(position-1 < visitorMapList.size() && position-1 >=0)
			{
				Intent intent = new Intent();
				// user_id is stored as an Object and parsed through toString; a non-numeric value
				// makes parseInt throw.
				intent.putExtra("uid", Integer.parseInt(visitorMapList.get(position-1).get("user_id").toString()));
				intent.setClass(VisitorActivity.this, UserCheckinsActivity.class);
				// Brings an existing UserCheckinsActivity forward instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				VisitorActivity.this.startActivity(intent);
			}
			
        }
	};
	
	 View.OnClickListener onClickListener = new View.OnClickListener() {

        public void onClick(View v) {
     
            LayoutInflater factory = LayoutInflater.from(VisitorActivity.this);
            final View textEntryView = factory.inflate(R.layout.checkindialog, null);
            // edtInput is overwritten each time the dialog opens, so the confirm handler always
            // reads the current dialog's text.
            edtInput = (EditText)textEntryView.findViewById(R.id.checkin_notice);
            edtInput.setText(getString(R.string.address_checkin_default_info));
            
            Dialog_Common.Builder builder = new Dialog_Common.Builder(VisitorActivity.this);
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.checkin_title));
            builder.setContentView(textEntryView);
            builder.setFirstButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
            
                	try{
                	// This works only if the dialog's direct superclass declares mShowing; any
                	// failure is swallowed.
                	field = dialog.getClass().getSuperclass().getDeclaredField("mShowing"); 
					field.setAccessible(true); 
                	
                	// 通过反射修改mShowing，控制点击按钮后对话框是否关闭
					field.set(dialog, true); 
					
                	}catch(Exception exception)
                	{
                		
                	}
					
					String notice = edtInput.getText().toString();
					
					// getText().toString() is not null here, so the trim check rejects empty and
					// whitespace-only input. Both rejections set mShowing false and return before
					// dismiss, so the dialog stays open for editing.
					if(notice == null || notice.trim().length() == 0)
					{
						Toast.makeText(VisitorActivity.this, getString(R.string.input_info) , Toast.LENGTH_SHORT).show();
						try{
							 field.set(dialog, false);
						}
						catch(Exception exception)
	                	{
	                		
	                	}
						
						 return;
					}
					else   if(notice.length() > 140)
					{
						Toast.makeText(VisitorActivity.this,getString(R.string.news_to_long), Toast.LENGTH_SHORT).show();
						
						try{
							 field.set(dialog, false);
						}
						catch(Exception exception)
	                	{
	                		
	                	}
						
						return;
					}
					
					    UserCheckinHandler uch = new UserCheckinHandler();
						try {
							
							// A positive numeric aid checks in by place id, e.g. "12". Otherwise,
							// e.g. "0" or "", it checks in by name, coordinates and location. A
							// non-numeric aid makes parseInt throw, which shows the network error
							// toast.
							if(aid != null && !aid.equals("") && Integer.parseInt(aid)>0)
							{
								UserCheckinXMPPClient ucm = new UserCheckinXMPPClient(currentUserDBHelper.getCurrentUid(),aid,notice,uch);
								
								ucm.handle(getApplicationContext());
							}
							else 
							{
								// The client takes longitude before latitude.
								UserCheckinXMPPClient ucm = new UserCheckinXMPPClient(currentUserDBHelper.getCurrentUid(),addressname,longitude,latitude,notice,location,uch);
								
								ucm.handle(getApplicationContext());
							}
						} catch (Exception e1) {
							Toast.makeText(VisitorActivity.this,getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
						}
						
						// mShowing goes back to true so that dismiss closes the dialog. This runs
						// even after the network error toast.
						try{
							field.set(dialog, true);
						}catch(Exception exception)
	                	{
	                		
	                	}
						
						dialog.dismiss();
								
                }
            });
            builder.setSecondButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	
                	try{
                		field.set(dialog, true);
					}catch(Exception exception)
                	{
                		
                	}
                	
                	dialog.dismiss();
                }
            });
            builder.create().show();

        }
    };
		
	/**
	 * Created on the UI thread in refreshVisitorData, so handleMessage runs there and may touch
	 * views.
	 */
	class VisitorHandler extends Handler  implements XMPPCallbackInterface
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Bundle bundle = msg.getData();
			
			AndroidIQPacket resultIQ = (AndroidIQPacket) bundle.getSerializable("data");
			
			if(resultIQ.isSucceed())
			{
				// The same "data" object read above, cast to the concrete visitor-list packet.
				VisitorListPacket packet = (VisitorListPacket) bundle.getSerializable("data");
				
		    	List<Notice> visitorList = packet.getNoticeList();

		    	// Old rows are deleted only after a successful reply, so a failed refresh keeps
		    	// the cached list.
		    	if(isRefresh)
		    	{
		    		isRefresh = false;
		    		clearData();
		    	}
		    	
		    	for(int i=0;i<visitorList.size();i++)
		    	{
		    		Notice notice = visitorList.get(i);
		    		
		    		visitorNewsDBHelper.save(notice,latitude+"", longitude + "", addressname,location);
		    	}
		    	
		    	// A full page of 10 means more may exist, so the footer stays. A shorter page,
		    	// e.g. 7, hides it.
		    	if(visitorList.size() == pageSize)
			    {
			    	mPullDownView.notifyDidMore();
			    	mPullDownView.setShowFooter();
			    }
			    else
			    {
			    	mPullDownView.setHideFooter();
			    }
		    	
		    	// The list is rebuilt from the cache, so it holds every saved page in the order
		    	// the cache returns.
		    	visitorMapList.clear();

		    	visitorNewsDBHelper.loadAll(visitorMapList, latitude +"", longitude+"", addressname);
		    	adapter.notifyDataSetChanged();
		    	
		    	if(visitorMapList.size() == 0)
		    	{
		    		emptyView.setText(getString(R.string.no_visitor));
		    	}
		    	
			}
			else
			{
				// Undoes the advance made when the request was sent, e.g. 10..19 back to 0..9, so
				// the same page is asked for again.
				pageStart = pageStart - pageSize;
				pageEnd = pageEnd - pageSize;
				
				if(visitorMapList.size() <= 0)
				{
					emptyView.setText(getString(R.string.internet_error));
				}
				else
				{
					Toast.makeText(VisitorActivity.this,getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
				}
			}
			
			// Both branches end the pull-down and the spinner.
			mPullDownView.RefreshComplete();
			
			setProgressBarIndeterminateVisibility(false);

		}

		@Override
		public void xmppCallback(Packet resultPacket) {
			
		      Message msg = new Message();
		      
		      Bundle bundle = new Bundle();

		      // The packet is cast to Serializable to travel in the Bundle and is read back under
		      // the same "data" key.
		      bundle.putSerializable("data", (Serializable) resultPacket);
		      msg.setData(bundle);

		      sendMessage(msg);
			
		}
	
	}

	/**
	 * Handles the manor reply, using only the first dynamic's user name.
	 */
	class DynamicHandler extends Handler  implements XMPPCallbackInterface
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Bundle bundle = msg.getData();
			
			AndroidIQPacket resultIQ = (AndroidIQPacket) bundle.getSerializable("data");
			
			if(!resultIQ.isSucceed())
			{
					Toast.makeText(VisitorActivity.this,getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
			}
			else
			{
				AddressDynamicPacket packet = (AddressDynamicPacket) bundle.getSerializable("data");
				
				List<Dynamic> visitorList = packet.getDynamicList();

		    	if(visitorList != null && visitorList.size() > 0)
		    	{
		    		// A null or empty name leaves the displayed manor and the cache unchanged.
		    		if(visitorList.get(0).getUserName() != null && !visitorList.get(0).getUserName().equals(""))
		    		{
		    			tvManor.setText(getString(R.string.address_manor) + visitorList.get(0).getUserName());
		    			// Saved so the next onCreate can show the manor without waiting for the
		    			// network.
		    			addressManorDBHelper.save(visitorList.get(0).getUserName(), latitude+"", longitude + "", addressname);
		    		}
		    	}
			}
		}

		@Override
		public void xmppCallback(Packet resultPacket) {
			
		      Message msg = new Message();
		      
		      Bundle bundle = new Bundle();

		      bundle.putSerializable("data", (Serializable) resultPacket);
		      msg.setData(bundle);

		      sendMessage(msg);
			
		}
	
	}
	
	/**
	 * xmppCallback turns the reply into a "succeed" or "error" string, so handleMessage never sees
	 * the packet itself.
	 */
	class UserCheckinHandler extends Handler  implements XMPPCallbackInterface{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Bundle bundle = msg.getData();
			
			String result = bundle.getString("result");
			
			if(result.equals("error"))
			{
				Toast.makeText(getApplicationContext(),getString(R.string.checkin_fail), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(VisitorActivity.this,getString(R.string.checkin_succeed), Toast.LENGTH_SHORT).show();
				
				emptyView.setText(getString(R.string.loading));
				// Restarts paging at 0..9 and clears this place's cache first, so isRefresh is not
				// needed; the reply then reloads from page one.
				pageStart = 0;
				pageEnd = 9;
	
				clearData();
				
			    refreshManorData(latitude,longitude,addressname);
				refreshVisitorData(latitude,longitude,addressname);
				
				NearbyNoticeDBHelper nearbyNoticeDBHelper = new NearbyNoticeDBHelper(getApplicationContext(),"nearbyNoticeDBHelper",null,DWConstants.SQLLite_VERSION);
				
				// Drops the nearby notices and refreshes the user's check-in cache, so other
				// screens reload data that now includes this check-in.
				nearbyNoticeDBHelper.deleteTable();
				
				UserCheckinsDBHelper userCheckinsDBHelper = new UserCheckinsDBHelper(getApplicationContext(),"userCheckinsDBHelper",null,DWConstants.SQLLite_VERSION);
				userCheckinsDBHelper.refresh(currentUserDBHelper.getCurrentUid());

			}
			
		}

		@Override
		public void xmppCallback(Packet resultPacket) {
			
		      Message msg = new Message();
		      
		      Bundle bundle = new Bundle();
		      
		      if(resultPacket.getError() == null)
		      {
		    	  bundle.putString("result", "succeed");
		      }
		      else
		      {
		    	  bundle.putString("result", "error");
		      }

		      msg.setData(bundle);

		      sendMessage(msg);
			
		}
		
	}
	
	public void fetchDrawableOnThread(final String imageUrl, final ImageView imageView) {
	
	     // Created on the calling thread, so the drawable is set on that thread's looper.
	     final Handler handler = new Handler() {
	          public void handleMessage(Message message) {
	               imageView.setImageDrawable((Drawable) message.obj);
	          }
	     };
	     
	     Thread thread = new Thread() {
	         @Override
	         public void run() {
	        	 
	        	 try{
		        	 
	        		// Gives the worker thread a message loop. Looper.loop blocks and keeps the
	        		// thread processing messages after handle returns.
	        		Looper.prepare();
	        		
		     	    UserProfileXMPPClient userProfileXMPPClient	= new UserProfileXMPPClient(imageUrl,handler,cacheDir.getPath());
		     	   
		     	    userProfileXMPPClient.handle(getApplicationContext());
		     	
		     	    Looper.loop();
	        	 }
	        	 catch(Exception e){
	        		 Toast.makeText(VisitorActivity.this,getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
		     	 }
	         }
	    };
	    
	     thread.start();
	}
	
	@Override
	public void finish() {
	     
		 super.finish();
	     
	}
	
	/**
	 * Builds the request from the current window, moves the window forward, and handles a send
	 * failure in the same way VisitorHandler handles a failed reply.
	 */
	private void refreshVisitorData(double latitude,double longitude,String addressname)
	{
		emptyView.setText(getString(R.string.loading));
		
		VisitorHandler callbackHandler = new VisitorHandler();

		// The window is inclusive, so 0..9 asks for 10 items. It moves to 10..19 right after the
		// request is built, and moves back if the request fails.
		VisitorXMPPClient visitorXMPPClient = new VisitorXMPPClient(addressname,longitude,latitude,pageStart,pageEnd,callbackHandler); 
		
		pageStart = pageStart + pageSize;
		pageEnd = pageEnd + pageSize;
	
		// A false return means the request was not sent. No reply will come, so the window, empty
		// text, pull-down and spinner are handled here.
		if(!visitorXMPPClient.handle(getApplicationContext()))
		{
			pageStart = pageStart - pageSize;
			pageEnd = pageEnd - pageSize;
			
			if(visitorMapList.size() <= 0)
			{
				emptyView.setText(getString(R.string.internet_error));
			}
			else
			{
				Toast.makeText(VisitorActivity.this,getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
			}
			
			mPullDownView.RefreshComplete();
			
			setProgressBarIndeterminateVisibility(false);
		}
	}
	
	private void refreshManorData(double latitude,double longitude,String addressname)
	{
		DynamicHandler dynamicCallbackHandler = new DynamicHandler();
		
		// Asks for the range 0..1 with longitude before latitude; DynamicHandler reads only the
		// first entry.
		AddressDynamicXMPPClient dynamicXMPPClient = new AddressDynamicXMPPClient(addressname,longitude,latitude,
				0,
				1,
				dynamicCallbackHandler); 
		
		// A failure only shows a toast; there is no paging state to undo.
		if(!dynamicXMPPClient.handle(getApplicationContext()))
		{
			Toast.makeText(VisitorActivity.this,getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onRefresh() {
		
		// Restarts from the first page. isRefresh makes the reply clear old rows once it succeeds.
		pageStart = 0;
		pageEnd = 9;
		
        isRefresh = true;
        
		refreshManorData(latitude,longitude,addressname);
		refreshVisitorData(latitude,longitude,addressname);
		
	}

	@Override
	public void onMore() {
		
		// Uses the window already moved forward by the last request or by
		// addFooterViewByLocalData, and fetches the manor again each time.
		refreshManorData(latitude,longitude,addressname);
		refreshVisitorData(latitude,longitude,addressname);
		
	}
	
	
	/**
	 * Sets up paging from cached rows without a network call. For example, 23 cached rows show the
	 * footer and set the window to 23..32. Fewer than 10 hide the footer.
	 */
	protected void addFooterViewByLocalData() {

		int count = visitorMapList.size();
		
		 if(visitorMapList.size() >= pageSize)
		 {
			 mPullDownView.setShowFooter();
			 
			 pageStart = count;
			 pageEnd = count + pageSize - 1;
		 }
		 else
		 {
			 mPullDownView.setHideFooter();
		 }
	     
	}
}
