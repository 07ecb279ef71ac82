package com.lantalor.smarthome;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lantalor.smarthome.api.MinaService;
import com.lantalor.smarthome.controller.CenterListActivity;
import com.lantalor.smarthome.controller.LoginActivity;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.controller.RegistActivity;
import com.lantalor.smarthome.controller.WelcomeActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubserver.SmartHomeServer;

/**
 * Plays the system's part for the tests and the start run: creates the screens and the service
 * the app asks for, and lets the main looper run while the MINA threads answer.
 */
public final class AppHost {

	private static SmartHomeServer server;
	private static int accounts;
	private static ServiceController<MinaService> minaService;

	/** The server stand-in, started once per test JVM on a free loopback port (that port again after stopServer). */
	public static synchronized SmartHomeServer server() {
		if (server == null) {
			try {
				server = SmartHomeServer.start(Integer.getInteger("smarthome.port", 0));
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("smarthome.port", String.valueOf(server.port()));
		}
		return server;
	}

	/** Stops the server stand-in, as when it can't be reached; server() starts it again. */
	public static synchronized void stopServer() {
		server().stop();
		server = null;
	}

	public static String newMail() {
		return "user" + (++accounts) + "_" + System.nanoTime() % 100000 + "@example.com";
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			idle();
			pause();
		}
	}

	/** Builds the next screen the app started, skipping screens of other classes. */
	public static <T extends Activity> T next(Class<T> screen) {
		Activity found = nextOf(screen, null);
		assertNotNull("timed out waiting for " + screen.getSimpleName(), found);
		return screen.cast(found);
	}

	/** Builds the next screen of either class that the app starts, or gives null after 20 s. */
	public static Activity nextOf(Class<? extends Activity> one, Class<? extends Activity> other) {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idle();
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
				for (Class<? extends Activity> screen : new Class[] { one, other }) {
					if (screen != null && screen.getName().equals(name)) {
						return Robolectric.buildActivity(screen, intent).setup().get();
					}
				}
			}
			pause();
		}
		return null;
	}

	/** Lets the app's other threads run for a moment. */
	public static void pause() {
		try {
			Thread.sleep(30);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Starts the services the app asked for, as the system would: one MinaService per process. */
	public static void startServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (minaService == null) {
				minaService = Robolectric.buildService(MinaService.class, intent).create();
			}
			minaService.startCommand(0, 1);
		}
	}

	/** The start: the launcher screen, its broadcast delivered and the service it starts running. */
	public static WelcomeActivity start() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		idle();
		startServices();
		return welcome;
	}

	/** Starts the app on a new install and registers a new account through the app's screens. */
	public static CenterListActivity registered(String mail, String password) {
		server();
		start();
		LoginActivity login = next(LoginActivity.class);
		click(login, R.id.to_regist_btn);
		RegistActivity regist = next(RegistActivity.class);
		type(regist, R.id.fp_mail, mail);
		click(regist, R.id.send_fp_vcode);
		waitFor("mailed code", () -> server.mailedCode(mail) != null);
		type(regist, R.id.fp_password, password);
		type(regist, R.id.fp_ref_pass_password, password);
		type(regist, R.id.fp_vcode, server.mailedCode(mail));
		click(regist, R.id.btn_fp_submit);
		return next(CenterListActivity.class);
	}

	public static CenterListActivity registered() {
		return registered(newMail(), "abc123");
	}

	/** A login screen with the mail and password typed and the login button pressed. */
	public static LoginActivity login(String mail, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.account, mail);
		type(login, R.id.password, password);
		click(login, R.id.login_button);
		return login;
	}

	/** The app's own preferences, where it saves the account. */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("smartHome", 0);
	}

	public static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertNotNull("view " + id, view);
		view.performClick();
		idle();
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Waits until the latest toast says the given text. */
	public static void toast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
