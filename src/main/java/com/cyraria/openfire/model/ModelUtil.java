/*
 * Turns model values into text for the toXML methods, returning an empty string for null and
 * formatting Dates with one shared yyyy-MM-dd HH:mm:ss pattern. Overloads are chosen by static
 * type, so a call with an Object argument reaches toString(Object), which checks for Date itself.
 */
package com.cyraria.openfire.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ModelUtil {
	
	
	private static SimpleDateFormat dateTime=new SimpleDateFormat(
	"yyyy-MM-dd HH:mm:ss");

	
	public static String toString(Object d) {
		String dstr="";
		if(d instanceof Date){
			dstr="";
			if(d!=null){
				try {
					// A formatting exception is swallowed and leaves the empty string as the
					// result.
					dstr = dateTime.format(d);
				} catch (Exception e) {

				}
			}
		}else{
			if(d==null) dstr="";
			else dstr = d.toString();
		}

		return dstr;
	}
	public static String toString(Integer i) {
		return i==null?"":i.toString();
	}
	public static String toString(Date date) {
		return getDateString(date);
	}
	public static String getDateString(Date date){
		String dstr="";
		if(date!=null){
			try {
				dstr = dateTime.format(date);
			} catch (Exception e) {
				
			}
		}
		
		return dstr;
		
	}
	
	
	public static String toString(Double d) {
		return d==null?"":d.toString();
	}
	public static String toString(String d) {
		return d==null?"":d;
	}
}
