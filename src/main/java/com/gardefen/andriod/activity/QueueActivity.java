/*
 * Shows a user's place in a merchant's queue and lets them take a number, backed by two local
 * SQLite helpers and XMPP requests. onCreate binds the views, then getData reads the merchant and
 * user ids from the intent, shows cached working hours or requests them, and refreshes or hides
 * the stored queue entry. Each request goes through a MerchantQueueXMPPClient with one of three
 * inner Handlers. Its callback posts the packet in a Message so handleMessage runs on the UI
 * thread, writes results to the database, reloads merchantqueue or workingTime, and redraws. The
 * shared reshProDialog is shown before a request and dismissed by whichever path ends it.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.CustomProgressDialog;
import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.MerchantQueueDBHelper;
import com.gardefen.andriod.activity.db.helper.MerchantWorkingTimeDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.model.MerchanQueue;
import com.gardefen.andriod.model.MerchantWorkingTime;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.MerchantQueueXMPPClient;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.MerchantQueuePackert;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

public class QueueActivity extends Activity {
	/**
	 * Copied from the launching intent's extras in getData; they stay null when no extras are
	 * given, and every database and XMPP call keys on mcid and uid.
	 */
	String uid;
	String vname;
    String mcid;
    
	MerchantQueueDBHelper merchantqueueDBhelper;
	MerchantWorkingTimeDBHelper merchantWorkingDBHelper;
    
	/**
	 * Shared progress dialog: RefreshData and the queue button each create and show a new one in
	 * this field, and the handlers, prompt buttons and unsent requests dismiss whatever instance
	 * it currently holds.
	 */
	CustomProgressDialog reshProDialog = null;
	
    LinearLayout layoutqueue;
    LinearLayout layoutnotqueue;
    
    Button refresh;
    Button bntqueue;
    
    TextView txtqueuenum;
    TextView txtwait;
    TextView txttitle;
    TextView txtdatenow;
    TextView txtqueuetime;
    TextView txtqueuetext;
    TextView txtqueuestatictext;
    
	/**
	 * The stored queue entry for this merchant and user; null means none is stored, which getData,
	 * RefreshData and isCanQueue use to choose between showing the number and offering to take
	 * one.
	 */
	MerchanQueue merchantqueue;
	/**
	 * Begin and end hours; starts as the empty object from initData and is replaced by the stored
	 * value once cached or fetched.
	 */
	MerchantWorkingTime workingTime;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and its layout set
        // after it, for the window to accept it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.queue);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.vip_title_has_return);
		// initData must run first because getData writes into the views and helpers it creates.
		initData();
		getData();
    }
    
	public void initData(){
		merchantqueueDBhelper = new MerchantQueueDBHelper(getApplicationContext(), "merchantQueueDBHelper",
				 null,DWConstants.SQLLite_VERSION);
		
		merchantWorkingDBHelper = new MerchantWorkingTimeDBHelper(getApplicationContext(), "merchantWorkingTimeDBHelper",
				 null,DWConstants.SQLLite_VERSION);
		
		layoutqueue = (LinearLayout)findViewById(R.id.queue_layout);
		layoutnotqueue= (LinearLayout)findViewById(R.id.notqueue_layout);
		
		bntqueue = (Button)findViewById(R.id.queue_btn);
		refresh = (Button)findViewById(R.id.editbtn);
		
		// The title bar's edit button is reused as the refresh button.
		refresh.setVisibility(View.VISIBLE);
		refresh.setText("刷新");
		
		bntqueue.setOnClickListener(queueBtnListener);
		refresh.setOnClickListener(refreshBtnListener);
		
		txtqueuetime = (TextView)findViewById(R.id.timequeue);
		txtdatenow = 	 (TextView)findViewById(R.id.datenow);
		txtqueuenum = (TextView)findViewById(R.id.queue_num);
		txtwait = (TextView)findViewById(R.id.wait_txt);
		txttitle = (TextView)findViewById(R.id.has_return_title_text);
		txtqueuetext = (TextView)findViewById(R.id.queuetext);
		txtqueuestatictext = (TextView)findViewById(R.id.queuestatictext);
		
		workingTime = new MerchantWorkingTime();
		merchantqueue = new MerchanQueue();
	}

	public void getData() {
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			uid = extras.getString("uid");
			vname = extras.getString("vname");
			mcid = extras.getString("mcid");
		}
		txttitle.setText(vname);
		// Cached hours are used only when stored and not flagged for refresh. Otherwise
		// requestTime fetches them and MerchantQureHandler fills the label later, because its
		// message is queued behind this call; the isCanQueue call below therefore still sees the
		// empty workingTime from initData.
		if(merchantWorkingDBHelper.isHaveTime(mcid)==true && merchantWorkingDBHelper.isHaveToRefresh(mcid) != true){
			 workingTime = merchantWorkingDBHelper.getTime(mcid);
			 String queuetime = workingTime.getBegintimestr()+" - "+workingTime.getEndtimestr();
			 txtqueuetime.setText("排队时间 :"+queuetime);
		}else{
			requestTime();
		}
		
		merchantqueue = merchantqueueDBhelper.getListData(mcid,uid);
		
		// With a stored entry, RefreshData asks the server for its current state; without one the
		// not-queued layout is shown.
		if(merchantqueue != null){
			RefreshData();
		}else{
			layoutnotqueue.setVisibility(View.VISIBLE);
			txtqueuetext.setVisibility(View.VISIBLE);
			layoutqueue.setVisibility(View.GONE);	
		}

		isCanQueue();
	}
	
	/**
	 * Does nothing until a begin time is known. The times compare as strings, which matches clock
	 * order for zero-padded HH:mm:ss values, e.g. "09:05:00" sorts before "10:00:00". Bounds are
	 * inclusive here. Inside the window the button is shown only when no entry is stored; outside
	 * it the button is hidden.
	 */
	public void isCanQueue(){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String time = sdf.format(new Date()); 
		if(workingTime != null && workingTime.getBegintime() != null){
			if(time.compareTo(workingTime.getBegintimestr()) >= 0 && time.compareTo(workingTime.getEndtimestr()) <= 0){
				if(merchantqueue == null){
					 bntqueue.setVisibility(View.VISIBLE);
					 txtqueuetext.setVisibility(View.VISIBLE);
					 txtqueuetext.setText("你还没有排队号，请领取!");
				}else{
					txtqueuetext.setVisibility(View.GONE);
				}	
			}else{
				 bntqueue.setVisibility(View.GONE);
				 txtqueuetext.setVisibility(View.VISIBLE);
				 txtqueuetext.setText("还没到排队时间");
			}
		 }
	}
	
    public View.OnClickListener queueBtnListener = new View.OnClickListener(){
        public void onClick(View v){
        	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        	String time = sdf.format(new Date()); 
        	reshProDialog = CustomProgressDialog.createDialog(QueueActivity.this);
			reshProDialog.setMessage(getString(R.string.data_loading));
			reshProDialog.show();
        	// When both times are known, the progress dialog shown above stays open into the
        	// prompt.
        	if(workingTime != null && workingTime.getBegintime() != null && workingTime.getEndtime() != null){
        		 // Bounds are exclusive, so a click at exactly the begin or end second gets the
        		 // not-yet toast and the progress dialog is closed.
        		 if(time.compareTo(workingTime.getBegintimestr()) > 0 && time.compareTo(workingTime.getEndtimestr()) < 0){
        			 AlertDialog();
        		 }else{
        			 Toast.makeText(QueueActivity.this.getApplicationContext(), "还没有到达排队时间", Toast.LENGTH_SHORT).show();  
        			 reshProDialog.dismiss();
        		 }
        	}else{
        	     Toast.makeText(QueueActivity.this.getApplicationContext(), "商家还没有创建排队信息", Toast.LENGTH_SHORT).show();  
        	     reshProDialog.dismiss();
        	}
        }
    };
    
    public View.OnClickListener refreshBtnListener = new View.OnClickListener(){
        public void onClick(View v){
        	RefreshData();
        }
    };
    
    /**
     * Shows the progress dialog, then asks the server for the stored entry's state, passing its
     * qid and maxqueue through SystemUtil.isStrNull; RefreshHandler applies the reply. With no
     * stored entry it falls back to requestTime, whose handler also closes the dialog.
     */
    public void RefreshData(){
		reshProDialog = CustomProgressDialog.createDialog(QueueActivity.this);
		reshProDialog.setMessage(getString(R.string.data_loading));
		reshProDialog.show();
    	if(merchantqueue != null){
			RefreshHandler refreshhandler = new RefreshHandler();
			MerchantQueueXMPPClient merchanqueuexmppclient = new MerchantQueueXMPPClient(mcid,
					SystemUtil.isStrNull(merchantqueue.getQid()),SystemUtil.isStrNull(merchantqueue.getMaxqueue()),true, refreshhandler);
			// A false return from handle means the request was not sent, so no handler will run
			// and the dialog is closed here.
			if (!merchanqueuexmppclient.handle(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
				reshProDialog.dismiss();
			}
			
    	}else{
    		requestTime();
    	}
    }

	/**
	 * Builds the head-count prompt. The confirm button treats an empty field or a value that
	 * isIntNull maps to 0 as missing input; otherwise it sends the count with mcid and uid and
	 * QueueHandler stores the returned entry. Both buttons close the progress dialog left open by
	 * queueBtnListener, except after a sent request, where QueueHandler does it.
	 */
	private void AlertDialog() {
		LayoutInflater factory = LayoutInflater.from(QueueActivity.this);
		final View textEntryView = factory.inflate(R.layout.dialogedit, null);
		Dialog_Common.Builder builder = new Dialog_Common.Builder(QueueActivity.this);
		builder.setIcon(R.drawable.dialog_icon);
		builder.setPromote("请输入人数");
		builder.setContentView(textEntryView);
		builder.setFirstButton(getString(R.string.positive_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				EditText edit = ((EditText) textEntryView.findViewById(R.id.dialogedit));
				if(edit.getText() == null||edit.getText().equals("")|| SystemUtil.isIntNull(edit.getText()) == 0){
					Toast.makeText(QueueActivity.this.getApplicationContext(),"请输入人数", Toast.LENGTH_SHORT).show();
					if (reshProDialog != null) {
						reshProDialog.dismiss();
					}
				}else{
					QueueHandler queueHandler = new QueueHandler();
					MerchantQueueXMPPClient merchanqueuexmppclient = new MerchantQueueXMPPClient(SystemUtil.isStrNull(edit.getText()),mcid,uid, queueHandler);
					if (!merchanqueuexmppclient.handle(getApplicationContext())) {
						Toast.makeText(QueueActivity.this.getApplicationContext(),QueueActivity.this.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
						if (reshProDialog != null) {
							reshProDialog.dismiss();
						}
					}
				}
				dialog.dismiss();
			}
		});
		builder.setSecondButton(getString(R.string.negative_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (reshProDialog != null) {
					reshProDialog.dismiss();
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
    
    /**
     * Switches to the queued layout and colors the number by the wait value: 0 or more shows how
     * many are ahead, -1 means it is the user's turn, and any smaller value marks the number as
     * expired and relabels the button for queueing again. RefreshHandler stores "-1" through
     * updateWait to reach the second case.
     */
    public void refreshView(){
    	layoutnotqueue.setVisibility(View.GONE);
    	layoutqueue.setVisibility(View.VISIBLE);
		txtdatenow.setText(SystemUtil.getDateStr(merchantqueue.getTime()));
		txtqueuenum.setText(merchantqueue.getPrefix()+merchantqueue.getPlace());
		bntqueue.setVisibility(View.GONE);
		if(SystemUtil.isIntNull(merchantqueue.getWait()) >= 0){
			txtwait.setText("前面还有 " + merchantqueue.getWait()+ "人");
			txtqueuenum.setTextColor(getApplication().getResources().getColor(R.color.queuered));
			txtqueuestatictext.setVisibility(View.VISIBLE);
		}else if(SystemUtil.isIntNull(merchantqueue.getWait()) == -1){
			txtwait.setText("已经到你啦！");
			txtqueuenum.setTextColor(getApplication().getResources().getColor(R.color.queuered));
			txtqueuestatictext.setVisibility(View.VISIBLE);
		}else{
			txtqueuestatictext.setVisibility(View.GONE);
			txtwait.setText("你的号码已经过期,请重新排队");
			bntqueue.setVisibility(View.VISIBLE);
			bntqueue.setText("重新排队");
			txtqueuenum.setTextColor(getApplication().getResources().getColor(R.color.gray));
		}
    }
    
    /**
     * Fetches the merchant's working hours; MerchantQureHandler stores and shows them. It does not
     * show the progress dialog itself, only closes an existing one on failure.
     */
    public void requestTime(){
    	MerchantQureHandler emrchanqurehandler= new MerchantQureHandler();
    	MerchantQueueXMPPClient merchanqueuexmppclient= new MerchantQueueXMPPClient(mcid,uid,true,emrchanqurehandler);
    	if(!merchanqueuexmppclient.handle(getApplicationContext())){
    		Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
    		if (reshProDialog != null) {
    			reshProDialog.dismiss();
    		}
    	}
    }
    
	/**
	 * Handles the reply to taking a number. It is created on the UI thread, so it binds to that
	 * thread's looper; xmppCallback posts the packet as a serialized Bundle entry, and
	 * handleMessage then updates views on that thread.
	 */
	class QueueHandler extends Handler implements XMPPCallbackInterface {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle.getSerializable("data");
			// On success every returned entry is inserted, then the single entry for this merchant
			// and user is re-read; on failure only the dialog is closed.
			if (iqPacket.isSucceed()) {  
				    List<MerchanQueue> list = ((MerchantQueuePackert) bundle.getSerializable("data")).getMerchantList();
					if (list.size() <= 0) {
						Toast.makeText(getApplicationContext(), "数据获取失败", Toast.LENGTH_SHORT).show();
					}else {
						for (int i = 0; i < list.size(); i++) {
							merchantqueueDBhelper.insert(list.get(i),mcid,uid);
						}
					}
					merchantqueue = merchantqueueDBhelper.getListData(mcid,uid);
					if (merchantqueue != null) {
						refreshView();
					}
					isCanQueue();
			}
			if(reshProDialog != null){
				reshProDialog.dismiss();
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			sendMessage(msg);
		}
	}
    
	/**
	 * Handles the working-hours reply. Only the first list entry's begin and end are stored;
	 * workingTime is then read back from the database so it holds the stored strings that
	 * isCanQueue compares.
	 */
	class MerchantQureHandler extends Handler implements XMPPCallbackInterface {
        
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle.getSerializable("data");
			if (iqPacket.isSucceed()) {
				
				List<MerchanQueue> list = ((MerchantQueuePackert) bundle.getSerializable("data")).getMerchantList();
				if (list.size() > 0) {
					merchantWorkingDBHelper.insert(mcid,SystemUtil.getDateString(list.get(0).getBegintime()),SystemUtil.getDateString(list.get(0).getEndtime()));
					workingTime = merchantWorkingDBHelper.getTime(mcid);
					String queuetime = workingTime.getBegintimestr()+" - "+workingTime.getEndtimestr();
					txtqueuetime.setText("排队时间 :"+queuetime);
					isCanQueue();
				}
			}
			if (reshProDialog != null) {
				reshProDialog.dismiss();
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("data", (Serializable) packet);
			msg.setData(data);
			sendMessage(msg);
		}
	}
	
	class RefreshHandler extends Handler implements XMPPCallbackInterface {
        
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			AndroidIQPacket iqPacket = (AndroidIQPacket) bundle.getSerializable("data");
			// When isSucceed is false the stored entry is reloaded and redrawn as it is.
			if (!iqPacket.isSucceed()) {
				merchantqueue = merchantqueueDBhelper.getListData(mcid,uid);
				refreshView();
			}else{
				// xmppCallback stores an error code only when the packet carries one, and
				// Bundle.getInt returns 0 when the key is absent, so only an explicit code of -1
				// takes this branch: it stores a wait of -1, shown as the user's turn, and
				// refetches the hours.
				int code=bundle.getInt("error");
				if(code == -1){
					merchantqueueDBhelper.updateWait(mcid,uid,"-1");
					requestTime();
				}else{
				// Otherwise each returned entry updates its stored row and the queue button state
				// is re-evaluated.
				List<MerchanQueue> list = ((MerchantQueuePackert) bundle.getSerializable("data")).getMerchantList();
				if (list.size() <= 0) {
					Toast.makeText(getApplicationContext(), "数据获取失败", Toast.LENGTH_SHORT).show();
				}else {
					for (int i = 0; i < list.size(); i++) {
						merchantqueueDBhelper.update(list.get(i));
					}
				}
			    isCanQueue();
			}	
				// Both success branches end by reloading the entry and redrawing.
				merchantqueue = merchantqueueDBhelper.getListData(mcid,uid);
				refreshView();
			}
			if (reshProDialog != null) {
				reshProDialog.dismiss();
			}
		}

		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			// The error code is copied into the Bundle before posting, since handleMessage reads
			// it from there alongside the packet.
			XMPPError error = packet.getError();
			data.putSerializable("data", (Serializable) packet);
			if (error != null) {
				data.putInt("error", error.getCode());
			}
			msg.setData(data);
			sendMessage(msg);
		}
	}
}
