/*
 * Fetches zipped AR symbol archives and unpacks them into a local cache. loadSymbolUrl builds the
 * local path from the part of the URL that starts at "symbol", placing it under external storage
 * or the app cache. It downloads the archive only when neither the archive nor its extension-less
 * path exists, then calls unZip and deletes the archive. unZip extracts the entries under the path
 * prefix ending in "symbol". getdatapath maps the same URL form to the expected XML path.
 */
package com.gardefen.andriod.ar.activity;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ArUtil {
	
	/**
	 * Relative folder under external storage; unZip later takes everything before "symbol" in a
	 * path as its base.
	 */
	static String dir = ".dwcache/";
	
	//優先SDCARD
	private static File makeDirs(Context mcontext,String dir){
		  File bufferPath=null;
		  // With external storage mounted the result is the dir folder under it; otherwise the app
		  // cache directory is returned and dir is not used.
		  if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			  bufferPath=new File(Environment.getExternalStorageDirectory(), dir); 
		  else
			  bufferPath=mcontext.getCacheDir();
		  
		  if(!bufferPath.exists()){
			  bufferPath.mkdirs();
		  }
		  return bufferPath;
	}
	
	/**
	 * 下載symbol壓縮檔並解壓縮
	 * @param xml_url
	 * @return boolean
	 */
	public static boolean loadSymbolUrl(String xml_url,Context mContext)
	{
		File file=null;
		HttpURLConnection conn = null;
        InputStream inStream = null;
        FileOutputStream fs = null;
        
        // URLs without "symbol" leave file null, so nothing is downloaded and the method still
        // returns true. For example, .../files/symbol/a.zip becomes
        // <external>/.dwcache/symbol/a.zip.
        if(xml_url.indexOf("symbol") != -1){
		    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			   file = new File(Environment.getExternalStorageDirectory(), dir+xml_url.subSequence(xml_url.indexOf("symbol"), xml_url.length())); 
		    else{
		    	
		        // In this branch makeDirs returns the cache directory itself, so the file becomes
		        // <cache>/symbol/a.zip.
		        String bufferPath = ArUtil.makeDirs(mContext, dir+"/"+xml_url.subSequence(xml_url.indexOf("symbol"), xml_url.length())).getPath();
		        file = new File(bufferPath+"/"+xml_url.subSequence(xml_url.indexOf("symbol"), xml_url.length()));	
		    } 
	    }
        //創建目錄
        if(file != null)
        {	      
	        // The parent folders must exist before createNewFile and the FileOutputStream can open
	        // the file.
	        if(!file.getParentFile().exists()){
	            file.getParentFile().mkdirs();	  		        	
	        } 
        }
        
        //下載symbol
        if(file != null)
        {
        	String path=file.getPath();        	
        	//解壓後的目錄
        	File filePath = new File(path.substring(0,path.length()-4));
        	// unZip below still runs when the download was skipped.
        	if(!file.exists()&&!filePath.exists()){
        		
	            try {  
	            	file.createNewFile();
	            	URL url = new URL(xml_url); 
	            	conn = (HttpURLConnection) url.openConnection();
	            	// Sets a 15-second limit for each read; no connect timeout is set here.
	            	conn.setReadTimeout(15000); 
		            inStream = conn.getInputStream();  
	                fs = new FileOutputStream(file); 
	                byte[] buffer = new byte[1024];  
	                int byteread =0;  
	                while ((byteread = inStream.read(buffer)) >= 0) {  	                  
	                    fs.write(buffer, 0, byteread);    	                    
	                }	
	            }catch (Exception e) { 
		            // Any failure deletes the partial file so that the next call tries again.
		            if(file!=null && file.exists())
						file.delete();	
	            }finally{
	                try {  
	                	if (inStream != null) inStream.close();  
	                	if (conn != null) conn.disconnect();
	                	if (fs != null) fs.close(); 
	                } catch (IOException e) {  
	                    e.printStackTrace();
	                }
	            }	            
        	}
        	
        	//解壓縮
        	ArUtil.unZip(file);  	
        	 
        	//刪除下載的壓縮檔
    		if(file!=null && file.exists())
  			    file.delete();	            	
        }
	    // Returns true whatever happened, so callers cannot detect a failed download or
	    // extraction.
	    return true;
	} 
	
	/**
	 * Copies in 1 KB chunks until read returns -1; neither stream is closed here.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
	       byte[] buffer = new byte[1024];
	       int bytesRead ;
	       while ((bytesRead = input.read(buffer)) != -1) {
	          output.write(buffer, 0, bytesRead);
	       }
	}
	
	
	public static void unZip(File file){
		
		// filepath[0] is the text before the first "symbol", so /x/.dwcache/symbol/a.zip extracts
		// under /x/.dwcache/symbol.
		String[] filepath= file.getPath().split("symbol");
		        
	    ZipFile zipFile = null;
	    
	    try { 
	    	// The ZipFile supplies each entry's bytes, while the ZipInputStream opened below only
	    	// walks the entry list.
	    	zipFile = new ZipFile(file); 
	    } catch (ZipException e) { 
	      e.printStackTrace(); 
	    } catch (IOException e) {                 
	      e.printStackTrace(); 
	    }
	    
	    FileInputStream fis = null;
	    try { 
	    	fis = new FileInputStream(file.getPath()); 
	    } catch (FileNotFoundException e1) {
	         e1.printStackTrace();
	    }
	    
	    byte[] bufwrite = new byte[5120];
	    ZipInputStream s = new ZipInputStream(new BufferedInputStream(fis));
	    
	    ZipEntry ze;
	    try{
		    // The canonical base ends with a separator, so a sibling folder whose name only starts
		    // the same way does not pass the check below.
		    String basePath = new File(filepath[0]+"symbol").getCanonicalPath() + File.separator;
		    while ((ze = s.getNextEntry()) != null) 
		    {
		        String fileName = ze.getName(); 		       
		        
		        File myfile = new File(filepath[0]+"symbol/"+fileName);
		        // Entries whose resolved path leaves the base folder, such as "../x", are skipped
		        // rather than written.
		        if(!myfile.getCanonicalPath().startsWith(basePath))
		        	continue;
		        // Entry names may contain subfolders, which are created before the file is
		        // written.
		        if(!myfile.getParentFile().exists())
		        	myfile.getParentFile().mkdirs();
		        
		        OutputStream os = new FileOutputStream(myfile); 
		        InputStream is = zipFile.getInputStream(ze); 
			        
		        int len = 0; 
		        while ( (len = is.read(bufwrite)) != -1) 
		        { 
		            os.write(bufwrite, 0, len); 
		        }      
		        os.close(); 
		        is.close(); 
		    }       
		 
	    }catch (FileNotFoundException e) { 
	        e.printStackTrace(); 
	    } catch (IOException e) { 
	    	e.printStackTrace(); 
	    } 
	    
	    bufwrite = null; 
	    try {
			s.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 返回symbol的xml路径
	 * @param url
	 * @return
	 */
	public static String getdatapath(String url){
		
		// Returns an empty string when the URL has no "symbol".
		String datapath="";
		if(url.indexOf("symbol") != -1)
		{	
			String[] name =  url.split("symbol/");
			// Takes the text after the first "symbol/" and replaces its last four characters with
			// ".xml", so .../symbol/a.zip gives mnt/sdcard/.dwcache/symbol/a.xml.
			datapath= "mnt/sdcard/.dwcache/symbol/"+ name[1].substring(0,name[1].length()-4) + ".xml";
		}
		return datapath;
	}
	

}
