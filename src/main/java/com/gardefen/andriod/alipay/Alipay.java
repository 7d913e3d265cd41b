/*
 * Starts a payment: a payOrder overload builds an order URL, and getUrlData downloads the order
 * text, unwraps it and passes it to MobileSecurePayer with mHandler and RQF_PAY. The payer's reply
 * arrives in mHandler, which reads resultStatus and checks the signature through ResultChecker. A
 * verified 9000 on a VIP purchase sends message 0 to the merchant handler given to the
 * constructor. Failures are shown to the user as dialogs or toasts rather than thrown.
 */
package com.gardefen.andriod.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class Alipay {

	private boolean isvipbuy = false;

	Handler mmercahntHandler;

	private ProgressDialog proDialog;

	private MobileSecurePayHelper mspHelper;
	private static final int RQF_PAY = 1;

	private Activity mContext;

	/**
	 * The partner configuration is checked only when detectMobile_sp reports true; a failed check
	 * shows a dialog, but the object is still built.
	 */
	public Alipay(Activity context, boolean isvipByu, Handler mHander) {
		mContext = context;
		mspHelper = new MobileSecurePayHelper(mContext);
		isvipbuy = isvipByu;
		mmercahntHandler = mHander;

		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (isMobile_spExist) {
			if (!checkInfo()) {
				BaseHelper.showDialog(
						mContext,
						mContext.getString(R.string.title),
						mContext.getString(R.string.pay_title),
						R.drawable.infoicon);
				return;

			}
		}
	}

	/**
	 * Leaves isvipbuy false, so a payment made through this form never notifies a merchant
	 * handler.
	 */
	public Alipay(Activity context) {
		mContext = context;
		mspHelper = new MobileSecurePayHelper(mContext);

		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (isMobile_spExist) {
			if (!checkInfo()) {
				BaseHelper.showDialog(
						mContext,
						mContext.getString(R.string.title),
						mContext.getString(R.string.pay_title),
						R.drawable.infoicon);
				return;

			}
		}
	}

	public void payOrder(String money, String comment, String uvid) {

		// If encoding fails, the raw comment is sent unchanged.
		String name = comment;
		try {
			name = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Example: money 10, name abc and uvid 7 append paytype=0&amount=10&plat=0&name=abc&uvid=7
		// to PAY_SERVER_URL_; only the name is URL-encoded.
		String url = DWConstants.PAY_SERVER_URL_ + "paytype=0&amount=" + money
				+ "&plat=0&name=" + name + "&uvid=" + uvid;
		getUrlData(url);
	}

	public void payOrder(String money, String comment, String uid, String pid,
			String num) {
		String name = comment;
		try {
			name = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}


		// Product purchases go to BUY_SERVER_URL_ with uid, pid and num.
		String url = DWConstants.BUY_SERVER_URL_ + "paytype=0&amount=" + money
				+ "&plat=0&name=" + name + "&uid=" + uid + "&pid=" + pid
				+ "&num=" + num;

		getUrlData(url);
	}

	public void payOrder(String money, String comment, String uid, String vid) {

		String name = comment;
		try {
			name = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Adds vid and type=1 to the same endpoint the first overload uses.
		String url = DWConstants.PAY_SERVER_URL_ + "paytype=0&amount=" + money
				+ "&plat=0&name=" + name + "&uid=" + uid + "&vid=" + vid
				+ "&type=1";
		getUrlData(url);
	}
	
	public void payOrder(String price, String pName,
			String gameId, String uid, String serverId, String ex_info) {

		String name = pName;
		try {
			name = URLEncoder.encode(name, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		

		// Game orders use type=2, send serverId wrapped in double quotes as phone, and send
		// ex_info as param.
		String url = DWConstants.PAY_SERVER_URL_ + "paytype=0&amount=" + price
				+ "&plat=0&name=" + name + "&mgid=" + gameId + "&uid=" + uid
				+ "&type=2&phone=\"" + serverId + "\"&param=" + ex_info;
		getUrlData(url);
	}

	private boolean checkInfo() {
		String partner = PartnerConfig.PARTNER;
		String seller = PartnerConfig.SELLER;
		if (partner == null || partner.length() <= 0 || seller == null
				|| seller.length() <= 0)
			return false;

		return true;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// The cast happens before the switch, so a non-String obj is caught by the outer
				// catch and ignored.
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case RQF_PAY: {

					try {
						// Example: for resultStatus={9000};memo={...} the start index skips the
						// 14-character prefix and the end stops at };memo=, giving 9000. A reply
						// without };memo= throws, and the inner catch shows the system-error
						// dialog.
						String tradeStatus = "resultStatus={";
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);
						ResultChecker resultChecker = new ResultChecker(strRet);
						int retVal = resultChecker.checkSign();

						// 1 means the signature check failed
						if (retVal == 1) {
							BaseHelper.showDialog(mContext, "提示", mContext
									.getResources().getString(
											R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);
						}
						else {
							// only a verified signature makes 9000 paid
							if (tradeStatus.equals("9000") && retVal == ResultChecker.RESULT_CHECK_SIGN_SUCCEED) {

								// Only VIP purchases report success, as an empty message 0; other
								// successful payments show nothing.
								if (isvipbuy) {
									mmercahntHandler.sendEmptyMessage(0);
								}

							} else {
								BaseHelper.showDialog(mContext, "提示", "支付失败",
										R.drawable.infoicon);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper
								.showDialog(mContext, "提示", "交易失败，系统异常",
										R.drawable.infoicon);
					}



				}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void getUrlData(String url) {
		try {
			URL myURL = new URL(url);

			URLConnection ucon = myURL.openConnection();
			// Only the connect timeout is set, to 20 seconds, and the call blocks the calling
			// thread until the whole body is read.
			ucon.setConnectTimeout(20000);

			InputStream is = ucon.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			int i = 0;
			while ((i = is.read()) != -1) {
				baos.write(i);
			}

			// Decoded with the platform default charset.
			String mOrderInfo = baos.toString();

			// strip the <alipays><alipay><![CDATA[ ... ]]></alipay></alipays> wrapper
			int start = "<alipays><alipay><![CDATA[".length();
			// The prefix is 26 characters and the suffix 22, so a reply under 48 characters
			// throws; any exception here ends in the uppay_get_order_fail toast.
			int end = mOrderInfo.length() - "]]></alipay></alipays>".length();
			mOrderInfo = mOrderInfo.substring(start, end);

			MobileSecurePayer msp = new MobileSecurePayer();

			// Passes mHandler and RQF_PAY so that handleMessage can match the payer's reply.
			msp.pay(mOrderInfo, mHandler, RQF_PAY, mContext);


			is.close();
			baos.close();
		} catch (Exception e) {
			Toast.makeText(mContext, R.string.uppay_get_order_fail,
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	void closeProgress() {
		try {
			if (proDialog != null) {
				proDialog.dismiss();
				proDialog = null;
			}
		} catch (Exception e) {
			SystemUtil.Log(e);
		}
	}
}
