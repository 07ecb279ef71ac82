package com.lantalor.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lantalor.smarthome.api.MinaClient;
import com.lantalor.smarthome.api.MinaService;
import com.lantalor.smarthome.api.SmartHomeApp;
import com.lantalor.smarthome.controller.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void welcomeStartsServiceConnectsAndOpensLoginOnNewInstall() {
		AppHost.server();
		assertTrue(RuntimeEnvironment.getApplication() instanceof SmartHomeApp);
		assertNotNull("alarm player", SmartHomeApp.getInstance().getAlarmPlayer());
		Robolectric.buildActivity(com.lantalor.smarthome.controller.WelcomeActivity.class).setup();
		AppHost.idle();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("the receiver starts MinaService", service);
		assertEquals(MinaService.class.getName(), service.getComponent().getClassName());
		assertNotNull("push token stored", SmartHomeApp.getInstance().getDeviceToken());
		AppHost.next(LoginActivity.class);
		assertTrue(MinaClient.isConnected());
	}
}
