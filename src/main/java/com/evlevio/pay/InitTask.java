/*
 * Fetches a payment order from the server in the background and launches the payment activity with
 * it. onPreExecute shows a progress dialog, doInBackground picks a URL layout from the number of
 * string arguments, getUrlData downloads the reply and ParseOderInfo turns the XML into the
 * orderinfo field, which onPostExecute reads back on the UI thread. The Boolean result is
 * inverted: true means no order was obtained and leads to a failure dialog, false means an order
 * exists and starts the payment intent with CTCPay.REQUESTCODE.
 */
package com.evlevio.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.AsyncTask;

import com.gardefen.andriod.activity.R;
import com.gardefen.andriod.activity.common.Dialog_Common;
import com.gardefen.andriod.util.DWConstants;
import com.evlevio.bestpayclientlite.jar.OrderInfo;
import com.evlevio.bestpayclientlite.jar.PayAction;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class InitTask extends AsyncTask<String, Void, Boolean> {
	public static final String PAY_DATA = "PayData";
	public static final String SP_ID = "SpId";
	public static final String SYS_PROVIDE = "SysProvide";
	public static final String SECURITY_CHIP_TYPE = "SecurityChipType";
	public static final String USE_TEST_MODE = "UseTestMode";

	/**
	 * Written by getUrlData on the background thread and read in onPostExecute; stays null if no
	 * branch ran or any step failed.
	 */
	private OrderInfo orderinfo = null;
	// 进度框
	private Dialog_Common.Builder dialog;
	private Dialog dialogShow;
	private Activity mContext;

	public InitTask(Activity ctx) {
		this.mContext = ctx;
	}

	@Override
	protected void onPreExecute() {
		dialog = new Dialog_Common.Builder(mContext) {};
		dialog.setIcon(R.drawable.dialog_icon);
		dialog.setPromote(mContext.getString(R.string.uppay_tips));
		dialog.setMessage(mContext.getString(R.string.uppay_get_order));
		dialogShow = dialog.create();
		dialogShow.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String payPrice_ = null;

		// Only the argument count selects the branch: 4 for the uvid order, 5 for the
		// BUY_SERVER_URL_ layout, 6 for type=1 and 7 for type=2. In the 6 and 7 cases the last
		// argument is not read; the type value is written literally. Any other count leaves
		// orderinfo null.
		if (params.length == 4) {
			String name = null;
			try {
				// Only name is URL-encoded, e.g. a b becomes a+b; amount, ids and phone are
				// appended as given. Java always supports UTF-8, so name is encoded in practice.
				name = URLEncoder.encode(params[1], "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			payPrice_ = params[0];
			String uvid = params[2];
			String phone = params[3];
			// Nothing is inserted between the server constant and paytype=, so arguments 10, a b,
			// 7, p give the constant followed by
			// paytype=2&amount=10&plat=0&name=a+b&uvid=7&phone=p.
			String url = new StringBuilder(DWConstants.PAY_SERVER_URL_)
					.append("paytype=" + 2).append("&amount=" + payPrice_)
					.append("&plat=" + 0).append("&name=" + name)
					.append("&uvid=" + uvid).append("&phone=" + phone)
					.toString();
			getUrlData(url);

		} else if (params.length == 5) {
			String name = null;
			try {
				name = URLEncoder.encode(params[1], "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			payPrice_ = params[0];
			String uid = params[2];
			String pid = params[3];
			String phone = params[4];
			String url = new StringBuilder(DWConstants.BUY_SERVER_URL_)
					.append("paytype=" + 2).append("&amount=" + payPrice_)
					.append("&plat=" + 0).append("&name=" + name)
					.append("&uid=" + uid).append("&pid=" + pid)
					.append("&phone=" + phone).toString();
			getUrlData(url);

		} else if (params.length == 6) {
			String name = null;
			try {
				name = URLEncoder.encode(params[1], "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			payPrice_ = params[0];
			String uid = params[2];
			String vid = params[3];
			String phone = params[4];

			String url = new StringBuilder(DWConstants.PAY_SERVER_URL_)
					.append("paytype=" + 2).append("&amount=" + payPrice_)
					.append("&plat=" + 0).append("&name=" + name)
					.append("&uid=" + uid).append("&vid=" + vid)
					.append("&type=1").append("&phone=" + phone).toString();
			getUrlData(url);
		} else if (params.length == 7) {
			String name = null;
			try {
				name = URLEncoder.encode(params[1], "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			payPrice_ = params[0];
			String gid = params[2];
			String uid = params[3];
			String phone = params[4];
			String param = params[5];

			String url = new StringBuilder(DWConstants.PAY_SERVER_URL_)
					.append("paytype=" + 2).append("&amount=" + payPrice_)
					.append("&plat=" + 0).append("&name=" + name)
					.append("&mgid=" + gid).append("&uid=" + uid)
					.append("&type=2").append("&phone=" + phone)
					.append("&param=" + param).toString();
			getUrlData(url);
		}

		// Returns false on success and true on failure, the reverse of the usual sense;
		// onPostExecute relies on this.
		if (orderinfo != null) {
			return false;
		}

		return true;
	}

	/**
	 * 判定是否需要设置代理上网
	 */
	private boolean needSetProxy(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = cm.getActiveNetworkInfo();

		// No active network, or Wi-Fi, means no proxy. A CDMA subtype needs both a default proxy
		// host and a port other than -1; other mobile networks need an extra-info string
		// containing wap.
		if (mobNetInfo == null || "WIFI".equals(mobNetInfo.getTypeName())) {
			return false;
		} else {
			if (mobNetInfo.getSubtypeName().toLowerCase().contains("cdma")) { // 电信
				if (Proxy.getDefaultHost() == null
						|| Proxy.getDefaultPort() == -1) {
					return false;
				} else {
					return true;
				}
			} else {
				// 移动和联通
				String extraValue = mobNetInfo.getExtraInfo();
				return extraValue != null && extraValue.contains("wap");
			}
		}
	}

	public OrderInfo ParseOderInfo(InputStream inputStream) {
		OrderInfo mOrderInfo;
		try {
			XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			xmlPullParser.setFeature(
					"http://xmlpull.org/v1/doc/features.html#process-namespaces",
					true);
			xmlPullParser.setInput(inputStream, "UTF-8");
			int event;
			xmlPullParser.next();
			ProductOrder ret = null;
			// Event 1 is END_DOCUMENT and 2 is START_TAG in XmlPullParser, so the loop visits each
			// start tag until the document ends.
			for (event = xmlPullParser.getEventType(); event != 1; event = xmlPullParser
					.next()) {
				if (event == 2) {
					if (xmlPullParser.getName().equals("RESPONSECODE")) {
						String responseCode = xmlPullParser.nextText();
						// A RESPONSECODE other than 000000 stops the loop with ret still null, so
						// the OrderInfo call below throws and the catch returns null. RESPONSECODE
						// must also precede the field tags, since a field tag seen while ret is
						// null throws the same way. A repeated tag overwrites the earlier value.
						if (!"000000".equals(responseCode)) {
							break;
						}
						ret = new ProductOrder();
					}
					if (xmlPullParser.getName().equals("PARTNERID")) {
						ret.partnerid = xmlPullParser.nextText();
					} else if (xmlPullParser.getName().equals("PRODUCTNO")) {
						ret.productno = xmlPullParser.nextText();
					} else if (xmlPullParser.getName().equals("PARTNERORDERID")) {
						ret.partnerorderid = xmlPullParser.nextText();
					} else if (xmlPullParser.getName().equals("ORDERID")) {
						ret.oderid = xmlPullParser.nextText();
					} else if (xmlPullParser.getName().equals("TXNAMOUNT")) {
						ret.txnamount = xmlPullParser.nextText();
					} else if (xmlPullParser.getName().equals("RATING")) {
						ret.rating = xmlPullParser.nextText();
					} else if (xmlPullParser.getName().equals("SIG")) {
						ret.sig = xmlPullParser.nextText();
					} else if (xmlPullParser.getName().equals("PARTNERNAME")) {
						ret.partnername = xmlPullParser.nextText();
					} else if (xmlPullParser.getName().equals("GOODSNAME")) {
						ret.goodsname = xmlPullParser.nextText();
					} else if (xmlPullParser.getName().equals("GOODSCOUNT")) {
						ret.goodscount = xmlPullParser.nextText();
					}
				}
			}

			// partnerid fills the first, third, fourth and fifth constructor arguments; the other
			// ProductOrder fields map one to one.
			mOrderInfo = new OrderInfo(ret.partnerid, ret.partnername,
					ret.partnerid, ret.partnerid, ret.partnerid,
					"1111111111111111", ret.productno, ret.partnerorderid,
					ret.oderid, ret.txnamount, ret.rating, ret.goodsname,
					ret.goodscount, ret.sig);

		} catch (Exception exception) {
			exception.printStackTrace();
			mOrderInfo = null;
		}
		return mOrderInfo;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// true means no order: the progress dialog is replaced by a non-cancelable failure dialog
		// whose only button closes it.
		if (result) {
		
			dialogShow.dismiss();
			dialog = new Dialog_Common.Builder(mContext) {};
			dialog.setIcon(R.drawable.dialog_icon);
			dialog.setPromote(mContext.getString(R.string.uppay_tips));
			dialog.setMessage(mContext
					.getString(R.string.uppay_get_order_fail));
			dialog.setFirstButton(mContext.getString(R.string.uppay_confirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.setCancelable(false);
			dialogShow = dialog.create();
			dialogShow.show();
		} else {
			if (dialogShow.isShowing()) {
				dialogShow.dismiss();
			}
			PayAction pay = new PayAction();
			// If PayAction returns no intent, the progress dialog is already gone and nothing else
			// is shown.
			Intent intent = pay.getIntent(orderinfo, R.raw.bestpaylite,
					mContext);
			if (intent != null) {
				// Launched with CTCPay.REQUESTCODE so that CTCPay.payResult recognises the
				// returned result.
				mContext.startActivityForResult(intent, CTCPay.REQUESTCODE);
			}
		}
	}

	// 从url中获取的报文数据
	public void getUrlData(String urlString) {
		try {
			URL url = new URL(urlString);

			// The proxy is set through JVM-wide system properties before the connection opens, so
			// it also applies to later URL connections in the process and is not reset here.
			if (needSetProxy(mContext)) {
				// 设置代理
				Properties prop = System.getProperties();
				prop.put("http.proxyHost", Proxy.getDefaultHost());
				prop.put("http.proxyPort", "" + Proxy.getDefaultPort());
			}
			URLConnection ucon = url.openConnection();
			// Only connection setup is limited, to 80 000 ms; ParseOderInfo catches its own errors
			// and returns null, and any exception here also leaves orderinfo null.
			ucon.setConnectTimeout(80000);

			InputStream is = ucon.getInputStream();
			orderinfo = ParseOderInfo(is);
			is.close();
		} catch (Exception e) {
			orderinfo = null;
			e.printStackTrace();
		}
	}

}
