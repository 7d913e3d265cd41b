/*
 * Builds a vertical stack of labelled rows about a VIP card and its merchant, driven by an XML
 * layout file whose item entries say which fields and actions to show. A full constructor parses
 * one module, or several in turn, with pullparsedXml, which maps each visible item id to a UserVip
 * value or an action and appends a row through showLayout, showTrendsLayout or
 * showTrendsLayoutDiscoust. Action rows get click listeners that start other activities, the
 * dialer, a browser or an update dialog. Images load off the UI thread through DiscountImgTask,
 * which writes the shared bmp and discountBmp fields. getUserInfo refills the shared map that
 * showLayout later checks for an image key, so what a row shows depends on call order.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.LottoryNumberDBHelper;
import com.gardefen.andriod.activity.util.UpdateServiceUtil;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.PicUtil;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.SetUrlXmlUtil;
import com.gardefen.andriod.xmpp.provider.XmlParser;
import com.cyraria.openfire.model.UserVip;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.WeakHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

/**
 * Each rendered item becomes one child layout appended to this LinearLayout in parse order; rows
 * added later by a handler message land after the rows parsed synchronously.
 */
public class TrednsView extends LinearLayout {

	UserVip            userVip;
	/**
	 * Gates the personal rows (ids 1, 2, 3, 11 and 12) and the user-scoped function entries.
	 */
	Boolean    isMyVip         = false ;
	/**
	 * Together with isMyVip decides whether function items (ids 100 to 106) appear; when true it
	 * also hides the zip code row.
	 */
	Boolean    isMerchantVip   = false;
	File       file;
	int        itemId;
	File       cacheDir;  
	/**
	 * Reset to 1 and incremented once per line appended by getUserInfo; the shown code only writes
	 * it.
	 */
	int        user_info_lines = 1;
	/**
	 * Local copy of the VIP XML, set on the first user-scoped custom item; while it is non-null,
	 * later such items skip fetching and the handler can parse it.
	 */
	File       userFile        = null;
	String     vipXml;
	/**
	 * Coordinates handed to AddressActivity; a value of null or exactly 0.0 makes the address
	 * click show a toast instead.
	 */
	Double     latitude        = 0.0;
	Double     longitude       = 0.0;
	String     location        ="";
	String     addressname     ="";
	LottoryNumberDBHelper lottoryNumber;
	/**
	 * Lottery defaults used until the database holds both values: winClient 1 opens the wheel, and
	 * clientNum is forwarded to it.
	 */
	int     winClient        = 1 ;
	int     clientNum        = 3 ;
	Boolean isGroup         =  false;
	int     groupNum        =  0;
	/**
	 * Written by every DiscountImgTask when its background load finishes; it is shared, so it
	 * holds only the most recent load.
	 */
	Bitmap  bmp             =  null;
	/**
	 * Last bitmap set on an ImageView: the placeholder before a load, or the resized download
	 * after it.
	 */
	Bitmap  discountBmp     =  null;
	/**
	 * Target width in pixels for downloaded images; the height follows the aspect ratio in
	 * onPostExecute.
	 */
	int  imgwidth = 200; 
	/**
	 * Key/value pairs parsed from userVip.getShowmessage() by getUserInfo. showLayout reads its
	 * image key, so the map is empty until getUserInfo has run. Weak keys let entries drop once
	 * nothing else holds the key string.
	 */
	WeakHashMap<String, String> map = new WeakHashMap<String, String>();
	/**
	 * Set only by the two full constructors and used by every rendering method and click listener.
	 */
	Context context;
	
	/**
	 * Layout-inflation constructors: they only build an empty LinearLayout, assign no field and
	 * parse nothing.
	 */
	public TrednsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TrednsView(Context context) {
		super(context);
	}

	/**
	 * Renders a single module: the module index arrives as itemId and is passed to pullparsedXml
	 * after all fields are stored.
	 */
	public TrednsView(Context context, UserVip uservip, File file, int itemId,
			Boolean isMyVip, Double latitude, Double longitude,
			String location, String addressname, String vipXml,Boolean isMerchantVip) {
		super(context);
		this.context = context;
		this.userVip = uservip;
		this.file = file;
		this.itemId = itemId;
		this.isMyVip = isMyVip;
		this.latitude = latitude;
		this.longitude = longitude;
		this.location = location;
		this.addressname = addressname;
		this.vipXml = vipXml;
		this.isMerchantVip = isMerchantVip;
		// Created before parsing because the lottery row's click listener reads the winner and
		// client counts through it.
		lottoryNumber =  new LottoryNumberDBHelper(context,
				"lotteryNumberDBHelper", null, DWConstants.SQLLite_VERSION);
		// A parse failure is logged and leaves whatever rows were already added.
		try {
			pullparsedXml(file, itemId, "");
		} catch (Exception e) {
			SystemUtil.Log(e);
		}
	}

	/**
	 * Renders several modules from one file. When isGroup is false, modules 0 to groupNum-1 are
	 * parsed in order and each pass rereads the file; for groupNum 3 the file is opened three
	 * times and modules 0, 1 and 2 are appended in that order. When isGroup is true no rows are
	 * added.
	 */
	public TrednsView(Context context, UserVip uservip, File file,
			Boolean isMyVip, Double latitude, Double longitude,
			String location, String addressname, Boolean isGroup, int groupNum,
			String vipXml,Boolean isMerchantVip) {
		super(context);
		this.context = context;
		this.userVip = uservip;
		this.file = file;
		this.isMyVip = isMyVip;
		this.latitude = latitude;
		this.longitude = longitude;
		this.location = location;
		this.addressname = addressname;
		this.isGroup = isGroup;
		this.groupNum = groupNum;
		this.vipXml = vipXml;
		this.isMerchantVip = isMerchantVip;
		lottoryNumber = new LottoryNumberDBHelper(context,
				"lotteryNumberDBHelper", null, DWConstants.SQLLite_VERSION);
		try {
			if (!isGroup)
				for (int i = 0; i < groupNum; i++) {
					pullparsedXml(file, i, "");
				}
		} catch (Exception e) {
			SystemUtil.Log(e);
		}
	}

	/**
	 * Appends a bold title line ending in a colon above a bordered box holding info.toString();
	 * both arguments must be non-null because toString is called on them.
	 */
	void showLayout(Object titel, Object info) {
		LinearLayout layout_all = new LinearLayout(context);
		layout_all.setOrientation(LinearLayout.VERTICAL);
		LinearLayout vnumber = new LinearLayout(context);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layout.topMargin = 3;
		layout.bottomMargin = 3;
		layout.leftMargin = 5;
		layout.rightMargin = 5;
		vnumber.setBackgroundResource(R.drawable.static_textlong);
		vnumber.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams titleparamdLayout = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleparamdLayout.leftMargin = 10;
		titleparamdLayout.topMargin = 7;
		TextView textTitle = new TextView(context);
		textTitle.setText(titel.toString() + ":");
		textTitle.setTextColor(context.getResources().getColor(
				R.color.detailtitlecolor));
		textTitle.setGravity(Gravity.LEFT);
		textTitle.setPadding((5 + 3), 0, 0, 0);
		textTitle.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
		TextView name = new TextView(context);
		name.setText(info.toString());
		name.setTextColor(context.getResources().getColor(R.color.black));
		name.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		name.setPadding(5, 0, 0, 0);
		ImageView image = null;
		//如果取得商品或优惠信息不为空则显示到Layout
		if (SystemUtil.isNullJudge(map.get("image"))&& !"0".equals(map.get("image"))) {
			LinearLayout.LayoutParams imagelayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imagelayout.width = 80;
			imagelayout.height = 80;
			imagelayout.gravity = Gravity.CENTER;
			image = new ImageView(context);
			image.setLayoutParams(imagelayout);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The placeholder stays in the 80x80 frame until DiscountImgTask replaces it with the
			// resized download.
			discountBmp = PicUtil.readBitMap(context, R.drawable.promotion_default);
			image.setImageBitmap(discountBmp);
			new DiscountImgTask(image).execute(DWConstants.STATUSNET_HOST+ map.get("image").toString());
		}
		vnumber.setOrientation(LinearLayout.VERTICAL);
		vnumber.addView(name, layout);
		if (image != null) {
			vnumber.addView(image);
		}
		layout_all.addView(textTitle, titleparamdLayout);
		layout_all.addView(vnumber, layout);
		// The whole block goes into this view with margins of 3 top and bottom and 5 left and
		// right.
		addView(layout_all, layout);
	}

	/**
	 * Default overload that uses the standard long text background for the row.
	 */
	void showTrendsLayout(TextView nameText,String title, Object info,int defult_img,int width,int height) {
		showTrendsLayout(nameText, title, info, defult_img, width, height, R.drawable.static_textlong);
	}
	
	/**
	 * Fills the caller's nameText and appends a row: a title label above, then a horizontal box
	 * holding nameText and a width x height icon TextView with defult_img as its background, or
	 * none when it is 0. The caller keeps nameText so it can attach a click listener after this
	 * returns.
	 */
	void showTrendsLayout(TextView nameText,String title, Object info,int defult_img,int width,int height,int btnid) {
		LinearLayout.LayoutParams paramdLayout = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		paramdLayout.topMargin = 3;
		paramdLayout.bottomMargin = 3;
		paramdLayout.leftMargin = 10;
		paramdLayout.rightMargin = 10;
		paramdLayout.gravity = Gravity.CENTER;
		LinearLayout layout_all = new LinearLayout(context);
		layout_all.setOrientation(LinearLayout.VERTICAL);
		LinearLayout Telephone = new LinearLayout(context);
		Telephone.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layout.weight = 0.31f;
		layout.leftMargin = 5;
		layout.rightMargin = 5;
		Telephone.setGravity(Gravity.CENTER);
		Telephone.setBackgroundResource(btnid);
		LinearLayout.LayoutParams telLayout = new LinearLayout.LayoutParams(
				width, height);
		telLayout.rightMargin = 8;
		LinearLayout.LayoutParams titleparamdLayout = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleparamdLayout.leftMargin = 10;
		titleparamdLayout.topMargin = 7;
		TextView textTitle = new TextView(context);
		textTitle.setText(title.toString() + ":");
		textTitle.setTextColor(context.getResources().getColor(
				R.color.detailtitlecolor));
		textTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textTitle.setPadding((5 + 3), 0, 0, 0);
		textTitle.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
		nameText.setGravity(Gravity.LEFT);
		nameText.setTextColor(context.getResources().getColor(R.color.black));
		nameText.setPadding(5, 0, 0, 0);
		// When info is null, empty or "null", the title itself becomes the row text and a blank
		// 20-pixel title keeps the vertical spacing; for example, title "Phone" with info null
		// shows "Phone" in the box and no label above it.
		if (info != null && !"null".equals(info) && !"".equals(info)) {
			textTitle.setLayoutParams(titleparamdLayout);
			layout_all.addView(textTitle);
			nameText.setText(info.toString());
		} else {
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 20);
			textTitle.setLayoutParams(l);
			textTitle.setText("");
			layout_all.addView(textTitle);
			nameText.setText(title);
		}
		TextView telText = new TextView(context);
		telText.setGravity(Gravity.CENTER);

		if (defult_img != 0)
			telText.setBackgroundResource(defult_img);

		// nameText takes the weighted width; the icon keeps its fixed size with an 8-pixel right
		// margin.
		Telephone.addView(nameText, layout);
		Telephone.addView(telText, telLayout);
		Telephone.setLayoutParams(paramdLayout);
		layout_all.addView(Telephone, layout);
		addView(layout_all, layout);
	}
	
	/**
	 * Builds the same row as showTrendsLayout, but with the discount button background, a row
	 * height from R.dimen.discountbtn and 5 pixels of top padding on the text.
	 */
	void showTrendsLayoutDiscoust(TextView nameText,String title, Object info,int defult_img,int width,int height) {
		LinearLayout.LayoutParams paramdLayout = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		paramdLayout.topMargin = 3;
		paramdLayout.bottomMargin = 3;
		paramdLayout.leftMargin = 10;
		paramdLayout.rightMargin = 10;
		paramdLayout.gravity = Gravity.CENTER;
		LinearLayout layout_all = new LinearLayout(context);
		layout_all.setOrientation(LinearLayout.VERTICAL);
		LinearLayout Telephone = new LinearLayout(context);
		Telephone.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, context.getResources().getDimensionPixelSize(R.dimen.discountbtn));
		layout.weight = 0.31f;
		layout.leftMargin = 5;
		layout.rightMargin = 5;
		Telephone.setGravity(Gravity.CENTER);
		Telephone.setBackgroundResource(R.drawable.discountbtn);
		LinearLayout.LayoutParams telLayout = new LinearLayout.LayoutParams(
				width, height);
		telLayout.rightMargin = 8;
		LinearLayout.LayoutParams titleparamdLayout = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleparamdLayout.leftMargin = 10;
		titleparamdLayout.topMargin = 7;
		TextView textTitle = new TextView(context);
		textTitle.setText(title.toString() + ":");
		textTitle.setTextColor(context.getResources().getColor(
				R.color.detailtitlecolor));
		textTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textTitle.setPadding((5 + 3), 0, 0, 0);
		textTitle.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
		nameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		nameText.setTextColor(context.getResources().getColor(R.color.black));
		nameText.setPadding(5, 5, 0, 0);
		if (info != null && !"null".equals(info) && !"".equals(info)) {
			textTitle.setLayoutParams(titleparamdLayout);
			layout_all.addView(textTitle);
			nameText.setText(info.toString());
		} else {
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 20);
			textTitle.setLayoutParams(l);
			textTitle.setText("");
			layout_all.addView(textTitle);
			nameText.setText(title);
		}
		TextView telText = new TextView(context);
		telText.setGravity(Gravity.CENTER);
		if (defult_img != 0)
			telText.setBackgroundResource(defult_img);
		
		Telephone.addView(nameText, layout);
		Telephone.addView(telText, telLayout);
		Telephone.setLayoutParams(paramdLayout);
		layout_all.addView(Telephone, layout);
		addView(layout_all, layout);
	}

	/**
	 * XML 文件解析
	 * 
	 * @param xml
	 * @param item
	 * @param localPath
	 */
	public boolean pullparsedXml(File xml, int item, String localPath)
			throws Exception {
		// Streams the file with a pull parser. Each module start tag advances itemid, which starts
		// at -1 so the first module is index 0, and only item tags read while itemid equals item
		// are rendered. With item 1, the items of the second module are shown and all others are
		// skipped. Returns true once the end of the document is reached, or false if an exception
		// was logged; rows added before a failure stay.
		InputStream is = null;
		try {
			XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例   
			is = new FileInputStream(xml);
			int itemid = -1;
			// The stream is read as UTF-8.
			parser.setInput(is, "UTF-8");

			int event = parser.getEventType(); //产生第一个事件   
         
			while (event != XmlPullParser.END_DOCUMENT) {//只要不是文档结束事件，就开始循环   
                switch (event) {
                case XmlPullParser.START_TAG:
                    	// End tags are not tracked: an item after a module closes still counts
                    	// toward that module's index until the next module tag.
                    	if("module".equals(parser.getName()))
                    		itemid++;
                    	if("item".equals(parser.getName())&&item==itemid){
	            				// Every branch below requires visible to be "true" or empty, so
	            				// only some other value, such as "false", hides an item.
	            				String title = SystemUtil.isStrNull(parser.getAttributeValue("", "title"));
	            				String type = SystemUtil.isStrNull(parser.getAttributeValue("", "type"));
		            			String id = SystemUtil.isStrNull(parser.getAttributeValue("", "id"));
		            			String visible = SystemUtil.isStrNull(parser.getAttributeValue("", "visible"));
		            			String comment = SystemUtil.isStrNull(parser.getAttributeValue("", "comment"));
		            			String scope = SystemUtil.isStrNull(parser.getAttributeValue("", "scope"));
		            			SystemUtil.isStrNull(parser.getAttributeValue("", "position"));
		            			// Id 1 shows the card number, only for the own card and only when
		            			// the number is non-empty and not "null".
		            			if("1".equals(id)&&("true".equals(visible)||"".equals(visible))){
		            				if(isMyVip&&userVip.getVnumber()!=null&&!"".equals(userVip.getVnumber())&&!"null".equals(userVip.getVnumber()))
		            					showLayout(title, userVip.getVnumber());
		            			}else if("2".equals(id)&&("true".equals(visible)||"".equals(visible))){
		            				// Id 2 builds up to five lines. Numeric fields are skipped
		            				// when zero and dates are formatted by
		            				// SystemUtil.getDateString; for example, integral 120.0,
		            				// balance 0.0 and count 3 give the points line and the count
		            				// line only.
		            				if(isMyVip){
			            				StringBuffer userInfo=new StringBuffer();
			            				if(userVip.getIntegral()!=null&&!"".equals(userVip.getIntegral())&&!"null".equals(userVip.getIntegral())&&0.0!=userVip.getIntegral())
			            					userInfo.append("积分 :"+ userVip.getIntegral()+"\n");
			            				if(userVip.getBalance()!=null&&!"".equals(userVip.getBalance())&&!"null".equals(userVip.getBalance())&&0.0!=userVip.getBalance())
			            					userInfo.append("金额:"+userVip.getBalance()+"\n");
			            				if(userVip.getUserCount()!=null&&!"".equals(userVip.getUserCount())&&!"null".equals(userVip.getUserCount())&&0!=userVip.getUserCount())
			            					userInfo.append("次数:"+userVip.getUserCount()+"\n");
			            				if(userVip.getStarttime()!=null&&!"".equals(userVip.getStarttime())&&!"null".equals(userVip.getStarttime()))
			            					userInfo.append("开始时间:"+SystemUtil.getDateString(userVip.getStarttime())+"\n");
			            				if(userVip.getEndtime()!=null&&!"".equals(userVip.getEndtime())&&!"null".equals(userVip.getEndtime()))
			            					userInfo.append("结束时间:"+SystemUtil.getDateString(userVip.getEndtime()));
			            				if(!"".equals(userInfo)&&userInfo!=null&&!"null".equals(userInfo))
			            					showLayout(title, userInfo);
		            				}
		            			}else if("3".equals(id)&&("true".equals(visible)||"".equals(visible))){
//		            				邮编
		            				if(isMyVip && !isMerchantVip &&userVip.getZipcode()!=null&&!"".equals(userVip.getZipcode())&&!"null".equals(userVip.getZipcode()))
		            					showLayout(title, SystemUtil.getDateString(userVip.getZipcode()));
		            			}else if("4".equals(id)&&("true".equals(visible)||"".equals(visible))){
		            				// Id 4 shows the merchant name for any card.
		            				if(userVip.getMname()!=null&&!"".equals(userVip.getMname())&&!"null".equals(userVip.getMname()))
		            					showLayout(title, userVip.getMname());
		            			}else if("12".equals(id)&&("true".equals(visible)||"".equals(visible))){
		            				// Id 12 shows getMsgdesc(), for the own card only.
		            				if(isMyVip && userVip.getMsgdesc()!=null&&!"".equals(userVip.getMsgdesc())&&!"null".equals(userVip.getMsgdesc()))
		            					showLayout(title, userVip.getMsgdesc());
		            			}else if("5".equals(id)&&("true".equals(visible)||"".equals(visible))){
		            				// Id 5 is a phone row with a tel icon; tapping it opens the
		            				// dialer prefilled with the number, and FLAG_ACTIVITY_NEW_TASK
		            				// lets the start work from a non-Activity context.
		            				if(userVip.getPhone()!=null&&!"".equals(userVip.getPhone())&&!"null".equals(userVip.getPhone())){
		            					// The TextView is created here so the listener can be
		            					// attached after showTrendsLayout has placed it.
		            					TextView telText = new TextView(context);
		            					showTrendsLayout(telText, title, userVip.getPhone(),R.drawable.tel,28,28);
              							try {
                  							telText.setOnClickListener(new OnClickListener() {
                              					public void onClick(View v) {
                                  					if(userVip.getPhone()!=null||!"".equals(userVip.getPhone())){
                                  						Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+ userVip.getPhone())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                  						context.startActivity(intent); 
                                  					}
                              					}
                  							});
										} catch (Exception e) {
										}
		            				}
		            			}else if("6".equals(id)&&("true".equals(visible)||"".equals(visible))){
		            				// Id 6 shows getMcdescription() for any card.
		            				if(userVip.getMcdescription()!=null&&!"".equals(userVip.getMcdescription())&&!"null".equals(userVip.getMcdescription()))
		            					showLayout(title, userVip.getMcdescription());
		            			}else if("7".equals(id)&&("true".equals(visible)||"".equals(visible))){
		            				// Id 7 is an address row with an arrow; the click opens
		            				// AddressActivity with the stored coordinates and names, or
		            				// shows a toast when either coordinate is null or 0.0.
		            				if(userVip.getLocation()!=null&&!"".equals(userVip.getLocation())&&!"null".equals(userVip.getLocation())){
			            				TextView address = new TextView(context);
			           					showTrendsLayout(address, title, userVip.getLocation(),R.drawable.control_arrow,18,25);
			           					address.setOnClickListener(new OnClickListener() {
                              				public void onClick(View v) {
                              					if(latitude!=null && latitude!=0.0 && longitude!=null && longitude!=0.0){
                              						Intent intent = new Intent();
                              						intent.setClass(context,AddressActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              						intent.putExtra("addressname", addressname);
                              						intent.putExtra("latitude", latitude);
                              						intent.putExtra("longitude", longitude);
                              						intent.putExtra("location", location);
                              						context.startActivity(intent);
                              					}else{
                              						Toast.makeText(context,"无法获取该商家的地理位置",Toast.LENGTH_LONG).show();
                              					}
                              				}
			           					});
		            				}
		            			}else if("8".equals(id)&&("true".equals(visible)||"".equals(visible))){
		            			}else if("9".equals(id)&&("true".equals(visible)||"".equals(visible))){
		            				// Id 8 above is matched only so it stops before the later
		            				// branches, and it adds nothing; id 9 shows getAdvdesc().
		            				if(userVip.getAdvdesc()!=null&&!"".equals(userVip.getAdvdesc())&&!"null".equals(userVip.getAdvdesc()))
		            					showLayout(title, userVip.getAdvdesc());
		            			}else if("10".equals(id)&&("true".equals(visible)||"".equals(visible))){
		            				// Id 10 shows getDescription() for any card.
		            				if(userVip.getDescription()!=null&&!"".equals(userVip.getDescription())&&!"null".equals(userVip.getDescription()))
		            					showLayout(title, userVip.getDescription());
		            			}else if("11".equals(id)&&("true".equals(visible)||"".equals(visible))){
		            				// Id 11 is for the own card only. getUserInfo also refills
		            				// map, so the showLayout call below can add an image from the
		            				// show-message data. The row is skipped when no field produced
		            				// a line, and the leading newline is part of the shown text.
		            				if(isMyVip){
		    	            			StringBuffer userInfo = new StringBuffer();
										userInfo.append("\n");
		            					StringBuffer Info=getUserInfo();
		            					userInfo.append(Info);
		            					if(Info.length()>0)
		            						showLayout(title, userInfo);
		            				}
		            			}else if("102".equals(id) && "function".equals(type) && ("true".equals(visible)||"".equals(visible))){
		            				//抽奖
		            				if(isMyVip || isMerchantVip){
			            				// Function items (type "function") share one scope rule.
			            				// When scope passes SystemUtil.isNullJudge and equals
			            				// "user" ignoring case, the row needs the own card, and
			            				// for the lottery also a rec status of A. When scope fails
			            				// that check, the row shows for own and merchant cards
			            				// alike. Any other scope shows nothing.
			            				if(SystemUtil.isNullJudge(scope)&&"user".equals(scope.toLowerCase())&&isMyVip&&"A".equals(userVip.getRecStatus().toUpperCase())){
			            					showMerchantLottery(title, comment);
			            				}else if(!SystemUtil.isNullJudge(scope)){
			            					showMerchantLottery(title, comment);
			            				}
		            				}
		            			}else if("106".equals(id) && "function".equals(type) && ("true".equals(visible)||"".equals(visible))){
		            				//优惠
		            				if(isMyVip || isMerchantVip)
		            					showMerchantDiscount(title, comment);
		            			}else if("100".equals(id) && "function".equals(type) && ("true".equals(visible)||"".equals(visible))){
		            				//顾客->网点
		            				if(isMyVip || isMerchantVip){
			            				// Id 100 is the outlet list with the same scope rule; id
			            				// 106 above skips the scope check and shows for own or
			            				// merchant cards.
			            				if(SystemUtil.isNullJudge(scope)&&"user".equals(scope.toLowerCase())&&isMyVip){
			            					showMerchantOutlet(title, comment);
			            				}else if(!SystemUtil.isNullJudge(scope)){
			            					showMerchantOutlet(title, comment);
			            				}
		            				}
		            			}else if("101".equals(id) && "function".equals(type) && ("true".equals(visible)||"".equals(visible))){
		            				//アライアンス
		            				if(isMyVip || isMerchantVip){
			            				// Id 101 is the merchant union entry, with the same scope
			            				// rule.
			            				if(SystemUtil.isNullJudge(scope)&&"user".equals(scope.toLowerCase())&&isMyVip){
			            					showMerchantUnio(title, comment);
			            				}else if(!SystemUtil.isNullJudge(scope)){
			            					showMerchantUnio(title, comment);
			            				}
		            				}
		            			}else if("103".equals(id) && "function".equals(type) && ("true".equals(visible)||"".equals(visible))){
		            				//冊子
		            				if(isMyVip || isMerchantVip){
			            				// Id 103 is the magazine entry, with the same scope rule.
			            				if(SystemUtil.isNullJudge(scope)&&"user".equals(scope.toLowerCase())&&isMyVip){
			            					showMerchantMagaZine(title, comment);
			            				}else if(!SystemUtil.isNullJudge(scope)){
			            					showMerchantMagaZine(title, comment);
			            				}
		            				}
		            			}else if("105".equals(id) && "function".equals(type) && ("true".equals(visible)||"".equals(visible))){
		            				//分享记录
		            				if(isMyVip || isMerchantVip){
			            				// Id 105 is the shared-record entry, with the same scope
			            				// rule.
			            				if(SystemUtil.isNullJudge(scope)&&"user".equals(scope.toLowerCase())&&isMyVip){
			            					showShareDetail(title, comment);
			            				}else if(!SystemUtil.isNullJudge(scope)){
			            					showShareDetail(title, comment);
			            				}
		            				}
		            			}else if("image".equals(type)&&SystemUtil.isNullJudge("")&&("true".equals(visible)||"".equals(visible))){
		            				//显示图片
		            				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		            				// Image items outside the numbered ids get a placeholder image
		            				// in a bordered box, and DiscountImgTask is then started with
		            				// an empty URL.
		            				layout.topMargin =3;
		            		        layout.bottomMargin =3;
		            		        layout.leftMargin =5;
		            		        layout.rightMargin =5;
		            		        LinearLayout imageall = new LinearLayout(context);
		            		        imageall.setBackgroundResource(R.drawable.static_textlong);
		            				ImageView image= new ImageView(context);
		            				imageall.addView(image);
                					image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                					imageall.setLayoutParams(layout);
                					discountBmp = PicUtil.readBitMap(context, R.drawable.promotion_default);
                					image.setImageBitmap(discountBmp);
                					addView(imageall);
                					new DiscountImgTask(image).execute("");
		            			}else if(id!=null&&!"".equals(id)&&!"null".equals(id)&&("true".equals(visible)||"".equals(visible))&&Integer.parseInt(id)>=1000){
		            				// Handles custom ids of 1000 and up; a non-numeric id reaching
		            				// the parseInt above throws, which ends the whole parse with
		            				// false. User-scoped items render from per-user XML fetched
		            				// once, and other scopes render from this file.
		            				if("user".equals(scope.toLowerCase())){
		            					// Only the first user-scoped custom item on the own card
		            					// fetches, because once userFile is set, later ones skip
		            					// this block.
		            					if(isMyVip&&SystemUtil.isNullJudge(vipXml)&&userFile==null){
			            					// The handler is bound to the current thread's looper,
			            					// so the message sent below is handled after the
			            					// current work returns, and the row lands after those
			            					// appended during the rest of the parse. It renders
			            					// only while userFile is non-null.
			            					Handler mHandler = new Handler() {
			                    				public void handleMessage(Message msg) {
			                    					if (msg.what == 0&& userFile != null) {
			        									// Text items look up the value whose id attribute
			        									// equals this item's id in the user XML and show it
			        									// when it passes isNullJudge.
			        									if ("text".equals(type)) {
			        										String usercontent = null;
															try {
																usercontent = parsedUserXml(
																		userFile,
																		id, "");
															} catch (Exception e) {
																SystemUtil.Log(e);
															}
			        										if(SystemUtil.isNullJudge(usercontent)){
			        											showLayout(title,
			        											usercontent);
			        										}
			        									} else if ("image".equals(type)) {
			        										showImageView("");
			        									} else if ("url".equals(type)) {
			        										showWebView(title, "", "");
			        									} else {
			        										showLayout(title, "");
			        									}
			        								}
			        								super.handleMessage(msg);
			                    				}
			                    			};
			    							// The handler is also handed to SetUrlXmlUtil, and the
			    							// File it returns is what handleMessage parses.
			    							userFile = SetUrlXmlUtil.setXmlForVIP(context, vipXml, mHandler);
			    							// The message is queued rather than run now, so
			    							// userFile is already assigned by the time it is
			    							// handled.
			    							mHandler.sendEmptyMessage(0);
		            					}
		            				}else{
		            					if ("text".equals(type)) {
			        						if (SystemUtil.isNullJudge("".trim())) {
			        							showLayout(title,"");
			        						}
			        					} else if ("image".equals(type)) {
			        						if (SystemUtil.isNullJudge("".trim())) {
			        							showImageView("");
			        						}
			        					} else if ("url".equals(type)) {
			        						// For url items the element's text content is the
			        						// link: next() moves onto it, and the loop's own
			        						// next() then continues past it.
			        						parser.next();
			        						showWebView(title, parser.getText(), comment);
		        						} else {
		        							if (SystemUtil.isNullJudge("".trim()))
			        							showLayout(title, "");
			        					}
		            				}
		            			}
	            			}
                        break;
                }
                event = parser.next();
         }
			return true;
		} catch (Exception e) {
			SystemUtil.Log(e);
		} finally {
			// Closed in finally so the file is released after both success and failure.
			if (is != null) {
				try {
					is.close();
				} catch (Exception closeEx) {
					SystemUtil.Log(closeEx);
				}
			}
		}
		return false;
	}

	/**
	 * Adds an arrow row for the lottery. On click, the winner and client counts stored under the
	 * lottery key are parsed into the fields when both are non-empty and not "null", and the
	 * fields keep those values for later clicks. winClient 1 opens LuckWheelActivity with
	 * clientNum and mcid; any other value shows a dialog offering an update through
	 * UpdateServiceUtil. For example, stored values 2 and 5 give the dialog, while nothing stored
	 * keeps the defaults 1 and 3 and opens the wheel with 3.
	 */
	public void showMerchantLottery(String title, String comment) {
		TextView lottery = new TextView(context);
		showTrendsLayout(lottery, title, comment,R.drawable.control_arrow,18,25);
		lottery.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(lottoryNumber.getClientNum("lottery")!=null&&lottoryNumber.getWinClient("lottery")!=null&&!"".equals(lottoryNumber.getClientNum("lottery"))&&!"".equals(lottoryNumber.getWinClient("lottery"))&&!"null".equals(lottoryNumber.getClientNum("lottery"))&&!"null".equals(lottoryNumber.getWinClient("lottery"))){
					winClient = Integer.parseInt(SystemUtil.isStringNull(lottoryNumber.getWinClient("lottery")));
					clientNum = Integer.parseInt(SystemUtil.isStringNull(lottoryNumber.getClientNum("lottery")));
				}
				if(winClient==1){
					// Without an mcid that passes isNullJudge, the click does nothing.
					if(SystemUtil.isNullJudge(userVip.getMcid())){
						Intent intent = new Intent();
						intent.putExtra("clientNum", clientNum);
						intent.putExtra("mcid", SystemUtil.convertString(userVip.getMcid()));
						intent.setClass(context, LuckWheelActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}else{
					Dialog_Common.Builder builder = new Dialog_Common.Builder(context);
					builder.setIcon(R.drawable.dialog_icon);
					builder.setPromote("提示");
					builder.setMessage("更新版本才能进入抽奖页面，是否更新？");
					builder.setFirstButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									UpdateServiceUtil version = new UpdateServiceUtil(context, null);
												version.updata();
								}});
					builder.setSecondButton("取消",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			}
		});
	}
	

	/**
	 * The row text is url and comment on two lines. The click copies the card number to the
	 * clipboard, toasts that it was copied, then opens url with ACTION_VIEW in a new task.
	 */
	public void showWebView(String title,String url,String comment) {
		TextView magazineText = new TextView(context);
		showTrendsLayout(magazineText, title, url+"\n"+comment,R.drawable.control_arrow,18,25);
		magazineText.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					ClipboardManager clipboard = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(userVip.getVnumber());
					Toast.makeText(context, "卡号已复制到剪切板",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
	}
	
	/**
	 * Opens MagazineActicity with the merchant and card ids as strings; unlike the other function
	 * rows, it does not check mcid first.
	 */
	public void showMerchantMagaZine(String title, String comment) {
		TextView magazineText = new TextView(context);
		showTrendsLayout(magazineText, title, comment,R.drawable.control_arrow,18,25);
		magazineText.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("mcid", SystemUtil.convertString(userVip.getMcid()));
					intent.putExtra("vid", SystemUtil.convertString(userVip.getVid()));
					intent.setClass(context, MagazineActicity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
			}
		});
	}

	/**
	 * Opens MerchantUnionActivity with mcid, only when mcid passes isNullJudge.
	 */
	public void showMerchantUnio(String title, String comment) {
		TextView textvipunion = new TextView(context);
		showTrendsLayout(textvipunion, title, comment,R.drawable.control_arrow,18,25);
		textvipunion.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
    			if(SystemUtil.isNullJudge(userVip.getMcid())){
    				Intent intent = new Intent();
    				intent.putExtra("mcid", SystemUtil.convertString(userVip.getMcid()));
    				intent.setClass(context, MerchantUnionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Uses the discount-styled row with no icon (defult_img 0); the click passes mcid, the
	 * merchant name and the phone to NearbyDiscountActivity.
	 */
	public void showMerchantDiscount(String title, String comment) {
		TextView textvipdiscount = new TextView(context);
		showTrendsLayoutDiscoust(textvipdiscount, title, comment,0,18,25);
		textvipdiscount.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
    			if(SystemUtil.isNullJudge(userVip.getMcid())){
    				Intent intent = new Intent();
    				intent.putExtra("mcid", SystemUtil.convertString(userVip.getMcid()));
    				intent.putExtra("merchantName", SystemUtil.convertString(userVip.getMname()));
    				intent.putExtra("mobilephone", userVip.getPhone());
    				intent.setClass(context, NearbyDiscountActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Opens MerchantOutletActivity with mcid and the merchant name, only when mcid passes
	 * isNullJudge.
	 */
	public void showMerchantOutlet(String title, String comment) {
		TextView merchantOutlet = new TextView(context);
		showTrendsLayout(merchantOutlet, title, comment,R.drawable.control_arrow,18,25);
		merchantOutlet.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SystemUtil.isNullJudge(userVip.getMcid())){
					Intent intent = new Intent();
					intent.putExtra("mcid", SystemUtil.convertString(userVip.getMcid()));
					intent.putExtra("mname", userVip.getMname());
					intent.setClass(context, MerchantOutletActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * The click is gated on mcid, but only vid is passed to FriendSharedRecordActivity.
	 */
	public void showShareDetail(String title, String comment) {
		TextView merchantOutlet = new TextView(context);
		showTrendsLayout(merchantOutlet, title, comment,R.drawable.control_arrow,18,25);
		merchantOutlet.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SystemUtil.isNullJudge(userVip.getMcid())){
					Intent intent = new Intent();
					intent.putExtra("vid", SystemUtil.convertString(userVip.getVid()));
					intent.setClass(context, FriendSharedRecordActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Adds a bordered placeholder image and starts DiscountImgTask on url; the download replaces
	 * the placeholder once it finishes.
	 */
	public void showImageView(String url) {
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layout.topMargin = 3;
		layout.bottomMargin = 3;
		layout.leftMargin = 5;
		layout.rightMargin = 5;
		LinearLayout imageall = new LinearLayout(context);
		imageall.setBackgroundResource(R.drawable.static_textlong);
		ImageView image = new ImageView(context);
		imageall.addView(image);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageall.setLayoutParams(layout);
		discountBmp = PicUtil.readBitMap(context, R.drawable.promotion_default);
		image.setImageBitmap(discountBmp);
		addView(imageall);
		new DiscountImgTask(image).execute(url);
	}

	/**
	 * Parses the per-user XML with DOM and returns the text of the element whose id attribute
	 * matches attrId, or an empty string when nothing matches or parsing fails. It reads only the
	 * children of the first child node of the first vip element; for example, <vip><fields><f
	 * id="1001">Gold</f></fields></vip> with attrId "1001" returns "Gold". The attribute name is
	 * compared case-insensitively, and a later match overwrites an earlier one.
	 */
	public String parsedUserXml(File xml, String attrId, String localPath) throws Exception {
		String userContent = "";
		String itemId = attrId;
    	try {
    		//xml 依赖包Java API for XML Processing (JAXP)取得 
    		//document factory. 
     		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); 
     		//不展开实体引用
     		dbf.setExpandEntityReferences(false);
    		//从 factory 获取 DocumentBuilder 实例。 
    		DocumentBuilder db = dbf.newDocumentBuilder();
    	    //解析文件
     		Document doc = db.parse(xml);
     		//得到顶层节点list
     		NodeList nls = doc.getElementsByTagName("vip");
            //得到第一个顶层结点 
     		Node vip = nls.item(0);
            //显示下层节点列表 
            NodeList childNodes = vip.getChildNodes();
            //尝试得到第一个节点
            Node childNode = childNodes.item(0);
            //得到全部子节点
            NodeList itemChildNodes=childNode.getChildNodes();

            for(int i =0; i < itemChildNodes.getLength(); i++) {
            	//得到子节点
            	Node itemNode=itemChildNodes.item(i);
            	//判断是否为元素类型定义的
                  if(itemNode instanceof Element) {  //取得属性
                        NamedNodeMap itemAttributes = itemNode.getAttributes();
                        for(int j =0; j < itemAttributes.getLength(); j++){
                              Node itemAttr = itemAttributes.item(j);
                              	if("id".equals(itemAttr.getNodeName().toLowerCase())){
                            	//取属性值
	                    		 String userId = itemAttr.getNodeValue();
	                    		 // An element with no child node is ignored even when its id
	                    		 // matches.
	                    		 if(itemId.equals(userId)&&itemNode.getFirstChild()!=null){
		  	                    	//把属性值输出 
	                    			 userContent=itemNode.getFirstChild().getNodeValue();
	                    		 }	
                              	}
                        }       
                  }
            } 
		} catch (Exception e) {
			SystemUtil.Log(e);
		}
		return userContent;
	}

	/**
	 * Parses userVip.getShowmessage() into map, replacing the previous map, then appends a
	 * labelled line for each known key whose value is not null, empty, "null" or "0".
	 * user_info_lines restarts at 1 and rises by one per line; for example, name X and sex 2 give
	 * two lines and user_info_lines 3.
	 */
	public StringBuffer getUserInfo() {
		StringBuffer info = new StringBuffer("");
		 XmlParser xmlParser = new XmlParser(userVip.getShowmessage());
		 map=xmlParser.getHashMap_xml();
		 user_info_lines = 1;
		 if(map.get("name")!=null&&!"".equals(map.get("name"))&&!"null".equals(map.get("name"))&&!"0".equals(map.get("name"))){
			 info.append("姓名："+map.get("name")+"\n");
			 user_info_lines+=1;
		 }
		 if(map.get("sex")!=null&&!"".equals(map.get("sex"))&&!"null".equals(map.get("sex"))&&!"0".equals(map.get("sex"))){
			 // Sex "1" shows male, and every other accepted value shows female.
			 if (map.get("sex").equals("1")){
				 info.append("性别:男"+"\n");
				 user_info_lines+=1;
			 }
			else{
				info.append("性别:女"+"\n");
				user_info_lines+=1;
			}
		 }
		 if(map.get("age")!=null&&!"".equals(map.get("age"))&&!"null".equals(map.get("age"))&&!"0".equals(map.get("age"))){
			 info.append("年龄："+map.get("age")+"\n");
			 user_info_lines+=1;
		 }
		 if(map.get("birthday")!=null&&!"".equals(map.get("birthday"))&&!"null".equals(map.get("birthday"))&&!"0".equals(map.get("birthday"))){
			 // Only the birthday is formatted, through SystemUtil.getDateString; other values are
			 // shown as stored.
			 info.append("生日 :"+ SystemUtil.getDateString(map.get("birthday"))+"\n");
			 user_info_lines+=1;
		 }
		 if(map.get("mobile")!=null&&!"".equals(map.get("mobile"))&&!"null".equals(map.get("mobile"))&&!"0".equals(map.get("mobile"))){
			 info.append("手机:"+map.get("mobile")+"\n");
			 user_info_lines+=1;
		 }
		 if(map.get("professional")!=null&&!"".equals(map.get("professional"))&&!"null".equals(map.get("professional"))&&!"0".equals(map.get("professional"))){
			 info.append("职业："+map.get("professional")+"\n");
			 user_info_lines+=1;
		 }
		 if(map.get("telephone")!=null&&!"".equals(map.get("telephone"))&&!"null".equals(map.get("telephone"))&&!"0".equals(map.get("telephone"))){
			 info.append("电话:"+map.get("telephone")+"\n");
			 user_info_lines+=1;
		 }
		 if(map.get("idcard")!=null&&!"".equals(map.get("idcard"))&&!"null".equals(map.get("idcard"))&&!"0".equals(map.get("idcard"))){
			 info.append("身份证："+map.get("idcard")+"\n");
			 user_info_lines+=1;
		 }
		 if(map.get("address")!=null&&!"".equals(map.get("address"))&&!"null".equals(map.get("address"))&&!"0".equals(map.get("address"))){
			 info.append("地址:"+map.get("address")+"\n");
			 user_info_lines+=1;
		 }
		 if(map.get("email")!=null&&!"".equals(map.get("email"))&&!"null".equals(map.get("email"))&&!"0".equals(map.get("email"))){
			 // The email line inserts a full-width space after the label.
			 info.append("email："+"　"+map.get("email")+"\n");
			 user_info_lines+=1;
		 }
		 if(map.get("zipcode")!=null&&!"".equals(map.get("zipcode"))&&!"null".equals(map.get("zipcode"))&&!"0".equals(map.get("zipcode"))){
			 info.append("邮编："+map.get("zipcode")+"\n");
			 user_info_lines+=1;
		 }
		 if(map.get("others")!=null&&!"".equals(map.get("others"))&&!"null".equals(map.get("others"))&&!"0".equals(map.get("others"))){
			 info.append("其它:"+map.get("others")+"\n");
			 user_info_lines+=1;
		 }
		return info;
	}
	
	
	/**
	 * Loads one image off the UI thread and writes it into the ImageView given at construction;
	 * each view gets its own task.
	 */
	private class DiscountImgTask extends
		AsyncTask<Object, Object, Bitmap> {

		ImageView imageView;

		public DiscountImgTask(ImageView imageView) {
			this.imageView = imageView;
		}

		/**
		 * params[0] must be a String URL. The cache lives in .dwcache/ under the directory from
		 * PicUtil.makeDirs, and the result is also stored in the shared bmp field.
		 */
		protected Bitmap doInBackground(Object... params) {
			String url = (String) params[0];
			String cacheDir = PicUtil.makeDirs(context,".dwcache/").getAbsolutePath();
			bmp = PicUtil.loadImageUrl(cacheDir, url, 172800); 
			return bmp;
		}	

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null && !result.isRecycled()) {
				double scale = (double)imgwidth / (double)result.getWidth();
				int height = (int) (result.getHeight() * scale);
				discountBmp = PicUtil.resizeImage(result, imgwidth,height);
				imageView.setImageBitmap(discountBmp);
			}
		}

	}
}
