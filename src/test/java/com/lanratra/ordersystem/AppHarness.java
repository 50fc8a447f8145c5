package com.lanratra.ordersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ap.entrance.InteractiveServiceImpl;
import com.lanratra.ordersystem.jsonservices.JsonService;
import com.lanratra.ordersystem.jsonservices.Webservice;
import com.lanratra.ordersystem.model.UserInfor;
import com.lanratra.ordersystem.utils.DBhelper;
import com.lanratra.ordersystem.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against a fresh stand-in server (stubs/server) at the address that
 * surefire gives Webservice.url, with the app's static state as a new process has it. Every test
 * fails if the app opened a connection on the main thread, where Android refuses network calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected static InteractiveServiceImpl server;
	private static volatile String networkOnMainThread;
	private final ProxySelector proxies = ProxySelector.getDefault();

	@Before
	public void freshApp() throws Exception {
		final Thread main = Thread.currentThread();
		networkOnMainThread = null;
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (Thread.currentThread() == main && networkOnMainThread == null) {
					networkOnMainThread = uri.toString();
				}
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		startServer(InteractiveServiceImpl.HOME.resolve("www"));
		JsonService.loginState = false;
		JsonService.user = new UserInfor();
		setStatic(DBhelper.class, "mDBhelper", null);
		setStatic(MainActivity.class, "isChecked", false);
	}

	@After
	public void shutDown() {
		stopServer();
		ProxySelector.setDefault(proxies);
		assertNull("network on the main thread", networkOnMainThread);
	}

	protected static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	protected static void startServer(Path www) throws Exception {
		stopServer();
		server = new InteractiveServiceImpl(URI.create(Webservice.url).getPort(), www);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Starts the activity that the manifest names as the launcher. */
	protected static MainActivity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return (MainActivity) start(intent);
	}

	@SuppressWarnings("unchecked")
	protected static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the activity that the given one started last, as the system would. */
	protected static Activity follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return start(intent);
	}

	/** Logs in as a user does: the personal centre's header, then the login screen; returns the new main screen. */
	protected static MainActivity loginAs(String phone, String password) {
		MainActivity main = launch();
		click(main, R.id.linearlayout);
		Activity login = follow(main);
		type(login, R.id.username_edit, phone);
		type(login, R.id.password_edit, password);
		click(login, R.id.btn_login);
		return (MainActivity) follow(login);
	}

	/** Runs the main looper until it is idle and no other thread runs the app's code, five seconds at most. */
	protected static void idle() {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!appThreadRunning() && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app's threads did not finish");
			}
			pause(10);
		}
	}

	private static boolean appThreadRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			// the app's own threads, also when just started and not yet in their code
			if (thread.getKey().getClass().getName().startsWith("com.lanratra.ordersystem.")
					|| thread.getKey().getName().startsWith("Thread-") && thread.getValue().length == 0) {
				return true;
			}
			if (thread.getKey() != Thread.currentThread()) {
				for (StackTraceElement frame : thread.getValue()) {
					if (frame.getClassName().startsWith("com.lanratra.ordersystem.")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the app's threads and the main looper run until the condition holds, for five seconds at most. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		do {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			pause(50);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("condition not reached");
	}

	/** Waits until the app's loading dialog ("数据加载中") is gone: its thread has run and the screen is filled. */
	protected static void settle() {
		waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** For each case: fills the fields with its first values, presses the button, expects its last value as the toast. */
	protected static void submitEach(Activity screen, int[] fields, int button, String[][] cases) {
		for (String[] c : cases) {
			for (int i = 0; i < fields.length; i++) {
				type(screen, fields[i], c[i]);
			}
			click(screen, button);
			assertEquals(c[fields.length], ShadowToast.getTextOfLatestToast());
		}
	}

	protected static void clickDialog(int which) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull("no dialog shown", dialog);
		dialog.getButton(which).performClick();
		idle();
	}

	/**
	 * The texts of the shown views below root, in tree order; of a ViewPager's pages only the current
	 * one (Robolectric never finishes the pager's slide, so the old page stays in place).
	 */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		if (!root.isShown()) {
			return texts;
		}
		if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
			texts.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewPager) {
			texts.addAll(texts(currentPage((ViewPager) root)));
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return texts;
	}

	protected static View currentPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no current page");
	}
}
