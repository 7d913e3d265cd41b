/*
 * Shows the details of one VIP card, chosen by an image source passed in the launching Intent's
 * extras. onCreate binds the text rows and opens four database helpers, then showVipInfo tries
 * three stores in turn: the current user's added cards, the general VIP store, then uploaded
 * cards. A hit in either of the first two makes setUserVIPInfo fill the rows from the Intent's own
 * extras rather than from the record. Only the uploaded-card fallback fills the rows from the
 * loaded map. Each row is hidden when its value is missing, empty, the text "null", or a
 * placeholder that depends on the source.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gardefen.andriod.activity.db.helper.AddMyVipDBHelper;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.MyVipDBHelper;
import com.gardefen.andriod.activity.db.helper.UserUploadVipDBHelper;
import com.gardefen.andriod.util.DWConstants;

import java.util.WeakHashMap;

/**
 * VIPimageinfo
 */
public class UserVIPImageInfoActivity extends Activity{

	/**
	 * Holds the record from whichever store was queried last; showVipInfo picks its next step from
	 * this map's "vipimagesrc" entry.
	 */
	WeakHashMap<String, Object> map = null;
	
	CurrentUserDBHelper currentUserDBHelper;
	TextView title_tx;
	TextView textName;
	TextView textMname;
	TextView textTel;
	TextView textAddress;
	TextView textStartTime;
	TextView textEndTime;
	TextView textUseNum;
	TextView textNum;
	TextView textInfo;
	TextView textIntegral;
	TextView textBalance;
	String vipImageSrc;
	String name;
	String mName;
	/**
	 * Read by the phone row's click listener when it is tapped, so the dialer gets the last value
	 * setUserVIPInfo stored here.
	 */
	String tel;
	String startTime;
	String endTime;
	String address;
	String vipInfo;
	String balance;
	String integral;
	String useNum;
	String num;
	
	Bundle extras;
	MyVipDBHelper myVipDBHelper;
	AddMyVipDBHelper addMyVipDBHelper;
	UserUploadVipDBHelper userUploadVipDBHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title must be requested before setContentView and its layout set after it, so
		// these three calls must keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.uservipinfo);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.vip_title_has_return);

		title_tx = (TextView) findViewById(R.id.has_return_title_text);
		textName = (TextView) findViewById(R.id.vip_vname);
		textMname = (TextView) findViewById(R.id.vip_mname);
		textTel = (TextView) findViewById(R.id.vip_tel);
		textStartTime = (TextView) findViewById(R.id.vip_starttime);
		textEndTime = (TextView) findViewById(R.id.vip_endtime);
		textAddress = (TextView) findViewById(R.id.vip_address);
		textNum = (TextView) findViewById(R.id.vip_num);
		textUseNum = (TextView) findViewById(R.id.vip_usernum);
		textInfo = (TextView) findViewById(R.id.vip_useinfo);
		textIntegral = (TextView) findViewById(R.id.vip_integralr);
		textBalance = (TextView) findViewById(R.id.vip_balancer);
		title_tx.setText(getString(R.string.vip_info));
		title_tx.setTextSize(18);
		// Each helper gets its own database name and the shared schema version; the current-user
		// helper supplies the user name that scopes the first lookup.
		currentUserDBHelper = new CurrentUserDBHelper(UserVIPImageInfoActivity.this, "currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
		userUploadVipDBHelper = new UserUploadVipDBHelper(UserVIPImageInfoActivity.this, "userUploadVipDBHelper", null, DWConstants.SQLLite_VERSION);
		myVipDBHelper = new MyVipDBHelper(UserVIPImageInfoActivity.this, "uservipDBHelper", null, DWConstants.SQLLite_VERSION);
		addMyVipDBHelper = new AddMyVipDBHelper(UserVIPImageInfoActivity.this, "addMyVipDBHelper", null, DWConstants.SQLLite_VERSION);
		// Runs last, because it needs both the bound views and the helpers created above.
		showVipInfo();
	}
	
	void showVipInfo(){
		
		extras = getIntent().getExtras(); 
		if(extras!=null){

			vipImageSrc = extras.getString("vipImageSrc");
			// First source: the current user's added cards, matched by image source and user name
			// together.
			map = addMyVipDBHelper.loadByimageSrc(vipImageSrc, currentUserDBHelper.getCurrentUserName());
			if(map!=null && map.size()>0){
				// The record only confirms that a match exists; the rows themselves are filled
				// from the Intent extras.
				setUserVIPInfo();
			}
			// A missing or empty "vipimagesrc" counts as no match, so the lookup falls through to
			// the store keyed by image source alone.
			if(map.get("vipimagesrc") == null || "".equals(map.get("vipimagesrc"))){
				map = myVipDBHelper.loadByimageSrc(vipImageSrc);
				if(map!=null && map.size()>0){
					setUserVIPInfo();
				}
			}
			
			// Still no match after both lookups, so uploaded cards are tried and the rows are
			// filled straight from the record's columns.
			if(map.get("vipimagesrc") == null || "".equals(map.get("vipimagesrc"))){
		
				map = userUploadVipDBHelper.loadByimageSrc(vipImageSrc);
				if(map!=null && map.size()>0){
					// Every text row here follows the same rule: a non-null, non-empty value other
					// than the text "null" is shown after its label, and anything else hides the
					// row.
					if (map.get("vname") != null&& !"".equals(map.get("vname"))&& !"null".equals(map.get("vname"))) {
						textName.setVisibility(View.VISIBLE);
						textName.setText(map.get("vname").toString());
					} else {
						textName.setVisibility(View.GONE);
					}

					if (map.get("mname") != null&& !"".equals(map.get("mname"))&& !"null".equals(map.get("mname"))) {
						textMname.setVisibility(View.VISIBLE);
						textMname.setText(getString(R.string.vip_mname)
								+ map.get("mname"));
					} else {
						textMname.setVisibility(View.GONE);
					}

					if (map.get("phone") != null&& !"".equals(map.get("phone"))&& !"null".equals(map.get("phone"))) {
						textTel.setVisibility(View.VISIBLE);
						textTel.setText(getString(R.string.vip_phone)
								+ map.get("phone"));
					} else {
						textTel.setVisibility(View.GONE);
					}

					if (map.get("starttime") != null&& !"".equals(map.get("starttime"))&& !"null".equals(map.get("starttime"))) {
						textStartTime.setVisibility(View.VISIBLE);
						textStartTime.setText(getString(R.string.vip_starttime)
								+ map.get("starttime"));
					} else {
						textStartTime.setVisibility(View.GONE);
					}

					if (map.get("endtime") != null&& !"".equals(map.get("endtime"))&& !"null".equals(map.get("endtime"))) {
						textEndTime.setVisibility(View.VISIBLE);
						textEndTime.setText(getString(R.string.vip_endtime)
								+ map.get("endtime"));
					} else {
						textEndTime.setVisibility(View.GONE);
					}
					
					if (map.get("description") != null
							&& !"".equals(map.get("description"))
							&& !"null".equals(map.get("description"))) {
						textInfo.setVisibility(View.VISIBLE);
						textInfo.setText(getString(R.string.vip_description)
								+ map.get("description"));
					} else {
						textInfo.setVisibility(View.GONE);
					}

					// In this store an unset balance reads "0.0", so "0.0" hides the row while
					// "12.5" shows it.
					if (map.get("balance") != null
							&& !"".equals(map.get("balance"))
							&& !"null".equals(map.get("balance"))
							&& !"0.0".equals(map.get("balance"))) {
						textBalance.setVisibility(View.VISIBLE);
						textBalance.setText(getString(R.string.vip_balance)
								+ map.get("balance"));
					} else {
						textBalance.setVisibility(View.GONE);
					}

					if (map.get("integral") != null
							&& !"".equals(map.get("integral"))
							&& !"null".equals(map.get("integral"))
							&& !"0".equals(map.get("integral"))) {
						textIntegral.setVisibility(View.VISIBLE);
						textIntegral.setText(getString(R.string.vip_integral)
								+ map.get("integral"));
					} else {
						textIntegral.setVisibility(View.GONE);
					}

					if (map.get("vnumber") != null
							&& !"".equals(map.get("vnumber"))
							&& !"null".equals(map.get("vnumber"))
							&& !"0".equals(map.get("vnumber").toString())) {
						textNum.setVisibility(View.VISIBLE);
						textNum.setText(getString(R.string.vip_no)
								+ map.get("vnumber"));
					} else {
						textNum.setVisibility(View.GONE);
					}

					if (map.get("usercount") != null
							&& !"".equals(map.get("usercount"))
							&& !"null".equals(map.get("usercount"))
							&& !"0".equals(map.get("usercount"))) {
						textUseNum.setVisibility(View.VISIBLE);
						textUseNum.setText(getString(R.string.vip_usenum)
								+ map.get("usercount"));
					} else {
						textUseNum.setVisibility(View.GONE);
					}

					// Uploaded records are not read for an address, so the address row is always
					// hidden in this branch.
					textAddress.setVisibility(View.GONE);	

				}
			}
		}	
	}
	
	/**
	 * Fills every row from the launching Intent's extras, ignoring the loaded map, then makes the
	 * phone row open the dialer.
	 */
	void setUserVIPInfo(){
		
		extras = getIntent().getExtras();
		if (extras != null) {
			vipImageSrc = extras.getString("vipImageSrc");
			
			name = extras.getString("name");
			if (name != null && !"".equals(name) && !"null".equals(name)) {
				textName.setVisibility(View.VISIBLE);
				textName.setText(name);
			} else{
				textName.setVisibility(View.GONE);
			}	
			
			mName = extras.getString("mname");
			if (mName != null && !"".equals(mName) && !"null".equals(mName)) {
				textMname.setVisibility(View.VISIBLE);
				textMname.setText(getString(R.string.vip_mname) +mName);
			} else{
				textMname.setVisibility(View.GONE);
			}
			
			tel = extras.getString("tel");
			if (tel != null && !"".equals(tel) && !"null".equals(tel)) {
				textTel.setVisibility(View.VISIBLE);
				textTel.setText(getString(R.string.vip_phone) + tel);
			} else{
				textTel.setVisibility(View.GONE);
			}
			
			startTime = extras.getString("starttime");
			if (startTime != null && !"".equals(startTime) && !"null".equals(startTime)) {
				textStartTime.setVisibility(View.VISIBLE);
				textStartTime.setText(getString(R.string.vip_starttime) + startTime);
			} else{
				textStartTime.setVisibility(View.GONE);
			}
			
			endTime = extras.getString("endtime");
			if (endTime != null && !"".equals(endTime) && !"null".equals(endTime)) {
				textEndTime.setVisibility(View.VISIBLE);
				textEndTime.setText(getString(R.string.vip_endtime) + endTime);
			} else{
				textEndTime.setVisibility(View.GONE);
			}
			
			
			address = extras.getString("address");
			if (address != null && !"".equals(address) && !"null".equals(address)) {
				textAddress.setVisibility(View.VISIBLE);
				textAddress.setText(getString(R.string.userinfo_address) +address);
			} else{
				textAddress.setVisibility(View.GONE);
			}
			
			vipInfo = extras.getString("info");
			if (vipInfo != null && !"".equals(vipInfo) && !"null".equals(vipInfo)) {
				textInfo.setVisibility(View.VISIBLE);
				textInfo.setText(getString(R.string.vip_description) +vipInfo);
			} else{
				textInfo.setVisibility(View.GONE);
			}
			
			

			balance = extras.getString("balance");
			// In extras, an absent balance arrives as "-1.0" and an absent integral as "-1", and
			// these hide their rows; a balance of "0.0" is still shown here.
			if (balance != null && !"".equals(balance) && !"null".equals(balance)&& !"-1.0".equals(balance)) {
				textBalance.setVisibility(View.VISIBLE);
				textBalance.setText(getString(R.string.vip_balance) +balance);
			} else{
				textBalance.setVisibility(View.GONE);
			}
			
			
			integral = extras.getString("integral");
			if (integral != null && !"".equals(integral) && !"null".equals(integral)&& !"-1".equals(integral)) {
				textIntegral.setVisibility(View.VISIBLE);
				textIntegral.setText(getString(R.string.vip_integral) +integral);
			} else{
				textIntegral.setVisibility(View.GONE);
			}
		
			
			
			useNum = extras.getString("usenum");
			// The outer test sends null or empty straight to GONE, and the inner one also hides
			// "null" and "0", so "3" shows and "0" hides.
			if (useNum != null && !"".equals(useNum)){
				if (useNum != null && !useNum.equals("") && !useNum.equals("null")&& !useNum.equals("0")) {
					textUseNum.setVisibility(View.VISIBLE);
					textUseNum.setText(getString(R.string.vip_usenum) +useNum);
				} else{
					textUseNum.setVisibility(View.GONE);
				}
			}else{
				textUseNum.setVisibility(View.GONE);
			}
			
			
			num = extras.getString("num");
			// Unlike the usage count, a card number of "0" is still shown here.
			if (num != null && !"".equals(num) && !"null".equals(num)) {
				textNum.setVisibility(View.VISIBLE);
				textNum.setText(getString(R.string.vip_no) + num);
			} else{
				textNum.setVisibility(View.GONE);
			}
			
			
			
		}	
		
		// The listener is set outside the extras check, and it reads tel at tap time rather than
		// when the listener is created.
		textTel.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				//用intent启动拨打电话  
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel));  
				// ACTION_DIAL opens the dialer with the number filled in; the user still has to
				// press call.
				startActivity(intent);  
				
			}
		});
	}	
}
