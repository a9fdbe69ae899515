/*
 * Main game activity: onCreate sets up analytics, a crash handler, rotation tracking, the native
 * libraries, music and billing, then lays a splash image over the GL surface. The static sActivity
 * points at the live instance so static helpers and native callbacks can reach it; onDestroy
 * clears it and then ends the process. Loading finishes on the second onDraw, which sets
 * gameLoaded and wakes a thread waiting on startLoadObject. Game services sign-in starts from
 * onMain when an earlier sign-in was saved, and actions asked for while signed out are queued in
 * actionAfterLogin and run in onSignInSucceeded. Calls into j and purchase state are wrapped in
 * SurfaceViewStub.LockObject.
 */
package com.g5e.pilotbr1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.g5e.KDLauncherActivity;
import com.g5e.KDNativeContext;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.example.games.basegameutils.GameHelper;

import java.security.MessageDigest;
import java.util.Timer;
import java.util.TimerTask;

public class App extends BaseGameActivity {
	/**
	 * While this is false, the splash is an ImageView over layoutGl and the
	 * j.NativeCallAppRenderLoad call waits for onDraw; when true, layoutGl is shown directly and
	 * that call is made in onCreate.
	 */
	private boolean USE_SPLASH_GL = false;

	/**
	 * Set in onCreate and nulled in onDestroy; exit and the startTimer task use it without a
	 * check, while onDraw checks it for null.
	 */
	public static App sActivity;

	public SurfaceViewStub mGLView;
	public VideoActivity videoView;
	private ImageView splash;
	public RelativeLayout layoutGl;

	private FacebookHelper facebookHelper;

	private KDNativeContext m_NativeContext;

	/**
	 * Monitor paired with gameLoaded: onDraw sets the flag and calls notify while holding it, so a
	 * waiter must test gameLoaded under the same lock.
	 */
	public static final Object startLoadObject = new Object();
	public static boolean gameLoaded = false;

	private Handler handler = new Handler();
	/**
	 * True while a splash image is timed; cleared on the UI thread when its 3 second timer ends.
	 */
	public static boolean splashG5;
	/**
	 * Counts onDraw calls up to 4; the load step runs when it reaches 2.
	 */
	private int startCounter = 0;

	private static boolean loadXpromoInBackground = false;
	public static boolean exit = false;

	/**
	 * Pending delayed back press on Nook devices, which onPause cancels.
	 */
	private Timer backTimer;

	private static final int REQUEST_LEADERBOARD = 1001;
	private static final int REQUEST_ACHIEVEMENTS = 1002;
	public static final boolean LOG_GA = true;

	/**
	 * Work held back until a sign-in started by showAchievements or sendAchive succeeds; reset to
	 * None after either sign-in outcome.
	 */
	enum ActionAfterLogin {
		None, ShowLeaderboards, ShowAchievements, UnlockAchive,
	}

	private String achiveToUnlock = null;
	private ActionAfterLogin actionAfterLogin = ActionAfterLogin.None;
	private boolean gameCircleInited = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and any setContentView, because window features can't be
		// requested once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedClients(GameHelper.CLIENT_GAMES);
		super.onCreate(savedInstanceState);

		System.gc();

		App.sActivity = this;

		exit = false;

		if (LOG_GA) {
			EasyTracker.getInstance().setContext(this);
			Tracker tracker = GoogleAnalytics.getInstance(this).getTracker(getString(ResPack.getGaTrackingId()));
			GoogleAnalytics.getInstance(this).setDefaultTracker(tracker);
		}

		// Process-wide handler: the crash trace is cut down and sent through traceLog, then the
		// previous handler ends the process.
		final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Utils.error("uncaughtException", ex);

				// keep only the top few frames of the stack
				StringBuilder sb = new StringBuilder();
				int i = 0;
				// Each frame is appended before the check, so three frames are kept: i is 0, then
				// 1, then 2 when the break fires.
				for (StackTraceElement e : ex.getStackTrace()) {
					sb.append(e.toString()).append("\n");
					if (i > 1)
						break;
					i++;
				}
				String stack = sb.toString();
				// A trace over 350 chars is cut to its first 349; one of exactly 350 is kept
				// whole.
				if (stack.length() > 350)
					stack = stack.substring(0, 349);
				Utils.traceLog("uncaughtException", ex.getMessage() + ", " + stack, 0);
				if (previousHandler != null)
					previousHandler.uncaughtException(thread, ex);
			}
		});

		setRotation();
		// The observer runs on handler, created on the main thread, and reapplies setRotation
		// whenever the auto-rotate setting changes.
		getContentResolver().registerContentObserver(android.provider.Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, new ContentObserver(handler) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);

				setRotation();
			}
		});

		try {
			PackageInfo info = getPackageManager().getPackageInfo(Utils.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
			}
		} catch (Exception e) {
		}

		SharedPreferences mPrefs = getPreferences(MODE_PRIVATE);
		facebookHelper = new FacebookHelper(App.this, mPrefs, savedInstanceState);

		DisplayMetrics dm = Utils.getDisplayMetrics(this);
		// Screen size goes into SurfaceViewStub statics before the view is built below.
		SurfaceViewStub.mHeight = dm.heightPixels;
		SurfaceViewStub.mWidth = dm.widthPixels;

		final String launcherName = KDLauncherActivity.class.getName();

		getWindow().setFormat(PixelFormat.RGBA_8888);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		System.loadLibrary("xpromo");
		m_NativeContext = new KDNativeContext(this);

		m_NativeContext.start();

		// main must be loaded before jniInit, because a native method can't be called until its
		// library is loaded.
		System.loadLibrary("main");

		jniInit();

		MusicPlayer.createMusicPlayer();

		// With USE_SPLASH_GL false this is true, so the call below is skipped and onDraw makes it
		// on the second frame instead.
		loadXpromoInBackground = !USE_SPLASH_GL;
		if (!loadXpromoInBackground) {
			j.NativeCallAppRenderLoad();
		}

		// The video view sits above the GL surface in layoutGl and stays hidden until used.
		mGLView = new SurfaceViewStub(this);
		layoutGl = new RelativeLayout(this);
		layoutGl.addView(mGLView);
		videoView = new VideoActivity(this);
		layoutGl.addView(videoView);
		videoView.setVisibility(View.GONE);

		if (USE_SPLASH_GL) {
			setContentView(layoutGl);
		} else {
			createAndStartSplash();
		}

		// Billing setup errors are swallowed; later createProvider calls retry while provider is
		// still null.
		try {
			BillingHelper.createProvider();
		} catch (Exception e) {
		}
		SurfaceViewStub.lastPress = System.currentTimeMillis();
	}

	/**
	 * With auto-rotate on, a fixed landscape or portrait request becomes its sensor variant, and
	 * with it off it turns back; for example, LANDSCAPE with auto-rotate on becomes
	 * SENSOR_LANDSCAPE. Other orientations are left as they are.
	 */
	private void setRotation() {
		if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 0) {
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else {
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public static void sendTag(final String _name, final Object _value) {
		Utils.traceLog(_name, String.valueOf(_value), 0);
	}

	/**
	 * Needs layoutGl to exist already. Timer 0 only clears splashG5 after 3 seconds; the image
	 * stays until the timer 1 started by showSplash1C removes it.
	 */
	public void createAndStartSplash() {
		App.splashG5 = true;
		splash = new ImageView(App.sActivity);
		final int drawableId = ResPack.getDrawableSplashG5();

		splash.setImageResource(drawableId);

		splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
		splash.setId(drawableId);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.FILL);
		layoutGl.addView(splash, lp);

		setContentView(layoutGl);

		startTimer(0);
	}

	/**
	 * Each call makes its own Timer, and the task runs 3000 ms later on that timer's thread, so
	 * onEndTimer posts any view work itself; sActivity must still be set when it fires.
	 */
	public static void startTimer(final int index) {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				App.sActivity.onEndTimer(index);
			}
		}, 3000);
	}

	/**
	 * Afterwards splash is null, so showSplash1C needs to run before this.
	 */
	public void hideSplash() {
		layoutGl.removeView(splash);
		splash.setImageDrawable(null);
		splash = null;
	}

	/**
	 * Reuses the existing splash view with the second image; its timer index 1 is the one that
	 * removes the splash.
	 */
	public void showSplash1C() {
		App.splashG5 = true;
		splash.setImageResource(ResPack.getDrawableSplash1cWireless());
		splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
		splash.setId(ResPack.getDrawableSplash1cWireless());

		splash.setVisibility(View.VISIBLE);

		startTimer(1);
	}

	/**
	 * Index 0 only ends splashG5, and index 1 also removes the splash; with USE_SPLASH_GL true
	 * nothing happens.
	 */
	public void onEndTimer(final int index) {
		if (!USE_SPLASH_GL) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					App.splashG5 = false;
					if (index == 1) {
						hideSplash();
					}
				}
			});
		}
	}

	public static void onDraw() {
		if (App.sActivity != null) {
			// Counting stops after 4, so the load block at count 2 runs only once per activity
			// instance.
			if (App.sActivity.startCounter <= 3) {
				App.sActivity.startCounter++;

				if (App.sActivity.startCounter == 2) {
					if (loadXpromoInBackground) {
						j.NativeCallAppRenderLoad();
					}

					MusicPlayer.soundManager.init();

					// notify wakes just one waiter; because gameLoaded is set under the lock, a
					// thread that tests it before waiting can't miss the signal.
					synchronized (startLoadObject) {
						gameLoaded = true;
						startLoadObject.notify();
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// After exit() the GL view and the Nook timer are left alone while the activity finishes.
		if (!App.exit) {
			if (mGLView != null) {
				mGLView.onPause();
			}

			// Cancelling stops a delayed back press from reaching the native side while paused; it
			// is done under LockObject, the lock onKeyDown holds when it sets backTimer.
			if (Utils.isNook()) {
				synchronized (SurfaceViewStub.LockObject) {
					if (backTimer != null) {
						backTimer.cancel();
					}
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!App.exit) {
			if (mGLView != null)
				mGLView.onResume();

			if (Utils.isAmazon()) {
				boolean st;
				// The buy status is read under LockObject, the same lock held around the other j
				// calls.
				synchronized (SurfaceViewStub.LockObject) {
					st = j.NativeCallAppGetBuyStatus();
				}

				// not purchased yet: restart the Amazon store session check
				if (Utils.isAmazon() && !Utils.isFullVersion() && !st) {
					BillingHelper.createProvider();
					PurchasingManager.initiateGetUserIdRequest();
				}
			}
		}// if !exit
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Utils.trace("onActivityResult Callback received : " + data);

		// Every result goes to both the billing and Facebook helpers, whatever the requestCode.
		BillingHelper.onActivityResult(requestCode, resultCode, data);

		facebookHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BillingHelper.destroy();

		// Cleared so static callers stop reaching this finished instance; onDraw checks for the
		// null.
		App.sActivity = null;
		this.mGLView = null;
		MusicPlayer.releaseMusicPlayer();

		if (this.m_NativeContext != null)
			this.m_NativeContext.stop();
		System.runFinalizersOnExit(true);
		// Ending the process means static fields such as sActivity, gameLoaded and the billing
		// provider start fresh on the next launch.
		System.exit(0);
	}

	/**
	 * The flag is set first so onPause and onResume skip GL and store work while finish runs;
	 * needs sActivity to be set.
	 */
	public static void exit() {
		App.exit = true;
		Utils.traceFreeMemory();

		App.sActivity.finish();
	}

	@Override
	public void onBackPressed() {
		// the back key is handled in onKeyDown
	}

	@Override
	public boolean onKeyDown(final int k, final KeyEvent event) {
		synchronized (SurfaceViewStub.LockObject) {
			// Back is always consumed here and never passed to the super class.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (!Utils.isNook())
					j.NativeCallAppOnBackPressedNative();
				else {
					// On Nook the native call is delayed 250 ms; the local timer lets the task
					// cancel its own Timer even if a later press has replaced backTimer.
					final Timer timer = backTimer = new Timer();
					backTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							synchronized (SurfaceViewStub.LockObject) {
								j.NativeCallAppOnBackPressedNative();
							}
							timer.cancel();
						}
					}, 250);

				}
				return true;
			}
		}
		return super.onKeyDown(k, event);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Sign-in starts on the UI thread only if an earlier sign-in was saved, so a player who never
	 * signed in isn't prompted here.
	 */
	public void onMain() {
		if (wasGooglePlaySignIn()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					beginUserInitiatedSignIn();
				}
			});
		}
	}

	public native void jniInit();

	/**
	 * Logs a Java stack for context, then sends info, the level and the current sound level, using
	 * info as the trace value.
	 */
	public static void nativeCrashed(final int info, final int levelNo) {
		Utils.error("java nativeCrashed");
		new RuntimeException("crashed here (native trace should follow after the Java trace)").printStackTrace();
		Utils.traceLog("nativeCrashed", "info=" + info + ", level=" + levelNo + "/" + SoundManager.currentSoundLevel, info);
	}

	@Override
	public void onWindowFocusChanged(final boolean focused) {
		super.onWindowFocusChanged(focused);
		// The focus flag is published before updateView so the view reads the new state.
		SurfaceViewStub.appFocused = focused;
		SurfaceViewStub.updateView();
	}

	/**
	 * Stored in the app-wide PB_GOOGLE_PLAY file under WAS_SIGNED_IN and written asynchronously by
	 * apply; the only caller passes true.
	 */
	private void saveGooglePlayState(boolean state) {
		SharedPreferences settings = getApplicationContext().getSharedPreferences("PB_GOOGLE_PLAY", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("WAS_SIGNED_IN", state);
		editor.apply();
	}

	private boolean wasGooglePlaySignIn() {
		SharedPreferences settings = getSharedPreferences("PB_GOOGLE_PLAY", MODE_PRIVATE);
		return settings.getBoolean("WAS_SIGNED_IN", false);
	}

	@Override
	public void onSignInFailed() {
		// A failed sign-in drops any queued action, including an unlock, while achiveToUnlock
		// keeps its name until it is overwritten.
		actionAfterLogin = ActionAfterLogin.None;

		j.NativeGameCircleInited(false);
	}

	@Override
	public void onSignInSucceeded() {
		saveGooglePlayState(true);
		j.NativeGameCircleInited(true);
		if (!gameCircleInited)
			gameCircleInited = true;

		if (actionAfterLogin == ActionAfterLogin.ShowLeaderboards) {
		} else if (actionAfterLogin == ActionAfterLogin.ShowAchievements) {
			startActivityForResult(getGamesClient().getAchievementsIntent(), REQUEST_ACHIEVEMENTS);
		} else if (actionAfterLogin == ActionAfterLogin.UnlockAchive) {
			// Unlocks the name saved by sendAchive; only the latest call's name is kept.
			if (achiveToUnlock != null) {
				getGamesClient().unlockAchievement(achiveToUnlock);
				achiveToUnlock = null;
			}
		}

		actionAfterLogin = ActionAfterLogin.None;
	}

	/**
	 * Can be called from any thread: the sign-in check runs on the UI thread, and when signed out
	 * the screen opens after a successful sign-in instead.
	 */
	public void showAchievements() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isSignedIn()) {
					beginUserInitiatedSignIn();
					actionAfterLogin = ActionAfterLogin.ShowAchievements;
				} else {
					startActivityForResult(getGamesClient().getAchievementsIntent(), REQUEST_ACHIEVEMENTS);
				}
			}
		});
	}

	public void sendAchive(final String name) {
		// Saved first so a sign-in that finishes later can still unlock it; a newer call replaces
		// an older pending name.
		achiveToUnlock = name;

		if (!isSignedIn()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked again because sign-in may have finished between posting and running.
					if (!isSignedIn()) {
						actionAfterLogin = ActionAfterLogin.UnlockAchive;
						beginUserInitiatedSignIn();
					}
				}
			});
		} else {
			getGamesClient().unlockAchievement(name);
			achiveToUnlock = null;
		}
	}
}
