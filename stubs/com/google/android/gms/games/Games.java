package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for Play Games' entry point: the player id is the signed-in account's name. */
public final class Games {
    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    public static final class Players {
        public static String getCurrentPlayerId(GoogleApiClient client) {
            return client.getAccountName();
        }
    }
}
