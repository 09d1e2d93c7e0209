/*
 * Drives the app under Robolectric for the tests. It starts one local AppServer and publishes its
 * address in a system property, starts activities by resolving intents through the manifest, and
 * queues the intents the app starts so tests can take them oldest first. It idles the main looper
 * in 100 ms steps while polling and reads screen text after a fixed layout pass. It sends signed
 * or unsigned requests through the app's own MD5, so the server receives the same fields the app
 * would send. The static state (started controllers, queued intents, the intent of each started
 * activity) is shared by all tests of a run and emptied by rule() after each test.
 */
package com.peldetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peldetra.model.MD5;
import com.peldetra.model.User;
import com.peldetra.util.FinalContact;
import com.peldetra.util.JsonParse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.tsz.afinal.http.AjaxParams;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * The host's part, as Robolectric plays it: the app server replacement, the launcher, the
 * activities the app starts (resolved through the manifest) and the main looper.
 */
public final class Host {
	private static AppServer server;
	/**
	 * The intent each activity was started with, so returnResult can pass it to the parent as the
	 * request.
	 */
	private static final Map<Activity, Intent> startedBy = new HashMap<Activity, Intent>();
	/**
	 * Intents taken from Robolectric but not yet handed out by started(), oldest first.
	 */
	private static final LinkedList<Intent> pending = new LinkedList<Intent>();
	/**
	 * Controllers of every screen started in the current test, closed by rule() afterwards.
	 */
	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	/** Where the app's own background work runs: requests, the splash, login, downloads. */
	private static final String[] WORK = { "net.tsz.afinal.", "com.peldetra.service.",
			"com.peldetra.adver.", "com.peldetra.ui.activity.IWelcomeActivity",
			"com.peldetra.ui.activity.ILoginActivity", "com.peldetra.ui.activity.ILiCaiDetailActivity" };

	/** The one server of this run; FinalContact reads its address once, so it is started first. */
	public static synchronized AppServer server() {
		if (server == null) {
			try {
				// Port 0 lets the system pick a free port; the data file path is relative to the
				// working directory.
				server = new AppServer(0, "stubs/server/data.json");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			server.start();
			// Set after start, since baseUrl includes the port the system picked.
			System.setProperty("peldetra.server", server.baseUrl());
		}
		return server;
	}

	/** Starts the manifest's launcher activity. */
	public static Activity launch() {
		server();
		// Restricted to the app's own package so that the manifest's launcher activity is the one
		// resolved.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(main);
	}

	/** The home tabs, opened by the action the splash screen sends. */
	public static Activity home() {
		return start(new Intent(FinalContact.ACTION_ACTIVITY_IHomeTabActivity));
	}

	/** Runs the activity that the intent resolves to through the manifest. */
	public static Activity start(Intent intent) {
		server();
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0);
		// No matching manifest entry becomes an assertion that names the intent.
		if (info == null) {
			throw new AssertionError("no activity for " + intent);
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class
					.forName(info.activityInfo.name);
			// setup() runs the activity through its create, start and resume steps and makes it
			// visible before it is returned.
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent)
					.setup();
			screens.add(screen);
			Activity activity = screen.get();
			startedBy.put(activity, intent);
			// One idle so that work posted during those callbacks runs before the caller inspects
			// the screen.
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The oldest activity start that the app made and no one has taken yet, or null (Robolectric
	 * hands out the newest first).
	 */
	public static Intent started() {
		// Each drain comes out newest first, so addFirst reverses the batch before it is appended.
		// E.g. the app starts A then B: the drain yields B, A; newest becomes A, B; poll returns A
		// and B waits for the next call.
		LinkedList<Intent> newest = new LinkedList<Intent>();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null;) {
			newest.addFirst(i);
		}
		pending.addAll(newest);
		return pending.poll();
	}

	/**
	 * Waits for the app to start an activity of the class, and runs it; the other activities it
	 * starts meanwhile are passed over.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(final Class<T> cls) {
		final Intent[] found = new Intent[1];
		waitFor(cls.getSimpleName() + " to start", new Callable<Boolean>() {
			public Boolean call() {
				// Intents of other classes taken from the queue here are dropped, not put back.
				for (Intent i; (i = started()) != null;) {
					if (cls.getName().equals(RuntimeEnvironment.getApplication()
							.getPackageManager().resolveActivity(i, 0).activityInfo.name)) {
						found[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		// The callable stores the intent in found because an anonymous class can't assign a local;
		// waitFor returns only after it has been set.
		return (T) start(found[0]);
	}

	/** Waits for the app to start its next activity, and runs it. */
	public static Activity next() {
		final Intent[] started = new Intent[1];
		waitFor("an activity to start", new Callable<Boolean>() {
			public Boolean call() {
				return (started[0] = started()) != null;
			}
		});
		// waitFor returns only once started() gave an intent, so the slot is non-null here.
		return start(started[0]);
	}

	/** Hands a finished activity's result to the one that started it for a result. */
	public static void returnResult(Activity child, Activity parent) {
		// If child was not started through start(), startedBy gives null as the request intent.
		shadowOf(parent).receiveResult(startedBy.get(child), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		idle();
	}

	/**
	 * For each test class (@Rule): after a test, lets the app's background work land and closes
	 * the screens, so that nothing of one test runs on into the next.
	 */
	public static TestRule rule() {
		return new ExternalResource() {
			@Override
			protected void after() {
				// Waits up to five seconds for other threads running app work to leave it, idling
				// between checks so their posted results run; one more idle follows before the
				// screens close.
				long end = System.currentTimeMillis() + 5000;
				while (working() && System.currentTimeMillis() < end) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						break;
					}
					idle();
				}
				idle();
				for (ActivityController<?> screen : screens) {
					try {
						// Each screen goes through pause, stop and destroy; a failure on one
						// screen is swallowed so the others still close.
						screen.pause().stop().destroy();
					} catch (RuntimeException e) {
						// already closed
					}
				}
				// Shared state is reset so that intents left over from one test can't be taken by
				// the next.
				screens.clear();
				startedBy.clear();
				pending.clear();
			}
		};
	}

	private static boolean working() {
		// Any other thread with a stack frame whose class name starts with a WORK prefix counts as
		// busy; the current thread is skipped because it is the one waiting.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (t.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement frame : t.getValue()) {
				for (String work : WORK) {
					if (frame.getClassName().startsWith(work)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Runs what is due on the main looper, the clock moved on a little. */
	public static void idle() {
		// idleFor also moves the looper clock on by 100 ms, so delayed posts come due across
		// repeated calls; e.g. a post delayed by 3000 ms runs after 30 calls.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Lets the main looper run, with the server's answers arriving, until the condition holds. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		// Fails after 15 seconds of wall time. AssertionErrors, the timeout included, pass through
		// unchanged, and any other exception from the condition or the sleep is wrapped in one.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what);
				}
				Thread.sleep(20);
				idle();
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the screen shows the text. */
	public static void waitForText(final Activity activity, final String text) {
		waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(),
				new Callable<Boolean>() {
					public Boolean call() {
						return text(activity).contains(text);
					}
				});
	}

	/** The texts the screen shows, one a line, after a layout pass. */
	public static String text(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		// A fixed 480 by 800 measure and layout gives views their sizes and lets lists create rows
		// even without a real window; collect then walks the tree depth first.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		StringBuilder sb = new StringBuilder();
		collect(decor, sb);
		return sb.toString();
	}

	/** The text of the screen's TextView, after a layout pass. */
	public static String shown(Activity screen, int id) {
		// text() runs here only for its layout pass, so views built during layout exist before the
		// lookup.
		text(screen);
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The list's data rows, its footer left out. */
	public static int rows(ListView list) {
		// Footer views count in getCount, so they are subtracted.
		return list.getCount() - list.getFooterViewsCount();
	}

	/** 手指在列表上往上推，直到最后一项（底部）露出 */
	public static void scrollToEnd(Activity activity, AbsListView list) {
		text(activity);
		// At most 20 drags of 500 px upward, stopping early once the last position is visible; the
		// layout is redone after each drag so the positions are current.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			drag(list, 600, 100);
			text(activity);
		}
	}

	/** 手指按下，一秒内从 fromY 划到 toY，停一下再抬起 */
	public static void drag(View view, float fromY, float toY) {
		// All events share one down time: moves at 100 ms steps up to 1000 ms, then the up at 2000
		// ms, so the finger rests before lifting. E.g. from 600 to 100 the moves go 550, 500, ...
		// 100.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, toY, 0));
		idle();
	}

	private static void collect(View view, StringBuilder sb) {
		// An invisible or gone view skips its whole subtree, and an empty TextView adds no line.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/**
	 * Posts to the server as the app does, through the app's own MD5 (signed when asked), and
	 * returns the reply's text.
	 */
	public static String post(String action, Map<String, ?> fields, boolean signed) {
		try {
			// The signature is taken over the same full URL the request is sent to.
			String url = FinalContact.BASIC_URL + action;
			AjaxParams params = signed ? new MD5().putParParams(fields, url)
					: new MD5().putParParams(fields);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			// getParamString gives the form-encoded body. An error status makes getInputStream
			// throw, and the catch turns that into an assertion.
			out.write(params.getParamString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				text.write(buf, 0, n);
			}
			return text.toString("UTF-8");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A signed request's answer, checked as the app checks it. */
	public static org.json.JSONObject signed(String action, Map<String, ?> fields) {
		// parseServerJson gives null for a reply that fails the app's check; that becomes an
		// assertion naming the action.
		org.json.JSONObject reply = JsonParse.parseServerJson(post(action, fields, true));
		if (reply == null) {
			throw new AssertionError(action + ": the reply fails the app's check");
		}
		return reply;
	}

	/** A request's fields: key, value, key, value, ... */
	public static Map<String, Object> fields(Object... keyValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Pairs are read two at a time; an odd count throws on the last key, and a repeated key
		// overwrites its earlier value.
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	/**
	 * Registers the phone with the server (SMS code and all) and logs it in, stored as
	 * ILoginActivity stores a login. Returns the member id.
	 */
	public static String member(String phone, String password) {
		server();
		// Order matters: the SMS is sent first so lastSmsCode has a code for the phone to register
		// with, and registration comes before login.
		post("sendSms.do", fields("phone", phone), false);
		post("register.do", fields("phone", phone, "code", server.lastSmsCode(phone),
				"password", password), false);
		String reply = post("login.do", fields("phone", phone, "password", password), false);
		// parseUser stores the login; it is given the MD5 of the password, not the password
		// itself.
		JsonParse.parseUser(JSON.parseObject(reply), RuntimeEnvironment.getApplication(), phone,
				MD5.toMD5(password));
		return new User(RuntimeEnvironment.getApplication()).getUid();
	}

	/** A member registered with a balance of that many yuan, logged in. */
	public static String member(String phone, double balance) {
		// The start balance is set on the server before the member registers, and the member then
		// registers with a fixed password.
		server().setStartBalance(phone, balance);
		return member(phone, "abc123");
	}

	/** Binds the logged-in member's identity and bank card, and sets the trade password. */
	public static void card(String truename, String cardno, String bankCard, String cashPassword) {
		String uid = new User(RuntimeEnvironment.getApplication()).getUid();
		// Both requests are signed, so a member must already be logged in through member().
		signed("addCard.do", fields("member_id", uid, "bank_card", bankCard, "account_name",
				truename, "cardno", cardno));
		signed("saveCashPassword.do", fields("member_id", uid, "cash_password", cashPassword));
	}

	/**
	 * The logged-in member invests from the balance, through the server as the app does: order,
	 * payment SMS, payment with the code.
	 */
	public static void invest(String tender, String amount) {
		User user = new User(RuntimeEnvironment.getApplication());
		try {
			// The three steps depend on each other: the order id from tenderOrder.do feeds
			// payByBalance.do, and smsByPay.do must come first so lastSmsCode returns the payment
			// code. The whole amount is taken from the balance, with the platform amount 0.
			String order = signed("tenderOrder.do", fields("member_id", user.getUid(),
					"tender_id", tender, "amount", amount)).getString("order_id");
			signed("smsByPay.do", fields("phone", user.getLoginPhoneNumber(), "money", amount));
			org.json.JSONObject paid = signed("payByBalance.do", fields("order_id", order,
					"member_id", user.getUid(), "tender_id", tender, "balance_amount", amount,
					"platform_amount", "0", "amount", amount, "bankcard", "", "isbind", "", "code",
					server.lastSmsCode(user.getLoginPhoneNumber()), "payway", "2"));
			// Any signal other than 1 is a refused payment, and its msg becomes the assertion
			// message.
			if (paid.getInt("signal") != 1) {
				throw new AssertionError(paid.getString("msg"));
			}
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void waitForToast(final String text) {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so a toast with that text that is followed by
				// another one is missed.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
