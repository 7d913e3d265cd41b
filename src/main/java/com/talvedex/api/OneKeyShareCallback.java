package com.talvedex.api;

import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OneKeyShareCallback implements PlatformActionListener{
	Handler handler=null;
	public OneKeyShareCallback(Handler handler){
		this.handler=handler;
	}
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		System.out.println(res.toString());
		// Message codes: 0 on complete, 1 on error, 2 on cancel; the handler must be non-null.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		handler.sendEmptyMessage(1);
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		handler.sendEmptyMessage(2);
		
	}

}
