/*
 * Shows timed subtitle lines during a video by appending them to a scrolling TextView.
 * initSubtitres fills each entry's text from a string array and sorts entries by time, and must
 * run before playback. init binds the views, sizes the font from the surface and resets the
 * position. startPlay catches up to the current video position, then starts a 200 ms timer that
 * appends each line once playback passes its time and cancels itself after the last line. onPause,
 * onResume and stop cancel, restart or tear down that timer.
 */
package com.g5e.pilotbr1;

import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Subtitres {
	/**
	 * Offset of the first subtitle in the strings array: index 1 reads strings[142], and index 23
	 * reads strings[164].
	 */
	private static final int STR_VIDEO_01 = 142;
	private ScrollView scrollView;

	public static class SubtitresInfo {
		public SubtitresInfo(int subtitresIndex, float time) {
			this.index = subtitresIndex;
			this.time = time;
			// Start time in MIN_TIMER ticks, e.g. 11.5 s gives 11500/200 = 57.5, truncated to 57.
			timerIndex = (int) (1000 * time / MIN_TIMER);
		}

		public String string;
		int index = 0;
		public float time;
		int timerIndex;
		static int currentTimerIndex;
	};

	/**
	 * Listed out of time order (index 13 at 45 s precedes index 14 at 9.8 s), so playback depends
	 * on the sort in initSubtitres.
	 */
	private List<SubtitresInfo> subtitres = new ArrayList<SubtitresInfo>(
			Arrays.asList(new SubtitresInfo(1, 0), new SubtitresInfo(7, 6),
					new SubtitresInfo(8, 9), new SubtitresInfo(9, 11.5f),
					new SubtitresInfo(10, 14), new SubtitresInfo(11, 18.8f),
					new SubtitresInfo(12, 24), new SubtitresInfo(13, 45),
					new SubtitresInfo(14, 9.8f), new SubtitresInfo(15, 16),
					new SubtitresInfo(16, 21), new SubtitresInfo(17, 26),
					new SubtitresInfo(18, 30), new SubtitresInfo(19, 33),
					new SubtitresInfo(20, 36), new SubtitresInfo(21, 39),
					new SubtitresInfo(22, 42), new SubtitresInfo(23, 46)));

	public void initSubtitres(String strings[]) {
		for (SubtitresInfo si : subtitres) {
			si.string = strings[si.index + STR_VIDEO_01 - 1];
		}
		// Sorting lets playback walk the list with one forward index.
		Collections.sort(subtitres, new Comparator<SubtitresInfo>() {
			public int compare(SubtitresInfo si1, SubtitresInfo si2) {
				return (int) (si1.time - si2.time);
			};
		});
	}

	private TextView textViewSubtitres;

	public void init(TextView textViewSubtitres) {
		this.textViewSubtitres = textViewSubtitres;
		scrollView = (ScrollView) App.sActivity.videoView.getView(ResPack.getIdVideoTextScroll());
		textViewSubtitres.setBackgroundResource(ResPack.getDrawableTile());
		textViewSubtitres.setMaxLines(300);
		float resWidth = 640;
		float resHeight = 480;
		float subtitresStripHeight = 143;
		// Letterbox math in a 640x480 frame. For a 1280x720 surface, realHeight is 640*720/1280 =
		// 360 and emptyHeight is (480-360)/2 = 60. stripHeight is then (143-60-7)*720/360 = 152, and
		// the font is 152/7, about 21.7 px. Below 18 px it divides by 5 instead.
		float realHeight = resWidth * SurfaceViewStub.mHeight
				/ SurfaceViewStub.mWidth;
		float emptyHeight = (resHeight - realHeight) / 2;
		float stripHeight = (subtitresStripHeight - emptyHeight - 7)
				* SurfaceViewStub.mHeight / realHeight;
		float fontHeight = stripHeight / 7;
		if (fontHeight < 18)
			fontHeight = stripHeight / 5;
		textViewSubtitres.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontHeight);
		// Resets playback to the first line so the view can be reused for a new run.
		SubtitresInfo.currentTimerIndex = 0;
		currentSubtitreIndex = 0;
		timerInited = false;
	}

	private Timer timer;
	private static final int MIN_TIMER = 200; // ms
	private boolean timerInited = false;
	private int currentSubtitreIndex = 0;

	/**
	 * Appends every line whose time has already passed. At 10 s it shows the lines at 0, 6, 9 and
	 * 9.8 s and stops on the 11.5 s entry. Returns false when the last line is already shown, so
	 * no timer is needed.
	 */
	private synchronized boolean firstInit() {
		float sec = App.sActivity.videoView.getPosition();
		while (sec > subtitres.get(currentSubtitreIndex).time) {
			if (currentSubtitreIndex < subtitres.size()) {
				setText(currentSubtitreIndex);
			}
			if (currentSubtitreIndex >= subtitres.size() - 1)
				return false;
			currentSubtitreIndex++;
		}
		return true;
	}

	/**
	 * The timerInited guard stops repeated calls from starting a second timer; only onResume
	 * clears it.
	 */
	public void startPlay() {
		if (!timerInited) {
			timerInited = true;
			if (firstInit()) {
				timer = new Timer();
				timer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						synchronized (Subtitres.this) {
							float sec = App.sActivity.videoView.getPosition();
							// At most one line per tick, so overdue lines appear 200 ms apart.
							if (sec > subtitres.get(currentSubtitreIndex).time) {
								if (currentSubtitreIndex < subtitres.size()) {
									setText(currentSubtitreIndex);
								}
								if (currentSubtitreIndex < subtitres.size() - 1) {
									currentSubtitreIndex++;
								} else {
									if (timer != null)
										timer.cancel();
								}
							}
						}
					}
				}, 0, MIN_TIMER);
			}
		}
	}

	/**
	 * A cancelled Timer cannot be rescheduled, so onResume builds a new one through startPlay.
	 */
	public void onPause() {
		if (timer != null)
			timer.cancel();
	}

	/**
	 * Restarts only if a timer was created and lines remain; clearing timerInited makes firstInit
	 * catch up to the position reached after the pause.
	 */
	public void onResume() {
		if (timer != null) {
			if (currentSubtitreIndex < subtitres.size() - 1) {
				timerInited = false;
				startPlay();
			}
		}
	}

	/**
	 * View changes must happen on the UI thread. The first line gets nine leading newlines, and
	 * scrolling is posted so it runs after the appended text is laid out and getBottom reflects
	 * the new height.
	 */
	private void setText(final int index) {
		App.sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String newLine = "- " + subtitres.get(index).string;
				if (index != 0)
					newLine = "\n" + newLine;
				else
					newLine = "\n\n\n\n\n\n\n\n\n" + newLine;
				textViewSubtitres.append(newLine);
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.computeScroll();
						scrollView.smoothScrollTo(0,
								textViewSubtitres.getBottom());
					}
				});
			}
		});
	}

	/**
	 * Also removes the tile background that init set on the text view.
	 */
	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		View textView = App.sActivity.videoView.getView(ResPack.getIdVideo_text());
		if (textView != null)
			textView.setBackgroundDrawable(null);
	}
}
