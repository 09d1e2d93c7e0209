/*
 * Runs the app in Robolectric from its launcher and follows each activity it starts. It prints
 * every screen's visible texts and saves a PNG of the screen under target/screens. Host supplies
 * the server, the launcher start, the queue of started intents and looper idling; start keeps
 * looping until no new activity has started within five seconds.
 */
package com.peldetra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the app under its host, Robolectric. Starts the server replacement, the
 * launcher activity, lets the splash run its course and prints each screen the app then opens
 * (its texts), with a picture of it in target/screens/. Not a test: surefire runs it only when
 * named (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		System.out.println("服务器: " + Host.server().baseUrl());
		show(Host.launch());
		// 跟着应用打开的界面走，直到5秒内不再打开新的界面
		for (Intent next; (next = nextStart(5000)) != null;) {
			Activity screen = Host.start(next);
			// Each new screen gets two seconds of looper idling so its requests can be answered
			// before it is printed.
			long end = System.currentTimeMillis() + 2000;
			while (System.currentTimeMillis() < end) {
				Thread.sleep(20);
				Host.idle();
			}
			show(screen);
		}
	}

	private static Intent nextStart(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// Polls every 20 ms and idles the looper in between, so delayed posts can fire and start
		// the next activity.
		for (Intent next; System.currentTimeMillis() < end;) {
			if ((next = Host.started()) != null) {
				return next;
			}
			Thread.sleep(20);
			Host.idle();
		}
		return null;
	}

	private static void show(Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		System.out.println("==== " + name + " ====");
		System.out.print(Host.text(activity));
		View decor = activity.getWindow().getDecorView();
		// Host.text above has laid the decor out at 480 by 800, so the bitmap gets that size
		// instead of a zero width that createBitmap would refuse.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The file is named by the activity's simple class name, so a screen opened twice
		// overwrites its earlier picture.
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("(" + new File(dir, name + ".png") + ")");
	}
}
