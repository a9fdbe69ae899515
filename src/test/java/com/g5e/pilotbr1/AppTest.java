/*
 * Robolectric tests that start the App activity with a shared-storage directory in place. They
 * check the start-up screen and how the GL renderer, touches, the back key, the auto-rotate
 * setting and exit reach the engine. The engine's calls are read as lines logged under the tag
 * "engine", such as "SurfaceViewStubRenderInit(800, 480)", and these lines build up until
 * ShadowLog.reset. MediaTest reuses the launch, start, obbFile, log, engineLog and idle helpers.
 */
package com.g5e.pilotbr1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Start-up and the game view: splash, render loop, touch, back key, orientation, exit. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	static ActivityController<App> launch() {
		// Without an external directory the OBB folder used for the expansion files would have no
		// storage to sit on.
		ShadowEnvironment.addExternalDir("sdcard"); // the device's shared storage, home of the OBB folder
		// setup runs create, start and resume. The controller is returned so tests can pause and
		// resume the activity later.
		return Robolectric.buildActivity(App.class).setup();
	}

	static App start() {
		return launch().get();
	}

	/** Writes a file of the game's data into the expansion files. */
	static void obbFile(String path, byte[] data) throws Exception {
		// Writes below getObbDir, the root ExpansionHelper reads, so the app finds the file under
		// the same path.
		File file = new File(App.sActivity.getObbDir(), path);
		// Creates folders such as texts/ for nested paths.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}

	static List<String> log(String tag) {
		List<String> lines = new ArrayList<String>();
		// Holds every entry since the last reset, so calls made earlier in the same test are
		// included.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}

	static List<String> engineLog() {
		return log("engine");
	}

	static void idle() {
		// Runs tasks waiting on the main looper, such as work posted with runOnUiThread, which the
		// test thread would not otherwise see run.
		shadowOf(App.sActivity.getMainLooper()).idle();
	}

	@Test
	public void startShowsG5SplashOverGameViewAndStartsEngine() throws Exception {
		App app = start();
		assertTrue(app.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ImageView splash = (ImageView) app.findViewById(R.drawable.splash_g5);
		// The G5 splash is the third child of layoutGl, above the GL view at index 0. The video
		// starts hidden, and the engine is initialised during start.
		assertEquals(2, app.layoutGl.indexOfChild(splash));
		assertSame(app.mGLView, app.layoutGl.getChildAt(0));
		assertEquals(View.GONE, app.videoView.getVisibility());
		assertTrue(App.splashG5);
		assertTrue(engineLog().contains("jniInit()"));

		// After more than three seconds and a looper run the splash flag is false while the image
		// is still attached, so the next frame can report the end.
		Thread.sleep(3200);
		idle();
		assertFalse(App.splashG5);
		assertSame(app.layoutGl, splash.getParent());
	}

	@Test
	public void engineAsksForSplashAndIsToldWhenEachEnds() throws Exception {
		App app = start();
		// This first frame runs while App.splashG5 is still true, so it reports nothing. The frame
		// after the wait reports splash 0 exactly once.
		app.mGLView.renderer.onDrawFrame(null);
		Thread.sleep(3200);
		idle();
		app.mGLView.renderer.onDrawFrame(null);
		assertEquals(Collections.singletonList("SurfaceViewStubSplashFinished(0)"), splashesFinished());

		// SurfaceViewStub.showSplash posts its work to the UI thread, so idle is needed before the
		// image is visible.
		j.SurfaceViewStubShowSplash(1);
		idle();
		ImageView splash = (ImageView) app.findViewById(R.drawable.splash_1cwireless);
		assertEquals(View.VISIBLE, splash.getVisibility());
		app.mGLView.renderer.onDrawFrame(null);
		// While splash 1 is on screen, a frame adds no new end report.
		assertEquals(1, splashesFinished().size());

		// After the timeout the image is detached. Of the two frames that follow, only one reports
		// splash 1, because splashIdx becomes -1 once reported.
		Thread.sleep(3200);
		idle();
		assertNull(splash.getParent());
		app.mGLView.renderer.onDrawFrame(null);
		app.mGLView.renderer.onDrawFrame(null);
		assertEquals(java.util.Arrays.asList("SurfaceViewStubSplashFinished(0)", "SurfaceViewStubSplashFinished(1)"), splashesFinished());
	}

	private static List<String> splashesFinished() {
		List<String> lines = new ArrayList<String>();
		for (String line : engineLog())
			if (line.startsWith("SurfaceViewStubSplashFinished"))
				lines.add(line);
		return lines;
	}

	@Test
	public void renderLoopDrivesEngine() throws Exception {
		ActivityController<App> controller = launch();
		App app = controller.get();
		GLSurfaceView.Renderer renderer = app.mGLView.renderer;
		// Calls the renderer directly, as the GL thread would.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		// App.onDraw's load call does not come on the first frame, only on a later one.
		assertFalse(engineLog().contains("AppRenderLoad()"));
		renderer.onDrawFrame(null);
		List<String> log = engineLog();
		assertTrue(log.containsAll(java.util.Arrays.asList("SurfaceViewStubRenderCreate()", "SurfaceViewStubRenderInit(800, 480)")));
		// Each frame ends with the engine tick followed by App.onDraw's load call.
		assertEquals("AppRenderLoad()", log.get(log.size() - 1));
		assertTrue(log.get(log.size() - 2).startsWith("SurfaceViewStubRenderTick("));

		// At 10 fps frameTime is 1000 / 10 = 100 ms, so two frames take about 200 ms; the 190 ms
		// bound leaves slack for clock rounding.
		j.SurfaceViewStubSetFps(10);
		try {
			long begin = System.currentTimeMillis();
			renderer.onDrawFrame(null);
			renderer.onDrawFrame(null);
			assertTrue(System.currentTimeMillis() - begin >= 190);
		} finally {
			// Reset to 0 because the static frame time outlives this test and would slow later
			// frames.
			j.SurfaceViewStubSetFps(0);
		}

		controller.pause();
		assertTrue(engineLog().contains("SurfaceViewStubRenderSuspend()"));
		// Cleared so the resume line found next can only come from this resume.
		ShadowLog.reset();
		controller.resume();
		assertTrue(engineLog().contains("SurfaceViewStubRenderResume()"));

		// Focus gained means continuous rendering, and focus lost means rendering only on request.
		app.onWindowFocusChanged(true);
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, app.mGLView.getRenderMode());
		app.onWindowFocusChanged(false);
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, app.mGLView.getRenderMode());
	}

	@Test
	public void touchesReachEngine() {
		App app = start();
		// Zeroed so the check at the end shows that the touch handler set it.
		SurfaceViewStub.lastPress = 0;
		app.mGLView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		app.mGLView.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 15.5f, 25, 0));
		app.mGLView.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 30, 40, 0));
		List<String> log = engineLog();
		// 15.5 shows that coordinates reach the engine as unrounded floats; UP is the last of the
		// three calls.
		assertEquals(java.util.Arrays.asList("SurfaceViewStubOnTouchDown(10, 20)", "SurfaceViewStubOnTouchMove(15.5, 25)",
				"SurfaceViewStubOnTouchUp(30, 40)"), log.subList(log.size() - 3, log.size()));
		assertTrue(SurfaceViewStub.lastPress > 0);
	}

	@Test
	public void backKeyReachesEngineAndOnNookLaterUnlessPaused() throws Exception {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		App app = start();
		// On a device that is not a Nook, back is consumed and reaches the engine at once.
		assertTrue(app.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, Collections.frequency(engineLog(), "AppOnBackPressedNative()"));

		// ShadowBuild changes Build.MANUFACTURER, which isNook reads. A fresh activity is launched
		// under it, and the log is reset so only its calls count.
		ShadowBuild.setManufacturer("BarnesAndNoble");
		ActivityController<App> nook = launch();
		ShadowLog.reset();
		nook.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// On a Nook the back press is delayed: nothing arrives at once, and one call arrives
		// within half a second.
		assertFalse(engineLog().contains("AppOnBackPressedNative()"));
		Thread.sleep(500);
		assertEquals(1, Collections.frequency(engineLog(), "AppOnBackPressedNative()"));

		// Pausing before the delay ends keeps the second press from reaching the engine, so the
		// count stays at one.
		nook.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		nook.pause();
		Thread.sleep(500);
		assertEquals(1, Collections.frequency(engineLog(), "AppOnBackPressedNative()"));
	}

	@Test
	public void autoRotateSwapsFixedAndSensorLandscape() {
		App app = start();
		app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// With auto-rotate on, fixed landscape becomes sensor landscape, and turning it off
		// restores fixed landscape.
		setAutoRotate(app, 1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.getRequestedOrientation());
		setAutoRotate(app, 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getRequestedOrientation());
	}

	private static void setAutoRotate(App app, int on) {
		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, on);
		// The change is announced and the looper run so the app's settings observer sees it.
		app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), null);
		idle();
	}

	@Test
	public void engineExitFinishesApp() {
		App app = start();
		// The engine's exit call sets App.exit and finishes the activity.
		j.AppExit();
		assertTrue(App.exit);
		assertTrue(app.isFinishing());
	}
}
