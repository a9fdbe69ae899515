/*
 * Robolectric tests for full-screen video, its subtitles, sound effects and music, driven through
 * the engine entry points in j. Results are checked through shadows and the engine log, using
 * AppTest's helpers. The completion, error, prepared and sound-load listeners are fired by hand
 * from the shadows. Static state such as SoundManager.currentLocale and MusicPlayer's player
 * carries over between steps within a test.
 */
package com.g5e.pilotbr1;

import static com.g5e.pilotbr1.AppTest.engineLog;
import static com.g5e.pilotbr1.AppTest.idle;
import static com.g5e.pilotbr1.AppTest.obbFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Video, subtitles, sound effects and music. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	/**
	 * Videos are raw resources of this package, named by type and sometimes by locale, such as
	 * start_ru.
	 */
	private static final String RAW = "android.resource://com.g5e.pilotbr1/raw/";

	private static ShadowVideoView play(App app, int type, boolean allowSound) {
		// The video starts from work posted to the UI thread, so the looper is run before its
		// shadow is read.
		j.VideoActivityPlayVideo(type, allowSound);
		idle();
		return shadowOf(app.videoView);
	}

	/**
	 * Every way a video ends must leave the same state: the video hidden, the videoback view
	 * removed, the GL view shown, and the engine's last call an end of that type.
	 */
	private static void assertEnded(App app, int type) {
		assertEquals(View.GONE, app.videoView.getVisibility());
		assertNull(app.findViewById(R.id.videoback));
		assertEquals(View.VISIBLE, app.mGLView.getVisibility());
		List<String> log = engineLog();
		assertEquals("VideoActivityOnEndVideo(" + type + ")", log.get(log.size() - 1));
	}

	private static float weight(App app, int id) {
		return ((LinearLayout.LayoutParams) app.findViewById(id).getLayoutParams()).weight;
	}

	@Test
	public void videoPlaysInFrameAndAnyEndTellsEngine() {
		App app = AppTest.start();
		// The surface size sets the frame the video is fitted into; the three weights checked
		// below follow from 1280 by 720.
		SurfaceViewStub.mWidth = 1280;
		SurfaceViewStub.mHeight = 720;
		// ru has its own start video. es, used below, falls back to start_en.
		SoundManager.currentLocale = "ru";
		ShadowVideoView video = play(app, 0, true);
		assertEquals(RAW + "start_ru", video.getVideoPath());
		assertEquals(View.VISIBLE, app.videoView.getVisibility());
		assertEquals(37f, weight(app, R.id.video_up), 0.01f);
		assertEquals(76f, weight(app, R.id.video_down), 0.01f);
		assertEquals(176f, weight(app, R.id.video_left), 0.01f);
		assertNull(app.findViewById(R.id.video_text).getBackground());
		// A touch on videoback ends the video. The back key, completion and an error below must
		// end it the same way.
		app.findViewById(R.id.videoback).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEnded(app, 0);

		SoundManager.currentLocale = "es";
		assertEquals(RAW + "start_en", play(app, 0, true).getVideoPath());
		app.videoView.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEnded(app, 0);

		video = play(app, 1, true);
		assertEquals(RAW + "final1", video.getVideoPath());
		video.getOnCompletionListener().onCompletion(null);
		assertEnded(app, 1);

		play(app, 1, true).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEnded(app, 1);
	}

	@Test
	public void pausedVideoResumesWhereItWas() {
		ActivityController<App> controller = AppTest.launch();
		App app = controller.get();
		ShadowVideoView video = play(app, 1, true);
		// The position at pause is kept: after resume the seek back to 0 is overridden, and
		// j.ResumeMusic restarts playback at 1500.
		app.videoView.seekTo(1500);
		controller.pause();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		controller.resume();
		app.videoView.seekTo(0);
		j.ResumeMusic();
		assertTrue(app.videoView.isPlaying());
		assertEquals(1500, app.videoView.getCurrentPosition());
	}

	@Test
	public void silentStartVideoShowsSubtitlesInTimeOrder() throws Exception {
		App app = AppTest.start();
		// 170 lines reach the 165-line size at which Utils.loadStrings also passes the table to
		// the subtitles.
		StringBuilder table = new StringBuilder();
		for (int i = 0; i < 170; i++)
			table.append("line ").append(i).append('\n');
		// Written under the current locale, so loadStrings takes it instead of the English table.
		obbFile("texts/3_" + Utils.getDefaultLocale() + ".txt", table.toString().getBytes("UTF-8"));
		assertEquals(170, j.UtilsLoadStrings(3).length);

		// A start video without sound shows subtitles. After prepare, a seek to 10 s and a 1.5 s
		// wait, the text holds the lines placed at that time, each shown after a dash.
		ShadowVideoView video = play(app, 0, false);
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		app.videoView.seekTo(10000);
		Thread.sleep(1500);
		idle();
		String text = ((TextView) app.findViewById(R.id.video_text)).getText().toString();
		assertEquals("- line 142\n- line 148\n- line 149\n- line 155", text.trim());
		VideoActivity.stopVideo();
	}

	@Test
	public void soundEffectsLoadFromExpansionFilesAndPlay() throws Exception {
		App app = AppTest.start();
		// x exists as both .ogg and .wav, and hello exists in both say_de and say_en, so the tests
		// show which file each name resolves to.
		for (String file : new String[] { "sounds/click.ogg", "sounds/bell16.ogg", "sounds/x.ogg", "sounds/x.wav",
				"sounds/say_de/hello.ogg", "sounds/say_en/hello.ogg", "sounds/say_en/bye.ogg" })
			obbFile(file, new byte[] { 1, 2, 3 });
		SoundManager.currentLocale = "de";
		// After two frames the sounds directly in sounds/ are registered by their bare name, for
		// example click as sounds/click.ogg.
		app.mGLView.renderer.onDrawFrame(null);
		app.mGLView.renderer.onDrawFrame(null);
		SoundManager sounds = MusicPlayer.soundManager;
		assertEquals("sounds/click.ogg", sounds.mSounds.get("click").fullName);
		assertTrue(sounds.mSounds.containsKey("bell16"));
		assertFalse(sounds.mSounds.containsKey("akolnnn"));

		j.MusicPlayerStaticPlaySound("x");
		// The name x resolves to the .wav file rather than the .ogg.
		assertEquals("sounds/x.wav", sounds.mSounds.get("x").fullName);
		// Nothing streams until the pool reports the load; firing the shadow's listener by hand
		// starts the one stream.
		assertTrue(sounds.mStreams.isEmpty());
		SoundPool.OnLoadCompleteListener loaded = ReflectionHelpers.getField(shadowOf(sounds.mSoundPool), "listener");
		loaded.onLoadComplete(sounds.mSoundPool, sounds.mSounds.get("x").mID, 0);
		assertEquals(1, sounds.mStreams.size());

		j.MusicPlayerStaticPlaySound("hello");
		// Speech comes from say_ plus the locale and falls back to say_en for fr, which has no
		// folder.
		assertEquals("sounds/say_de/hello.ogg", sounds.mSounds.get("hello").fullName);
		SoundManager.currentLocale = "fr";
		j.MusicPlayerStaticPlaySound("bye");
		assertEquals("sounds/say_en/bye.ogg", sounds.mSounds.get("bye").fullName);
		j.MusicPlayerStaticPlaySound("missing");
		assertFalse(sounds.mSounds.containsKey("missing"));
		// A sound with no file is logged under the pilots tag and is not registered.
		assertTrue(AppTest.log("pilots").contains("descriptor is null for: missing"));

		j.MusicPlayerStaticSetSoundVolume(0.5f);
		j.MusicPlayerStaticPlaySound("x");
		List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf(sounds.mSoundPool), "playedSounds");
		// The volume set first applies to the next playback; the left channel plays at 0.5.
		assertEquals(0.5f, played.get(played.size() - 1).leftVolume, 0);
		j.MusicPlayerStaticStopSounds();
		assertTrue(sounds.mStreams.isEmpty());

		// Starting a level keeps exactly the two sounds directly in sounds/, click and bell16, and
		// drops the rest.
		j.MusicPlayerStartLevel(3);
		assertTrue(sounds.mSounds.keySet().containsAll(java.util.Arrays.asList("click", "bell16")));
		assertEquals(2, sounds.mSounds.size());
	}

	@Test
	public void musicPlaysOneTrackAtItsVolumeAndPausesWithApp() throws Exception {
		// Gives every source a 60 s length so the shadow player can prepare and play it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<App> controller = AppTest.launch();
		// Written after launch because obbFile needs App.sActivity.
		obbFile("music/theme.ogg", new byte[] { 1 });
		obbFile("music/boss.ogg", new byte[] { 2 });
		j.MusicPlayerStaticPlayMusic("music/theme.ogg", true);
		MediaPlayer theme = MusicPlayer.musicPlayer;
		assertTrue(theme.isPlaying());
		assertTrue(theme.isLooping());

		// The volume is stored in SoundManager.mMusicVolume, so the next track also starts at 0.3.
		j.MusicPlayerStaticSetMusicVolume(0.3f);
		assertEquals(0.3f, shadowOf(theme).getLeftVolume(), 0);
		j.MusicPlayerStaticPlayMusic("music/boss.ogg", false);
		MediaPlayer boss = MusicPlayer.musicPlayer;
		assertNotSame(theme, boss);
		// Playing a new track stops and releases the old one, which ends in the END state, before
		// the new one starts.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(theme).getState());
		assertFalse(boss.isLooping());
		assertEquals(0.3f, shadowOf(boss).getLeftVolume(), 0);

		// Pausing the activity pauses the track, and it plays again after resume and
		// j.ResumeMusic.
		controller.pause();
		assertFalse(boss.isPlaying());
		controller.resume();
		j.ResumeMusic();
		assertTrue(boss.isPlaying());

		j.MusicPlayerStaticStopMusicPlayer();
		// Stopping releases the player, leaving it in END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(boss).getState());
	}
}
