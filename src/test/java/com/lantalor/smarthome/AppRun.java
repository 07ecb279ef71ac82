/*
 * Drives the app through AppHost from its first screen and picks a path from the system properties
 * mail, password and code. It can stop on the first screen, log in, ask for a registration code,
 * or register with a code. After each step, show() lets the app run for two seconds, then prints
 * the screen reached and the latest toast. current() returns the last non-null screen that show()
 * was given.
 */
package com.lantalor.smarthome;

import static com.lantalor.smarthome.AppHost.click;
import static com.lantalor.smarthome.AppHost.next;
import static com.lantalor.smarthome.AppHost.type;
import static com.lantalor.smarthome.AppHost.waitFor;

import android.app.Activity;

import com.lantalor.smarthome.controller.CenterListActivity;
import com.lantalor.smarthome.controller.LoginActivity;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.controller.RegistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start run (README): the app in its host against a server stand-in that is already running
 * on 127.0.0.1 (smarthome.port, default 10100). Prints each screen it reaches. Not part of the
 * test suite: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void run() {
		String mail = System.getProperty("mail");
		String password = System.getProperty("password");
		String code = System.getProperty("code");
		AppHost.start();
		show(AppHost.nextOf(LoginActivity.class, CenterListActivity.class));
		// With either credential missing there is nothing to type. A null or non-login first
		// screen also fails the instanceof check and ends the run here.
		if (mail == null || password == null || !(current() instanceof LoginActivity)) {
			return;
		}
		if (code == null) {
			type(current(), R.id.account, mail);
			type(current(), R.id.password, password);
			click(current(), R.id.login_button);
			show(AppHost.nextOf(CenterListActivity.class, null));
			return;
		}
		click(current(), R.id.to_regist_btn);
		RegistActivity regist = next(RegistActivity.class);
		show(regist);
		type(regist, R.id.fp_mail, mail);
		// The value send only asks for a code to be mailed; any other value is typed in as the
		// code itself.
		if ("send".equals(code)) {
			click(regist, R.id.send_fp_vcode);
		} else {
			type(regist, R.id.fp_password, password);
			type(regist, R.id.fp_ref_pass_password, password);
			type(regist, R.id.fp_vcode, code);
			click(regist, R.id.btn_fp_submit);
			show(AppHost.nextOf(CenterListActivity.class, null));
		}
	}

	private Activity shown;

	private Activity current() {
		return shown;
	}

	/**
	 * Always waits the full two seconds, pumping AppHost so replies can arrive. A null screen
	 * leaves the previous one as current, and a toast is printed whether or not this step raised
	 * it.
	 */
	private void show(Activity screen) {
		long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) {
			AppHost.idle();
			AppHost.pause();
		}
		if (screen != null) {
			shown = screen;
			System.out.println("screen: " + screen.getClass().getSimpleName());
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
