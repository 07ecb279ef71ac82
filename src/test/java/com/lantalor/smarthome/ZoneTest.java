/*
 * Walks through My zone and the screens it opens: editing profile fields, changing the password,
 * feedback, the customer-service call, the instructions page, sub-accounts and logout. Helpers
 * open My zone from a centre list, read its rows by position after scrolling each into view, and
 * return the screen that follows each submit, so each test chains one screen to the next. Row
 * positions follow the main account's list: 0 name, 1 phone, 2 password, 3 feedback, 4 customer
 * service, 5 instructions, 6 sub-accounts. A sub-account's list lacks the password and sub-account
 * entries. Results from the server are awaited with waitFor or read back after a fresh login.
 */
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalor.smarthome.api.BeanFactory;
import com.lantalor.smarthome.api.SmartHomeApp;
import com.lantalor.smarthome.bean.ClientMsgPackge;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.controller.AddSubAccountActivity;
import com.lantalor.smarthome.controller.CenterListActivity;
import com.lantalor.smarthome.controller.ContactUsActivity;
import com.lantalor.smarthome.controller.LoginActivity;
import com.lantalor.smarthome.controller.MyZoneActivity;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.controller.SubAccountListActivity;
import com.lantalor.smarthome.controller.UpdatePassActivity;
import com.lantalor.smarthome.controller.UpdateUserInfoActivity;
import com.lantalor.smarthome.controller.WebViewActivity;
import com.lantalor.smarthome.controller.WelcomeActivity;
import com.lantalor.smarthome.service.SmartHomeService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 6 to 13: My zone, opened from the centre list's left header button. */
@RunWith(RobolectricTestRunner.class)
public class ZoneTest {

	/**
	 * The centre list's left header button opens My zone.
	 */
	private static MyZoneActivity zone(Activity centers) {
		click(centers, R.id.left_btn);
		return next(MyZoneActivity.class);
	}

	/** A row of My zone's list, scrolled into view as a user would. */
	private static View row(MyZoneActivity zone, int position) {
		// setSelection scrolls the position into view and the idle lets the list lay out; child
		// indexes count from the first visible row, so position 6 with rows 3 onward shown is
		// child 3.
		ListView list = zone.findViewById(R.id.my_zone_items);
		list.setSelection(position);
		AppHost.idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Reads one text view from every row, scrolling each into view, because only laid-out rows
	 * exist as children.
	 */
	private static List<String> texts(MyZoneActivity zone, int textId) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < ((ListView) zone.findViewById(R.id.my_zone_items)).getCount(); i++) {
			texts.add(((TextView) row(zone, i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/**
	 * Idles so that the click's follow-up work runs before the caller looks for the next screen.
	 */
	private static void clickRow(MyZoneActivity zone, int position) {
		row(zone, position).performClick();
		AppHost.idle();
	}

	/**
	 * operId is used as the row position; the value is typed and submitted, and the My zone screen
	 * that opens afterwards is returned.
	 */
	private static MyZoneActivity update(MyZoneActivity zone, int operId, String value) {
		clickRow(zone, operId);
		UpdateUserInfoActivity update = next(UpdateUserInfoActivity.class);
		type(update, R.id.user_property_value, value);
		click(update, R.id.update_user_info);
		return next(MyZoneActivity.class);
	}

	private static SubAccountListActivity subAccounts(MyZoneActivity zone) {
		// Row 6 is the sub-account entry, which only a main account's list has.
		clickRow(zone, 6);
		return next(SubAccountListActivity.class);
	}

	/**
	 * Each sub-account made here gets the password sub123, which a later login as that sub-account
	 * relies on.
	 */
	private static SubAccountListActivity addSubAccount(SubAccountListActivity list, String mail) {
		click(list, R.id.right_btn);
		AddSubAccountActivity add = next(AddSubAccountActivity.class);
		type(add, R.id.sub_account_email, mail);
		type(add, R.id.sub_account_password, "sub123");
		click(add, R.id.btn_upadate_sub_account);
		return next(SubAccountListActivity.class);
	}

	/** The sub-account rows shown, by mail, once the reply has come; none on the no-data page. */
	private static Map<String, View> subAccountRows(SubAccountListActivity screen, int count) {
		// Polls until the shown rows match count; the map is cleared on each try so that a retry
		// keeps no rows from an earlier layout, and LinkedHashMap keeps display order.
		Map<String, View> rows = new LinkedHashMap<>();
		waitFor(count + " sub-accounts", () -> {
			rows.clear();
			View shown = screen.findViewById(R.id.sub_account_list);
			// When the list view is absent, the frame is checked for the no-data page instead,
			// which counts as success only when no rows are expected.
			if (shown == null) {
				return count == 0 && ((ViewGroup) screen.findViewById(R.id.sub_account_list_frame)).getChildCount() > 0;
			}
			ListView list = ((PullToRefreshListView) shown).getRefreshableView();
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView mail = list.getChildAt(i).findViewById(R.id.sub_account);
				// List children without a mail view are skipped, and only children laid out on
				// screen are counted.
				if (mail != null) {
					rows.put(mail.getText().toString(), list.getChildAt(i));
				}
			}
			return rows.size() == count;
		});
		return rows;
	}

	private static AddSubAccountActivity openSubAccount(SubAccountListActivity list, String mail) {
		// Expects exactly one sub-account row and opens the one with this mail for editing.
		subAccountRows(list, 1).get(mail).performClick();
		return next(AddSubAccountActivity.class);
	}

	private static Intent nextIntent() {
		// Takes the next activity intent started through the application, or null when none was
		// started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	// Job 6: My zone lists the main account's items (also when the system makes the screen again),
	// a sub-account's shorter list, and needs a session.
	@Test
	public void myZoneListsItemsForMainAndSubAccountAndNeedsASession() {
		AppHost.server();
		// Without a session My zone sends the user to login; the stopped screen is then left as
		// the system would leave it.
		ActivityController<MyZoneActivity> noSession = Robolectric.buildActivity(MyZoneActivity.class).setup();
		next(LoginActivity.class);
		noSession.pause().stop().saveInstanceState(new Bundle()); // the system leaves it
		MyZoneActivity zone = zone(registered());
		// The main account's seven entries, in order.
		assertEquals(Arrays.asList("姓名", "手机号", "修改密码", "用户反馈", "联系客服", "在线说明书", "设定子账号"),
				texts(zone, R.id.title_text_view));
		// A My zone created and recreated on its own still lists seven entries once idle, with the
		// session now set.
		MyZoneActivity again = Robolectric.buildActivity(MyZoneActivity.class).setup().recreate().get();
		AppHost.idle();
		assertEquals("made again by the system", 7, ((ListView) again.findViewById(R.id.my_zone_items)).getCount());
		String sub = newMail();
		addSubAccount(subAccounts(zone), sub);
		// Logs in as the new sub-account, whose My zone lacks the password and sub-account
		// entries.
		login(sub, "sub123");
		zone = zone(next(CenterListActivity.class));
		assertEquals(Arrays.asList("姓名", "手机号", "用户反馈", "联系客服", "在线说明书"),
				texts(zone, R.id.title_text_view));
	}

	// Job 7: name and contact are changed (at most 18 characters) and shown in My zone.
	@Test
	public void changeNameAndContactShownInMyZone() {
		String mail = newMail();
		MyZoneActivity zone = zone(registered(mail, "abc123"));
		clickRow(zone, 0);
		UpdateUserInfoActivity update = next(UpdateUserInfoActivity.class);
		// 19 characters are refused, while the 18-character name below is accepted.
		type(update, R.id.user_property_value, "abcdefghijklmnopqrs");
		click(update, R.id.update_user_info);
		toast("姓名格式不正确");
		type(update, R.id.user_property_value, "abcdefghijklmnopqr");
		click(update, R.id.update_user_info);
		// Saving the name opened a My zone, which is taken here before the phone row is edited.
		zone = update(next(MyZoneActivity.class), 1, "13800000000");
		assertEquals(Arrays.asList("abcdefghijklmnopqr", "13800000000"),
				texts(zone, R.id.value_text_view).subList(0, 2));
		// After a fresh login the session user carries both saved values.
		login(mail, "abc123");
		next(CenterListActivity.class);
		assertEquals("abcdefghijklmnopqr", SmartHomeApp.getInstance().getSessionUser().getName());
		assertEquals("13800000000", SmartHomeApp.getInstance().getSessionUser().getContact());
	}

	// Job 8: a new password, checked locally and by the server, after which the app logs in again
	// with it.
	@Test
	public void changePasswordChecksThenLogsInAgain() {
		String mail = newMail();
		MyZoneActivity zone = zone(registered(mail, "abc123"));
		clickRow(zone, 2);
		UpdatePassActivity update = next(UpdatePassActivity.class);
		// All three fields are set, but the five-character new password fails its format check
		// first; each following step fixes one field and meets the next error.
		type(update, R.id.old_pass, "abc123");
		type(update, R.id.new_pass, "new45");
		type(update, R.id.new_pass_again, "new45");
		click(update, R.id.update_pass_submit);
		toast("新密码格式错误");
		type(update, R.id.new_pass, "new456");
		click(update, R.id.update_pass_submit);
		toast("密码不一致");
		type(update, R.id.new_pass_again, "new456");
		// Both new fields now agree, so a wrong old password is what the submit reports.
		type(update, R.id.old_pass, "abc124");
		click(update, R.id.update_pass_submit);
		toast("原密码错误");
		type(update, R.id.old_pass, "abc123");
		// This is the token before the submit; a different token plus a session user shows that
		// the app logged in again with the new password.
		String token = SmartHomeApp.getInstance().getToken();
		click(update, R.id.update_pass_submit);
		next(MyZoneActivity.class);
		waitFor("logged in again", () -> !token.equals(SmartHomeApp.getInstance().getToken())
				&& SmartHomeApp.getInstance().getSessionUser() != null);
		// The stored password is replaced, and the old one no longer logs in.
		assertEquals("new456", prefs().getString("password", null));
		login(mail, "abc123");
		toast("用户名或密码错误");
	}

	// Job 9: feedback, prefilled with the session's name and contact, reaches the server.
	@Test
	public void feedbackIsPrefilledAndSent() {
		// Sets the name first so that the feedback screen's prefill can be checked against it.
		MyZoneActivity zone = update(zone(registered()), 0, "Feedback Name");
		clickRow(zone, 3);
		ContactUsActivity us = next(ContactUsActivity.class);
		assertEquals("Feedback Name", ((TextView) us.findViewById(R.id.con_us_name)).getText().toString());
		type(us, R.id.con_us_contact, "13900000000");
		type(us, R.id.con_us_centent, "the lamp flickers");
		// The submitted feedback appears on standard output in the asserted format, so System.out
		// is swapped for a buffer around the submit and restored in finally, even if the submit
		// fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			click(us, R.id.contact_us_submit);
			next(MyZoneActivity.class);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains(
				"feedback from Feedback Name <13900000000>: the lamp flickers"));
	}

	// Job 10: customer service asks first, then calls the number it showed.
	@Test
	public void customerServiceAsksThenCalls() {
		MyZoneActivity zone = zone(registered());
		clickRow(zone, 4);
		// Declining the dialog starts no activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertNull(nextIntent());
		clickRow(zone, 4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's message must end with the number that the call intent dials.
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		Intent call = nextIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getData().getScheme());
		assertTrue(message, message.endsWith(call.getData().getSchemeSpecificPart()));
	}

	// Job 11: the online instructions page, without the footer.
	@Test
	public void onlineInstructionsShownWithoutFooter() {
		MyZoneActivity zone = zone(registered());
		clickRow(zone, 5);
		WebViewActivity web = next(WebViewActivity.class);
		// The page loads the instructions URL constant with its footer hidden, and the header's
		// left button closes it.
		assertEquals(Constants.Url.WebView.INSTRUCTIONS,
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(View.GONE, web.findViewById(R.id.footer_layout).getVisibility());
		click(web, R.id.left_btn);
		assertTrue(web.isFinishing());
	}

	// Job 12: sub-accounts listed, added, edited, and deleted after confirmation; a lost session
	// is told and logged in again.
	@Test
	public void subAccountsListedAddedEditedAndDeletedAfterConfirmation() {
		String mail = newMail();
		SubAccountListActivity list = subAccounts(zone(registered(mail, "abc123")));
		// A new account starts with no sub-accounts, shown as the no-data page.
		subAccountRows(list, 0);
		String token = SmartHomeApp.getInstance().getToken();
		// A reply carrying ERROR_TOKEN, handed to the service as if it came from the server, makes
		// the app show ERROR_TOKEN_STR and log in again, which shows as a changed token.
		ClientMsgPackge lost = new ClientMsgPackge("", 100009L);
		lost.setReturnCode(Constants.Resopnse.ERROR_TOKEN);
		BeanFactory.getBean(SmartHomeService.class).dispense(lost);
		toast(Constants.Resopnse.ERROR_TOKEN_STR);
		waitFor("logged in again", () -> !token.equals(SmartHomeApp.getInstance().getToken()));
		click(list, R.id.right_btn);
		AddSubAccountActivity add = next(AddSubAccountActivity.class);
		type(add, R.id.sub_account_email, mail);
		// A five-character password is refused on format, and the owner's own mail is refused as
		// an existing account; a new mail is then added and listed alone.
		type(add, R.id.sub_account_password, "sub12");
		click(add, R.id.btn_upadate_sub_account);
		toast("密码格式错误");
		type(add, R.id.sub_account_password, "sub123");
		click(add, R.id.btn_upadate_sub_account);
		toast("账号已存在");
		String sub = newMail();
		type(add, R.id.sub_account_email, sub);
		click(add, R.id.btn_upadate_sub_account);
		list = next(SubAccountListActivity.class);
		assertEquals(Arrays.asList(sub), new ArrayList<>(subAccountRows(list, 1).keySet()));
		// Editing reuses the add screen, prefilled with the sub-account's mail; saving a new mail
		// replaces the row under it.
		AddSubAccountActivity edit = openSubAccount(list, sub);
		assertEquals(sub, ((TextView) edit.findViewById(R.id.sub_account_email)).getText().toString());
		String renamed = newMail();
		type(edit, R.id.sub_account_email, renamed);
		click(edit, R.id.btn_upadate_sub_account);
		edit = openSubAccount(next(SubAccountListActivity.class), renamed);
		// right_text on the edit screen deletes once the dialog is confirmed, leaving the no-data
		// page.
		click(edit, R.id.right_text);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		subAccountRows(next(SubAccountListActivity.class), 0);
	}

	// Job 13: logging out opens the login screen and forgets the password, so the next start
	// doesn't log in.
	@Test
	public void logoutOpensLoginAndForgetsThePassword() {
		String mail = newMail();
		MyZoneActivity zone = zone(registered(mail, "abc123"));
		// Logout keeps the mail in the login form but drops the stored password and the session
		// user.
		click(zone, R.id.logout_button);
		LoginActivity login = next(LoginActivity.class);
		assertEquals(mail, ((TextView) login.findViewById(R.id.account)).getText().toString());
		assertNull(prefs().getString("password", null));
		assertNull(SmartHomeApp.getInstance().getSessionUser());
		// Because the password is gone, a fresh start ends on the login screen instead of logging
		// in.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		next(LoginActivity.class);
	}
}
