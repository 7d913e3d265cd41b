package com.gardefen.andriod.activity;

import android.content.Context;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 程序异常处理
 * Installed by the Application as the default uncaught exception handler. Each crash is kept as a
 * report file in the app's files directory and then handed on to the previous default handler.
 * sendPreviousReportsToServer reports the kept files through MobclickAgent.onError, the channel
 * the app uses for its other errors, and deletes each one it sent.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String REPORT_EXTENSION = ".cr";
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context ctx) {
		context = ctx;
		// Keeps the handler installed before, so a second init does not chain to itself.
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfoToFile(ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 保存错误信息到文件中
	 */
	private String saveCrashInfoToFile(Throwable ex) {
		if (context == null || ex == null) {
			return null;
		}
		StringWriter info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		printWriter.println("MODEL=" + Build.MODEL);
		printWriter.println("DEVICE=" + Build.DEVICE);
		printWriter.println("PRODUCT=" + Build.PRODUCT);
		printWriter.println("VERSION=" + Build.VERSION.RELEASE);
		ex.printStackTrace(printWriter);
		printWriter.close();
		String fileName = "crash-" + System.currentTimeMillis() + REPORT_EXTENSION;
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(info.toString().getBytes("UTF-8"));
			return fileName;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 把之前保存的错误报告发送到服务器
	 */
	public void sendPreviousReportsToServer() {
		if (context == null) {
			return;
		}
		File[] reports = context.getFilesDir().listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(REPORT_EXTENSION);
			}
		});
		if (reports == null) {
			return;
		}
		for (File report : reports) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(report);
				byte[] data = new byte[(int) report.length()];
				int read = 0;
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				MobclickAgent.onError(context, new String(data, 0, read, "UTF-8"));
				in.close();
				in = null;
				report.delete();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
