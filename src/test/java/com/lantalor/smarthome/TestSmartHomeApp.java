package com.lantalor.smarthome;

import com.lantalor.smarthome.api.SmartHomeApp;
import com.lantalor.smarthome.controller.R;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part: Robolectric's MediaPlayer only plays a source it was told about, and
 * SmartHomeApp.onCreate loads R.raw.alert, so the source is registered first.
 */
public class TestSmartHomeApp extends SmartHomeApp {
	@Override
	public void onCreate() {
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("android.resource://" + getPackageName() + "/" + R.raw.alert),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		super.onCreate();
	}
}
