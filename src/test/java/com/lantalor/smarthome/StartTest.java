/*
 * Checks the app's start on Robolectric. It covers the application instance and its alarm player,
 * and the welcome screen that starts MinaService, stores a push token and hands over to login. It
 * also checks the fallback to login when the server is down and that a destroyed MinaService ends
 * its timer thread. AppHost's server is started before each scenario and restarted after being
 * stopped, so it is up again for what runs afterwards.
 */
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

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Job 1: the start, and what it rests on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void welcomeStartsServiceConnectsAndOpensLoginOnNewInstall() {
		// The server must be up for the client to connect.
		AppHost.server();
		assertTrue(RuntimeEnvironment.getApplication() instanceof SmartHomeApp);
		assertNotNull("alarm player", SmartHomeApp.getInstance().getAlarmPlayer());
		// setup() takes the welcome screen through create, start and resume; the idle then lets
		// its queued work run before the checks.
		Robolectric.buildActivity(com.lantalor.smarthome.controller.WelcomeActivity.class).setup();
		AppHost.idle();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("the receiver starts MinaService", service);
		assertEquals(MinaService.class.getName(), service.getComponent().getClassName());
		assertNotNull("push token stored", SmartHomeApp.getInstance().getDeviceToken());
		// A new install has no stored password, so the welcome screen hands over to login.
		AppHost.next(LoginActivity.class);
		assertTrue(MinaClient.isConnected());
	}

	// Rules: with the server out of reach at the start, the welcome screen gives way to the login
	// screen; a destroyed MinaService stops its timer.
	@Test
	public void unreachableServerOpensLoginAndDestroyedServiceStopsItsTimer() {
		// The server is brought back in finally so that a failure here does not leave it down for
		// later tests.
		AppHost.stopServer();
		try {
			AppHost.waitFor("link down", () -> !MinaClient.isConnected());
			Robolectric.buildActivity(com.lantalor.smarthome.controller.WelcomeActivity.class).setup();
			AppHost.next(LoginActivity.class);
		} finally {
			AppHost.server();
		}
		// Timer threads are found by diffing the live threads before and after starting the
		// service; java.util.Timer names its threads Timer-n, so exactly one new one means the
		// service started a single timer.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ServiceController<MinaService> mina = Robolectric.buildService(MinaService.class).create().startCommand(0, 1);
		List<Thread> timers = new ArrayList<>(Thread.getAllStackTraces().keySet());
		timers.removeIf(t -> before.contains(t) || !t.getName().startsWith("Timer-"));
		assertEquals(1, timers.size());
		mina.destroy();
		// The timer thread ends some time after destroy, hence the wait instead of an immediate
		// check.
		AppHost.waitFor("timer stopped", () -> !timers.get(0).isAlive());
	}
}
