/*
 * Keeps an XMPP session alive for the signed-in user and turns incoming server pushes into local
 * database updates. onStart reads an "isout" extra. In logout mode it may stop the service and
 * cancels the presence timer. Otherwise it schedules a two-minute presence timer, starts a thread
 * that takes the shared XMPPClient connection and registers packetListener, and uploads
 * statistics. The listener classifies each Message by the namespace of its first extension, parses
 * the packet XML into a map and calls the matching DB-helper wrapper; Presence subscribe requests
 * become roster and message rows. Each timer tick sends presence while connected and
 * authenticated, and otherwise calls reStarLogin, which reconnects, re-registers the listener and
 * logs in again.
 */
package com.gardefen.andriod.activity.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import com.gardefen.andriod.activity.MainTabActivity;
import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.db.helper.MagezineDBHelper;
import com.gardefen.andriod.activity.db.helper.MerchantPromotionDBHelper;
import com.gardefen.andriod.activity.db.helper.MerchantUnionDBHelper;
import com.gardefen.andriod.activity.db.helper.MerchantVipDBHelper;
import com.gardefen.andriod.activity.db.helper.MessageServiceDBHelper;
import com.gardefen.andriod.activity.db.helper.MyVipDBHelper;
import com.gardefen.andriod.activity.db.helper.UserPhoneBookDBHelper;
import com.gardefen.andriod.activity.db.helper.UserPrizeDBHelper;
import com.gardefen.andriod.activity.db.helper.UserRostersDBHelper;
import com.gardefen.andriod.activity.util.StatisticsUtil;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.XMPPConnections;
import com.gardefen.andriod.util.xml.SetUrlXmlUtil;
import com.gardefen.andriod.xmpp.XMPPClient;
import com.gardefen.andriod.xmpp.provider.XmlParser;
import com.cyraria.openfire.model.User;
import com.cyraria.openfire.model.UserPrize;
import com.cyraria.openfire.model.UserVip;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;

/**
 * All work begins in onStart; onCreate does nothing and onBind only returns LocalBinder, so an
 * instance that is only bound never connects or registers the listener.
 */
public class MessageService extends Service {

	// 手机用户回执包
	Message userMsg = null;
	// 手机用户回执包类型
	/*	0：错误消息或未定义消息
		-1: 群聊扩展消息
	 	6： 接受马上消费消息
	 	9： 接受订阅请求
	 	10：接受审核通过成为会员消息
	 	11：接受审核不通过，未成为会员消息
	 	12：接收发布会员卡新自定义马上消费消息
		13: 接收发布会员卡促销、优惠、活动消息
		14: 接通知收会员卡
		15: 通讯录回复消息
	 	16: 联盟商户成功
		17: 联盟商户解除
		18: 杂志推送
		19: 更新会员卡XML文件推送
		20：更新用户会员卡XML文件推送
		21: 卡券中奖
		22：卡券发放
		23：卡券到期警告
		24：卡券过期
		25: 消费自己领取的卡券
		26：推荐消息
		27：会员卡赠送
		28：会员卡充值
		29：促销推送
		30:  在线支付
		31:  在线购买成功
		32:	在线购买游戏成功
		33:	在线赠送推送
	 	100：其他*/
	int type = 0;
	
	/**
	 * Holds the last Presence seen by the listener; it is overwritten by every presence packet,
	 * not only subscribe requests.
	 */
	Presence presence = null;

	boolean isLiner = true;
	/**
	 * Body of the latest Message, taken before dispatch; the gift branch copies it into a final
	 * local because the field can change before the posted dialog runs.
	 */
	String body;
	// 联盟商户判断结果
	boolean bool;
	
	/**
	 * Created in onStart; the listener, setdwprise, setDeletePrise and reStarLogin all dereference
	 * it, so a start command must arrive before packets or timer ticks.
	 */
	CurrentUserDBHelper currentUserDBHelper;
	/**
	 * Non-null means a presence timer is scheduled: onStart checks it to avoid starting a second
	 * timer, and the logout path cancels it and sets it back to null.
	 */
	Timer presentTimer = null;
	/**
	 * The value "logout" puts onStart and timeMessage into shutdown mode; an empty string, null or
	 * any other value means normal operation.
	 */
	String isout = "";
	/**
	 * Epoch millis of the last Message handled without an exception. In logout mode timeMessage
	 * disconnects only after 20000 ms of silence; for example, a message at t and a tick at
	 * t+25000 gives 25000 > 20000, so it disconnects.
	 */
	Long lastReceiveTime = 0L;
	// 接受消息 监听
	PacketListener packetListener = new PacketListener() {
		// Invoked for every packet the connection delivers, because it is registered with a null
		// filter; every exception is caught at the end, so one bad packet drops only its own
		// processing.
		@Override
		public void processPacket(Packet packet) {
			String result="";
			try {
				// The serialized XML, not the extension object, feeds XmlParser in every branch,
				// so the map keys come from element names in the packet text.
				result = packet.toXML();// 获取消息XML
				if(result != null){
					// A bare stream-close element means the server ended the stream; it triggers a
					// reconnect, and processing of this packet then continues below.
					if(result.equals("</stream:stream>")){
						reStarLogin();
					}
				}
				
				// Prefers the in-memory login name and falls back to the stored one; this value is
				// used only for the vipSava message records.
				String username = "";
				if(XMPPClient.currentUserName != null && !"".equals(XMPPClient.currentUserName) ){
					username = XMPPClient.currentUserName;
				}else{
					username = currentUserDBHelper.getCurrentUserName();
				}
				
				if (packet instanceof Message) {
					
					// userMsg就是结果用户的回执包
					userMsg = (Message) packet;
					// Only the namespace of the extension decides the branch. The loop always
					// breaks after the first extension, so any later extensions are ignored.
					Collection<PacketExtension> pes = userMsg.getExtensions();
					if (pes != null && pes.size() > 0) {
						for (PacketExtension pe : pes) {
							String typeStr = pe.getNamespace();// 获取回执包的类型
							body = userMsg.getBody();

							// Namespaces are compared as exact strings; any namespace not listed
							// falls through to type 100 and changes no data.
							if ("userVipConsume".equals(typeStr)) { // 6：马上消费消息 或者 更新会员卡信息
								type = 6;
								// setXmltoInfo parses the packet XML again and passes the whole
								// map to upDataVip; type 28 (card recharge) reuses the same path.
								setXmltoInfo(result);
							} else if ("auditPassVip".equals(typeStr)) { // 10：接受审核通过成为会员消息
								type = 10;
								// The same uvid row is updated with status A here and with R in
								// the rejection branch; vnumber, barCode and msgdesc come from the
								// same map.
								WeakHashMap<String, String> map = xmlToMap(result);
								if (map != null) {
									setUserRecStatusFromUvid(map, "A");
								}
							} else if ("rejectAuditMsgdesc".equals(typeStr)) { // 11：接受审核不通过，未成为会员消息
								type = 11;
								WeakHashMap<String, String> map = xmlToMap(result);
								if (map != null) {
									setUserRecStatusFromUvid(map, "R"); // R:已拒绝
								}
							} else if ("userVipCustomDetail".equals(typeStr)) { // 12：发布会员卡新自定义马上消费消息
								type = 12;
								WeakHashMap<String, String> map = xmlToMap(result);
								if (map != null) {
									setCustomDetail(map.get("uvid"), map);
								}
								// Records a type "1" message row for the card, keyed by uvid and
								// vid, so the new custom detail also appears as a received
								// message.
								vipSava(username, "1", map.get("uvid"), map.get("vid"));
							} else if ("pushVipAd".equals(typeStr)) { // 13： 接收发布会员卡促销、优惠、活动消息
								type = 13;
								WeakHashMap<String, String> map = xmlToMap(result);
								if (map != null) {
									setPushVipAd(map);
									// The ad text is stored on the card identified by vid, then a
									// type "1" message row is recorded, as in the custom-detail
									// branch.
									vipSava(username, "1", map.get("uvid"), map.get("vid"));
								}
							} else if ("vipCardDeliverToUser".equals(typeStr)) { // 14: 接通知收会员卡
								type = 14;
							} else if ("sendUserContactMessage".equals(typeStr)) { // 15： 通讯录回复消息
								type = 15;
								WeakHashMap<String, String> map = xmlToMap(result);
								if (map != null) {
									setPhoneBook(map.get("uid"),map.get("phone"),map.get("cuid"));
								}
								
							} else if ("addUnionMerchant".equals(typeStr)) { //  联盟商户成功
								type = 16;
								WeakHashMap<String, String> map = xmlToMap(result);
								if (map != null) {
									// 判断操作前 是否已经存在 
									MerchantUnionDBHelper merchantUnionDBHelper = new MerchantUnionDBHelper(
											MessageService.this, "merchantUnionDBHelper", null, DWConstants.SQLLite_VERSION);
									bool = merchantUnionDBHelper.exisMerchantUnion(map.get("mcid"),  map.get("rmcid"));
											
									if (bool) {
										setAddMerchantUnion(map.get("mcid"), map.get("rmcid"), map
												.get("name"), map
												.get("servicedetail"), map
												.get("location"), map
												.get("longitude"), map
												.get("latitude"), map
												.get("relationmobile"));
									}
								}
							} else if ("delUnionMerchant".equals(typeStr)) { //  联盟商户解除
								type = 17;
								WeakHashMap<String, String> map = xmlToMap(result);
								if (map != null) {
									// 判断操作前 是否已经存在 
									MerchantUnionDBHelper merchantUnionDBHelper = new MerchantUnionDBHelper(
											MessageService.this, "merchantUnionDBHelper", null, DWConstants.SQLLite_VERSION);
									// The removal uses the same existence check and the same
									// mcid/rmcid pair as the add branch, and runs only when the
									// check returns true.
									bool = merchantUnionDBHelper.exisMerchantUnion(map.get("mcid"),  map.get("rmcid"));
											
									if (bool) {
										setDelMerchantUnion(map.get("mcid"), map.get("rmcid"));
									}
								}
							} else if ("pushMagazine".equals(typeStr)) { //  18: 杂志推送
								type = 18;
								WeakHashMap<String, String> map = xmlToMap(result);
								if (map != null) {
									// 先把原有的id下载的杂志删掉
									MagezineDBHelper magezineDBHelper = new MagezineDBHelper(
											MessageService.this.getApplicationContext(),
											"magezineDBHelper", null, DWConstants.SQLLite_VERSION);
									// Removes every stored magazine row for the merchant mcid, so
									// the pushed magazine replaces whatever that merchant had
									// before.
									magezineDBHelper.deleteByMcid(map.get("mcid").toString());
								}
							} else if ("pushUpdateVipXml".equals(typeStr)) { // 19: 更新会员卡XML文件接收
								type = 19;
								WeakHashMap<String, String> map = xmlToMap(result);
								if (map != null) {
									MyVipDBHelper myVipDBHelper = new MyVipDBHelper(MessageService.this, "uservipDBHelper",null, DWConstants.SQLLite_VERSION);
									// Looks up the stored card XML path by vid and deletes that
									// file when isNullJudge accepts the path; an unknown vid
									// leaves all files alone.
									String xmlPath = myVipDBHelper.getXmlPath(SystemUtil.isStrNull(map.get("vid")));
									if(SystemUtil.isNullJudge(xmlPath)){
										SetUrlXmlUtil.delXml(MessageService.this, xmlPath);
									}
								}
							} else if ("pushUpdateUserVipXml".equals(typeStr)) { // 20: 更新用户会员卡XML文件接收
								type = 20;
								WeakHashMap<String, String> map = xmlToMap(result);
								if (map != null) {
									MyVipDBHelper myVipDBHelper = new MyVipDBHelper(MessageService.this, "uservipDBHelper",null, DWConstants.SQLLite_VERSION);
									// Same as the branch above, but for the user's own card,
									// looked up by uvid through getVipXmlPath instead of vid.
									String xmlPath = myVipDBHelper.getVipXmlPath(SystemUtil.isStrNull(map.get("uvid")));
									if(SystemUtil.isNullJudge(xmlPath)){
										SetUrlXmlUtil.delXml(MessageService.this, xmlPath);
									}
								}
							} else if ("deliverPrise".equals(typeStr)) { // 21: 卡券中奖
								type = 21;
								WeakHashMap<String, String> map = xmlToMap(result);
								if (map != null) {
									UserPrize userprize=new UserPrize();
									SimpleDateFormat date_formate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									// Integer.parseInt throws on a missing or non-numeric field;
									// the outer catch then drops the packet, so nothing is saved
									// and lastReceiveTime is not updated.
									userprize.setUpid(Integer.parseInt(map.get("upid")));
									userprize.setBarcodetype(Integer.parseInt(map.get("barcodetype")));
									userprize.setCode(map.get("code"));
									userprize.setEffectiveday(Integer.parseInt(map.get("effectiveday")));
									userprize.setImagesrc(map.get("imagesrc"));
									userprize.setName(map.get("name"));
									userprize.setPid(Integer.parseInt(map.get("pid")));
									userprize.setUid(Integer.parseInt(map.get("uid")));
									// An empty wintime leaves the win time unset; a value that
									// does not match the "yyyy-MM-dd HH:mm:ss" pattern throws
									// ParseException, which the outer catch absorbs.
									if(!"".equals(map.get("wintime").toString()) && map.get("wintime").toString() != null){
										userprize.setWintime(date_formate1.parse(map.get("wintime").toString()));
									}
									setdwprise(userprize);
								}
							} else if ("grantPrise".equals(typeStr)) { // 22: 卡券发放
								// Built field for field like the win branch above; only the type
								// code differs, and both are stored through setdwprise with status
								// "0".
								type = 22;
								WeakHashMap<String, String> map = xmlToMap(result);
								if (map != null) {
									UserPrize userprize=new UserPrize();
									SimpleDateFormat date_formate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									userprize.setUpid(Integer.parseInt(map.get("upid")));
									userprize.setBarcodetype(Integer.parseInt(map.get("barcodetype")));
									userprize.setCode(map.get("code"));
									userprize.setEffectiveday(Integer.parseInt(map.get("effectiveday")));
									userprize.setImagesrc(map.get("imagesrc"));
									userprize.setName(map.get("name"));
									userprize.setPid(Integer.parseInt(map.get("pid")));
									userprize.setUid(Integer.parseInt(map.get("uid")));
									if(!"".equals(map.get("wintime").toString()) && map.get("wintime").toString() != null){
										userprize.setWintime(date_formate1.parse(map.get("wintime").toString()));
									}
									setdwprise(userprize);
								}
							} else if ("warnPrise".equals(typeStr)) { // 23: 卡券到期警告
								type = 23;
							} else if ("pastPrise".equals(typeStr)) { //  24: 卡券过期
								type = 24;
								// 删除过期卡券
								WeakHashMap<String, String> map = xmlToMap(result);
								if (map != null) {
									// Deletes the expired coupon for the stored current user,
									// using the two-argument delete, which takes a user name and
									// upid.
									setDeletePrise(currentUserDBHelper.getCurrentUserName(), map.get("upid"));
								}

							} else if ("consumePrise".equals(typeStr)) { // 25: 消费卡券
								type = 25;
								WeakHashMap<String, String> map = xmlToMap(result);
								if (map != null) {
									// Consumed coupons are removed through the one-argument
									// deleteByupid, which takes only upid, unlike the expiry
									// branch.
									if(!"".equals(map.get("upid").toString()) && map.get("upid").toString() != null){
										setConsumePrise(map.get("upid"));
									}
								}
							} else if ("recommendMessage".equals(typeStr)) { //  26: 推荐消息
								type = 26;

							} else if ("sendVipCardMessage".equals(typeStr)) { // 27: 会员卡赠送
								type = 27;
							} else if ("userVipRechargeable".equals(typeStr)) {                                     // 28：会员卡充值
								type = 28;
								setXmltoInfo(result);
							} else if ("pushPromotion".equals(typeStr)) {                                           // 29：接收推送的 促销信息
								type = 29;
								WeakHashMap<String, String> map = xmlToMap(result);
								MerchantPromotionDBHelper promotionDBHelper = new MerchantPromotionDBHelper(
										MessageService.this, "merchantpromotionDBHelper",null, DWConstants.SQLLite_VERSION);
								// Clears every stored promotion for the merchant mcid; isStrNull
								// is applied to the mcid before it reaches the helper.
								promotionDBHelper.delete(SystemUtil.isStrNull(map.get("mcid")));
							}else if ("userOnlinePay".equals(typeStr)) {                                           // 30: 在线支付，更新余额
								type = 30;
								WeakHashMap<String, String> map = xmlToMap(result);
								MyVipDBHelper myvipDBHelper =new MyVipDBHelper(
										MessageService.this, "uservipDBHelper", null,DWConstants.SQLLite_VERSION);
								// The whole parsed map goes to updateBalance, which picks out the
								// fields it needs to update the card balance.
								myvipDBHelper.updateBalance(map);
								
							}else if("http://jabber.org/protocol/muc#user".equals(typeStr)){        				// -1：群聊扩展消息
								// Group-chat user extensions are only tagged -1; their content is
								// not stored here.
								type = -1;

							}else if ("userOnlineBuy".equals(typeStr)) {                        							// 31：在线购买
								type = 31;
								WeakHashMap<String, String> map = xmlToMap(result);
								try {
									// 根据商户会员卡信息生成用户会员卡并保存
									MerchantVipDBHelper merchantVipDBHelper = new MerchantVipDBHelper(
											MessageService.this, "merchanstVipDBHelper", null,DWConstants.SQLLite_VERSION);
									// Builds the user's card from the cached merchant card for
									// vid, then overlays fields from the push. Any failure is
									// caught locally, so lastReceiveTime is still updated.
									WeakHashMap<String, Object> map1 = merchantVipDBHelper.loadByvid(map.get("vid"));
									UserVip userVip = merchantVipDBHelper.stringAtoObjecta(map1);
									
									userVip.setUvid(SystemUtil.isIntNull(map.get("uvid")));
									userVip.setRecStatus("A");  
									userVip.setUsername(map.get("username"));
									userVip.setUid(SystemUtil.isIntNull(map.get("uid")));
									userVip.setVname(map.get("vname"));
									userVip.setMname(map.get("mname"));
									userVip.setVnumber(map.get("vnumber"));
									userVip.setBalance(SystemUtil.isDouble(map.get("balance")));
									userVip.setIntegral(SystemUtil.isDouble(map.get("integral")));
									userVip.setUserCount(SystemUtil.isIntNull(map.get("userCount")));
									// new Date(String) parses with Date.parse rules; a value it
									// cannot read throws IllegalArgumentException, which is caught
									// just below, so the card is not saved.
									userVip.setStarttime(new Date(map.get("startDate")));
									userVip.setEndtime(new Date(map.get("endDate")));									
									
									MyVipDBHelper myvipDBHelper = new MyVipDBHelper(
											MessageService.this, "uservipDBHelper", null,DWConstants.SQLLite_VERSION);
									myvipDBHelper.saveVip(userVip , currentUserDBHelper.getCurrentUserName(), false);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else if ("userOnlineBuyGame".equals(typeStr)) {                                           	// 32：在线购买游戏成功
								type = 32;

							}else if ("pushUserOnlineGive".equals(typeStr)) {                                           // 33：在线赠送推送
								type = 33;
								// The gift dialog is shown only if the top activity of the
								// foreground task has a class name in the app package that
								// contains one of these names. Matching is by substring, so
								// "ArGiftsDetail" also matches any class name containing it.
								boolean isaractivity = false;
								String[] arPackage={"MainTabActivity","ArReceiveGiftActivity","ArGiftShopActivity","ArGiftShopDetailActivity","ArGiftsDetail","ArMissiveGiftActivity"};
								ActivityManager manager = (ActivityManager) MessageService.this.getSystemService(Context.ACTIVITY_SERVICE);
								// getRunningTasks(1) returns at most one entry; an empty list
								// yields an empty class name, so the package test fails and no
								// dialog is shown.
								List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
							    String className = runningTasks.isEmpty() ? "" : runningTasks.get(0).topActivity.getClassName();
							    if(className.contains("com.gardefen.andriod.activity")){
							    	for(int i=0;i<arPackage.length;i++){
								    	if(className.contains(arPackage[i])){
								    		isaractivity=true;
								    	}
								    	
								    }
							    }
								if(isaractivity){
									// A dialog needs a looper: built on the main thread, not on this listener's.
									final String gift = body;
									// The Runnable runs later on the main thread, so the listener
									// returns without waiting for the dialog.
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											deleteDialog(gift);
										}
									});
								}
							}else {

								// Type 100 records an extension this code does not handle; the
								// message still counts toward lastReceiveTime.
								type = 100;
							}
							// 只处理第一个扩展
							break;
						}
					} else {
						// Messages with no extensions get type 0 and change no data.
						type = 0;
					}
					
					// Updated for every Message that reaches this point without an exception,
					// whatever its type.
					lastReceiveTime = System.currentTimeMillis();
				} else if (packet instanceof Presence) {
					// 用户信息接收监听器 监听 收到自动回复确认包
					presence = (Presence) packet;
					// Only subscribe presences (friend requests) are handled; all other presence
					// types are just stored in the presence field.
					if (presence.getType() == Presence.Type.subscribe){//好友请求
						type = 9;
						UserRostersDBHelper userRostersDBHelper = new UserRostersDBHelper(
								MessageService.this, "userRostersDBHelper", null, DWConstants.SQLLite_VERSION);
						
						User user = new User();
						// The placeholder name comes from a string resource. The username is the
						// part of the sender before "@"; for example, "u100@host/res" becomes
						// "u100".
						user.setName(getString(R.string.wait_you));
						user.setUsername(presence.getFrom().split("@")[0]);
							
						// Stores the requester in the roster under the current uid with status
						// "0".
						userRostersDBHelper.save(user,
								currentUserDBHelper.getCurrentUid(), "0");
						
						// 好友请求 保存消息数据库中
						vipSava(username, "14","", "");
						
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * A single binder instance is handed to every client.
	 */
	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	
	
	public class LocalBinder extends Binder {
		/**
		 * Package-private, so only classes in this package can get the service instance from the
		 * binder.
		 */
		MessageService getService() {
			return MessageService.this;
		}
	}

	/**
	 * Setup is deferred to onStart, so currentUserDBHelper stays null until the first start
	 * request.
	 */
	@Override
	public void onCreate() {
	}
	
	
	/**
	 * Reached through the default onStartCommand on every start request, so repeated starts re-run
	 * this logic; any exception is printed and the request is otherwise ignored.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		try{
			currentUserDBHelper = new CurrentUserDBHelper(
					MessageService.this, "currentUserDBHelper", null, DWConstants.SQLLite_VERSION);
			// With no extras isout becomes empty; otherwise it is the "isout" extra, which is null
			// when that key is absent, and null means normal mode.
			Bundle extras=intent.getExtras();
			if(extras==null || "".equals(extras) || "null".equals(extras)){
				this.isout = "";
			}else{
				this.isout =extras.getString("isout");
			}
			
			
			// On logout the service stops itself only when pushSwitch is set, but the presence
			// timer is cancelled either way.
			if(this.isout != null && "logout".equals(this.isout)){
				if (DWConstantVariable.pushSwitch) {
					stopSelf();
				}
				if(this.presentTimer != null){
					this.presentTimer.cancel();
					this.presentTimer = null;
				}
				
			}else{
				// The null check keeps repeated starts from scheduling a second presence timer.
				if(this.presentTimer == null){
					sendPresent();
				}

				// Each normal start launches a new thread that registers packetListener on
				// whatever connection XMPPClient returns.
				new MessageServiceTask().start();
				
				
				// 在线统计
				this.startStatisticsService();
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}

		
	}
	// 在线统计
	private void startStatisticsService(){
		// Runs on the calling thread; whatever UpLoadData does happens before onStart returns.
		StatisticsUtil statistics = new StatisticsUtil(getApplicationContext());
		statistics.UpLoadData();
	}
	/**
	 * Releases nothing; the presence timer is cancelled only by the logout path in onStart.
	 */
	@Override
	public void onDestroy() {
		
		
	}
	public class MessageServiceTask extends Thread {
		@Override
		public void run() {
			// Gives this thread a Looper during the connect call. The Looper is quit before loop
			// is entered, so loop returns at once and the thread ends after registration.
			Looper.prepare();
			
			try {
				// 连接服务器并注册消息监听
		    	XMPPClient.connection = XMPPClient.getConnection();
		    	
		    	// If no connection was obtained, no listener is registered now; the presence
		    	// timer's reStarLogin later connects and registers it.
		    	if(XMPPClient.connection != null){
		    		XMPPClient.connection.addPacketListener(packetListener, null);
		    	}
		    	
			} catch (Exception e) {
				e.printStackTrace();
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
	/**
	 * Must run on the main thread, which is why the listener posts it there. It shows a
	 * system-alert dialog with the pushed text, an Open button that brings up MainTabActivity, and
	 * a dismiss button.
	 */
	private void deleteDialog(String strdata) {
		
		boolean isaractivity = false;
		String[] arPackage={
				"MainTabActivity",
				"ArReceiveGiftActivity",
				"ArGiftShopActivity",
				"ArGiftShopDetailActivity",
				"ArGiftsDetail",
				"ArMissiveGiftActivity",
				"ArCustomizeActivity",
				"ArCustomizeActivity"
				
		};
		ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
	    String className = runningTasks.isEmpty() ? "" : runningTasks.get(0).topActivity.getClassName();
	    if(className.contains("com.gardefen.andriod.activity")){
	    	for(int i=0;i<arPackage.length;i++){
		    	if(className.contains(arPackage[i])){
		    		isaractivity=true;
	    		}
		    }
	    }
		
		// The builder is given the service context; the window type set below is what lets the
		// dialog appear from a service.
		Dialog_Common.Builder builder = new Dialog_Common.Builder(this);
		

		builder.setIcon(R.drawable.dialog_icon);
		builder.setPromote("打开动画");
		
		builder.setMessage(strdata);
		builder.setFirstButton("打开",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
		        		intent.setClass(MessageService.this, MainTabActivity.class);
		        		// started from the service, outside any task
		        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        		// Launches the main tab screen before dismissing the dialog.
		        		startActivity(intent);
						dialog.dismiss();
					}
				});
		builder.setSecondButton(
				getString(R.string.negative_button).toString(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog_Common dialog = builder.create();
		// TYPE_SYSTEM_ALERT must be set before show; the platform allows this window type only
		// with the system-alert-window permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		
	}

	/**
	 * 成为 联盟商户通知
	 * @param mcid			微商户id
	 * @param pmcid			成为联盟商户id
	 * @param servicedetail	商户服务详情
	 * @param location		商户地址
	 * @param longitude		经度
	 * @param latitude		纬度
	 * @param relationmobile	联盟商户联系电话
	 */
	private void setAddMerchantUnion(String mcid, String pmcid, 
			String name, String servicedetail, String location, String longitude, 
			String latitude, String relationmobile){
		
		MerchantUnionDBHelper merchantUnionDBHelper = new MerchantUnionDBHelper(
				MessageService.this, "merchantUnionDBHelper", null, DWConstants.SQLLite_VERSION);
		// The rmcid from the push arrives here as pmcid and is stored along with the merchant's
		// name, details, location and contact number.
		merchantUnionDBHelper.setAdd(mcid, pmcid, name, servicedetail, location, longitude, latitude, relationmobile);
		
	}
	
	/**
	 * 解除 联盟商户通知
	 * @param mcid			微商户id
	 * @param pmcid			成为联盟商户id
	 */
	private void setDelMerchantUnion(String mcid, String pmcid){
		
		MerchantUnionDBHelper merchantUnionDBHelper = new MerchantUnionDBHelper(
				MessageService.this, "merchantUnionDBHelper", null, DWConstants.SQLLite_VERSION);
		// Removes the union row for this mcid and pmcid pair.
		merchantUnionDBHelper.setDel(mcid, pmcid);
		
	}
	
	
	/**
	 * 通过 uvid 修改recStatus状态
	 * @param map
	 * @param recStaus	A:通过       R:被拒
	 */
	private void setUserRecStatusFromUvid(WeakHashMap<String, String> map, String recStaus){
		MyVipDBHelper myVipDBHelper = new MyVipDBHelper(MessageService.this, "uservipDBHelper",null, DWConstants.SQLLite_VERSION);
		// Besides the status, the same call stores the card number, bar code and message
		// description from the push.
		myVipDBHelper.setRecStatus(map.get("uvid"), map.get("vnumber"), map.get("barCode"), map.get("msgdesc"), recStaus);
	}
	
	/**
	 *  13： 接收发布会员卡促销、优惠、活动消息---数据写入 数据库中
	 * @param map
	 */
	private void setPushVipAd(WeakHashMap<String, String> map){
		MyVipDBHelper myVipDBHelper = new MyVipDBHelper(MessageService.this, "uservipDBHelper",null, DWConstants.SQLLite_VERSION);
		// The ad is keyed by vid, the merchant card, not by uvid, the user's card.
		myVipDBHelper.setpushVipAd(map.get("vid"), map.get("advtitle"), map.get("advdesc"));
	}
	
	/**
	 * 更改数据新的自定义信息 customDetail ， customDetail2
	 * @param uvid
	 * @param map
	 */
	private void setCustomDetail(String uvid, WeakHashMap<String, String> map){
		MyVipDBHelper myVipDBHelper = new MyVipDBHelper(MessageService.this, "uservipDBHelper",null, DWConstants.SQLLite_VERSION);
		myVipDBHelper.setCustomDetail(uvid, map.get("customDetail"), map.get("customDetail2"));
	}
	
	/**
	 * 返回 map对象
	 * @param result
	 * @return
	 */
	private WeakHashMap<String, String> xmlToMap(String result){
		// Returns whatever the parser builds from the packet XML; callers check the result for
		// null before using it.
		XmlParser xmlParser = new XmlParser(result);
		WeakHashMap<String, String> map= new WeakHashMap<String, String>();
		map = xmlParser.getHashMap_xml();
		return map;
	}
	
	/**
	 * 会员卡更新信息 接收
	 * @param result
	 */
	private void setXmltoInfo(String result){
		// Parses the same way as xmlToMap, but passes the map to upDataVip without a null check.
		XmlParser xmlParser = new XmlParser(result);
		WeakHashMap<String, String> map= new WeakHashMap<String, String>();
		map = xmlParser.getHashMap_xml();
		MyVipDBHelper myVipDBHelper = new MyVipDBHelper(MessageService.this, "uservipDBHelper",null, DWConstants.SQLLite_VERSION);
		myVipDBHelper.upDataVip(map);
	}
	
	
	/**
	 *  保存 消息 数据库
	 *  
	 * @param name			用户名称
	 * @param type			消息类型 1：会员卡、优 惠、促销等信息接收，
	 * 				14: 好友请求
	 * @param uvid
	 * @param vid
	 */
	 
	public void vipSava(String name, String type, String uvid, String vid){
		MessageServiceDBHelper messageServiceDBHelper = new MessageServiceDBHelper(MessageService.this, "MessageServiceDBHelper", null, DWConstants.SQLLite_VERSION);
		// isStrNull is applied to name, uvid and vid but not to type, which callers always pass as
		// a literal.
		messageServiceDBHelper.sava(SystemUtil.isStrNull(name), type, SystemUtil.isStrNull(uvid), SystemUtil.isStrNull(vid));
	}
	
	
	public void setPhoneBook(String uid, String phone, String cuid){
		
		UserPhoneBookDBHelper userPhoneBookDBHelper = new UserPhoneBookDBHelper(MessageService.this, "userPhoneBookDBHelper", null, DWConstants.SQLLite_VERSION);
		// Stores the contact reply as given: uid, phone and cuid straight from the push.
		userPhoneBookDBHelper.sava(uid, phone, cuid);
		
	}
	/**
	 * 删除过期卡券
	 * @param username
	 * @param upid
	 */
	public void setDeletePrise(String username,String upid){
		UserPrizeDBHelper userPrizeDBHelper=new UserPrizeDBHelper(this.getApplicationContext(), "userPrizeDBHelper", null, DWConstants.SQLLite_VERSION);
		// Two-argument delete: the coupon is removed for this user name and upid.
		userPrizeDBHelper.deleteByupid(username,upid);
	}
	//卡券中奖或发放,保存缓存
	public void setdwprise(UserPrize userprize){
		UserPrizeDBHelper userPrizeDBHelper=new UserPrizeDBHelper(this.getApplicationContext(), "userPrizeDBHelper", null, DWConstants.SQLLite_VERSION);
		// Saved under the stored current user with status "0"; both the win and grant pushes end
		// here.
		userPrizeDBHelper.save(userprize,currentUserDBHelper.getCurrentUserName(),"0");
	}
	/**
	 * 缓存中删除消费的卡券
	 * @param upid 缓存中的id
	 */
	public void setConsumePrise(String upid){
		UserPrizeDBHelper userPrizeDBHelper=new UserPrizeDBHelper(this.getApplicationContext(), "userPrizeDBHelper", null, DWConstants.SQLLite_VERSION);
		// One-argument delete by upid only, without a user name.
		userPrizeDBHelper.deleteByupid(upid);
	}
	
	
	
	public void sendPresent(){
		// Overwrites presentTimer without cancelling an earlier one; onStart's null check is what
		// prevents duplicates.
		this.presentTimer = new Timer();
		this.presentTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				timeMessage();
			}
		}, 120000L, 120000L);
	}
	
	/**
	 * Runs on the Timer's background thread, at the same time as the packet listener.
	 */
	private void timeMessage() {
		if(this.isout != null && "logout".equals(this.isout)){
			try{
				// In logout mode it closes the XMPPConnections connection, a different holder from
				// XMPPClient.connection, and clears it; any exception, such as an already null
				// connection, is only printed.
				if(System.currentTimeMillis() - this.lastReceiveTime > 20000L){
					XMPPConnections.connection.disconnect();
					XMPPConnections.connection = null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
		
			// A fresh presence packet is built on each tick.
			Packet packet = XMPPClient.getPresent();
			try {
				// Presence is sent only when the connection exists, is connected and is
				// authenticated; in any other state it reconnects instead.
				if(XMPPClient.connection != null 
						&& XMPPClient.connection.isConnected() 
						&& XMPPClient.connection.isAuthenticated()
						){
					XMPPClient.connection.sendPacket(packet);
				}else{
					reStarLogin();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed send also triggers a reconnect, so the next tick works with a new
				// connection.
				reStarLogin();
			}
		}
	}
	
	/**
	 * Called from both the listener thread and the timer thread; it replaces the shared
	 * XMPPClient.connection each time.
	 */
	private void reStarLogin(){
		try {
			// When no login name is held in memory, the stored name and password are loaded, so a
			// reconnect still has credentials.
			if(XMPPClient.currentUserName == null || "".equals(XMPPClient.currentUserName) ){
				XMPPClient.currentUserName = currentUserDBHelper.getCurrentUserName();
				XMPPClient.currentPassword = currentUserDBHelper.getCurrentUserPwd();
			}
			
			Log.d("reStarLogin start", "&&&& reStarLogin start");
			// The new connection gets packetListener added before login, so pushes are handled
			// again once the session is up.
			XMPPClient.connection = XMPPClient.getReConnection();
    		
    		if(XMPPClient.connection != null){
    			XMPPClient.connection.addPacketListener(packetListener, null);
    		}
    		// Logs in with a fixed resource string; any failure is only printed, and the next
    		// timer tick tries again.
    		XMPPClient.connection.login(XMPPClient.currentUserName,
					XMPPClient.currentPassword,
					"acard_android_chinamobileplat_2.5.1");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
