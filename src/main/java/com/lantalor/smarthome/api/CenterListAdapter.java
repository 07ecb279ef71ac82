/*
 * Binds CenterBean items to collapsible rows. Each row shows the center name, a fixed icon and an
 * online or offline status image, with an operations menu hidden under a toggle arrow. Opening the
 * menu wires its five buttons to onClickEvent. That method either calls SmartHomeService or starts
 * SearchCenterActivity or UpdateCenterActivity with the center's id and name. Tapping the row
 * itself opens DeviceGroupListActivity for that center. setList must come before the list view
 * asks for rows.
 */
package com.lantalor.smarthome.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalor.smarthome.bean.CenterBean;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.controller.DeviceGroupListActivity;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.controller.SearchCenterActivity;
import com.lantalor.smarthome.controller.UpdateCenterActivity;
import com.lantalor.smarthome.service.SmartHomeService;

import java.util.List;

/**
 * @Description: 设备管家部件的列表适配器
 */
public class CenterListAdapter extends BaseAdapter {

	// 设备管家实体
	private List<CenterBean> list;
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
	public CenterListAdapter(Activity context) {
		super();
		// The activity is the inflater source and the context for every activity and dialog this
		// adapter starts.
		this.context = context;
	}

	public Activity getContext() {
		return context;
	}

	public List<CenterBean> getList() {
		return list;
	}

	public void setList(List<CenterBean> list) {
		this.list = list;
	}

	/**
	 * 初始化ViewHolder
	 * 
	 * @param holder
	 * @param convertView
	 */
	private void setViewHolder(ViewHolder holder, View convertView) {
		// Finds each row widget once; the holder is stored as the view's tag so recycled rows skip
		// these lookups.
		holder.centerIcon = (ImageView) convertView
				.findViewById(R.id.center_icon);
		holder.centerName = (TextView) convertView
				.findViewById(R.id.center_name);
		holder.centerStatus = (ImageView) convertView
				.findViewById(R.id.center_status);
		holder.centerOperateHint = (ImageView) convertView
				.findViewById(R.id.center_operate_hint);
		holder.operateLayout = (LinearLayout) convertView
				.findViewById(R.id.operate_layout);
		holder.line = convertView.findViewById(R.id.line);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();

		// info and centerStatus are final so the listeners below capture this bind's center;
		// rebinding a recycled row replaces those listeners.
		final CenterBean info = list.get(position);
		final String centerStatus = info.getCenterStatus();

		ViewHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.center_list_fragment, null);
			holder = new ViewHolder();
			setViewHolder(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/**
		 * 设备管家信息数据填入
		 */
		holder.centerName.setText(info.getCenterName());
		// Every row uses the same center icon; only the status image reflects CENTER_ONLINE.
		holder.centerIcon.setImageResource(R.drawable.center_online);

		/**
		 * 设置当前管家是否在线
		 */
		if (Constants.Status.CENTER_ONLINE.equals(centerStatus)) {
			holder.centerStatus.setImageResource(R.drawable.center_status_connected);
		} else {
			holder.centerStatus.setImageResource(R.drawable.center_status_unconnected);
		}

		holder.centerOperateHint.setImageResource(R.drawable.common_up);
		// Each bind collapses the menu, so a recycled row does not carry the previous item's
		// expanded menu.
		holder.operateLayout.setVisibility(View.GONE);
		holder.line.setVisibility(View.GONE);

		holder.operateLayout.findViewById(R.id.btn_center_delete);
		holder.centerOperateHint.setImageResource(R.drawable.common_up);
		
		/**
		 * 设备管家操作提示点击事件
		 */
		holder.centerOperateHint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果底部操作菜单显示，则隐藏；否则显示并绑定操作事件
				if (holder.operateLayout.getVisibility() == View.VISIBLE) {
					holder.centerOperateHint.setImageResource(R.drawable.common_up);
					holder.operateLayout.setVisibility(View.GONE);
					holder.line.setVisibility(View.GONE);
				} else {
					holder.centerOperateHint.setImageResource(R.drawable.common_down);
					holder.operateLayout.setVisibility(View.VISIBLE);
					holder.line.setVisibility(View.VISIBLE);
					// Button listeners are attached when the menu opens, again on each opening,
					// bound to the center of the bind that made this listener.
					setOnclickEvent(holder.operateLayout, info);
				}
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row tap passes centerId and centerName, the same keys DeviceGroupListAdapter
				// reads from its current activity's extras.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// 传递参数给后续App操作页面
				bundle.putString("centerId", info.getCenterId());
				bundle.putString("centerName", info.getCenterName());
				intent.setClass(getContext(), DeviceGroupListActivity.class);
				intent.putExtras(bundle);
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
	 * All five buttons share onClickEvent, which dispatches on the clicked view's id; setting a
	 * listener again replaces the earlier one.
	 */
	public void setOnclickEvent(LinearLayout operateLayout,
			final CenterBean center) {

		operateLayout.findViewById(R.id.btn_center_top).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onClickEvent(center, v);
					}
				});

		operateLayout.findViewById(R.id.btn_center_delete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onClickEvent(center, v);
					}
				});

		operateLayout.findViewById(R.id.btn_center_refresh)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onClickEvent(center, v);
					}
				});

		operateLayout.findViewById(R.id.btn_center_rename).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onClickEvent(center, v);
					}
				});

		operateLayout.findViewById(R.id.btn_center_reset).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onClickEvent(center, v);
					}
				});
	}

	/**
	 * centerId and centerName go on the intent first so every branch that starts an activity
	 * carries them; the top and delete branches ignore the intent.
	 */
	public void onClickEvent(final CenterBean center, View v) {
		final String centerStatus = center.getCenterStatus();
		Intent intent = new Intent();
		intent.putExtra("centerId", center.getCenterId());
		intent.putExtra("centerName", center.getCenterName());
		switch (v.getId()) {

		// 置顶操作
		case R.id.btn_center_top:
			// Moving a center to the top is only a service request; no screen opens.
			service.sendTopCenter(center.getCenterId());
			break;

		// 刷新操作
		case R.id.btn_center_refresh:
			// Refresh and online reset both open SearchCenterActivity and differ only by the
			// operFlag extra.
			intent.putExtra("operFlag", Constants.Flag.CENTER_REFRESH);
			intent.setClass(context, SearchCenterActivity.class);
			context.startActivity(intent);
			break;

		// 重命名操作
		case R.id.btn_center_rename:
			intent.setClass(context, UpdateCenterActivity.class);
			context.startActivity(intent);
			break;

		// 重置操作
		case R.id.btn_center_reset:
			// 如果设备管家在线
			if (Constants.Status.CENTER_ONLINE.equals(centerStatus)) {
				intent.putExtra("operFlag", Constants.Flag.CENTER_RESET);
				intent.setClass(getContext(), SearchCenterActivity.class);
				getContext().startActivity(intent);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				builder.setMessage("设备管家异常，重置设备管家有风险")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// The confirmed path builds a new intent with only
										// operFlag and centerId, so centerName is not passed here,
										// unlike the online path.
										Intent it = new Intent();
										it.putExtra("operFlag", Constants.Flag.CENTER_RESET);
										it.putExtra("centerId", center.getCenterId());
										it.setClass(getContext(),
												SearchCenterActivity.class);
										getContext().startActivity(it);
										dialog.cancel();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			break;

		// 删除操作
		case R.id.btn_center_delete:
			// The default prompt is replaced by a risk warning when the center is not online, and
			// the chosen title is passed to deleteCenterAlert together with the id.
			String title = "您确认删除这个设备管家吗?";
			// 如果设备不在线，则提示风险
			if (!Constants.Status.CENTER_ONLINE.equals(centerStatus)) {
				title = "设备管家异常，删除设备管家有风险，确认删除？";
			}

			// 删除设备管家
			service.deleteCenterAlert(center.getCenterId(), title);
			break;

		default:
			break;
		}
	}

	/**
	 * Holds the row widgets; operateLayout and line are shown and hidden together with the arrow
	 * image.
	 */
	static class ViewHolder {
		ImageView centerIcon;// 设备管家图标
		TextView centerName;// 设备管家名称
		LinearLayout operateLayout;// 设备管家操作菜单
		ImageView centerStatus;// 设备管家在线状态
		ImageView centerOperateHint;// 设备管家权限操作提示
		View line;// 分割线
	}

}
