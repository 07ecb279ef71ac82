/*
 * A small stand-in for the outside push library (Umeng push, com.umeng.message), which no
 * registry serves and whose service can't be reached here, with only the members the app calls.
 */
package com.umeng.message;

import android.content.Context;

/**
 * Reads the registration PushAgent.enable() made.
 */
public class UmengRegistrar {

	/**
	 * The install's registration id, "" before PushAgent.enable() first ran.
	 */
	public static String getRegistrationId(Context context) {
		return context.getApplicationContext()
				.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE)
				.getString(PushAgent.KEY_ID, "");
	}

}
