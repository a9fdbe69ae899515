package com.g5e.pilotbr1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	static App start() {
		return Robolectric.buildActivity(App.class).setup().get();
	}

	static List<String> engineLog() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine"))
			lines.add(item.msg);
		return lines;
	}

	@Test
	public void startShowsG5SplashOverGameViewAndStartsEngine() throws Exception {
		App app = start();
		ImageView splash = (ImageView) app.findViewById(R.drawable.splash_g5);
		assertSame(app.layoutGl, splash.getParent());
		assertEquals(2, app.layoutGl.indexOfChild(splash));
		assertEquals(View.GONE, app.videoView.getVisibility());
		assertTrue(App.splashG5);
		assertTrue(engineLog().contains("jniInit()"));
		System.out.println(engineLog());

		Thread.sleep(3200);
		shadowOf(app.getMainLooper()).idle();
		assertFalse(App.splashG5);
		assertSame(app.layoutGl, splash.getParent());
	}
}
