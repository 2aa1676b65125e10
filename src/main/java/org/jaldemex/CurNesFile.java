package org.jaldemex;

import android.content.Context;

/** The current game's file name: "" is the normal game, "game_never_die.nes" the upgraded one. */
public class CurNesFile {
	public static String get(Context context, String defaultName) {
		return context.getSharedPreferences("nes", Context.MODE_PRIVATE).getString("curnesfile", defaultName);
	}

	public static void set(Context context, String name) {
		context.getSharedPreferences("nes", Context.MODE_PRIVATE).edit().putString("curnesfile", name).commit();
	}
}
