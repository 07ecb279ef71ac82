/*
 * Robolectric tests that drive the alarm screens end to end against the stub server. The first
 * three tests add a smoke device through the UI, then have the server raise it with the "alarm
 * <id>" command and watch the application's alarm player and the status of the first listed alarm.
 * The status moves from "0" when idle to "1" while sounding to "3" after close-all, and back to
 * "0" once settled. The last test gives the adapters hand-made beans to check the icon and label
 * each status picks.
 */
package com.lantalor.smarthome;

import static com.lantalor.smarthome.AppHost.click;
import static com.lantalor.smarthome.AppHost.next;
import static com.lantalor.smarthome.AppHost.waitFor;
import static com.lantalor.smarthome.DeviceTest.add;
import static com.lantalor.smarthome.DeviceTest.code;
import static com.lantalor.smarthome.DeviceTest.device;
import static com.lantalor.smarthome.DeviceTest.group;
import static com.lantalor.smarthome.DeviceTest.icon;
import static com.lantalor.smarthome.DeviceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lantalor.smarthome.api.AlertorItemAdapter;
import com.lantalor.smarthome.api.SmartHomeApp;
import com.lantalor.smarthome.api.WarningMsgItemAdapter;
import com.lantalor.smarthome.bean.AlertorBean;
import com.lantalor.smarthome.bean.WarningMsgBean;
import com.lantalor.smarthome.controller.AlertorListActivity;
import com.lantalor.smarthome.controller.CenterListActivity;
import com.lantalor.smarthome.controller.DeviceGroupListActivity;
import com.lantalor.smarthome.controller.DeviceListActivity;
import com.lantalor.smarthome.controller.PushAlertorListActivity;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.controller.SearchDeviceActivity;
import com.lantalor.smarthome.controller.WarningMsgActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 28-30: the alarm list, alarm pushes and warning messages. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	@Test
	public void alarmListSettlesPendingAlarmAfterCloseAllStopsTheSound() {
		// add returns the device list the new device appears on, and the device's id read from it
		// is what the server's alarm command needs.
		DeviceListActivity list = add(group(), code("20"), "smoke");
		String id = device(list, "smoke").getDeviceId();
		AlertorListActivity alarms = alarmList(list);
		// A freshly added alarm is listed with status "0" before anything has been raised.
		waitFor("listed", () -> status(alarms, "0"));
		View row = alarms.getAdapter().getView(0, null, null);
		assertEquals("home", text(row, R.id.center_name_value));
		assertEquals("smoke", text(row, R.id.alertor_value));

		// The server raises the alarm while the list is open, so the list has to reload to "1" as
		// the player starts sounding.
		AppHost.server().command("alarm " + id);
		waitFor("sounding, list reloaded", () -> player().isPlaying() && status(alarms, "1"));
		// Close-all stops the player at once, while the status only turns to "3" after the list
		// reloads, hence the wait that follows.
		click(alarms, R.id.btn_close_alertor);
		assertFalse(player().isPlaying());
		waitFor("pending", () -> status(alarms, "3"));
		// Clicking the icon of a pending row settles it: a success toast comes first, then the row
		// goes back to "0".
		alarms.getAdapter().getView(0, null, null).findViewById(R.id.alertor_icon).performClick();
		AppHost.toast("成功");
		waitFor("settled", () -> status(alarms, "0"));
	}

	@Test
	public void alarmPushSoundsAndOpensPushedAlarmList() {
		DeviceListActivity list = add(group(), code("20"), "smoke");
		String id = device(list, "smoke").getDeviceId();
		AppHost.server().command("alarm " + id);
		// The push alone, with only the device list open, makes the app start the pushed-alarm
		// screen.
		PushAlertorListActivity pushed = next(PushAlertorListActivity.class);
		assertTrue(player().isPlaying());
		// as on a device: a stopped player must be prepared before it starts again
		shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		assertEquals(View.GONE, pushed.findViewById(R.id.footer_layout).getVisibility());
		waitFor("sounding alarm listed", () -> status(pushed, "1"));
		click(pushed, R.id.btn_close_alertor);
		assertFalse(player().isPlaying());
		waitFor("pending", () -> status(pushed, "3"));

		// A second push of the same alarm must start the player again, which under the emulated
		// state rules works only if the app prepares it again after the stop.
		AppHost.server().command("alarm " + id);
		waitFor("sounds again", () -> player().isPlaying() && status(pushed, "1"));
	}

	@Test
	public void warningMessagesOfAnAlarm() {
		DeviceListActivity list = add(group(), code("20"), "smoke");
		AppHost.server().command("alarm " + device(list, "smoke").getDeviceId());
		AlertorListActivity alarms = alarmList(list);
		waitFor("listed", () -> status(alarms, "1"));
		// Clicking the row itself, not its icon, opens that alarm's warning messages.
		alarms.getAdapter().getView(0, null, null).performClick();
		WarningMsgActivity messages = next(WarningMsgActivity.class);
		assertEquals("smoke", text(messages, R.id.task_device_name));
		waitFor("message", () -> messages.findViewById(R.id.warning_msg_list) != null
				&& ((ListView) messages.findViewById(R.id.warning_msg_list)).getAdapter() != null);
		View row = ((ListView) messages.findViewById(R.id.warning_msg_list)).getAdapter().getView(0, null, null);
		assertEquals("报警中", text(row, R.id.wmsg_status));
		// Only the date part is compared, so the time of day on the message does not matter.
		assertTrue(text(row, R.id.wmsg_date).startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd")
				.format(new java.util.Date())));
	}

	@Test
	public void alarmStatusPicksIconAndMessageLabel() {
		// Any built screen can serve as the adapters' context, and this one calls no server while
		// starting.
		Activity host = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
		AlertorItemAdapter alarms = new AlertorItemAdapter(host);
		alarms.setList(Arrays.asList(new Gson().fromJson(
				"[{status:'0'},{status:'1'},{status:'2'},{status:'3'},{status:'9'}]", AlertorBean[].class)));
		// The unknown status "9" falls back to the same off icon as "0".
		int[] images = { R.drawable.device_alarm_off, R.drawable.device_alarm_on,
				R.drawable.device_alarm_exception, R.drawable.device_alarm_pending, R.drawable.device_alarm_off };
		for (int i = 0; i < images.length; i++) {
			assertEquals("alarm " + i, images[i], icon(alarms.getView(i, null, null), R.id.alertor_icon));
		}
		WarningMsgItemAdapter messages = new WarningMsgItemAdapter(host, Arrays.asList(new Gson().fromJson(
				"[{status:'1'},{status:'2'},{status:'3'},{status:'0'}]", WarningMsgBean[].class)));
		String[] labels = { "报警中", "异常", "待处理", "正常" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], text(messages.getView(i, null, null), R.id.wmsg_status));
		}
	}

	/**
	 * The alarm sound is one player held by the application object, so the tests see the same
	 * instance the screens start and stop.
	 */
	private static MediaPlayer player() {
		return SmartHomeApp.getInstance().getAlarmPlayer();
	}

	/**
	 * The null checks let waitFor poll before the list view or the first reply exists; only row 0
	 * is read, so the new alarm must come first in the list.
	 */
	private static boolean status(AlertorListActivity alarms, String status) {
		return alarms.findViewById(R.id.alertor_list) != null && alarms.getAdapter().getList() != null
				&& status.equals(alarms.getAdapter().getList().get(0).getStatus());
	}

	/** Back to the group list, back to the centres, then the footer's alarm button. */
	private static AlertorListActivity alarmList(DeviceListActivity list) {
		// Each back button makes the app start the previous screen, which next then builds, until
		// the centre list's alarm button can be pressed.
		click(list, R.id.left_btn);
		click(next(DeviceGroupListActivity.class), R.id.left_btn);
		click(next(CenterListActivity.class), R.id.btn_alarm);
		return next(AlertorListActivity.class);
	}
}
