/*
 * Binds DeviceBean rows into a grid and decides, per device type and status, which icon a row
 * shows and what a tap does. getView reuses recycled rows through ViewHolder tags, then calls
 * setIcon. setIcon picks the icon and edit screen, copies group and center details from the
 * current activity's intent extras once, and attaches click listeners. Each listener either opens
 * an edit screen, when isShowUpdate is on, or sends a device command through SmartHomeService.
 * Master-switch rows show separate on and off icons instead of a single status icon.
 */
package com.lantalor.smarthome.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalor.smarthome.bean.DeviceBean;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.controller.UpdateAlarmActivity;
import com.lantalor.smarthome.controller.UpdateLightActivity;
import com.lantalor.smarthome.controller.UpdateMasterActivity;
import com.lantalor.smarthome.controller.UpdateSocketActivity;
import com.lantalor.smarthome.controller.WarningMsgActivity;
import com.lantalor.smarthome.service.SmartHomeService;
import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class DeviceListAdapter extends BaseAdapter {
	private Activity context;

	private List<DeviceBean> list;
	/**
	 * Switches every row between edit mode, where the mark is shown and taps open edit screens,
	 * and operate mode, where taps send commands.
	 */
	private boolean isShowUpdate;
	private BitmapUtils bitmapUtils;
	private SmartHomeService service = BeanFactory
			.getBean(SmartHomeService.class);
	/**
	 * These four are filled lazily by setIcon and copied into every intent the rows build.
	 */
	private String groupId;
	private String centerId;
	// 上个页面
	private String groupName;
	private String centerName;

	/**
	 * Leaves context null, and getView needs context for its inflater, so rows can only be drawn
	 * when the Activity constructor is used.
	 */
	public DeviceListAdapter() {
		super();
	}

	public boolean isShowUpdate() {
		return isShowUpdate;
	}

	public void setShowUpdate(boolean isShowUpdate) {
		this.isShowUpdate = isShowUpdate;
		// Rebinding the visible rows makes the marks and click handlers follow the new mode at
		// once.
		notifyDataSetChanged();
	}

	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}

	public void setBitmapUtils(BitmapUtils bitmapUtils) {
		this.bitmapUtils = bitmapUtils;
	}

	public DeviceListAdapter(Activity context) {
		this.context = context;
	}

	public List<DeviceBean> getList() {
		return list;
	}

	public void setList(List<DeviceBean> list) {
		// Only the reference is replaced. getCount and getView read this list directly, so it must
		// be non-null before the adapter is attached.
		this.list = list;
	}

	public Activity getContext() {
		return context;
	}

	/**
	 * Runs on every bind. It chooses the icon and target activity from type and status and
	 * rebuilds the row's intent and listeners, so a recycled row never keeps the previous device's
	 * actions.
	 */
	private void setIcon(final int type, ViewHolder holder, View convertView,
			final String status, final DeviceBean info) {
		Class targetActivity = null;
		int targetImgId = 0;
		String targetDeviceTitle = null;
		switch (type) {
		case Constants.DEVICE_MASTER:
			// 总开关
			targetActivity = UpdateMasterActivity.class;
			targetImgId = R.drawable.device_master;
			targetDeviceTitle = "总开关";
			break;
		case Constants.DEVICE_LIGHT:
			// 灯
			if (Constants.Status.DEVICE_OFF.equals(status)) {
				targetImgId = R.drawable.device_light_off;
			} else if (Constants.Status.DEVICE_ON.equals(status)) {
				targetImgId = R.drawable.device_light_on;
			} else {
				targetImgId = R.drawable.device_light_exception;
			}
			targetActivity = UpdateLightActivity.class;
			targetDeviceTitle = "灯";
			break;
		case Constants.DEVICE_SOCKET:
			if (Constants.Status.DEVICE_OFF.equals(status)) {
				targetImgId = R.drawable.device_socket_off;
			} else if (Constants.Status.DEVICE_ON.equals(status)) {
				targetImgId = R.drawable.device_socket_on;
			} else {
				targetImgId = R.drawable.device_socket_exception;
			}
			targetActivity = UpdateSocketActivity.class;
			targetDeviceTitle = "插座";
			break;
		case Constants.DEVICE_ALARM:
			if (Constants.Status.DEVICE_OFF.equals(status)) {
				targetImgId = R.drawable.device_alarm_off;
			} else if (Constants.Status.DEVICE_ON.equals(status)) {
				targetImgId = R.drawable.device_alarm_on;
			} else  if(Constants.Status.DEVICE_PENDING.equals(status)){
				targetImgId = R.drawable.device_alarm_pending;
			}  else {
				targetImgId = R.drawable.device_alarm_exception;
			}
			targetActivity = UpdateAlarmActivity.class;
			targetDeviceTitle = "报警器";
			break;
		}
		// The extras are read only while groupId is empty. If the extras have no groupId, the
		// lookup repeats on every bind.
		if (StringUtils.isEmpty(groupId)) {
			// The bundle comes from the service's current activity, not from this adapter's
			// context.
			Bundle b = service.getCurrentActivity().getIntent().getExtras();
			if (b != null) {
				// 设备页面从上一个页面里面传过来的
				groupId = b.getString("groupId");
				centerId = b.getString("centerId");
				groupName = b.getString("groupName");
				centerName = b.getString("centerName");
			}
		}

		final String deviceId = info.getDeviceId();
		// targetImgId and targetDeviceTitle are reassigned in the switch, so final copies are
		// needed for the anonymous listeners to capture them.
		final int targetImgId_ = targetImgId;
		final String targetDeviceTitle_ = targetDeviceTitle;
		// A new intent is built on each bind and shared by that row's listeners.
		final Intent intent = new Intent(getContext(), targetActivity);
		intent.putExtra("groupId", groupId);
		intent.putExtra("centerId", centerId);
		intent.putExtra("centerName", centerName);
		intent.putExtra("groupName", groupName);

		if (type == Constants.DEVICE_MASTER) {
			holder.deviceIconLayout.setVisibility(View.VISIBLE);
			holder.deviceIcon.setVisibility(View.GONE);

			holder.deviceIconOn.setImageResource(R.drawable.device_master_on);
			holder.deviceIconOff.setImageResource(R.drawable.device_master_off);

			// Master rows get their extras now, because both icons open the same edit screen.
			intent.putExtra("deviceId", deviceId);
			intent.putExtra("targetImgId", targetImgId_);
			intent.putExtra("deviceName", info.getDeviceName());
			intent.putExtra("targetDeviceTitle", targetDeviceTitle_);
			// A recycled row may still carry another device's row listener.
			convertView.setOnClickListener(null);
			holder.deviceIconOn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isShowUpdate) {
						getContext().startActivity(intent);
					} else {
						// The on and off icons send ON_OPER and OFF_OPER whatever the master's
						// current status is.
						service.sendOperDevice(deviceId, Constants.NOT_CLOCK_TYPE, Constants.Flag.Device.ON_OPER, "");
					}
				}
			});
			holder.deviceIconOff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isShowUpdate) {
						getContext().startActivity(intent);
					} else {
						service.sendOperDevice(deviceId, Constants.NOT_CLOCK_TYPE, Constants.Flag.Device.OFF_OPER, "");
					}
				}
			});
		} else {
			// Hiding the master layout makes any on/off listeners left from a recycled master row
			// unreachable.
			holder.deviceIconLayout.setVisibility(View.GONE);
			holder.deviceIcon.setVisibility(View.VISIBLE);
			holder.deviceIcon.setImageResource(targetImgId);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isShowUpdate) {
						intent.putExtra("deviceId", deviceId);
						intent.putExtra("targetImgId", targetImgId_);
						intent.putExtra("deviceName", info.getDeviceName());
						intent.putExtra("targetDeviceTitle",
								targetDeviceTitle_);
						getContext().startActivity(intent);
					} else {
						// status was captured when the row was bound. For example, a row drawn as
						// OFF sends ON_OPER, and a second tap before the list redraws sends
						// ON_OPER again.
						if (type != Constants.DEVICE_ALARM) {
							// 除报警器
							if (Constants.Status.DEVICE_OFF.equals(status)) {
								service.sendOperDevice(deviceId, Constants.NOT_CLOCK_TYPE, Constants.Flag.Device.ON_OPER, "");
							} else if (Constants.Status.DEVICE_ON.equals(status)) {
								service.sendOperDevice(deviceId, Constants.NOT_CLOCK_TYPE, Constants.Flag.Device.OFF_OPER, "");
							} else if (Constants.Status.DEVICE_EXCEPTION.equals(status)) {
								// Any other status, for example pending on a light, sends nothing.
								service.sendOperDevice(deviceId, Constants.NOT_CLOCK_TYPE, Constants.Flag.Device.QUERY_OPER, "");
							}
						} else {
							// 报警器专属的点击事件
							intent.setClass(getContext(),
									WarningMsgActivity.class);
							intent.putExtra("deviceId", info.getDeviceId());
							intent.putExtra("deviceName",
									info.getDeviceName());
							getContext().startActivity(intent);
						}
					}
				}
			});
		}
	}

	private void setViewHolder(ViewHolder holder, View convertView) {
		// The views are looked up once per inflated row; recycled rows reuse them through the tag.
		holder.deviceIcon = (ImageView) convertView
				.findViewById(R.id.device_icon);
		holder.deviceName = (TextView) convertView
				.findViewById(R.id.device_list_item_name);
		holder.updateDeviceMarkView = (ImageView) convertView
				.findViewById(R.id.update_device_mark_view);
		holder.deviceIconLayout = (LinearLayout) convertView
				.findViewById(R.id.device_icon_master_layout);
		holder.deviceIconOn = (ImageView) convertView
				.findViewById(R.id.device_icon_on);
		holder.deviceIconOff = (ImageView) convertView
				.findViewById(R.id.device_icon_off);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		final DeviceBean info = list.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			// The row is inflated without a parent, so the grid supplies the layout params.
			convertView = inflater.inflate(R.layout.device_list_fragment, null);
			holder = new ViewHolder();
			setViewHolder(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.deviceName.setText(info.getDeviceName());

		holder.updateDeviceMarkView.setVisibility(isShowUpdate() ? View.VISIBLE
				: View.GONE);

		String deviceType = info.getDeviceType();
		String deviceStatus = info.getDeviceStatus();
		// deviceType must be a decimal string; a non-numeric or null value makes Integer.valueOf
		// throw NumberFormatException.
		setIcon(Integer.valueOf(deviceType), holder, convertView, deviceStatus,
				info);
		return convertView;
	}

	// viewHolder静态类
	static class ViewHolder {
		private ImageView deviceIcon;
		private TextView deviceName;
		// 修改的时候才显示的图标
		private ImageView updateDeviceMarkView;
		private LinearLayout deviceIconLayout;
		private ImageView deviceIconOn;
		private ImageView deviceIconOff;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable when the list changes.
		return position;
	}
}
