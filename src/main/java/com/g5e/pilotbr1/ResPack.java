/*
 * Exposes Android resource ids through static members: one array of achievement name string ids
 * and a set of one-line static getters, each returning a single R constant. Callers use these ids
 * to inflate and find views for the dialog, crash handler, splash and video screens, and to look
 * up strings through a Context.
 */
package com.g5e.pilotbr1;

public class ResPack {

	/**
	 * Compile-time constant; being static final int, its value is copied into each class that
	 * reads it, so changing it needs those classes rebuilt too.
	 */
	static public final int KEY1 = 945812;
	/**
	 * Sixteen-element array; final fixes only the reference, so any caller can still overwrite its
	 * elements.
	 */
	static public final int KEY2[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Twenty-four achievement name string ids, read by position; inserting or reordering entries
	 * changes which name every later index resolves to.
	 */
	public static int[] achievement_names = {
		R.string.achievement_push_through,
		R.string.achievement_access_granted,
		R.string.achievement_go_right__go_left,
		R.string.achievement_in_the_footsteps_of_wild_animals,
		R.string.achievement_bring_it_to_bay,
		R.string.achievement_red_light__no_way_out,
		R.string.achievement_rat_whisperer,
		R.string.achievement_dry_shoes,
		R.string.achievement_great_safecracker,
		R.string.achievement_crocodile_hunter,
		R.string.achievement_let_there_be_light,
		R.string.achievement_novice_climber,
		R.string.achievement_on_the_edge,
		R.string.achievement_plumber,
		R.string.achievement_winter_fun,
		R.string.achievement_a_grade_electrician,
		R.string.achievement_attendant_not_needed,
		R.string.achievement_pacifist,
		R.string.achievement_storekeeper,
		R.string.achievement_ready_to_take_off,
		R.string.achievement_smooth_landing,
		R.string.achievement_professional_climber,
		R.string.achievement_case_closed,
		R.string.achievement_business_before_pleasure
	};
	
	/**
	 * Each getter returns its R constant unchanged; R ids are regenerated on each build, so the
	 * returned values should not be persisted.
	 */
	static public int getIdVideoTextScroll() {return R.id.video_text_scroll;}
	static public int getDrawableTile() {return R.drawable.tile;}
	static public int getLayoutDialog() {return R.layout.dialog;}
	static public int getIdScrollView() {return R.id.scrollView;}
	static public int getIdDialogText() {return R.id.dialogText;}
	static public int getIdDialogBarLayout() {return R.id.dialogBarLayout;}
	static public int getIdLeftBarSpacer() {return R.id.leftBarSpacer;}
	static public int getIdRightBarSpacer() {return R.id.rightBarSpacer;}
	static public int getIdButtonBar() {return R.id.buttonBar;}
	/**
	 * Crash handler layout, followed by the ids of its report, close and forget views.
	 */
	static public int getLayoutCrashhandler() {return R.layout.crashhandler;}
	static public int getIdReport() {return R.id.report;}
	static public int getIdClose() {return R.id.close;}
	static public int getIdForget() {return R.id.forget;}
	static public int getDrawableSplashG5() {return R.drawable.splash_g5;}
	static public int getDrawableSplash1cWireless() {return R.drawable.splash_1cwireless;}
	static public int getDrawableLogo() {return R.drawable.logo;}
	static public int getLayoutVideo() {return R.layout.video;}
	static public int getIdVideoback() {return R.id.videoback;}
	static public int getDrawableVideoback() {return R.drawable.videoback;}
	static public int getIdVideo_tap_text() {return R.id.video_tap_text;}
	static public int getIdVideo_up() {return R.id.video_up;}
	static public int getIdVideo_down() {return R.id.video_down;}
	static public int getIdVideo_left() {return R.id.video_left;}
	static public int getIdVideo_right() {return R.id.video_right;}
	static public int getIdVideoSurface() {return R.id.videoSurface;}
	static public int getIdVideo_text() {return R.id.video_text;}
	/**
	 * Returns a string resource id, not the text; resolve it through a Context to get the value.
	 */
	static public int getGaTrackingId() { return R.string.ga_trackingId; }
}
