/*
 * Shows one stored VIP card, found by the image path in the launching intent, as editable fields
 * and saves the edits. onCreate loads the record from the self-added card table or, failing that,
 * from the upload table. It then fills the views and wires listeners that all write into the
 * shared uservipObj and vipCid. The category button lists rows from the merchant category table
 * and can also add a new category; the two date fields open pickers. Saving copies the fields into
 * uservipObj and writes it to its source table. A card with an upvid is then pushed over XMPP; any
 * other card may trigger a background upload.
 */
package com.gardefen.andriod.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.common.Dialog_List;
import com.gardefen.andriod.activity.common.MyListView;
import com.gardefen.andriod.activity.db.helper.AddMyVipDBHelper;
import com.gardefen.andriod.activity.db.helper.MerchantCategoryDBHelper;
import com.gardefen.andriod.activity.db.helper.UserUploadVipDBHelper;
import com.gardefen.andriod.activity.handler.MerchantCategoryHandler;
import com.gardefen.andriod.activity.handler.SynchroVipHandler;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.UserUploadVipXMPPClient;
import com.cyraria.openfire.model.MerchantCategory;
import com.cyraria.openfire.model.UserUploadVip;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.WeakHashMap;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * Relies on currentUserDBHelper inherited from BaseActivity, which onCreate uses to scope record
 * lookups to the signed-in user.
 */
public class UserAddVIPInfoActivity extends BaseActivity{

	TextView title_tx;
	
	TextView mname;
	
	TextView realname;
	
	TextView vnumber ;
	
	TextView usenum;
	
	TextView phone;
	
	TextView description;
	
	TextView integral;
	
	TextView balance ;
	
	TextView sTime;
	
	TextView eTime;
	/**
	 * 商户分类ID
	 */
	int merchantCid = 0;
	
	Bundle extras;
	
	private static WeakHashMap<String,Object> map = new WeakHashMap<String,Object>();
	
	String imgPath;
	
	/**
	 * The card being edited; every listener below reads or writes this one object, and the save
	 * button sends it to storage.
	 */
	UserUploadVip uservipObj;
	
	/**
	 * True when the card came from the upload table rather than the self-added table, so the save
	 * step writes back to the same table it was read from.
	 */
	boolean isUpload = false;
	
	/**
	 * Result of the last local table update on save; false selects the vip_have toast, true the
	 * add_ok toast and finish().
	 */
	boolean b;
	
	UserUploadVipDBHelper userUploadVipDBHelper ;
	
	AddMyVipDBHelper addMyVipDBHelper;
	
	private MerchantCategoryDBHelper merchantCategoryDBHelper ;
	/**
	 * Starts with one null slot and is replaced by setCategoryItems, which the category button
	 * always calls before reading it.
	 */
	private CharSequence[] categoryItems = new CharSequence[1];
	private ArrayList<HashMap<String,Object>> dialogCategory;
	private ArrayList<HashMap<String,Object>> merchantCategoryMapList = new ArrayList<HashMap<String,Object>>();
	private DialogAdapter dialogAdapter ;
	private ListView dialogListView;
	/**
	 * Static, so the last picked list position survives across instances of this screen and is
	 * restored as the dialog's selection the next time the list opens.
	 */
	private static int flag = 0;
	private String merCategory ;
	MerchantCategory merchantCategory;
	public Button categoryButton ;
	static final int S_TIME = 0;
	static final int E_TIME = 1;
	/**
	 * Today's date, captured once in onCreate and used only as the initial and reset date of the
	 * DatePickerDialogs built by onCreateDialog.
	 */
	private int mYear;
	private int mMonth; 
	private int mDay;
	boolean isExist = true;
	EditText vipCategory;
	/**
	 * Category id written into the card on save; stays "0" unless the stored card has a real cid
	 * or the user picks or adds a category.
	 */
	public String vipCid ="0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addMyVipDBHelper = new AddMyVipDBHelper(this,"addMyVipDBHelper",null,DWConstants.SQLLite_VERSION);
		userUploadVipDBHelper = new UserUploadVipDBHelper(getApplicationContext(),"userUploadVipDBHelper",null,DWConstants.SQLLite_VERSION);
		merchantCategoryDBHelper = new MerchantCategoryDBHelper(this, "merchantCategoryDBHelper",null,DWConstants.SQLLite_VERSION);
		merchantCategory = new MerchantCategory();
		uservipObj = new UserUploadVip();
		extras=getIntent().getExtras();
		if(extras!=null){
			imgPath = extras.getString("imgPath");
		}
		// Looks the image path up in the self-added table for the current user; any returned entry
		// means the card is self-added, otherwise the upload table is queried with the same path.
		map=addMyVipDBHelper.loadByimageSrc(imgPath, currentUserDBHelper.getCurrentUserName());
		if(map.size()>0){
			uservipObj=addMyVipDBHelper.stringAtoObjecta(map,currentUserDBHelper.getCurrentUid());
		}else {
			uservipObj=userUploadVipDBHelper.stringAtoObject(userUploadVipDBHelper.loadByimageSrc(imgPath),currentUserDBHelper.getCurrentUid());
			isUpload = true;
		}
		//---------------自定义标题-----------------------------------------
		  requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		  setContentView(R.layout.user_add_vip_details);
		  getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.vip_title_has_return);
		  title_tx = (TextView) findViewById(R.id.has_return_title_text);
		  title_tx.setText(getString(R.string.vip_info));
		  title_tx.setTextSize(18);
		  Button saveBtn = (Button) findViewById(R.id.vip_save_btn);
		//---------------自定义标题-----------------------------------------
		
		  mname = (TextView) findViewById(R.id.vip_mname);
		  mname.setText(uservipObj.getMname());
		  realname = (TextView)findViewById(R.id.vip_realname);
		  if(uservipObj.getVname() !=null){
			  realname.setText(uservipObj.getVname());
		  }
		  vnumber = (TextView)findViewById(R.id.vip_vnumber);
		  vnumber.setText(uservipObj.getVnumber());
		  usenum = (TextView)findViewById(R.id.vip_usenum);
		  // getUserCount and getIntegral are dereferenced with toString, so the loaded record must
		  // carry both values.
		  usenum.setText(uservipObj.getUserCount().toString());
		  phone = (TextView)findViewById(R.id.vip_phone);
		  phone.setText(uservipObj.getPhone());
		  description = (TextView)findViewById(R.id.vip_add_description);
		  description.setText(uservipObj.getDescription());
		  integral = (TextView)findViewById(R.id.vip_integral);
		  integral.setText(uservipObj.getIntegral().toString());
		  
		  categoryButton = (Button)this.findViewById(R.id.v_moreinfo_class_button);
			  // Only a cid that is not null, "0", empty or the text "null" counts as set; only
			  // then are the button label and vipCid taken from the stored card.
			  if(uservipObj.getCid()!=null && !uservipObj.getCid().equals("0") && !"".equals(uservipObj.getCid()) && !"null".equals(uservipObj.getCid())){
				  this.merCategory = merchantCategoryDBHelper.getCategoryName(uservipObj.getCid());
				  categoryButton.setText(this.merCategory);
				  vipCid = uservipObj.getCid();
			  }
		  
			this.categoryButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
					// The list is cleared before reloading so rows from earlier opens or from the
					// load at the end of onCreate are not duplicated.
					merchantCategoryMapList.clear();
					merchantCategoryDBHelper.loadAll(merchantCategoryMapList);
					// categoryItems is rebuilt from the rows just loaded.
					setCategoryItems(merchantCategoryMapList);
					Dialog_List.Builder builder = new Dialog_List.Builder(UserAddVIPInfoActivity.this);
					builder.setTitle(getString(R.string.merchant_category));
					builder.setSecondButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								}
							});
					View layout = UserAddVIPInfoActivity.this.getLayoutInflater().inflate(R.layout.vipcategory_dialog, null);
					
					MyListView merchant_categoryList =(MyListView) layout.findViewById(R.id.list);
					merchant_categoryList.setPadding(1, 0, 6, 0);
					dialogCategory=new ArrayList<HashMap<String,Object>>();
					// Each row map carries the category text and the same unselected drawable;
					// DialogAdapter binds them to R.id.category and R.id.state.
					for (int i = 0; i < categoryItems.length; i++) {
						HashMap<String,Object>map=new HashMap<String,Object>();
						map.put("category", categoryItems[i].toString());
						map.put("choic_state",R.drawable.dialog_item);
						dialogCategory.add(map);
					}
					dialogAdapter=new DialogAdapter(UserAddVIPInfoActivity.this,dialogCategory,R.layout.dialog_list_has_but,new String[]{"category","choic_state"},new int[]{R.id.category,R.id.state});
					merchant_categoryList.setAdapter(dialogAdapter);
					// A stored position above zero is both highlighted and scrolled to; position 0
					// is only highlighted, since the list already starts there.
					if (flag > 0) {
						dialogAdapter.setSelection(flag);
						merchant_categoryList.setSelection(flag);
						} else {
							dialogAdapter.setSelection(0);
						}
						merchant_categoryList.setScrollingCacheEnabled(false);
						merchant_categoryList.setFadingEdgeLength(0);
						vipCategory=(EditText)layout.findViewById(R.id.etname);
						builder.setContentView(layout).setFirstButton(
								getString(R.string.common_dialog_confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
												// An empty or whitespace-only name shows the
												// vipclassify toast and saves nothing.
												if (vipCategory.getText().toString().trim().equals("")) {
													Toast.makeText(getApplicationContext(),getString(R.string.vipclassify),Toast.LENGTH_SHORT).show();
												}else{
													int cid = merchantCategoryDBHelper.getLastCid();
													String newCid;
													// New ids follow the value from getLastCid, except
													// that 9 jumps to 100: a last cid of 4 gives "5", 9
													// gives "100" and 100 gives "101".
													if(cid==9){
														newCid = 100+"";
													}else{
														newCid = (cid+1)+"";
													}
													merchantCategory.setName(vipCategory.getText().toString().trim());
													merchantCategory.setCid(Integer.parseInt(newCid));
													// getName decides the outcome: false shows
													// classify_exist and clears the field; true saves
													// the category and makes it the card's category.
													isExist = merchantCategoryDBHelper.getName(vipCategory.getText().toString().trim());
													if(!isExist){
														Toast.makeText(getApplicationContext(),getString(R.string.classify_exist),Toast.LENGTH_SHORT).show();
														vipCategory.setText("");
													}else{
														merchantCategoryDBHelper.save(merchantCategory);	
														categoryButton.setText(vipCategory.getText().toString().trim());
														vipCid = newCid;
													}
												}
												// Reached on every path, so the dialog closes even
												// when the name was empty or rejected.
												dialog.dismiss();
											}
										});
						final Dialog categoryDialog = builder.create();
						categoryDialog.show();
						
						merchant_categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								dialogAdapter.setSelection(position);
								dialogAdapter.notifyDataSetChanged();
								// The row index goes into the static flag; the name is mapped back
								// to an id through getCid and stored as text in vipCid, which save
								// writes into the card.
								flag = position;
								merCategory = categoryItems[position].toString();
								categoryButton.setText(merCategory);
								merchantCid= merchantCategoryDBHelper.getCid(merCategory);
								vipCid = merchantCid+"";
							categoryDialog.dismiss();
							}
						});
					}
				});
			
		
		  // More than one category row counts as loaded; otherwise a worker thread with its own
		  // Looper sends message 0 to MerchantCategoryHandler. The Looper has to be prepared
		  // before the handler is created, since a Handler binds to the looper of the thread that
		  // builds it.
		  merchantCategoryDBHelper.loadAll(merchantCategoryMapList);
			if(merchantCategoryMapList.size()>1){
				setCategoryItems(merchantCategoryMapList);
			}else {
				new Thread(){
					public void run()
					{
						Looper.prepare();
						MerchantCategoryHandler merchantCategoryHandler=new MerchantCategoryHandler(merchantCategoryDBHelper,getApplicationContext());
						Message msg=new Message();
						msg.what=0;
						merchantCategoryHandler.sendMessage(msg);
						Looper.loop();
					}
				}.start();
			}
		
		  // Clicking or focusing the points field empties it; if it is left empty, save keeps the
		  // loaded value because only non-empty text is parsed.
		  integral.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				integral.setText("");
			}
			  
		  });
		  integral.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					integral.setText("");
				}
			}
		});
		  balance = (TextView)findViewById(R.id.vip_balance);
		  balance.setText(uservipObj.getBalance().toString());
		  // Focusing the balance empties it; as with points, empty text on save leaves the stored
		  // balance unchanged.
		  balance.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					balance.setText("");
				}
			}
		});
		
		  // Calendar.MONTH is zero-based, so mMonth holds 0 for January, matching what
		  // DatePickerDialog expects.
		  Calendar c = Calendar.getInstance();
		  mYear = c.get(Calendar.YEAR);
		  mMonth = c.get(Calendar.MONTH);
		  mDay = c.get(Calendar.DAY_OF_MONTH);
		  sTime = (TextView)findViewById(R.id.vip_add_stime);
		  // getVipDateString formats the stored date, and save later parses the text back with
		  // getVipDate, so whatever this field shows becomes the saved start time.
		  if(uservipObj.getStarttime()!=null){
			  sTime.setText(SystemUtil.getVipDateString(uservipObj.getStarttime()));
		  }
		  sTime.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//取原时间，如果没有则当前时间
				Date startTime = uservipObj.getStarttime();
				// Seeded with the stored start time, or the current time when none is stored; the
				// picker's change listener edits this same Calendar, and the confirm button reads
				// it.
				final Calendar c = Calendar.getInstance(Locale.CHINA);
				if (startTime != null) {
					c.setTime(startTime);
				}

				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);

				// 时间选择控件
				DatePicker timePicker = new DatePicker(UserAddVIPInfoActivity.this);
				timePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						c.set(Calendar.YEAR, year);
						c.set(Calendar.MONTH, monthOfYear);
						c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		        				
					}
				});

				// 弹出 时间选择对话框
				Dialog_Common.Builder dialog = new Dialog_Common.Builder(
						UserAddVIPInfoActivity.this);
				dialog.setTitle(getString(R.string.date_settings))
				.setContentView(timePicker)
				.setFirstButton(getString(R.string.setting_button),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						
						// Confirm updates both the label and uservipObj; cancel only dismisses,
						// leaving the card and the label as they were.
						sTime.setText(SystemUtil.isDate(c.getTime())) ;
						uservipObj.setStarttime(c.getTime());
						dialog.dismiss();
					}
				})
				.setSecondButton(getString(R.string.negative_button),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				}).create().show();

				
			}
		  });
		  
		  eTime = (TextView)findViewById(R.id.vip_add_etime);
		  if(uservipObj.getEndtime()!=null){
			  eTime.setText(SystemUtil.getVipDateString(uservipObj.getEndtime()));
		  }
		  eTime.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					
					// Same flow as the start-time picker, applied to the end time; the label is
					// formatted here with getDateString.
					Date endTime = uservipObj.getEndtime();
					final Calendar c = Calendar.getInstance(Locale.CHINA);
					if (endTime != null) {
						c.setTime(endTime);
					}

					int year = c.get(Calendar.YEAR);
					int month = c.get(Calendar.MONTH);
					int day = c.get(Calendar.DAY_OF_MONTH);

					// 时间选择控件
					DatePicker timePicker = new DatePicker(UserAddVIPInfoActivity.this);
					timePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							c.set(Calendar.YEAR, year);
							c.set(Calendar.MONTH, monthOfYear);
							c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			        				
						}
					});

					// 弹出 时间选择对话框
					Dialog_Common.Builder dialog = new Dialog_Common.Builder(
							UserAddVIPInfoActivity.this);
					dialog.setTitle(getString(R.string.date_settings))
					.setContentView(timePicker)
					.setFirstButton(getString(R.string.setting_button),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							
							eTime.setText(SystemUtil.getDateString(c.getTime())) ;
							uservipObj.setEndtime(c.getTime());
							dialog.dismiss();
						}
					})
					.setSecondButton(getString(R.string.negative_button),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					}).create().show();
					
				}
			  });
		  
		  
		  saveBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Text fields are copied as-is, so clearing one stores an empty string rather than
				// keeping the old value.
				uservipObj.setVnumber(vnumber.getText().toString());
				uservipObj.setVname(realname.getText().toString());
				uservipObj.setPhone(phone.getText().toString());
				uservipObj.setDescription(description.getText().toString());
				// vipCid starts as the card's stored cid ("0" when it has none) and changes through
				// the category dialog.
				uservipObj.setCid(vipCid);
				// Merchant name, points, balance, use count and both dates are taken only from
				// non-empty fields; an empty field keeps the value the card was loaded with.
				if(!"".equals(mname.getText().toString())){
					uservipObj.setMname(mname.getText().toString());
				}
				if(!"".equals(integral.getText().toString())){
					uservipObj.setIntegral(Double.parseDouble(SystemUtil.isStrNull(integral.getText())));
				}
				if(!"".equals(balance.getText().toString())){
					uservipObj.setBalance(Double.parseDouble(balance.getText().toString()));
				}
				if(!"".equals(usenum.getText().toString())){
					uservipObj.setUserCount(Integer.parseInt(usenum.getText().toString()));
				}
				// Re-parsing the labels overrides any date the pickers stored, so the label text
				// is what finally gets saved.
				if(!"".equals(sTime.getText().toString())){
					uservipObj.setStarttime(SystemUtil.getVipDate(sTime.getText().toString()));
				}
				if(!"".equals(eTime.getText().toString())){
					uservipObj.setEndtime(SystemUtil.getVipDate(eTime.getText().toString()));
				}
				// A positive upvid sends the edit to the server over XMPP. The table the record was
				// loaded from is written first: the upload table (isUpload), or the self-added
				// one for a card already synced. A self-added card not yet uploaded has no upvid.
				if(uservipObj.getUpvid()!=null&&uservipObj.getUpvid()>0){
					// Only the table the card came from is updated, so an uploaded card never gets
					// a second row in the self-added table.
					if(isUpload){
						b=userUploadVipDBHelper.udpateLoadVip(uservipObj);
					}else{
						b=addMyVipDBHelper.udpateLoadVip(uservipObj);
					}
						UserUpdataVipHandler userUpdataVipHandler = new UserUpdataVipHandler();
						UserUploadVipXMPPClient updateVipXMPPClient=new UserUploadVipXMPPClient(uservipObj, userUpdataVipHandler);
						// When handle returns true the screen stays open and the outcome arrives
						// later through UserUpdataVipHandler; when it returns false the local
						// result b alone picks the toast.
						if(!updateVipXMPPClient.handle(UserAddVIPInfoActivity.this)){
							if(!b){
								Toast.makeText(getApplicationContext(),R.string.vip_have, Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(getApplicationContext(),R.string.add_ok, Toast.LENGTH_LONG).show();
								finish();
							}
						}
				}else{
					// Cards without a positive upvid are saved only to the self-added table;
					// unless isUpLoadVip is already set, a worker thread with its own Looper runs
					// SynchroVipHandler.upload.
					b=addMyVipDBHelper.udpateLoadVip(uservipObj);
					if(!DWConstantVariable.isUpLoadVip){
						new Thread(){
							public void run()
							{
								Looper.prepare();
								SynchroVipHandler syschroVip=new SynchroVipHandler(UserAddVIPInfoActivity.this);
								syschroVip.upload();
								Looper.loop();
							}
						}.start();
					}
					// Finishing happens only when the local update succeeded; on failure the
					// screen stays open with the vip_have toast.
					if(!b){
						Toast.makeText(getApplicationContext(),R.string.vip_have, Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(getApplicationContext(),R.string.add_ok, Toast.LENGTH_LONG).show();
						finish();
					}
				}
			}
		  });	
	}

private DatePickerDialog.OnDateSetListener mDateSetListener =
    new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
        	
            // Builds a yyyy-MM-dd label: monthOfYear is zero-based and gets 1 added, then single
            // digits are zero-padded, so monthOfYear 2 with day 5 gives "-03-05".
            int mYear = year;
            int mMonth = monthOfYear + 1;
            int mDay = dayOfMonth;
            StringBuilder sb = new StringBuilder();
    		sb.append(mYear).append("-");
    		if(mMonth <10){
    			sb.append("0").append(mMonth).append("-");
    		}else{
    			sb.append(mMonth).append("-");
    		}
    		if(mDay<10){
    			sb.append("0").append(mDay);
    		}else{
    			sb.append(mDay);
    		}
    		sTime.setText(sb);
    		
    		// The Calendar keeps the current time of day and only takes the picked year, month and
    		// day.
    		Calendar c = Calendar.getInstance(Locale.CHINA);
    		c.set(year, monthOfYear, dayOfMonth);
    		uservipObj.setStarttime(c.getTime());
        }
    };
    
private DatePickerDialog.OnDateSetListener mDateSetListener2 =
	    new DatePickerDialog.OnDateSetListener() {
	        public void onDateSet(DatePicker view, int year, int monthOfYear,
	                int dayOfMonth) {
	        	
	            // Same formatting as the start listener: monthOfYear 10 with day 9 gives "-11-09".
	            int mYear = year;
	            int mMonth = monthOfYear + 1;
	            int mDay = dayOfMonth;
	            StringBuilder sb = new StringBuilder();
	    		sb.append(mYear).append("-");
	    		if(mMonth <10){
	    			sb.append("0").append(mMonth).append("-");
	    		}else{
	    			sb.append(mMonth).append("-");
	    		}
	    		if(mDay<10){
	    			sb.append("0").append(mDay);
	    		}else{
	    			sb.append(mDay);
	    		}
	    		eTime.setText(sb);
	    		sTime.setText(sb);
	    		Calendar c = Calendar.getInstance(Locale.CHINA);
	    		c.set(year, monthOfYear, dayOfMonth);
	    		uservipObj.setEndtime(c.getTime());
	        }
	    };
	    	

	/**
	 * 添加VIP
	 */
	class UserUpdataVipHandler extends Handler implements XMPPCallbackInterface{
		
		@Override
		public void xmppCallback(Packet packet) {
			Message msg = new Message();
			Bundle data = new Bundle();
			// Any XMPP error on the reply packet becomes the text "false", otherwise "true"; the
			// result travels in a Message so handleMessage runs on this handler's thread.
			XMPPError error = packet.getError();
			if(error == null){
				data.putString("data", "true");
			}else{
				data.putString("data", "false");
			}
			msg.setData(data);
			UserUpdataVipHandler.this.sendMessage(msg);
		}
		
		/**
		 * The handler is built inside a click listener, so it is bound to the main looper and may
		 * show toasts and call finish here.
		 */
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			String error = msg.getData().getString("data");
			if("true".equals(error)){
				// Only a successful reply calls isUpdate on the upload table with the card's upvid
				// as text; both branches then toast add_ok and finish.
				userUploadVipDBHelper.isUpdate(SystemUtil.isStrNull(uservipObj.getUpvid()));
				Toast.makeText(getApplicationContext(), R.string.add_ok, 1).show();
				finish();
			}else{
				Toast.makeText(getApplicationContext(), R.string.add_ok, 1).show();
				finish();
			}
		}
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs each time a dialog id is shown and resets the picker to the date captured in
		// onCreate, discarding the date picked earlier.
		switch (id) {
		case S_TIME:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		case E_TIME:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Unknown ids fall through the switch and return null.
		Dialog dialog = null;
		switch (id) {
		case S_TIME:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;
		case E_TIME:
			dialog = new DatePickerDialog(this, mDateSetListener2, mYear, mMonth, mDay);
			break;
		}
		return dialog;
	}
	/**
	 * Rebuilds categoryItems with one entry per row, taken from each row's "name" value in list
	 * order; an empty list gives an empty array. Each row must have a non-null "name", because
	 * toString is called on it.
	 */
	private void setCategoryItems(ArrayList<HashMap<String, Object>> merchantCategoryMapList) {
		categoryItems = new CharSequence[merchantCategoryMapList.size()];
		for(int i=0;i<merchantCategoryMapList.size();i++){
				categoryItems[i] = merchantCategoryMapList.get(i).get("name").toString();
		}
	}
	
}
