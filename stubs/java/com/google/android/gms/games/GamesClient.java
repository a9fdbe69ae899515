// Stand-in for Google Play games' client: the achievements screen is an intent, unlocks are logged.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

public class GamesClient {
	public Intent getAchievementsIntent() {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public void unlockAchievement(String id) {
		Log.i("games", "unlockAchievement " + id);
	}
}
