/*
 * Receives XMPP replies and moves them onto the handler's thread. xmppCallback wraps the packet in
 * a Bundle under "data" and posts it, and handleMessage then unwraps it. On a successful reply,
 * handleMessage replaces the ArSymbolDBHelper table with the reply's symbol list. It then
 * downloads and unpacks each symbol's archive through ArUtil.loadSymbolUrl.
 */
package com.gardefen.andriod.ar.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.ArSymbolPacket;

import java.io.Serializable;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;

public class ArSymbolHandler extends Handler implements XMPPCallbackInterface
{
	@Override
	public void handleMessage(Message msg) 
	{
		Bundle bun = msg.getData();
		List<ArSymbol> mapList = null;		
		// The payload is assumed to be an AndroidIQPacket; any other type fails at this cast.
		AndroidIQPacket packet =(AndroidIQPacket)bun.getSerializable("data");
		if(packet.isSucceed())
		{
			 // A new helper is opened for each message; its constructor makes sure the table
			 // exists.
			 ArSymbolDBHelper dbHelper = new ArSymbolDBHelper(this.mcontext, "ArSymbolDBHelper", 
	                	                                               null, DWConstants.SQLLite_VERSION);  
			// The same object is cast again, this time to ArSymbolPacket, to reach the symbol
			// list.
			ArSymbolPacket mypacket =  (ArSymbolPacket)bun.getSerializable("data");
			mapList = mypacket.getSymbolList();
			// Old rows are cleared only when the reply holds symbols, so an empty reply keeps the
			// previous cache.
			if(mapList.size() > 0 )
			 {
				 dbHelper.deleteData();
			 }
			 //保存到資料庫
			 for(int i=0;i<mapList.size();i++)
			 {
				 ArSymbol symbol = (ArSymbol)mapList.get(i);
				 dbHelper.save(symbol);
			 }
		}
		//解壓縮
		 if(mapList != null)
		 {
			 // mapList stays null for a failed reply, so archives are fetched only after a
			 // successful one.
			 long now = System.currentTimeMillis(); 
			 // The inner Log.d writes its own entry first; the int it returns is then prefixed to
			 // the outer message.
			 Log.d("ArSymbolHandler", Log.d("ArSymbolHandler","ArSymbolHandler")+"&&&&&&&&&");
			 for(int j=0;j<mapList.size();j++)
			 {
				 // The downloads and extractions run one after another on the handler's thread;
				 // loadSymbolUrl skips symbols whose files already exist.
				 ArUtil.loadSymbolUrl(SystemUtil.getImageSrc(mapList.get(j).getContent()), this.mcontext);
			 }
			 // Logs the total time, in milliseconds, that the download loop took.
			 Log.d("ArSymbolHandler", System.currentTimeMillis()-now+"&&&&&&&&&");
		 }
	}

	/**
	 * The context is used both to open the database and to find a cache directory.
	 */
	Context mcontext;
	
	public ArSymbolHandler(Context context)
	{
		this.mcontext = context;
	}
	
	@Override
	public void xmppCallback(Packet packet) 
	{
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putSerializable("data", (Serializable) packet);
		msg.setData(data);
		// The message goes to the Looper of the thread on which this handler was created, and
		// handleMessage runs there.
		this.sendMessage(msg);
	}

}
