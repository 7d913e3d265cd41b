/*
 * Loads a user's avatar as a Drawable by checking an in-memory soft-reference map first, then a
 * "<username>_avatar.jpg" file in the given directory, and otherwise starting a LoginThread that
 * asks UserProfileXMPPClient to fetch it. A fetched image arrives as a Message on handler, which
 * stores it under the username and passes it to the ImageCallback. loadDrawable saves the
 * request's username, view, callback and directory in instance fields, and the thread and handler
 * read them later, so they act on the most recent request made on this instance.
 */
package com.gardefen.andriod.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.gardefen.andriod.util.PicUtil;
import com.gardefen.andriod.xmpp.UserProfileXMPPClient;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class UserAvatarAsyncImageLoader {
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	String cacheDir;
	Context context;
	String username;
	ImageView imageView;
	ImageCallback imagecallback;
	public UserAvatarAsyncImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * Returns the drawable at once on a memory or disk hit, or null once a network fetch has
	 * started, in which case the result comes later through the callback. Images read from disk
	 * are not added to imageCache.
	 */
	public Drawable loadDrawable(String username, ImageView imageView, ImageCallback imagecallback,String cacheDir) {
		this.imageView = imageView;
		this.cacheDir = cacheDir;
		this.username = username;
		this.imagecallback = imagecallback;
		Drawable drawable = null;
		if(null != imageCache){
			if (imageCache.containsKey(username)) {
				SoftReference<Drawable> softReference = imageCache.get(username);
				// The soft reference may have been cleared by the garbage collector, and a null
				// here falls through to the disk check.
				drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
		}
		File f = new File(cacheDir+"/"+username+"_avatar.jpg");
		if(f.exists()){
			drawable = PicUtil.decodeDrawableFile(f);
			if(drawable != null){
				return drawable; 
			}
		}
		LoginThread lt = new LoginThread();
    	lt.start();
    	return null;
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the loader, and
	 * msg.obj must be a Drawable.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// After cleanCache sets the map to null, replies are neither cached nor passed to the
			// callback.
			if(null != imageCache){
				imageCache.put(UserAvatarAsyncImageLoader.this.username,new SoftReference<Drawable>((Drawable)msg.obj));
				UserAvatarAsyncImageLoader.this.imagecallback.imageLoaded((Drawable) msg.obj,UserAvatarAsyncImageLoader.this.imageView, UserAvatarAsyncImageLoader.this.username);
			}
		}

	};

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, ImageView imageView,String username);
    }
	
    public class LoginThread extends Thread {
    	public void run(){
    		// Lets code on this thread create Handlers; the looper is quit before loop, so the
    		// thread ends once the request is sent.
    		Looper.prepare();
    		try {
				// Failures are only printed, so the callback is not called when the fetch throws.
				UserProfileXMPPClient userProfileXMPPClient = new UserProfileXMPPClient(username,handler,cacheDir);
				userProfileXMPPClient.handle(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
    		Looper.myLooper().quit();
    		Looper.loop();
    	}
    }
    
    public void cleanCache(){
    	imageCache = null;
    }
}
