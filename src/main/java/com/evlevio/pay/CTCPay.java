/*
 * Starts a payment by handing the order fields to an InitTask and interprets the result that comes
 * back under REQUESTCODE. Each payOrder overload selects InitTask's branch only through how many
 * strings it passes: four, six or seven.
 */
package com.evlevio.pay;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

public class CTCPay {

	public static int REQUESTCODE = 1102 ;
	Handler mmercahntHandler ; 
	
	private Activity mContext ;
	//是否是vip购买
	private boolean isvipbuy = false ;
	public CTCPay(Activity instance){
		mContext = instance ;
	}
	
	/*
	 * 购买vip的构造函数
	 * */
	public CTCPay(Activity instance ,boolean isvip ,Handler mHandler){
		mContext = instance ;
		isvipbuy = isvip ;
		mmercahntHandler = mHandler ;
	}
	
	/*
	 * 优惠券的购买
	 * */
	public void payOrder( String payPrice  ,String name ,String uvid,String phone) {
		new InitTask(mContext).execute(payPrice, name, uvid,phone);
	}
	
	/*
	 * vip的购买
	 * */
	public void payOrder( String payPrice ,String name, String uid ,String vid,String phone) {
		new InitTask(mContext).execute(payPrice, name, uid ,vid,phone ,"1");
	}
	
	/*
	 * 套餐的购买
	 * */
	public void payOrder( String payPrice ,String name, String gid ,String uid,String phone ,String param) {
		new InitTask(mContext).execute(payPrice, name, gid ,uid,phone , param ,"2");
	}
	
	/**
	 * Result 0 reaches the handler only when the three-argument constructor set isvipbuy, so the
	 * one-argument form never touches the unset handler; 1 and any other code show a toast.
	 */
	public void payResult(int reqCode, int resultCode) {
		if (reqCode == REQUESTCODE) {
			switch (resultCode) {
			case 0:
				if(isvipbuy){//vip购买成功
					mmercahntHandler.sendEmptyMessage(0) ;
				}
				break;
			case 1:
				Toast.makeText(mContext, "支付未完成", Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

}
