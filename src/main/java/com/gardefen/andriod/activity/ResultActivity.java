/*
 * Shows a scan result passed in the extras "serNum" and "type". Types 0 and 1 show the text as it
 * is, and type 2 shows it as a link and asks whether to open it as a URL. Tapping the text copies
 * it to the clipboard. The rescan button and the back key both return to CaptureActivity and
 * finish this screen.
 */
package com.gardefen.andriod.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gardefen.andriod.activity.common.Dialog_Common;

/*
 * ResultActivity.java - get result string from ZXing, then display as URL or text 
 */
public class ResultActivity extends Activity {

	Button btn;// 重新扫描按钮
	TextView title;// 显示标题
	TextView tv;// 用于显示结果字符串

	/**
	 * 创建Activity页面
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置标题隐藏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置布局
		this.setContentView(HeaderActivity.title(ResultActivity.this,
				R.layout.header, R.layout.result));
		// 动态设置标题内容
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.result_text_1);

		tv = (TextView) findViewById(R.id.textView1);
		btn = (Button) findViewById(R.id.button1);

		// 接收ZXing处理后的结果
		Intent resultIntent = getIntent();
		Bundle bundle = resultIntent.getExtras();
		// 获取整个扫描结果
		String serNum = bundle.getString("serNum");
		// 获取结果类型标识
		int type = bundle.getInt("type");
		// 根据结果类型进行不同响应
		switch (type) {
		// 文本则直接显示
		case 0:
			if (serNum != null) {
				tv.setText(serNum);
			} else {
				// When serNum is null, string concatenation places the text "null" between the two
				// error strings.
				tv.setText(getString(R.string.zxing_error) + serNum
						+ getString(R.string.zxing_error_1));
			}
			break;
		// 文本则直接显示
		case 1:
			if (serNum != null) {
				tv.setText(serNum);
			} else {
				tv.setText(getString(R.string.zxing_error) + serNum
						+ getString(R.string.zxing_error_1));
			}
			break;
		// 网址则生成提示框打开
		case 2:
			if (serNum != null) {
				// 在显示文本框中加链接
				tv.setText(Html.fromHtml("<a>" + serNum + "</a>"));
			}
			// 生成打开网址连接确定框
			dialog(getString(R.string.result_url), serNum);
			break;
		default:
			break;
		}

		// 设置重新扫描按钮事件，调转至捕捉代码
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ResultActivity.this, CaptureActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// 设置结果字符串点击复制事件
		tv.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the displayed text, which for type 2 is the link built from serNum.
				clip.setText(tv.getText()); // 复制内容
				Toast.makeText(getApplicationContext(),
						R.string.result_copy, Toast.LENGTH_LONG).show();// 输出提示框
			}
		});
	}
	
	/**
	 * 设置手机按钮监听，主要是返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is consumed and returns true; other keys, and repeated back
		// presses, return false.
		boolean result = false;// 初始化返回值为假
		// 返回键处理事件
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();// 定义并初始化意图实例,调转至扫描界面
			intent.setClass(this, CaptureActivity.class);
			startActivity(intent);// 启动意图
			finish();// 关闭该界面
			result = true;
		}
		return result;
	}
	
	/**
	 * 生成打开网址的对话框函数
	 * @param title
	 */
	public void dialog(String title,final String msg) {

		new Dialog_Common.Builder(this)
				.setIcon(R.drawable.dialog_icon)
				.setPromote(title)
				.setMessage(msg)
				.setFirstButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								Intent intent = new Intent(
										"android.intent.action.VIEW", Uri
												.parse(msg));
								startActivity(intent);
								finish();
							}

						})
				.setSecondButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).create().show();
	}
}
