/*
 * Plays short sound effects through one SoundPool. init scans expansion files for localized voice
 * clips under sounds/say_<locale>/, preloads a fixed set of always-needed effects, and installs a
 * listener that plays samples queued while they were loading. playSound looks a name up in mSounds
 * and, on a miss, starts loading it and queues it to play when the load completes, so init should
 * run first. Started stream ids collect in mStreams, where volume, pause, resume and stop act on
 * them. startLevel unloads every sample outside the always-loaded set whenever the level number
 * changes.
 */
package com.g5e.pilotbr1;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SoundManager {
	/**
	 * Maximum number of simultaneous streams passed to SoundPool; when it is exceeded, SoundPool
	 * stops an existing stream to start the new one.
	 */
	static final int SOUNDS_NUM = 30;
	SoundPool mSoundPool;
	float mMusicVolume;
	float mSoundVolume;
	Map<String, SoundInfo> mSounds;
	final Set<Integer> mStreams;
	private final boolean NOT_USE_SOUND;
	/**
	 * Sample ids whose playback waits for their load to complete; static, so every instance shares
	 * it.
	 */
	private static Map<Integer, Integer> playAfterLoads = new HashMap<Integer, Integer>();
	private final static String soundPath = "sounds/";
	/**
	 * Locale directory names found under sounds/say_, used to choose the voice locale.
	 */
	private final static Set<String> langSoundsDirs = new HashSet<String>();
	/**
	 * Base names that have a localized voice version; loadSound sends these to a say_ directory.
	 */
	private final static Set<String> langSounds = new HashSet<String>();
	public static String currentLocale = null; 
	/**
	 * Loaded by init and skipped by loadLevelSound, so these stay resident across levels.
	 */
	private final static HashSet<String> allTimeSounds = new HashSet<String>(
			Arrays.asList("akolnnn", "asefclc", "asefnnn", "akolhit", "apipe2",
					"apipe5", "apipe5a", "asefhit", "aseftrb", "astep1",
					"astep2", "awalk", "click", "click11", "bell16"));
	private static final Map<Integer, String> levelToSound = new HashMap<Integer, String>();
	static {
		levelToSound.put(1, "b");
		levelToSound.put(2, "c");
		levelToSound.put(3, "f");
		levelToSound.put(4, "g");
		levelToSound.put(5, "k");
		levelToSound.put(6, "l");
		levelToSound.put(61, "o");
		levelToSound.put(7, "e");
		levelToSound.put(8, "d");
		levelToSound.put(9, "j");
		levelToSound.put(10, "n");
		levelToSound.put(11, "p");
		levelToSound.put(12, "h");
		levelToSound.put(13, "m");
		levelToSound.put(14, "i");
		levelToSound.put(15, "x");
	}
	/**
	 * -1 means no level yet, so the first startLevel call always runs the unload pass.
	 */
	public static int currentSoundLevel = -1;

	/**
	 * Holds the SoundPool sample id, the asset path actually loaded, and the name used as the
	 * mSounds key.
	 */
	class SoundInfo {
		SoundInfo(int aID, String aFullName, String aShortName) {
			mID = aID;
			fullName = aFullName;
			shortName = aShortName;
		}

		int mID;
		String fullName;
		String shortName;
	};

	public SoundManager() {
		NOT_USE_SOUND = false;
		mSoundPool = new SoundPool(SOUNDS_NUM, AudioManager.STREAM_MUSIC, 0);
		mMusicVolume = 1.0f;
		mSoundVolume = 1.0f;
		// Iteration over these wrappers still needs an explicit lock, which the stream methods
		// take on mStreams.
		mSounds = Collections.synchronizedMap(new HashMap<String, SoundInfo>());
		mStreams = Collections.synchronizedSet(new HashSet<Integer>());
		currentLocale = Utils.getDefaultLocale();
	}

	public void init() {
		// collect localized voice files: sounds/say_<locale>/<name>.ogg
		for (String file : ExpansionHelper.getExpansionFiles()) {
			if (!file.startsWith("sounds/say_") || !file.endsWith(".ogg"))
				continue;
			// "sounds/say_" is 11 characters. For "sounds/say_de/hi.ogg", dir is "de/hi.ogg",
			// index is 2, saySound is "hi", and dir becomes "de".
			String dir = file.substring(11);
			int index = dir.indexOf("/");
			String saySound = dir.substring(index + 1, dir.length() - 4);
			langSounds.add(saySound);
			dir = dir.substring(0, index);
			langSoundsDirs.add(dir);
		}
		for (String sound : allTimeSounds)
			loadSound(sound, false);
		// The preloads above pass playAfterLoad false, so registering the listener after them
		// loses no queued play.
		mSoundPool
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					public void onLoadComplete(SoundPool soundPool,
							int sampleId, int status) {
						Integer idx = playAfterLoads.get(sampleId);
						if (idx != null) {
							playAfterLoads.remove(sampleId);
							playSound(idx);
						}
					}
				});
	}

	/**
	 * Acts only on sounds already loaded; for an unknown name, getSound starts a load itself and
	 * returns -1.
	 */
	public void reloadSound(String file) {
		int s = getSound(file, false);
		if (s > 0) {
			mSoundPool.unload(s);
			loadSound(file, false);
		}
	}

	public void startLevel(int level) {
		Utils.traceFreeMemory();
		try {
			loadLevelSound(level);
		} catch (Exception e) {
			Utils.error("startLevel failed", e);
		}
	}
	
	/**
	 * Entries are copied out first because removing from mSounds while iterating its entrySet
	 * would throw ConcurrentModificationException. A repeated level number does nothing.
	 */
	private void loadLevelSound(int level) {
		if (currentSoundLevel != level) {
			Map<String, SoundInfo> toUnload = new HashMap<String, SoundInfo>();
			for (Map.Entry<String, SoundInfo> info : mSounds.entrySet()) {
				if (!allTimeSounds.contains(info.getValue().shortName)) {
					toUnload.put(info.getKey(), info.getValue());
				}
			}
			for (Map.Entry<String, SoundInfo> info : toUnload.entrySet()) {
				mSoundPool.unload(info.getValue().mID);
				mSounds.remove(info.getKey());
			}
			currentSoundLevel = level;
		}
	}
	
	/**
	 * Falls back to en when the current locale has no say_ directory.
	 */
	private static String getSupportedSoundLocale() {
		String locale = currentLocale;
		if (!langSoundsDirs.contains(locale))
			locale = "en";
		return locale;
	}

	void loadSound(String aFileName, boolean playAfterLoad) {
		String dstFile = aFileName;
		try {
			// Names already ending in .ogg are used as full paths. Otherwise "astep1" becomes
			// "sounds/astep1.ogg", or "sounds/say_<locale>/astep1.ogg" when it is in langSounds.
			if (!aFileName.endsWith(".ogg")) {
				dstFile = soundPath + aFileName + ".ogg";
				String locale = getSupportedSoundLocale();
				if (langSounds.contains(aFileName))
					dstFile = soundPath + "say_" + locale + "/" + aFileName + ".ogg";
			}
			// A .wav file at the same path takes precedence over the .ogg.
			String wavFilename = dstFile.replace(".ogg", ".wav");
			if (ExpansionHelper.containFile(wavFilename))
				dstFile = wavFilename;
			AssetFileDescriptor descriptor = ExpansionHelper
					.getAssetFileDescriptor(dstFile);
			if (descriptor == null) {
				Utils.error("descriptor is null for: " + aFileName);
				return;
			}
			// SoundPool loads asynchronously; playing the returned id before loading finishes
			// gives no sound, hence the playAfterLoads queue.
			int soundId = mSoundPool.load(descriptor, 1);
			descriptor.close();
			mSounds.put(aFileName, new SoundInfo(soundId, dstFile, aFileName));
			if (playAfterLoad) {
				playAfterLoads.put(soundId, soundId);
			}
		} catch (Exception e) {
			Utils.error("Failed loadSound: " + aFileName, e);
		}
	}

	/**
	 * Returns -1 when the name is not loaded yet, after starting its load.
	 */
	private int getSound(String aFileName, boolean playAfterLoad) {
		SoundInfo loaded = mSounds.get(aFileName);
		int mID;
		if (loaded != null) {
			mID = loaded.mID;
		} else {
			Utils.error("Start load sound: " + aFileName);
			loadSound(aFileName, playAfterLoad);
			mID = -1;
		}
		return mID;
	}

	/**
	 * Skips -1 ids; play returns 0 on failure, and that value is not recorded.
	 */
	private void playSound(int id) {
		if (id != -1) {
			int streamID = mSoundPool.play(id, mSoundVolume, mSoundVolume, 1,
					0, 1.0f);
			synchronized (mStreams) {
				if (streamID != 0 && !mStreams.contains(streamID))
					mStreams.add(streamID);
			}
		}
	}

	public void playSound(String aFileName) {
		playSound(getSound(aFileName, true));

	}

	/**
	 * Sets the volume for future plays and for every stream already in mStreams.
	 */
	public void setSoundVolume(float aVolume) {
		mSoundVolume = aVolume;
		synchronized (mStreams) {
			for (Integer streamId : mStreams) {
				mSoundPool.setVolume(streamId, aVolume, aVolume);
			}
		}
	}

	void pauseSounds() {
		synchronized (mStreams) {
			for (Integer streamId : mStreams) {
				mSoundPool.pause(streamId);
			}
		}
	}

	void resumeSounds() {
		synchronized (mStreams) {
			for (Integer streamId : mStreams) {
				mSoundPool.resume(streamId);
			}
		}
	}

	/**
	 * Only this method clears mStreams; pauseSounds and resumeSounds keep the ids.
	 */
	void stopSounds() {
		synchronized (mStreams) {
			for (Integer streamId : mStreams) {
				mSoundPool.stop(streamId);
			}
			mStreams.clear();
		}
	}

}
