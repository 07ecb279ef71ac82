/*
 * A small stand-in for the outside push library (Umeng push, com.umeng.message), which no
 * registry serves and whose service can't be reached here, with only the members the app calls.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's push registration. enable() registers at once with a made-up id, kept in the
 * app's SharedPreferences "push" so it stays the same for the install; no push ever arrives.
 */
public class PushAgent {

	static final String PREFS = "push";
	static final String KEY_ID = "registrationId";
	private static final String KEY_ENABLED = "enabled";

	private final SharedPreferences sp;

	private PushAgent(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * An agent for the context's application. Its state lives in the preferences, so every agent
	 * of one app sees the same.
	 */
	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void setDebugMode(boolean debugMode) {
	}

	/**
	 * Turns push on, first making the registration id if the install has none.
	 */
	public void enable() {
		SharedPreferences.Editor editor = sp.edit();
		if (!isRegistered()) {
			editor.putString(KEY_ID, UUID.randomUUID().toString().replace("-", ""));
		}
		editor.putBoolean(KEY_ENABLED, true);
		editor.commit();
	}

	public boolean isRegistered() {
		return sp.getString(KEY_ID, "").length() > 0;
	}

	public boolean isEnabled() {
		return sp.getBoolean(KEY_ENABLED, false);
	}

}
