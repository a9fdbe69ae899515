package com.g5e.pilotbr1;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GL view: its renderer drives the engine (create, init, one tick a frame, capped by
 * setFps), touches go to the engine, and the splash that ends is reported to it. Every native call
 * is made under LockObject.
 */
public class SurfaceViewStub extends GLSurfaceView {

	enum CurrentWindowState {
		Game, Video,
	}

	public static final Object LockObject = new Object();
	public static int mWidth;
	public static int mHeight;
	public static long lastPress;
	public static boolean appFocused = false;
	public static CurrentWindowState currentWindowState = CurrentWindowState.Game;

	private static int frameTime = 0;
	/** The splash on screen, reported to the engine once App.splashG5 turns false; -1 for none. */
	private static volatile int splashIdx = 0;

	final Renderer renderer = new Renderer() {
		private long lastFrame;

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			lastFrame = System.currentTimeMillis();
			synchronized (LockObject) {
				j.NativeCallSurfaceViewStubRenderCreate();
			}
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			synchronized (LockObject) {
				j.NativeCallSurfaceViewStubRenderInit(width, height);
			}
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			long wait = lastFrame + frameTime - System.currentTimeMillis();
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
				}
			}
			long now = System.currentTimeMillis();
			float deltaTime = (now - lastFrame) / 1000.0f;
			lastFrame = now;
			synchronized (LockObject) {
				if (splashIdx >= 0 && !App.splashG5) {
					j.NativeCallSurfaceViewStubSplashFinished(splashIdx);
					splashIdx = -1;
				}
				j.NativeCallSurfaceViewStubRenderTick(deltaTime);
			}
			App.onDraw();
		}
	};

	public SurfaceViewStub(Context context) {
		super(context);
		splashIdx = 0;
		setRenderer(renderer);
	}

	/** Renders continuously only while the window has focus. */
	public static void updateView() {
		App.sActivity.mGLView.setRenderMode(appFocused ? RENDERMODE_CONTINUOUSLY : RENDERMODE_WHEN_DIRTY);
	}

	public static void setFps(int fps) {
		frameTime = fps > 0 ? 1000 / fps : 0;
	}

	public static void showSplash(final int aSplashId) {
		App.sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				App.sActivity.showSplash1C();
				splashIdx = aSplashId;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		lastPress = System.currentTimeMillis();
		float x = event.getX(), y = event.getY();
		synchronized (LockObject) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				j.NativeCallSurfaceViewStubOnTouchDown(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				j.NativeCallSurfaceViewStubOnTouchMove(x, y);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				j.NativeCallSurfaceViewStubOnTouchUp(x, y);
				break;
			}
		}
		return true;
	}

	/** Also pauses sounds, music and the video; the engine resumes them with j.ResumeMusic. */
	@Override
	public void onPause() {
		super.onPause();
		synchronized (LockObject) {
			j.NativeCallSurfaceViewStubRenderSuspend();
		}
		MusicPlayer.onPause();
		App.sActivity.videoView.doPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		synchronized (LockObject) {
			j.NativeCallSurfaceViewStubRenderResume();
		}
	}
}
