package com.g5e.pilotbr1;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Static owner of the one SoundManager for sound effects and of one MediaPlayer for music, both
 * playing from the expansion files.
 */
public class MusicPlayer {
	public static SoundManager soundManager;
	static MediaPlayer musicPlayer;
	/** Whether onPause caught the music playing, so onResume starts it again. */
	private static boolean musicPaused = false;

	public static void createMusicPlayer() {
		soundManager = new SoundManager();
	}

	public static void releaseMusicPlayer() {
		staticStopMusicPlayer();
		if (soundManager != null) {
			soundManager.mSoundPool.release();
			soundManager = null;
		}
	}

	public static void startLevel(int aLevel) {
		soundManager.startLevel(aLevel);
	}

	public static void staticPlaySound(String aFileName) {
		soundManager.playSound(aFileName);
	}

	/**
	 * Replaces the track that plays; a missing file is logged and leaves the music stopped.
	 */
	public static void staticPlayMusic(String aFileName, boolean aLooped) throws Exception {
		staticStopMusicPlayer();
		AssetFileDescriptor afd = ExpansionHelper.getAssetFileDescriptor(aFileName);
		if (afd == null) {
			Utils.error("music not found: " + aFileName);
			return;
		}
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		afd.close();
		player.setLooping(aLooped);
		player.setVolume(soundManager.mMusicVolume, soundManager.mMusicVolume);
		player.prepare();
		player.start();
		musicPlayer = player;
	}

	public static void staticSetSoundVolume(float volume) {
		soundManager.setSoundVolume(volume);
	}

	public static void staticSetMusicVolume(float volume) {
		soundManager.mMusicVolume = volume;
		if (musicPlayer != null)
			musicPlayer.setVolume(volume, volume);
	}

	public static void staticStopMusicPlayer() {
		musicPaused = false;
		if (musicPlayer != null) {
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
		}
	}

	public static void staticStopSounds() {
		soundManager.stopSounds();
	}

	public static void onPause() {
		if (musicPlayer != null && musicPlayer.isPlaying()) {
			musicPlayer.pause();
			musicPaused = true;
		}
		soundManager.pauseSounds();
	}

	public static void onResume() {
		if (musicPlayer != null && musicPaused)
			musicPlayer.start();
		musicPaused = false;
		soundManager.resumeSounds();
	}
}
