// Stand-in for Google Play games' BaseGameActivity: an Activity that signs in through GameHelper.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.games.GamesClient;

public abstract class BaseGameActivity extends Activity implements GameHelper.GameHelperListener {
	private int requestedClients = GameHelper.CLIENT_GAMES;
	private GameHelper helper;

	protected void setRequestedClients(int clients) {
		requestedClients = clients;
	}

	/**
	 * Lacks the real class's onStart/onStop, so nothing signs in automatically on start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = new GameHelper(this);
		helper.setup(this, requestedClients);
	}

	protected GamesClient getGamesClient() {
		return helper.getGamesClient();
	}

	protected boolean isSignedIn() {
		return helper.isSignedIn();
	}

	protected void beginUserInitiatedSignIn() {
		helper.beginUserInitiatedSignIn();
	}
}
