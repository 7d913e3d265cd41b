/*
 * Lets the user enter a cellphone number, sends it over HTTP to a registration endpoint and reads
 * the XML reply. A click shows the progress dialog and posts a message to RegisterHandler, which
 * checks the number, makes the request and passes the stream to parse. The SAX handler then either
 * shows a message for an error result code or, when a security code arrives, stores it and opens
 * the verification screen with the phone number. The dialog is dismissed at the end of every
 * handled message and again in onStop.
 */
package com.gardefen.andriod.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardefen.andriod.activity.common.CustomProgressDialog;
import com.gardefen.andriod.util.DWConstantVariable;
import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 手机号码注册
 * 
 */
public class PhoneRegisterActivity extends BaseActivity {
	EditText phoneEditText;
	TextView textError;
	Button phoneRegisterBtnNext;
	/**
	 * Holds the name of the element currently open. startElement sets it and endElement clears it,
	 * and characters reads it to know which value it has.
	 */
	String tempString;
	CustomProgressDialog mProgressDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone__register);
		
		mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog.setMessage(getString(R.string.loading));

		WindowManager.LayoutParams lp = mProgressDialog.getWindow().getAttributes();
		mProgressDialog.onWindowAttributesChanged(lp);
		mProgressDialog.getWindow().setGravity(Gravity.CENTER);

		phoneEditText = (EditText) findViewById(R.id.phone_register_edit_text);
		textError = (TextView) findViewById(R.id.phone_register_error);
		phoneRegisterBtnNext = (Button) findViewById(R.id.phone_register_btn_next);
		phoneRegisterBtnNext.setOnClickListener(btn_next);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	View.OnClickListener btn_next = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The dialog is shown before the message is posted; the check and the request run when
			// the handler processes that message, after this click callback returns.
			mProgressDialog.show();
			RegisterHandler registerHandler=new RegisterHandler();
			registerHandler.sendEmptyMessage(0);
		}
	};
	
	public class RegisterHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 隐藏错误提示
			textError.setVisibility(View.GONE);
			//手机号码验证
			if (SystemUtil.isCellphone(SystemUtil.isStrNull(phoneEditText
					.getText()))) {
				// 关闭软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);

				InputStream is = null;
				HttpURLConnection conn = null;
				// The raw field text is appended after the PHONE_REGISTER prefix and followed by
				// the type parameter.
				String PATH = DWConstants.PHONE_REGISTER  + phoneEditText.getText()
						+ "&type=" + DWConstants.PHONE_REGISTER_TYPE;
				try {
					MobclickAgent.onEvent(PhoneRegisterActivity.this, "register PhoneRegisterActivity", "register PhoneRegisterActivity");
					URL url = new URL(PATH);
					conn = (HttpURLConnection) url.openConnection();
					// The read timeout is 15000 ms, so a reply that stalls for more than 15
					// seconds throws and ends in the catch branch below.
					conn.setReadTimeout(15000);
					is = conn.getInputStream();
					parse(is);
				} catch (Exception e) {
					// Every failure lands here with the same text, built from login_error followed
					// by abooutus_tel. That includes failing to connect, a timeout, or an
					// exception thrown by parse.
					textError.setVisibility(View.VISIBLE);
					textError.setText(getString(R.string.login_error)
							+ getString(R.string.abooutus_tel));
				} finally {
					// The stream and the connection are released whether or not the request
					// succeeded.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							SystemUtil.Log(e);
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			} else {
				textError.setVisibility(View.VISIBLE);
				textError.setText(getString(R.string.cellphone_null));
				
				// 关闭软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(phoneEditText
						.getWindowToken(), 0);
			}
			
			// Every path reaches this line, including an invalid number, so the dialog is always
			// closed after a handled message.
			mProgressDialog.dismiss();
		}
	}

	public void parse(InputStream xml) throws Exception {
		MySAXHandler versionHandler = new MySAXHandler();
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		SAXParser saxParser = saxParserFactory.newSAXParser();
		XMLReader xmlReader = saxParser.getXMLReader();
		// 禁止解析外部实体
		try {
			// With these features off, the reader does not fetch external entities referenced in
			// the reply. If the reader rejects them, the SAXException is ignored and parsing
			// continues with its default settings.
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// 解析器不支持这些特性
		}
		xmlReader.setContentHandler(versionHandler);
		xmlReader.parse(new InputSource(xml));
	}

	@Override
	public void finish() {
		super.finish();
	}

	class MySAXHandler extends DefaultHandler {
		private final String RESULT = "result";
		private final String CODE = "securitycode";

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Matching uses qName, the element name as written in the reply, such as "result" or
			// "securitycode".
			tempString = qName;
		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {
			String valueString = new String(ch, start, length);
			// A result of "-1", "-2" or "-3" shows its matching message. Any other result text
			// leaves the error line as handleMessage left it, which is hidden.
			if (RESULT.equals(tempString)) {
				if ("-1".equals(valueString)) {
					textError.setVisibility(View.VISIBLE);
					textError.setText(getString(R.string.cellphone_error_1));
				} else if ("-2".equals(valueString)) {
					textError.setVisibility(View.VISIBLE);
					textError.setText(getString(R.string.cellphone_error_2));
				} else if ("-3".equals(valueString)) {
					textError.setVisibility(View.VISIBLE);
					textError.setText(getString(R.string.cellphone_error_3));
				}
			} else if (CODE.equals(tempString)) {
				// The code is kept in a static field for the next screen, which receives only the
				// phone number as an extra.
				DWConstantVariable.securitycode = valueString;
				Intent it = new Intent();
				it.putExtra("phone", phoneEditText.getText().toString());
				it.setClass(PhoneRegisterActivity.this,
						PhoneRegisterVerificationActivity.class);
				startActivity(it);
			}
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// Clearing the name keeps whitespace or text after a closing tag from being read as
			// that element's value.
			tempString = null;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing here keeps the dialog from staying up when another activity, such as the
		// verification screen, covers this one.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent myIntent = new Intent();
			// The intent is built from getParent(), the activity hosting this one, rather than
			// from this activity itself.
			myIntent.setClass(getParent(), LoginActivity.class);
			startActivity(myIntent);

			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
