package com.gardefen.andriod.standin;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;

import com.gardefen.andriod.activity.SplashActivity;
import com.gardefen.andriod.xmpp.XMPPClient;

/**
 * The README's start command: starts the server stand-in, then the app from its launcher
 * (SplashActivity, as the manifest's MAIN/LAUNCHER starts it) under Robolectric, follows the
 * screens it opens by itself, and prints the screen it reached. Not a test: run through
 * exec (see the README) with the test class path. Arguments: [keystore [password]].
 */
public class StartApp {

	public static void main(String[] args) throws Exception {
		// androidx.test's monitor comes as an AAR: its classes.jar (-Dstart.monitor) is added here
		// when the class path lacks it, by running main again in a loader that has it.
		String monitor = System.getProperty("start.monitor");
		if (monitor != null && StartApp.class.getClassLoader()
				.getResource("androidx/test/platform/app/InstrumentationRegistry.class") == null) {
			List<URL> urls = new ArrayList<URL>();
			urls.add(new File(monitor).toURI().toURL());
			for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
				urls.add(new File(entry).toURI().toURL());
			}
			ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent());
			Thread.currentThread().setContextClassLoader(loader);
			loader.loadClass(StartApp.class.getName()).getMethod("main", String[].class).invoke(null, (Object) args);
			return;
		}
		// Robolectric loads Launch in its own class loader: the two sides talk through properties.
		System.setProperty("start.keystore", args.length > 0 ? args[0] : StandInServer.KEYSTORE_FILE);
		System.setProperty("start.password", args.length > 1 ? args[1] : StandInServer.KEYSTORE_PASSWORD);
		setDefault("jdk.tls.server.protocols", "TLSv1.2");
		setDefault("jdk.net.hosts.file", new File("src/test/resources/hosts").getAbsolutePath());
		setDefault("robolectric.usePreinstrumentedJars", "false");
		setDefault("robolectric.offline", "true");
		Result result = new JUnitCore().run(Launch.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		String reached = System.getProperty("start.reached");
		System.out.println(reached != null ? "start: reached " + reached : "start: the app did not start");
		System.exit(reached != null ? 0 : 1);
	}

	private static void setDefault(String key, String value) {
		if (System.getProperty(key) == null) {
			System.setProperty(key, value);
		}
	}

	/** The launch itself, in Robolectric's sandbox. */
	@RunWith(RobolectricTestRunner.class)
	@ConscryptMode(ConscryptMode.Mode.OFF)
	public static class Launch {

		@Test
		public void launch() throws Exception {
			StandInServer server = new StandInServer().start(new java.io.FileInputStream(System.getProperty("start.keystore")),
					System.getProperty("start.password"));
			try {
				Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
						.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
				Activity screen = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
				ShadowLooper.idleMainLooper();
				// a screen that hands on at once (no "login" row on a first run: none) is followed
				for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null && next.getComponent() != null; next = shadowOf(screen).getNextStartedActivity()) {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
					screen = Robolectric.buildActivity(cls, next).setup().get();
					ShadowLooper.idleMainLooper();
				}
				System.setProperty("start.reached", screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finishing)" : "")
						+ " [stand-in: XMPP 127.0.0.1:" + StandInServer.XMPP_PORT + ", HTTP 127.0.0.1:" + server.httpPort() + "]");
			} finally {
				XMPPClient.disconnect();
				server.stop();
			}
		}
	}
}
