/*
 * Drives the group screens of a centre through Robolectric: from the centre list into the group
 * grid, then the add screen that lists group kinds, edit mode, and the edit screen for one group.
 * Each test builds its own account and centre through AppHost and CenterTest, then clicks views
 * and waits until the grid shows the expected tiles. The add screen stays open behind each new
 * grid, so the same AddGroupActivity is clicked again to add a second group or to try a duplicate.
 * Tiles are found by their shown name, so the list assertions follow display order.
 */
package com.lantalor.smarthome;

import static com.lantalor.smarthome.AppHost.click;
import static com.lantalor.smarthome.AppHost.next;
import static com.lantalor.smarthome.AppHost.toast;
import static com.lantalor.smarthome.AppHost.waitFor;
import static com.lantalor.smarthome.CenterTest.names;
import static com.lantalor.smarthome.CenterTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalor.smarthome.api.BeanFactory;
import com.lantalor.smarthome.controller.AddGroupActivity;
import com.lantalor.smarthome.controller.CenterListActivity;
import com.lantalor.smarthome.controller.DeviceGroupListActivity;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.controller.UpdateGroupActivity;
import com.lantalor.smarthome.service.SmartHomeService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 18-20: the groups of a centre. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

	/** Jobs 18 and 19: empty group page, add from the kinds, grid with counts, edit mode. */
	@Test
	public void addGroupsFromTheKindsAndShowThem() {
		// A freshly registered account with one centre named Home; clicking its row opens the
		// group grid, whose title is the centre's name.
		DeviceGroupListActivity groups = groupsOf(CenterTest.withCentre(AppHost.registered(), "Home"), "Home");
		assertEquals("Home", title(groups));
		// A new centre has no groups, so the no-data page shows until the first one is added.
		waitFor("no_data_page", () -> CenterTest.text(groups, "暂无数据"));
		// Outside edit mode right_btn0 opens the add screen; its kinds list fills in later, so the
		// test waits for one known kind before clicking.
		click(groups, R.id.right_btn0);
		AddGroupActivity add = next(AddGroupActivity.class);
		waitFor("the kinds", () -> names(add, R.id.select_group_list, R.id.select_group_name).contains("厨房"));
		// Picking a kind adds a group of that name and opens a new grid, while the add screen
		// stays usable, which the duplicate check below relies on.
		rowOf(add, R.id.select_group_list, R.id.select_group_name, "卧室").performClick();
		DeviceGroupListActivity one = next(DeviceGroupListActivity.class);
		waitFor("bedroom", () -> names(one, R.id.device_group_grid, R.id.group_name).equals(List.of("卧室")));
		View bedroom = rowOf(one, R.id.device_group_grid, R.id.group_name, "卧室");
		// A new group counts no devices and, outside edit mode, hides its edit mark; its icon is
		// compared by the drawable resource it was created from.
		assertEquals("0个设备", ((TextView) bedroom.findViewById(R.id.device_num)).getText().toString());
		assertEquals(View.GONE, bedroom.findViewById(R.id.update_mark_view).getVisibility());
		assertEquals(R.drawable.group_default_icon, shadowOf(((ImageView) bedroom.findViewById(R.id.group_icon))
				.getDrawable()).getCreatedFromResId());
		// Picking the same kind again on the still-open add screen is refused with a toast, and no
		// second group is made.
		rowOf(add, R.id.select_group_list, R.id.select_group_name, "卧室").performClick();
		toast("不能重复添加");

		// right_btn switches the grid into edit mode: the title becomes 编辑, right_text appears and
		// each tile shows its mark.
		click(one, R.id.right_btn);
		assertEquals("编辑", title(one));
		assertEquals(View.VISIBLE, one.findViewById(R.id.right_text).getVisibility());
		waitFor("edit marks", () -> rowOf(one, R.id.device_group_grid, R.id.group_name, "卧室")
				.findViewById(R.id.update_mark_view).getVisibility() == View.VISIBLE);
		// right_text leaves edit mode, bringing back the centre's title and the add button.
		click(one, R.id.right_text);
		assertEquals("Home", title(one));
		assertEquals(View.VISIBLE, one.findViewById(R.id.right_btn0).getVisibility());
	}

	/** Job 20: in edit mode a group goes on top, or is deleted after confirmation unless it has devices. */
	@Test
	public void editGroupTopAndDelete() {
		// Adds 客厅 and then 厨房 from one add screen; each pick opens a new grid, and the second grid
		// lists both in the order they were added.
		DeviceGroupListActivity groups = groupsOf(CenterTest.withCentre(AppHost.registered(), "Flat"), "Flat");
		click(groups, R.id.right_btn0);
		AddGroupActivity add = next(AddGroupActivity.class);
		waitFor("the kinds", () -> names(add, R.id.select_group_list, R.id.select_group_name).contains("厨房"));
		rowOf(add, R.id.select_group_list, R.id.select_group_name, "客厅").performClick();
		next(DeviceGroupListActivity.class);
		rowOf(add, R.id.select_group_list, R.id.select_group_name, "厨房").performClick();
		DeviceGroupListActivity two = next(DeviceGroupListActivity.class);
		waitFor("two groups", () -> names(two, R.id.device_group_grid, R.id.group_name).equals(List.of("客厅", "厨房")));

		// Index 1 of the adapter's list is the second tile, 厨房, as the grid order was just
		// checked.
		String kitchenId = two.getAdapter().getList().get(1).getGroupId();
		// Puts one device into the kitchen through the service so that the group is not empty; the
		// second argument is made fresh per run from the clock, e.g. a nanoTime ending in 123456
		// gives 10123456.
		BeanFactory.getBean(SmartHomeService.class).sendAddDevice(kitchenId, "10" + System.nanoTime() % 1000000, "lamp");
		click(two, R.id.right_btn);
		// In edit mode a tile opens that group's edit screen, which shows the group's name.
		UpdateGroupActivity kitchen = edit(two, "厨房");
		assertEquals("厨房", ((TextView) kitchen.findViewById(R.id.update_group_name)).getText().toString());
		// Putting a group on top opens a new grid for the same centre with that group first, and
		// its tile now counts the one device.
		click(kitchen, R.id.btn_group_top);
		DeviceGroupListActivity topped = next(DeviceGroupListActivity.class);
		assertEquals("Flat", title(topped));
		waitFor("kitchen on top", () -> names(topped, R.id.device_group_grid, R.id.group_name).equals(List.of("厨房", "客厅")));
		assertEquals("1个设备", ((TextView) rowOf(topped, R.id.device_group_grid, R.id.group_name, "厨房")
				.findViewById(R.id.device_num)).getText().toString());

		// Deleting asks for confirmation first; a group with devices is refused after confirming,
		// and the grid stays in edit mode, so the next delete needs no second right_btn click.
		click(topped, R.id.right_btn);
		click(edit(topped, "厨房"), R.id.btn_group_delete);
		CenterTest.confirm("确定要删除?");
		toast("非空分组无法删除");

		// An empty group is deleted once confirmed, and a new grid opens without it.
		click(edit(topped, "客厅"), R.id.btn_group_delete);
		CenterTest.confirm("确定要删除?");
		DeviceGroupListActivity left = next(DeviceGroupListActivity.class);
		waitFor("living room deleted", () -> names(left, R.id.device_group_grid, R.id.group_name).equals(List.of("厨房")));
	}

	/**
	 * Opens a centre's group grid by clicking that centre's row in the centre list.
	 */
	private static DeviceGroupListActivity groupsOf(CenterListActivity list, String centre) {
		rowOf(list, R.id.center_list, R.id.center_name, centre).performClick();
		return next(DeviceGroupListActivity.class);
	}

	/**
	 * Waits until the tile's edit mark shows, because the tile is expected to open
	 * UpdateGroupActivity only in edit mode; the row is then looked up again for the click.
	 */
	private static UpdateGroupActivity edit(DeviceGroupListActivity groups, String name) {
		waitFor("edit mode", () -> rowOf(groups, R.id.device_group_grid, R.id.group_name, name)
				.findViewById(R.id.update_mark_view).getVisibility() == View.VISIBLE);
		rowOf(groups, R.id.device_group_grid, R.id.group_name, name).performClick();
		return next(UpdateGroupActivity.class);
	}

	/**
	 * Reads the header title that these screens share.
	 */
	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.main_title)).getText().toString();
	}
}
