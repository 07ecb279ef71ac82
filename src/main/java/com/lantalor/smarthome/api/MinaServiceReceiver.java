package com.lantalor.smarthome.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the Constants.appReceiver broadcast that WelcomeActivity sends and starts MinaService.
 */
public class MinaServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, MinaService.class));
	}

}
