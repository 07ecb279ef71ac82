package com.lantalor.smarthome;

import static com.lantalor.smarthome.AppHost.click;
import static com.lantalor.smarthome.AppHost.login;
import static com.lantalor.smarthome.AppHost.newMail;
import static com.lantalor.smarthome.AppHost.next;
import static com.lantalor.smarthome.AppHost.prefs;
import static com.lantalor.smarthome.AppHost.registered;
import static com.lantalor.smarthome.AppHost.toast;
import static com.lantalor.smarthome.AppHost.type;
import static com.lantalor.smarthome.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lantalor.smarthome.api.BeanFactory;
import com.lantalor.smarthome.api.MinaClient;
import com.lantalor.smarthome.api.SmartHomeApp;
import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.controller.CenterListActivity;
import com.lantalor.smarthome.controller.ForgetPassActivity;
import com.lantalor.smarthome.controller.LoginActivity;
import com.lantalor.smarthome.controller.MyZoneActivity;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.controller.RegistActivity;
import com.lantalor.smarthome.controller.WelcomeActivity;
import com.lantalor.smarthome.service.SmartHomeService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.session.IoSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.SmartHomeServer;

/** Jobs 2 to 5 (session, login, register, forgotten password) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static SmartHomeService service() {
		return BeanFactory.getBean(SmartHomeService.class);
	}

	/** The codes the app's own service hands to a screen observer for this function code. */
	private static List<Integer> replies(long funCode) {
		List<Integer> codes = new ArrayList<>();
		service().registObserver(funCode, new Observer(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				codes.add(msg.what);
			}
		}));
		return codes;
	}

	private static void waitForScreen(Class<?> screen) {
		waitFor(screen.getSimpleName(), () -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(screen.getName());
		});
	}

	// Job 2: the saved account logs in at start and again on every new connection; the push
	// token is bound after login.
	@Test
	public void autoLoginAtStartAndOnNewConnectionBindsPushToken() {
		registered();
		List<Integer> bound = replies(500002L);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitForScreen(CenterListActivity.class);
		assertNotNull(SmartHomeApp.getInstance().getDeviceToken());
		waitFor("push token bound", () -> bound.contains(0));
		String token = SmartHomeApp.getInstance().getToken();
		long closed = System.currentTimeMillis();
		MinaClient.getSession().closeNow();
		waitForScreen(CenterListActivity.class);
		assertNotEquals(token, SmartHomeApp.getInstance().getToken());
		// MinaClient reconnects 3 s after a close (MinaService's timer may connect sooner): let
		// both logins land here rather than in the next test.
		waitFor("reconnected", () -> System.currentTimeMillis() - closed > 4500 && MinaClient.isConnected());
	}

	// Rules of the link: an error closes it, the handler hears the close, and a new connection
	// logs in again; connecting while a session is open keeps it.
	@Test
	public void linkErrorClosesItAndANewConnectionLogsInAgain() throws Exception {
		registered();
		IoSession first = MinaClient.getSession();
		MinaClient.connect();
		assertSame(first, MinaClient.getSession());
		String token = SmartHomeApp.getInstance().getToken();
		first.getFilterChain().fireExceptionCaught(new IOException("connection reset"));
		waitFor("new session", () -> {
			IoSession now = MinaClient.getSession();
			return now != null && now != first && now.isConnected();
		});
		assertTrue(ShadowLog.getLogsForTag("MinaClientHandler").stream()
				.anyMatch(log -> log.msg.startsWith("mina关闭" + first.getId() + "closed")));
		waitFor("logged in again", () -> !token.equals(SmartHomeApp.getInstance().getToken()));
	}

	// Job 3: login with the local checks, server errors from ERROR_CODE_MAP, the account saved,
	// and loginFlag 1 leading to My zone.
	@Test
	public void loginChecksLocallyShowsServerErrorsAndSavesAccount() {
		String mail = newMail();
		registered(mail, "abc123");
		login("not-a-mail", "abc123");
		toast("邮箱格式错误");
		login(mail, "abc12");
		toast("密码格式错误");
		login(mail, "abc12!x");
		toast("密码格式错误");
		login("nobody" + mail, "abc123");
		toast("账号不存在");
		login(mail, "abc124");
		toast("用户名或密码错误");
		prefs().edit().clear().commit();
		login(mail, "abc123");
		next(CenterListActivity.class);
		assertEquals(mail, prefs().getString("account", null));
		assertEquals("abc123", prefs().getString("password", null));
		assertEquals(mail, SmartHomeApp.getInstance().getSessionUser().getAccount());
		LoginActivity fromZone = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("loginFlag", 1)).setup().get();
		type(fromZone, R.id.password, "abc123");
		click(fromZone, R.id.login_button);
		next(MyZoneActivity.class);
	}

	// Job 4: register with a mailed code, after the local checks; the new account is logged in.
	@Test
	public void registerChecksLocallyThenRegistersAndLogsIn() {
		SmartHomeServer server = AppHost.server();
		String taken = newMail();
		registered(taken, "abc123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.to_regist_btn);
		RegistActivity regist = next(RegistActivity.class);
		type(regist, R.id.fp_mail, "bad mail");
		click(regist, R.id.send_fp_vcode);
		toast("邮箱格式错误");
		type(regist, R.id.fp_mail, taken);
		click(regist, R.id.send_fp_vcode);
		toast("账号已存在");
		String mail = newMail();
		type(regist, R.id.fp_mail, mail);
		click(regist, R.id.send_fp_vcode);
		toast("成功");
		String code = server.mailedCode(mail);
		type(regist, R.id.fp_password, "abc123");
		type(regist, R.id.fp_ref_pass_password, "abc123");
		type(regist, R.id.fp_vcode, code.substring(1));
		click(regist, R.id.btn_fp_submit);
		toast("必须为六位验证码");
		type(regist, R.id.fp_vcode, code);
		type(regist, R.id.fp_ref_pass_password, "abc124");
		click(regist, R.id.btn_fp_submit);
		toast("密码不一致");
		type(regist, R.id.fp_ref_pass_password, "abc123");
		click(regist, R.id.btn_fp_submit);
		next(CenterListActivity.class);
		waitFor("logged in", () -> SmartHomeApp.getInstance().getSessionUser() != null);
		assertEquals(mail, SmartHomeApp.getInstance().getSessionUser().getAccount());
		assertEquals(mail, prefs().getString("account", null));
	}

	// Job 5: a forgotten password is reset with a mailed code, then the account logs in with it.
	@Test
	public void forgottenPasswordResetsAndLogsIn() {
		SmartHomeServer server = AppHost.server();
		String mail = newMail();
		registered(mail, "abc123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.forget_pass_tv);
		ForgetPassActivity forget = next(ForgetPassActivity.class);
		type(forget, R.id.fp_mail, "nobody" + mail);
		click(forget, R.id.send_fp_vcode);
		toast("账号不存在");
		type(forget, R.id.fp_mail, mail);
		click(forget, R.id.send_fp_vcode);
		toast("成功");
		type(forget, R.id.fp_password, "xyz789");
		type(forget, R.id.fp_ref_pass_password, "xyz789");
		type(forget, R.id.fp_vcode, "000000".equals(server.mailedCode(mail)) ? "111111" : "000000");
		click(forget, R.id.btn_fp_submit);
		toast("验证码错误");
		type(forget, R.id.fp_vcode, server.mailedCode(mail));
		click(forget, R.id.btn_fp_submit);
		next(CenterListActivity.class);
		waitFor("logged in", () -> SmartHomeApp.getInstance().getSessionUser() != null
				&& "xyz789".equals(prefs().getString("password", null)));
		assertEquals(mail, SmartHomeApp.getInstance().getSessionUser().getAccount());
	}

	// Rule: a request without its reply for more than 10 s gets -100 ("网络超时") on its screen;
	// a recent or answered one is left alone.
	@Test
	public void requestsWithoutReplyTimeOutAfterTenSeconds() {
		AppHost.server();
		AppHost.start();
		next(LoginActivity.class);
		Observer waiting = service().getObservers().get(100002L);
		List<Integer> recent = replies(100003L);
		List<Integer> answered = replies(100005L);
		long now = System.currentTimeMillis();
		service().getObservers().get(100003L).setTimestamp(now - 5000);
		service().getObservers().get(100003L).setHandle(false);
		service().getObservers().get(100005L).setTimestamp(now - 20000);
		waiting.setTimestamp(now - 11000);
		waiting.setHandle(false);
		service().handleTimeOut();
		toast("网络超时");
		assertTrue(waiting.isHandle());
		AppHost.idle();
		assertTrue(recent.isEmpty());
		assertTrue(answered.isEmpty());
	}

	// Rule: a reply with code -2 (unknown token) makes the client log in again with the saved
	// account.
	@Test
	public void unknownTokenLogsInAgain() {
		registered();
		SmartHomeApp.getInstance().setToken("123456789");
		Robolectric.buildActivity(CenterListActivity.class).setup();
		waitFor("logged in again", () -> !"123456789".equals(SmartHomeApp.getInstance().getToken())
				&& SmartHomeApp.getInstance().getSessionUser() != null);
	}
}
