/*
 * Robolectric tests that drive the centre list screens the way a user would, through AppHost's
 * click, type, next, waitFor and toast helpers, against a running server. The helpers read rows
 * straight from the laid-out pull-to-refresh list, open a row's menu, confirm the latest alert
 * dialog and check the next started intent. Robolectric keeps the latest toast, the latest dialog
 * and a queue of started intents, and all tests share them. started() and getNextStartedActivity()
 * each take one intent off that queue, so the order of the checks matters.
 */
package com.lantalor.smarthome;

import static com.lantalor.smarthome.AppHost.click;
import static com.lantalor.smarthome.AppHost.next;
import static com.lantalor.smarthome.AppHost.toast;
import static com.lantalor.smarthome.AppHost.type;
import static com.lantalor.smarthome.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalor.smarthome.controller.AddCenterActivity;
import com.lantalor.smarthome.controller.AlertorListActivity;
import com.lantalor.smarthome.controller.CenterListActivity;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.controller.SearchCenterActivity;
import com.lantalor.smarthome.controller.UpdateCenterActivity;
import com.lantalor.smarthome.controller.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Jobs 14-17 and 31: the centre list, adding a centre, its menu, centre pushes, back key. */
@RunWith(RobolectricTestRunner.class)
public class CenterTest {

	/** Jobs 14 and 15: empty list, module set-up with the Wi-Fi name, add, list, refresh, footer. */
	@Test
	public void addCentreThroughModuleSetUpAndUseTheList() {
		CenterListActivity list = AppHost.registered();
		// A fresh account starts with no centres, so the empty-list text must show before anything
		// is added.
		waitFor("no_data_page", () -> text(list, "暂无数据"));
		// The Wi-Fi connection is faked before the search screen opens, because that screen fills
		// its SSID field from the current connection, as the next assertion checks.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("HomeNet");
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setConnectionInfo(wifi);
		click(list, R.id.right_btn);
		SearchCenterActivity search = next(SearchCenterActivity.class);
		assertEquals("HomeNet", ((TextView) search.findViewById(R.id.ssid)).getText().toString());
		type(search, R.id.pswd, "wifi-secret");
		click(search, R.id.start);
		AddCenterActivity add = next(AddCenterActivity.class);
		// The add screen receives the module's address as twelve upper-case hex digits.
		assertTrue(add.getIntent().getStringExtra("mac").matches("[0-9A-F]{12}"));
		// Nine characters is rejected with the name-format toast; the eight-character name that
		// follows is accepted.
		type(add, R.id.center_name, "Home12345");
		click(add, R.id.update_center_submit);
		toast("名称格式不正确");
		type(add, R.id.center_name, "Home1234");
		click(add, R.id.update_center_submit);
		CenterListActivity shown = next(CenterListActivity.class);
		// The add flow opens a new list screen, so later checks use shown rather than list.
		waitFor("the new centre", () -> names(shown).equals(List.of("Home1234")));
		assertEquals(R.drawable.center_status_connected, image(row(shown, "Home1234"), R.id.center_status));
		// The old add screen still holds the same mac, so a second submit reports that the centre
		// already exists.
		click(add, R.id.update_center_submit);
		toast("中央控制器已存在");

		PullToRefreshListView pull = shown.findViewById(R.id.center_list);
		// A reload is detected by identity: the adapter must hold a different list object, not
		// merely equal contents.
		List<?> before = shown.getAdapter().getList();
		pull(pull);
		assertTrue(pull.isRefreshing());
		waitFor("list reloaded", () -> !pull.isRefreshing() && shown.getAdapter().getList() != before);

		click(shown, R.id.btn_faq);
		// Each menu button opens the web screen with its own channel: 1 for the FAQ, 3 for
		// about-us.
		assertEquals(1, started(WebViewActivity.class).getIntExtra("requestChannel", 0));
		click(shown, R.id.btn_about_us);
		assertEquals(3, started(WebViewActivity.class).getIntExtra("requestChannel", 0));
		click(shown, R.id.btn_alarm);
		started(AlertorListActivity.class);
		click(shown, R.id.btn_index);
		// The index button is already the current screen and must start nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Job 16: top, rename, network refresh, reset (200005 15 s after the module joins), delete. */
	@Test
	public void centreMenu() {
		// Adding A and then B gives the list order A, B, so topping B is a visible change.
		CenterListActivity list = withCentre(withCentre(AppHost.registered(), "A"), "B");
		menu(list, "B", R.id.btn_center_top);
		waitFor("B on top", () -> names(list).equals(List.of("B", "A")));

		menu(list, "A", R.id.btn_center_reset);
		SearchCenterActivity reset = next(SearchCenterActivity.class);
		assertEquals("3", reset.getIntent().getStringExtra("operFlag"));
		click(reset, R.id.start);
		// Resetting waits until the start button's label returns to its idle text, which is how
		// the screen shows that the module has joined.
		waitFor("module joined", () -> "开始链接".equals(((TextView) reset.findViewById(R.id.start)).getText()));

		menu(list, "A", R.id.btn_center_rename);
		UpdateCenterActivity rename = next(UpdateCenterActivity.class);
		assertEquals("A", ((TextView) rename.findViewById(R.id.update_center_name)).getText().toString());
		// Nine characters is rejected, as on the add screen; the eight-character name is accepted.
		type(rename, R.id.update_center_name, "Cellar123");
		click(rename, R.id.btn_rename);
		toast("名称格式不正确");
		type(rename, R.id.update_center_name, "Cellar12");
		click(rename, R.id.btn_rename);
		CenterListActivity renamed = next(CenterListActivity.class);
		// Renaming returns to a new list screen, and A now shows under its new name after B.
		waitFor("renamed", () -> names(renamed).equals(List.of("B", "Cellar12")));

		menu(renamed, "B", R.id.btn_center_delete);
		confirm("您确认删除这个设备管家吗?");
		toast("成功");
		waitFor("B deleted", () -> names(renamed).equals(List.of("Cellar12")));

		// The network refresh runs on the only centre left, and its success toast is checked
		// before the list returns.
		menu(renamed, "Cellar12", R.id.btn_center_refresh);
		SearchCenterActivity refresh = next(SearchCenterActivity.class);
		click(refresh, R.id.start);
		toast("控制器网络配置成功");
		next(CenterListActivity.class);

		// Clearing the toast keeps an earlier success toast from passing the wait. The reset
		// started above answers later, so the loop allows up to 25 seconds.
		ShadowToast.reset();
		long end = System.currentTimeMillis() + 25000;
		while (!"成功".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
			AppHost.idle();
			AppHost.pause();
		}
		assertEquals("the reset answered", "成功", ShadowToast.getTextOfLatestToast());
		next(CenterListActivity.class);
	}

	/** Job 17 and the status rules: offline push reloads and raises a dialog; risks asked first. */
	@Test
	public void centrePushedOfflineAndOnline() {
		CenterListActivity list = withCentre(AppHost.registered(), "Home");
		String id = list.getAdapter().getList().get(0).getCenterId();
		// The server pushes a status change for this centre id; the app must update the row and
		// raise a dialog without any user action.
		AppHost.server().command("offline " + id);
		waitFor("offline image", () -> image(row(list, "Home"), R.id.center_status) == R.drawable.center_status_unconnected);
		waitFor("offline dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's message is the centre name followed by the offline text.
		assertEquals("Home 离线", shadowOf(offline).getMessage().toString());
		offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// While the centre is offline, delete first asks about the risk; the negative button
		// cancels it.
		menu(list, "Home", R.id.btn_center_delete);
		AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("设备管家异常，删除设备管家有风险，确认删除？", shadowOf(delete).getMessage().toString());
		delete.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		menu(list, "Home", R.id.btn_center_reset);
		// Reset on an offline centre must not open the search screen until its own risk dialog is
		// confirmed.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		confirm("设备管家异常，重置设备管家有风险");
		Intent reset = started(SearchCenterActivity.class);
		assertEquals("3", reset.getStringExtra("operFlag"));
		assertEquals(id, reset.getStringExtra("centerId"));

		// The dialog is captured before the online push so the check below can tell whether a new
		// one was raised.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		AppHost.server().command("online " + id);
		waitFor("online image", () -> image(row(list, "Home"), R.id.center_status) == R.drawable.center_status_connected);
		assertEquals("no dialog when online", before, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Job 31: back on the main screens goes home; the loading dialog shows while a request waits. */
	@Test
	public void backKeyGoesHomeAndLoadingDialogCloses() {
		CenterListActivity list = AppHost.registered();
		// Opening the list sends a request, so the loading dialog is shown at once and must close
		// after the reply.
		assertTrue(ShadowDialog.getShownDialogs().contains(list.getLoadingDialog()));
		waitFor("loading closed", () -> !list.getLoadingDialog().isShowing());
		// Back on the centre list starts the home screen instead of finishing the activity.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(list.isFinishing());

		click(list, R.id.btn_faq);
		// Robolectric records the FAQ intent but does not launch it, so the web screen is built
		// from that intent to test its back key.
		Activity faq = Robolectric.buildActivity(WebViewActivity.class, started(WebViewActivity.class)).setup().get();
		faq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	/**
	 * Adds a centre with no Wi-Fi password and returns the new list screen that the add flow
	 * opens, once the name appears in it.
	 */
	static CenterListActivity withCentre(CenterListActivity list, String name) {
		click(list, R.id.right_btn);
		SearchCenterActivity search = next(SearchCenterActivity.class);
		click(search, R.id.start);
		AddCenterActivity add = next(AddCenterActivity.class);
		type(add, R.id.center_name, name);
		click(add, R.id.update_center_submit);
		CenterListActivity shown = next(CenterListActivity.class);
		waitFor("centre " + name, () -> names(shown).contains(name));
		return shown;
	}

	/**
	 * Checks that the latest alert dialog carries this message, presses its positive button and
	 * idles so the click's work runs.
	 */
	static void confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
	}

	/**
	 * Takes the next started intent off Robolectric's queue and asserts that it targets the given
	 * screen; the caller gets its extras.
	 */
	static Intent started(Class<? extends Activity> screen) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static List<String> names(CenterListActivity list) {
		return names(list, R.id.center_list, R.id.center_name);
	}

	private static View row(CenterListActivity list, String name) {
		return rowOf(list, R.id.center_list, R.id.center_name, name);
	}

	/** The rows of a pull-to-refresh list or grid on the screen. */
	private static List<View> rows(Activity screen, int list) {
		List<View> rows = new ArrayList<>();
		PullToRefreshBase<? extends AbsListView> pull = screen.findViewById(list);
		for (int i = 0; pull != null && i < pull.getRefreshableView().getChildCount(); i++) {
			rows.add(pull.getRefreshableView().getChildAt(i));
		}
		return rows;
	}

	/**
	 * Rows without the name view, such as headers or footers, are skipped.
	 */
	static List<String> names(Activity screen, int list, int nameId) {
		List<String> names = new ArrayList<>();
		for (View row : rows(screen, list)) {
			TextView name = row.findViewById(nameId);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	/**
	 * Returns the first laid-out row whose name view matches exactly, and fails the test when
	 * there is none.
	 */
	static View rowOf(Activity screen, int list, int nameId, String name) {
		for (View row : rows(screen, list)) {
			TextView text = row.findViewById(nameId);
			if (text != null && name.equals(text.getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * The operate hint opens the row's menu, and the chosen button lives in the same row view.
	 * Idling then lets the click's request or dialog proceed.
	 */
	private static void menu(CenterListActivity list, String name, int button) {
		View row = row(list, name);
		row.findViewById(R.id.center_operate_hint).performClick();
		row.findViewById(button).performClick();
		AppHost.idle();
	}

	/** A finger pulls the list down from its top and lets go. */
	private static void pull(View view) {
		long t = android.os.SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float[] ys = { 10, 60, 100, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], x, ys[i], 0));
		}
	}

	/**
	 * Returns the resource id the row image's drawable was created from, so icons compare as
	 * R.drawable constants.
	 */
	private static int image(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Searches the whole content view for any view whose text contains the string.
	 */
	static boolean text(Activity screen, String text) {
		ArrayList<View> found = new ArrayList<>();
		screen.findViewById(android.R.id.content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

}
