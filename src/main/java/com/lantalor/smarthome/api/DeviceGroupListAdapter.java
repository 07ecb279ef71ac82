/*
 * Binds DeviceGroupBean items to item views showing the group's image, name and device count.
 * Images load through a BitmapUtils instance that must be set before the first bind. The owning
 * center's id and name are read lazily from the current activity's intent extras and reused for
 * every row. A flag set by setShowUpdate shows an edit mark on each item and switches taps from
 * DeviceListActivity to UpdateGroupActivity.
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
import android.widget.TextView;

import com.lantalor.smarthome.bean.DeviceGroupBean;
import com.lantalor.smarthome.controller.DeviceListActivity;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.controller.UpdateGroupActivity;
import com.lantalor.smarthome.service.SmartHomeService;
import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * @Description: 设备分组部件的列表适配器
 */
@SuppressLint("ResourceAsColor")
public class DeviceGroupListAdapter extends BaseAdapter {

	// 设备分组实体
	private List<DeviceGroupBean> list;

	// 通讯模块Service
	private SmartHomeService service = BeanFactory
			.getBean(SmartHomeService.class);

	// 图片加载方式
	private BitmapUtils bitmapUtils;
	// 父activity
	private Activity context;

	// 当前设备组的设备管家id和名称
	private String centerId;
	/**
	 * Filled from the activity extras during getView and null before that.
	 */
	private String centerName;

	// 是否显示图标修改标记
	private boolean isShowUpdate;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public DeviceGroupListAdapter(Activity context) {
		super();
		this.context = context;
	}

	public boolean isShowUpdate() {
		return isShowUpdate;
	}

	public void setShowUpdate(boolean isShowUpdate) {
		this.isShowUpdate = isShowUpdate;
		// Redraws every row so the edit marks and the tap behaviour switch together.
		this.notifyDataSetChanged();
	}

	public List<DeviceGroupBean> getList() {
		return list;
	}

	public void setList(List<DeviceGroupBean> list) {
		// Does not notify the view, so callers must refresh it after replacing the list.
		this.list = list;
	}

	public Activity getContext() {
		return context;
	}

	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}

	public void setBitmapUtils(BitmapUtils bitmapUtils) {
		this.bitmapUtils = bitmapUtils;
	}

	/**
	 * 初始化ViewHolder
	 * 
	 * @param holder
	 * @param convertView
	 */
	private void setViewHolder(ViewHolder holder, View convertView) {
		holder.groupIcon = (ImageView) convertView
				.findViewById(R.id.group_icon);
		holder.deviceNum = (TextView) convertView.findViewById(R.id.device_num);
		holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
		holder.updateMarkView = (ImageView) convertView
				.findViewById(R.id.update_mark_view);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();

		final DeviceGroupBean info = list.get(position);
		ViewHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.device_group_list_fragment,
					null);
			holder = new ViewHolder();
			setViewHolder(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/**
		 * 获取设备组的设备管家IDcentreId 和名称
		 */
		if (StringUtils.isEmpty(centerId)) {
			Bundle extras = service.getCurrentActivity().getIntent().getExtras();
			if (extras != null) {
				centerId = extras.getString("centerId");
				centerName = extras.getString("centerName");
			}
		}
		
		/**
		 * 设置是否显示菜单组标记
		 */
		holder.updateMarkView.setVisibility(isShowUpdate ? View.VISIBLE:View.GONE);

		/**
		 * 获取设备分组相关信息，填入对应的view中
		 */
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.group_default_icon);
		// The group default icon is configured for both the loading and the failed state before
		// display is called with the group's URL.
		bitmapUtils.configDefaultLoadingImage(R.drawable.group_default_icon);
        bitmapUtils.display(holder.groupIcon, info.getGroupUrl());
		holder.groupName.setBackgroundResource(R.drawable.bottom_transparent_shape);
		// Alpha 160 of 255 makes the name background about 63% opaque; the drawable is set first
		// so the alpha applies to it.
		holder.groupName.getBackground().setAlpha(160);// 0~255透明度值
		holder.groupName.setText(info.getGroupName());
		// Builds the count text, so a group with 3 devices reads "3个设备".
		holder.deviceNum
				.setText(new StringBuilder(String.valueOf(info.getDeviceCount())).append("个设备").toString());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("groupId", info.getGroupId());
				intent.putExtra("centerId", centerId);
				intent.putExtra("centerName", centerName);
				intent.putExtra("groupName", info.getGroupName());
				// Checks isShowUpdate at tap time, so a later toggle changes where an already
				// bound item leads; the edit screen also receives the group's image URL.
				if (isShowUpdate) {
					intent.putExtra("imgUrl", info.getGroupUrl());
					intent.setClass(getContext(), UpdateGroupActivity.class);
				} else {
					intent.setClass(getContext(), DeviceListActivity.class);
				}
				getContext().startActivity(intent);
			}
		});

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
		return position;
	}

	/**
	 * Caches the item widgets; updateMarkView is the edit mark shown while isShowUpdate is on.
	 */
	static class ViewHolder {
		ImageView groupIcon;// 设备分组图标
		TextView deviceNum;// 设备分组中子设备数目

		TextView groupName;// 设备分组名称
		ImageView updateMarkView;// 更新菜单修改标记
	}

}
