/*
 * Holds static state for the one current chat room: merchant id, room name, room object, friend
 * list, current user and join flag. initroom sets the ids and clears the list. createRoom then
 * builds an ArXMPPChatRoom from roomname and starts its thread, so initroom has to run before it.
 * addFriendList and removeFriendList keep the friend list, and leaveRoom resets everything to its
 * empty values. reJoinRoom restarts the room thread when the XMPP connection is gone or differs
 * from connectionID.
 */
package com.gardefen.andriod.ar.activity;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.xmpp.XMPPClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.WeakHashMap;

public class ArMyFriendHandler{ 
	/**
	 * -1 means no room; leaveRoom restores it, and ArMerchantRoomHandler saves rooms under this
	 * value.
	 */
	public static int mcid = -1;
	public static String roomname = "";
	public static  ArXMPPChatRoom arxmppchatroom = null;
	public static ArrayList<WeakHashMap<String, Object>> friendlist = new ArrayList<WeakHashMap<String, Object>>(); 
	public static String currentUsername = "";
	/**
	 * reJoinRoom treats a connection whose toString differs from this value as a new connection
	 * and rejoins.
	 */
	public static String connectionID = "";
	public static boolean ishavejoin = false;
	
	/**
	 * Creates the chat room for the current roomname and starts joining it.
	 */
	public static void createRoom(Context context,String jid,String pwd,String username,Handler stopCamarahandler){ 

		// Uses the static roomname; ishavejoin is set once the thread is started, and
		// removeFriendList checks it.
		arxmppchatroom = new ArXMPPChatRoom(context, jid, pwd, roomname, username,stopCamarahandler); 
		arxmppchatroom.RoomThreadStart();
		ishavejoin = true;
		
	}
	
	public static void initroom(int _mcid,String _roomname,String _currentUsername){
		friendlist.clear(); 
		mcid = _mcid;
		roomname = _roomname;
		currentUsername = _currentUsername;
	}

	public static boolean addFriendList(String userjid,String username,String photohash,Context context){
		boolean returnstr = false;
		try {
			for (int i = 0; i < friendlist.size(); i++) {
				if(friendlist.get(i).get("username").equals(userjid.split("@im.example")[0])){
					return  false;     
				} 
			}   
			Log.d("addFriendList...", "@@@@@@@"+userjid);
				WeakHashMap<String, Object> item = new WeakHashMap<String, Object>();
				item.put("jid", userjid);
				item.put("username", userjid.split("@im.example")[0]);
				item.put("nick", username);
				item.put("photohash", photohash);
				
				// The item is saved before it is added, so an exception from the save leaves the
				// list unchanged and the method returns false.
				saveFriendDBHelper(context, item);
				friendlist.add(item);
				
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnstr;
	}
	public static void saveFriendDBHelper(Context _context,WeakHashMap<String, Object> item){
		ArFriendDBHelper arFriendDBHelper = new ArFriendDBHelper(_context, 
				"ArFriendDBHelper", null, DWConstants.SQLLite_VERSION);
		// The cached avatar is deleted only when save reports true.
		if(arFriendDBHelper.save(item)){
			File dir;
			// avatar cache directory: sd card if mounted, else app cache
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				dir = new File(
						Environment.getExternalStorageDirectory(),
						".dwcache/avatars");

			} else {
				dir = _context.getCacheDir();
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// delete the cached avatar of this friend
			File file = new File(dir+"/"+item.get("username")+"_avatar.jpg");
			// The path includes the username, so isInsideDir skips any name such as one containing
			// "../" that resolves outside dir.
			if (isInsideDir(dir, file) && file.exists()) {
				file.delete();
			}
		}
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			// The trailing separator stops a sibling such as "avatars2" from matching the prefix
			// "avatars".
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	public static boolean removeFriendList(String userjid){
		try {
			// When the departing jid is the current user's own and the room was joined, the room
			// is joined again and nothing is removed.
			if (currentUsername.equals(userjid.split("@im.example")[0])&&
					ishavejoin) {
				Log.i("removeFriendList", "@@@@@@@@removeFriendList");
				joinRoom();
				return false;
			}
			int index = -1;
			for (int i = 0; i < friendlist.size(); i++) {
				// Removal matches the full jid, while addFriendList matches only the username
				// part.
				if(friendlist.get(i).get("jid").equals(userjid)){
					index = i;
					break; 
				} 
			}   
			if(index != -1){
				friendlist.remove(index);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}

	public void setFriendNidkName(String nidkName){
		Log.d("setFriendNidkName...", "@@@@@@@"+nidkName);
		// Fills the nick of the last entry only when it is null or empty, using the text after
		// "conference.im.example/".
		if(friendlist.size()>0&&(friendlist.get(friendlist.size()-1).get("nick")==null||"".equals(friendlist.get(friendlist.size()-1).get("nick")))){
			Log.d("setFriendNidkName...end", "@@@@@@@"+nidkName);
			friendlist.get(friendlist.size()-1).put("nick", nidkName.split("conference.im.example/")[1]);
			}  
	}
	public static void setFriendNidkName(String nidkName,int index){

		// Only the upper bound of index is checked, so a negative index throws.
		if(friendlist.size()>0&&index<friendlist.size()&&(friendlist.get(index).get("nick")==null||"".equals(friendlist.get(index).get("nick")))){
			Log.d("setFriendNidkName...end", "@@@@@@@"+nidkName);
			friendlist.get(index).put("nick", nidkName);
		}  
	}

	public static void leaveRoom(){
		try {
			// Errors from leave, including a null room, are ignored so that the reset below always
			// runs.
			arxmppchatroom.leave();
		} catch (Exception e) {
		}
		arxmppchatroom = null;
		friendlist.clear();
		mcid = -1;
		roomname = "";
		ishavejoin = false;
	}
	
	public static void joinRoom(){
		// Requires arxmppchatroom to be non-null, i.e. createRoom has run and leaveRoom has not.
		if(!arxmppchatroom.isJoid()){
			Log.i("joinRoom", "@@@@@@@@joinRoom");
			arxmppchatroom.RoomThreadStart(); 
		}
		
	}
	/**
	 * @return boolean需不需要重连
	 */
	public static boolean reJoinRoom(){
		// Rejoins when there is no connection, when logintype 1 is unauthenticated, when the
		// connection is disconnected, or when the connection no longer matches connectionID; the
		// same room object's thread is restarted.
		if ((XMPPClient.connection == null) 
				|| (!XMPPClient.connection.isAuthenticated() 
						&& (DWConstantVariable.logintype == 1 ))
						|| !XMPPClient.connection.isConnected()
						|| !(connectionID.equals(XMPPClient.connection.toString()))){
					
			Log.d("reJoinRoom",  "&&&&&& reJoinRoom");
			try {
				arxmppchatroom.leave();
			} catch (Exception e) {
			}
			friendlist.clear();
			arxmppchatroom.RoomThreadStart(); 
			
			return true;
		}
		return false;
		
	}
	
	public static boolean isHasConnection(){
		// Uses the first three reJoinRoom conditions inverted, without the connectionID check.
		return (!(XMPPClient.connection == null) 
						&& (XMPPClient.connection.isAuthenticated() || 
								DWConstantVariable.logintype != 1 )
								&& XMPPClient.connection.isConnected());
	}
}
