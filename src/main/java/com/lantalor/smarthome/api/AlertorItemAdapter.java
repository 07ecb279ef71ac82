/*
 * Binds a list of AlertorBean items to list rows. Each row shows an icon chosen from the alertor's
 * status, plus fixed labels and the item's center, group and device names. Tapping the icon of a
 * pending alertor sends a request through the shared SmartHomeService. Tapping the row opens
 * WarningMsgActivity for that device. setList must be called before the list view asks for rows,
 * because getCount and getView read the list directly.
 */
package com.lantalor.smarthome.api;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalor.smarthome.bean.AlertorBean;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.controller.WarningMsgActivity;
import com.lantalor.smarthome.service.SmartHomeService;

import java.util.List;

/**
 * @Description: 报警器列表适配器
 */
public class AlertorItemAdapter extends BaseAdapter {

	// 报警器实体
	private List<AlertorBean> list;
	// 通讯模块Service
	private SmartHomeService service = BeanFactory
			.getBean(SmartHomeService.class);
	// 上下文对象
	private Activity context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public AlertorItemAdapter(Activity context) {
		super();
		// The activity supplies the row inflater and is the context used to start
		// WarningMsgActivity.
		this.context = context;
	}

	public List<AlertorBean> getList() {
		return list;
	}

	public void setList(List<AlertorBean> list) {
		// Stores the reference as given and does not notify the view, so callers refresh the list
		// themselves after swapping it.
		this.list = list;
	}

	public Activity getContext() {
		return context;
	}

	/**
	 * 初始化ViewHolder
	 * 
	 * @param holder
	 * @param convertView
	 */
	private void setViewHolder(ViewHolder holder, View convertView) {
		// Looks up each row widget once, so a recycled row can reuse them through its tag instead
		// of searching the view tree again.
		holder.alertorIcon = (ImageView) convertView
				.findViewById(R.id.alertor_icon);
		holder.centerName = (TextView) convertView
				.findViewById(R.id.center_name);
		holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
		holder.alertorName = (TextView) convertView
				.findViewById(R.id.alertor_name);
		holder.centerNameValue = (TextView) convertView
				.findViewById(R.id.center_name_value);
		holder.groupNameValue = (TextView) convertView
				.findViewById(R.id.group_name_value);
		holder.alertorValue = (TextView) convertView
				.findViewById(R.id.alertor_value);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();

		// info and status are final so the listeners below capture this bind's item; rebinding a
		// recycled row replaces them.
		final AlertorBean info = list.get(position);
		final String status = info.getStatus();// 获取报警器状态

		ViewHolder holder;
		// Only a new row is inflated and given a holder; a recycled convertView already carries
		// its holder as its tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.alertor_list_fragment, null);
			holder = new ViewHolder();
			setViewHolder(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/**
		 * 设置报警器图标
		 */
		if (Constants.Status.ALERTOR_ON.equals(status))
			holder.alertorIcon.setImageResource(R.drawable.device_alarm_on);
		else if (Constants.Status.ALERTOR_EXCEPTION.equals(status))
			holder.alertorIcon
					.setImageResource(R.drawable.device_alarm_exception);
		else if (Constants.Status.ALERTOR_ON_PENDING.equals(status))
			holder.alertorIcon.setImageResource(R.drawable.device_alarm_pending);
		else
			holder.alertorIcon.setImageResource(R.drawable.device_alarm_off);

		/**
		 * 为报警器添加点击事件
		 */
		holder.alertorIcon.setOnClickListener(new View.OnClickListener() {

			// Tests the status captured at bind time, not a fresh read, so a tap before the next
			// rebind uses the old status.
			@Override
			public void onClick(View v) {
				// 点击消息图标，执行解除异常操作
				if (Constants.Status.ALERTOR_ON_PENDING.equals(status)) {
					// Only a pending alertor reacts; for any other status the icon tap does
					// nothing.
					service.sendOperatePendingAlertor(info.getDeviceId());
				}
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入报警器报警信息列表
				Intent intent = new Intent(getContext(),
						WarningMsgActivity.class);
				// WarningMsgActivity receives the alertor through the deviceId and deviceName
				// extras.
				intent.putExtra("deviceId", info.getDeviceId());
				intent.putExtra("deviceName", info.getDeviceName());
				getContext().startActivity(intent);
			}

		});

		// Labels come from string resources and values from the bean; all are set on every bind so
		// a recycled row drops the previous item's text.
		holder.centerName.setText(R.string.alertor_center_name);
		holder.centerNameValue.setText(info.getCenterName());
		holder.groupName.setText(R.string.alertor_group_name);
		holder.groupNameValue.setText(info.getGroupName());
		holder.alertorName.setText(R.string.alertor_name);
		holder.alertorValue.setText(info.getDeviceName());

		return convertView;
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
		// The id is just the position, so it does not follow an item when the list changes.
		return position;
	}

	static class ViewHolder {
		ImageView alertorIcon;// 报警器图标
		TextView centerName;// 消息中心名称
		TextView groupName;// 消息组群名称
		TextView alertorName;// 消息产生报警器名称
		TextView centerNameValue;// 消息中心名称
		TextView groupNameValue;// 消息组群名称
		TextView alertorValue;// 消息产生报警器名称
	}

}
