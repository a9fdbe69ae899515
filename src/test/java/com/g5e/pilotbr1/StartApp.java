package com.g5e.pilotbr1;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command (mvn test -Dtest=StartApp): launches App in Robolectric through its
 * start-up and the G5 splash, then prints the views on screen and the engine's log.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		ShadowEnvironment.addExternalDir("sdcard"); // the device's shared storage, home of the OBB folder
		App app = Robolectric.buildActivity(App.class).setup().get();
		app.mGLView.renderer.onSurfaceCreated(null, null);
		app.mGLView.renderer.onSurfaceChanged(null, SurfaceViewStub.mWidth, SurfaceViewStub.mHeight);
		app.mGLView.renderer.onDrawFrame(null);
		app.mGLView.renderer.onDrawFrame(null);
		print("On screen after start-up:", app.layoutGl, "  ");
		Thread.sleep(3100);
		shadowOf(app.getMainLooper()).idle();
		app.mGLView.renderer.onDrawFrame(null);
		System.out.println("3 s later, splashG5 = " + App.splashG5);
		System.out.println("Engine log:");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine"))
			System.out.println("  " + item.msg);
	}

	private static void print(String title, View view, String indent) {
		if (title != null)
			System.out.println(title);
		String name = view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
		String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
		System.out.println(indent + view.getClass().getSimpleName() + name + shown);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(null, ((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
