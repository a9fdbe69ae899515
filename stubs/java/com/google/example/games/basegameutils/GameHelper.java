// Stand-in for Google Play games' GameHelper: sign-in always succeeds, posted to the UI thread as
// the real service answers later.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.GamesClient;

public class GameHelper {
	public static final int CLIENT_GAMES = 1;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private GameHelperListener listener;
	private GamesClient gamesClient;
	private boolean signedIn = false;

	public GameHelper(Activity activity) {
	}

	public void setup(GameHelperListener listener, int clients) {
		this.listener = listener;
		gamesClient = new GamesClient();
	}

	public GamesClient getGamesClient() {
		return gamesClient;
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public void beginUserInitiatedSignIn() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				signedIn = true;
				listener.onSignInSucceeded();
			}
		});
	}
}
