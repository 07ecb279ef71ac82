/*
 * Robolectric tests of the device screens: adding by code, the edit screens, timed tasks, master
 * switches, server pushes, and the adapters' choice of icons and labels. Most tests begin with
 * group(), which registers an account and adds a centre and a group through SmartHomeService, then
 * opens that group's device list. add() chains device additions on top of it. A code's prefix
 * picks the device kind: the title test pairs 50, 10, 30 and 20 with master switch, light, socket
 * and alarm. The helpers look devices up in the list adapter's data and bind fresh cells with
 * getView, so they never depend on what is laid out. The last tests build adapters directly from
 * Gson-made beans.
 */
package com.lantalor.smarthome;

import static com.lantalor.smarthome.AppHost.click;
import static com.lantalor.smarthome.AppHost.next;
import static com.lantalor.smarthome.AppHost.type;
import static com.lantalor.smarthome.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lantalor.smarthome.api.BeanFactory;
import com.lantalor.smarthome.api.DeviceListAdapter;
import com.lantalor.smarthome.api.SwitchDeviceListAdapter;
import com.lantalor.smarthome.api.TimeTaskItemAdapter;
import com.lantalor.smarthome.bean.DeviceBean;
import com.lantalor.smarthome.bean.SwitchDeviceBean;
import com.lantalor.smarthome.bean.TimeTaskBean;
import com.lantalor.smarthome.controller.*;
import com.lantalor.smarthome.service.SmartHomeService;
import com.lantalor.smarthome.utils.DateUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21-27: devices, their edit screens, timed tasks, master switch control, device pushes. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	/** The name of the stand-in's first group kind, the group group() adds. */
	static final String GROUP = "客厅";

	@Test
	public void groupListsDevicesSwitchesThemAndOpensAlarmMessages() {
		// Each add returns the new list screen, so the innermost call's result feeds the next one.
		// The three prefixes give a light, a master switch and an alarm.
		DeviceListActivity list = add(add(add(group(), code("10"), "lamp"), code("50"), "master"), code("20"), "alarm");
		// Outside edit mode, tapping a light's row switches it; its status becomes 1 and the cell
		// shows the lit icon.
		row(list, "lamp").performClick();
		waitFor("lamp on", () -> "1".equals(device(list, "lamp").getDeviceStatus()));
		assertEquals(R.drawable.device_light_on, icon(row(list, "lamp"), R.id.device_icon));

		// A master switch row shows separate on and off icons instead of a single device icon.
		View master = row(list, "master");
		assertEquals(R.drawable.device_master_on, icon(master, R.id.device_icon_on));
		master.findViewById(R.id.device_icon_on).performClick();
		waitFor("master on", () -> "1".equals(device(list, "master").getDeviceStatus()));
		// The row is bound again so the click goes to a cell that reflects the new status.
		row(list, "master").findViewById(R.id.device_icon_off).performClick();
		waitFor("master off", () -> "0".equals(device(list, "master").getDeviceStatus()));

		// Outside edit mode, an alarm's row opens its messages for that device id.
		row(list, "alarm").performClick();
		WarningMsgActivity messages = next(WarningMsgActivity.class);
		assertEquals(device(list, "alarm").getDeviceId(), messages.getIntent().getStringExtra("deviceId"));
	}

	@Test
	public void addDeviceTakesTheCodeAndNamesItsKindFromThePrefix() {
		DeviceListActivity list = group();
		click(list, R.id.right_btn0);
		SearchDeviceActivity search = next(SearchDeviceActivity.class);
		// Submitting with no code is refused with the empty-code toast.
		click(search, R.id.search_device_submit);
		AppHost.toast("二位码表示为空");
		String code = code("30");
		AddDeviceActivity add = addScreen(list, code);
		assertEquals("设置插座", text(add, R.id.main_title));
		// Eighteen characters is accepted; the title test shows that nineteen is refused.
		String name = "socket-with-18-chr";
		type(add, R.id.device_name, name);
		click(add, R.id.update_device_submit);
		DeviceListActivity shown = next(DeviceListActivity.class);
		waitFor(name, () -> device(shown, name) != null);
		// A socket added with a 30 prefix is stored as device type 2.
		assertEquals("2", device(shown, name).getDeviceType());

		// The same code a second time is refused as already added.
		add = addScreen(shown, code);
		type(add, R.id.device_name, "again");
		click(add, R.id.update_device_submit);
		AppHost.toast("设备已被添加过");
	}

	@Test
	public void editScreensPairResetTopAndDelete() {
		DeviceListActivity list = add(add(group(), code("10"), "lamp"), code("30"), "plug");
		// right_btn switches the list into edit mode, where tapping a row opens the device's edit
		// screen instead of switching it.
		click(list, R.id.right_btn);
		row(list, "plug").performClick();
		UpdateSocketActivity socket = next(UpdateSocketActivity.class);
		assertEquals("plug", text(socket, R.id.update_socket_name));
		click(socket, R.id.btn_socket_top);
		click(socket, R.id.left_btn);
		DeviceListActivity topped = next(DeviceListActivity.class);
		// Topping happens on the edit screen; the list reached by going back must show plug at
		// index 0 of its data.
		waitFor("plug on top", () -> device(topped, "plug") != null
				&& topped.getDeviceListadapter().getList().indexOf(device(topped, "plug")) == 0);

		click(topped, R.id.right_btn);
		row(topped, "lamp").performClick();
		UpdateLightActivity light = next(UpdateLightActivity.class);
		click(light, R.id.btn_light_pairing);
		AppHost.toast("成功");
		// The toast is cleared so the reset's success has to come from a new toast.
		ShadowToast.reset();
		click(light, R.id.btn_light_reset);
		AppHost.toast("成功");
		click(light, R.id.btn_light_delete);
		// Delete asks first, and confirming it returns to a new list screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DeviceListActivity left = next(DeviceListActivity.class);
		waitFor("lamp deleted", () -> device(left, "plug") != null && device(left, "lamp") == null);
		// Back on the list, the title is the group's name again.
		assertEquals(GROUP, text(left, R.id.main_title));
	}

	@Test
	public void renameChecksLengthAndShowsTheNewName() {
		DeviceListActivity list = add(group(), code("30"), "plug");
		click(list, R.id.right_btn);
		row(list, "plug").performClick();
		click(next(UpdateSocketActivity.class), R.id.btn_socket_rename);
		RenameDeviceActivity rename = next(RenameDeviceActivity.class);
		assertEquals("设置插座", text(rename, R.id.main_title));
		assertEquals("plug", text(rename, R.id.update_device_name));
		// Nine characters is refused on rename, and the eight-character name is accepted.
		type(rename, R.id.update_device_name, "123456789");
		click(rename, R.id.device_rename_submit);
		AppHost.toast("名称格式不正确");
		type(rename, R.id.update_device_name, "kitchen8");
		click(rename, R.id.device_rename_submit);
		DeviceListActivity shown = next(DeviceListActivity.class);
		waitFor("renamed", () -> device(shown, "kitchen8") != null);
		assertEquals(GROUP, text(shown, R.id.main_title));
		click(shown, R.id.left_btn);
		// Back from the device list reaches the group list, titled with the centre name that
		// group() used.
		assertEquals("home", text(next(DeviceGroupListActivity.class), R.id.main_title));
	}

	@Test
	public void timedTaskIsAddedListedAndCancelled() {
		DeviceListActivity list = add(group(), code("10"), "lamp");
		click(list, R.id.right_btn);
		row(list, "lamp").performClick();
		click(next(UpdateLightActivity.class), R.id.btn_light_task);
		// The preset is one hour ahead. It is compared with the value from before and after the
		// screen opens, in case the minute changes in between.
		String before = DateUtils.addHoursFromNow(1);
		TimeTaskActivity tasks = next(TimeTaskActivity.class);
		String preset = text(tasks, R.id.time_time_value);
		assertTrue(preset, preset.equals(before) || preset.equals(DateUtils.addHoursFromNow(1)));
		click(tasks, R.id.time_select);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The picker dialog's view holds the DatePicker as the first child of its first child.
		DatePicker date = (DatePicker) ((ViewGroup) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0)).getChildAt(0);
		date.updateDate(date.getYear() + 1, date.getMonth(), date.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		// The expected value is the preset with its first four characters, the year, raised by one
		// and the rest kept.
		String picked = (Integer.parseInt(preset.substring(0, 4)) + 1) + preset.substring(4);
		assertEquals(picked, text(tasks, R.id.time_time_value));
		click(tasks, R.id.time_off);
		click(tasks, R.id.right_text);
		AppHost.toast("成功");
		waitFor("task listed", () -> taskRow(tasks) != null);
		View row = taskRow(tasks);
		// The listed task shows the picked time with seconds appended as :00. Choosing time_off
		// before saving makes its state OFF.
		assertEquals(picked + ":00", text(row, R.id.time_date));
		assertEquals("OFF", text(row, R.id.time_opent_status));
		ShadowToast.reset();
		// Only a task that can still be cancelled has a click on its status. The cancel must
		// succeed and remove the row.
		row.findViewById(R.id.time_operate_status).performClick();
		AppHost.toast("成功");
		waitFor("task cancelled", () -> taskRow(tasks) == null);
	}

	@Test
	public void masterSwitchControlsTheLightsItIsSetFor() {
		DeviceListActivity list = add(add(group(), code("10"), "lamp"), code("50"), "master");
		click(list, R.id.right_btn);
		// In edit mode, the master's on icon opens its edit screen instead of switching it.
		row(list, "master").findViewById(R.id.device_icon_on).performClick();
		UpdateMasterActivity master = next(UpdateMasterActivity.class);
		click(master, R.id.btn_master_conf);
		SwitchDeviceListActivity conf = next(SwitchDeviceListActivity.class);
		assertEquals("master", text(conf, R.id.list_device_name));
		waitFor("lights", () -> conf.findViewById(R.id.switch_device_list) != null);
		// The first light is bound through the adapter to read and click its on and off buttons.
		View lamp = conf.getsDeviceListAdapter().getView(0, null, null);
		assertEquals("lamp", text(lamp, R.id.switch_device_name));
		lamp.findViewById(R.id.switch_device_on).performClick();
		// openStatus 1 means linked for on only; after off is also set it becomes 3, both.
		waitFor("linked on", () -> "1".equals(conf.getsDeviceListAdapter().getList().get(0).getOpenStatus()));
		conf.getsDeviceListAdapter().getView(0, null, null).findViewById(R.id.switch_device_off).performClick();
		waitFor("linked on and off", () -> "3".equals(conf.getsDeviceListAdapter().getList().get(0).getOpenStatus()));
		// Leaving both screens returns to a new device list, which is no longer in edit mode.
		click(conf, R.id.left_btn);
		click(master, R.id.left_btn);

		DeviceListActivity shown = next(DeviceListActivity.class);
		waitFor("devices", () -> device(shown, "master") != null);
		row(shown, "master").findViewById(R.id.device_icon_on).performClick();
		// Switching the master on now switches the lamp it is linked to.
		waitFor("lamp switched by the master", () -> "1".equals(device(shown, "lamp").getDeviceStatus()));
	}

	@Test
	public void devicePushReloadsTheOpenList() {
		DeviceListActivity list = add(group(), code("30"), "plug");
		// The server pushes a status change; the open list must reload and show the plug on.
		AppHost.server().command("switch " + device(list, "plug").getDeviceId() + " 1");
		waitFor("pushed status", () -> "1".equals(device(list, "plug").getDeviceStatus()));
	}

	@Test
	public void deviceTypeAndStatusPickIconAndEditScreen() {
		// The adapter's clicks start edit screens with the group id, so it is hosted by a screen
		// started with groupId 9.
		Intent extras = new Intent().putExtra("groupId", "9").putExtra("groupName", "g");
		Activity host = Robolectric.buildActivity(SearchDeviceActivity.class, extras).setup().get();
		DeviceListAdapter adapter = new DeviceListAdapter(host);
		// deviceId joins type and status digits. Types 1, 2, 3 and 0 give light, socket, alarm and
		// master. The ten rows before the master cover each type's statuses, in the order of
		// images below.
		adapter.setList(Arrays.asList(new Gson().fromJson("[" + bean(1, 0) + bean(1, 1) + bean(1, 2)
				+ bean(2, 0) + bean(2, 1) + bean(2, 3) + bean(3, 0) + bean(3, 1) + bean(3, 3) + bean(3, 2)
				+ bean(0, 1) + "]", DeviceBean[].class)));
		int[] images = { R.drawable.device_light_off, R.drawable.device_light_on, R.drawable.device_light_exception,
				R.drawable.device_socket_off, R.drawable.device_socket_on, R.drawable.device_socket_exception,
				R.drawable.device_alarm_off, R.drawable.device_alarm_on, R.drawable.device_alarm_pending,
				R.drawable.device_alarm_exception };
		Class<?>[] screens = { UpdateLightActivity.class, UpdateSocketActivity.class, UpdateAlarmActivity.class };
		adapter.setShowUpdate(true);
		for (int i = 0; i < images.length; i++) {
			View cell = adapter.getView(i, null, null);
			assertEquals("row " + i, images[i], icon(cell, R.id.device_icon));
			cell.performClick();
			Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Three rows per kind pick the screen, with the fourth alarm row kept on the alarm
			// screen by min: row 9 gives 9 / 3 = 3, which becomes 2.
			assertEquals(screens[Math.min(i / 3, 2)].getName(), opened.getComponent().getClassName());
			assertEquals("9", opened.getStringExtra("groupId"));
			// The edit screen receives the icon the row showed, as targetImgId.
			assertEquals(images[i], opened.getIntExtra("targetImgId", 0));
		}
		// Row 10 is the master switch (type 0, status 1). It hides the single icon, and its off
		// icon opens the master edit screen.
		View master = adapter.getView(10, null, null);
		assertEquals(View.GONE, master.findViewById(R.id.device_icon).getVisibility());
		assertEquals(R.drawable.device_master_off, icon(master, R.id.device_icon_off));
		master.findViewById(R.id.device_icon_off).performClick();
		assertEquals(UpdateMasterActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// A light's row recycled for the master switch: tapping the row body opens nothing.
		adapter.getView(10, adapter.getView(0, null, null), null).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// With editing off, an alarm's row opens its messages instead.
		adapter.setShowUpdate(false);
		adapter.getView(8, null, null).performClick();
		assertEquals(WarningMsgActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void codePrefixTitlesAndNameLengthsAreChecked() {
		// The first two digits pick the title. An unknown prefix, or a code too short to have one,
		// gets the bare title.
		String[][] titles = { { "5012", "设置总开关" }, { "1012", "设置灯" }, { "3012", "设置插座" },
				{ "2012", "设置报警器" }, { "4012", "设置" }, { "1", "设置" } };
		AddDeviceActivity add = null;
		for (String[] t : titles) {
			add = Robolectric.buildActivity(AddDeviceActivity.class, new Intent().putExtra("result", t[0]))
					.setup().get();
			assertEquals(t[0], t[1], text(add, R.id.main_title));
		}
		// The add screen refuses an empty name and a nineteen-character one.
		for (String bad : new String[] { "", "nineteen-characters" }) {
			ShadowToast.reset();
			type(add, R.id.device_name, bad);
			click(add, R.id.update_device_submit);
			assertEquals(bad, "名称格式不正确", ShadowToast.getTextOfLatestToast());
		}
		RenameDeviceActivity rename = Robolectric.buildActivity(RenameDeviceActivity.class,
				new Intent().putExtra("deviceName", "old")).setup().get();
		// Rename refuses a name of spaces only and a nine-character one.
		for (String bad : new String[] { "   ", "nine-char" }) {
			ShadowToast.reset();
			type(rename, R.id.update_device_name, bad);
			click(rename, R.id.device_rename_submit);
			assertEquals(bad, "名称格式不正确", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void taskAndSwitchStatusesPickLabelsAndImages() {
		Activity host = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
		// Task type 1 shows ON and any other type OFF. Status 1, 2 and 0 give success, failure and
		// cancel, and only status 0 gets a click.
		TimeTaskItemAdapter tasks = new TimeTaskItemAdapter(host, Arrays.asList(new Gson().fromJson(
				"[{type:'1',status:'1'},{type:'0',status:'2'},{type:'2',status:'0'}]", TimeTaskBean[].class)));
		String[][] labels = { { "ON", "成功" }, { "OFF", "失败" }, { "OFF", "取消" } };
		for (int i = 0; i < labels.length; i++) {
			View row = tasks.getView(i, null, null);
			assertEquals(labels[i][0], text(row, R.id.time_opent_status));
			assertEquals(labels[i][1], text(row, R.id.time_operate_status));
			assertEquals(i == 2, row.findViewById(R.id.time_operate_status).hasOnClickListeners());
		}
		// The cancellable row recycled for a done task keeps neither the red nor the cancel click.
		TextView done = tasks.getView(0, tasks.getView(2, null, null), null).findViewById(R.id.time_operate_status);
		assertFalse(done.hasOnClickListeners());
		assertNotEquals(host.getResources().getColor(R.color.red), done.getCurrentTextColor());
		SwitchDeviceListAdapter lights = new SwitchDeviceListAdapter(host);
		lights.setList(Arrays.asList(new Gson().fromJson(
				"[{openStatus:'0'},{openStatus:'1'},{openStatus:'2'},{openStatus:'3'}]", SwitchDeviceBean[].class)));
		// Status works like two flags: 1 lights the on button, 2 lights the off button, 3 lights
		// both and 0 neither.
		int[][] images = { { R.drawable.btn_switch_on_off, R.drawable.btn_switch_off_off },
				{ R.drawable.btn_switch_on_on, R.drawable.btn_switch_off_off },
				{ R.drawable.btn_switch_on_off, R.drawable.btn_switch_off_on },
				{ R.drawable.btn_switch_on_on, R.drawable.btn_switch_off_on } };
		for (int i = 0; i < images.length; i++) {
			View row = lights.getView(i, null, null);
			assertEquals("on " + i, images[i][0], icon(row, R.id.switch_device_on));
			assertEquals("off " + i, images[i][1], icon(row, R.id.switch_device_off));
		}
	}

	// ---- helpers: the app's own screens and service, as a user would reach them ----

	static SmartHomeService service() {
		// The app's own service, from its BeanFactory, used to create centres and groups without
		// going through the screens.
		return BeanFactory.getBean(SmartHomeService.class);
	}

	static String code(String prefix) {
		// The prefix followed by up to ten digits from the clock, unpadded, so every call gives a
		// code the server has not seen before.
		return prefix + System.nanoTime() % 10000000000L;
	}

	private static String bean(int type, int status) {
		// Each object ends with a comma so several can be joined inside brackets. Bare keys and
		// single quotes rely on Gson's lenient parsing.
		return "{deviceId:'" + type + status + "',deviceName:'d',deviceType:'" + type + "',deviceStatus:'" + status + "'},";
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A new account with a centre and a group (added through the service), on the group's devices. */
	static DeviceListActivity group() {
		CenterListActivity centers = AppHost.registered();
		// The centre is named home, which the group list later shows as its title. The list
		// request then loads it onto the screen.
		service().sendAddCenter("AC" + System.nanoTime(), "home");
		service().sendListCenter(0L);
		waitFor("centre", () -> centers.findViewById(R.id.center_list) != null);
		// Clicking a freshly bound cell runs the adapter's click handler without needing the list
		// laid out.
		centers.getAdapter().getView(0, null, null).performClick();
		DeviceGroupListActivity groups = next(DeviceGroupListActivity.class);
		String centerId = centers.getAdapter().getList().get(0).getCenterId();
		// Group kind 1 is the group named by GROUP; listing the groups makes the grid appear.
		service().sendAddGroup(centerId, "1");
		service().sendListDeviceGroup(centerId);
		waitFor("group", () -> groups.findViewById(R.id.device_group_grid) != null);
		groups.getAdapter().getView(0, null, null).performClick();
		return next(DeviceListActivity.class);
	}

	/** The list's add button, SearchDeviceActivity with the code, then AddDeviceActivity. */
	static AddDeviceActivity addScreen(DeviceListActivity list, String code) {
		click(list, R.id.right_btn0);
		SearchDeviceActivity search = next(SearchDeviceActivity.class);
		type(search, R.id.device_code, code);
		click(search, R.id.search_device_submit);
		return next(AddDeviceActivity.class);
	}

	static DeviceListActivity add(DeviceListActivity list, String code, String name) {
		AddDeviceActivity add = addScreen(list, code);
		type(add, R.id.device_name, name);
		click(add, R.id.update_device_submit);
		DeviceListActivity shown = next(DeviceListActivity.class);
		// Adding opens a new list screen. It counts as ready only when its grid exists and the
		// adapter holds the device.
		waitFor(name, () -> shown.findViewById(R.id.device_grid) != null && device(shown, name) != null);
		return shown;
	}

	static DeviceBean device(DeviceListActivity list, String name) {
		List<DeviceBean> devices = list.getDeviceListadapter().getList();
		// The adapter's list is null until the first reply, which is treated as empty. The first
		// device with the name is returned, or null.
		for (DeviceBean d : devices == null ? Collections.<DeviceBean>emptyList() : devices) {
			if (name.equals(d.getDeviceName())) {
				return d;
			}
		}
		return null;
	}

	/** The device's cell as the list's adapter binds it now. */
	static View row(DeviceListActivity list, String name) {
		// Binds a new cell at the device's index in the adapter's data, so the cell reflects the
		// current status.
		return list.getDeviceListadapter().getView(list.getDeviceListadapter().getList().indexOf(device(list, name)),
				null, null);
	}

	/** The first timed task's row, or null while the list is empty. */
	private static View taskRow(TimeTaskActivity tasks) {
		ListView view = (ListView) tasks.findViewById(R.id.time_task_list);
		// Null when the list view, its adapter or its data is missing; otherwise the first row,
		// bound fresh.
		return view == null || view.getAdapter() == null || view.getAdapter().isEmpty() ? null
				: view.getAdapter().getView(0, null, null);
	}

	static int icon(View row, int id) {
		// Returns the resource id the image's drawable came from, for comparison with R.drawable
		// constants.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
