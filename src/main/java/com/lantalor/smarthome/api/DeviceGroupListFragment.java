/*
 * Shows the device groups of the center picked on the previous screen as a pull-to-refresh grid,
 * or a no-data page when the adapter's list is null or empty. The caller must pass a filled
 * adapter to setAdapter before the view is created, because onCreateView reads its list at once.
 * When there are rows, onCreateView reads centerId from the host intent and gives the adapter an
 * image cache. It then wires pause-on-fling loading and refresh handling into the grid and
 * registers the grid with the host BaseActivity. A pull from the top calls
 * SmartHomeService.sendListDeviceGroup with the stored centerId.
 */
package com.lantalor.smarthome.api;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lantalor.smarthome.bean.DeviceGroupBean;
import com.lantalor.smarthome.controller.BaseActivity;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.service.SmartHomeService;
import com.lantalor.smarthome.utils.ImageUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.util.List;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class DeviceGroupListFragment extends Fragment {

	private DeviceGroupListAdapter adapter;
	private SmartHomeService service = BeanFactory
			.getBean(SmartHomeService.class);
	// Set from the host intent's "centerId" extra and sent with every refresh; it stays null when
	// the intent has no extras.
	private String centerId;

	public DeviceGroupListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(DeviceGroupListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.device_group_list_fragment,
				container, false);

		// The host must be a BaseActivity, or this cast throws ClassCastException.
		BaseActivity activity = (BaseActivity) getActivity();
		List<DeviceGroupBean> list = adapter.getList();
		if (list != null && list.size() > 0) {
			// 从上一个Activity中接收参数
			Bundle b = activity.getIntent().getExtras();
			if (b != null) {
				centerId = b.getString("centerId");
			}
			PullToRefreshGridView refreshGridView = (PullToRefreshGridView) rootView
					.findViewById(R.id.device_group_grid);

			// Images are cached under ImageUtils.getCacheDirectory(), with 4194304 bytes (4 MiB)
			// of memory cache and 52428800 bytes (50 MiB) of disk cache.
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity(),
					ImageUtils.getCacheDirectory(),
					4194304, 52428800);
			adapter.setBitmapUtils(bitmapUtils);
			// 滚动时不加载图片的监听
			refreshGridView.setOnScrollListener(new PauseOnScrollListener(
					bitmapUtils, false, true));

			refreshGridView.setAdapter(adapter);
			// 上拉或下拉刷新监听事件
			refreshGridView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<GridView> refreshView) {
							// The flags (true, false) set up only the pull-down header's loading
							// layout, not the footer's.
							service.initRefreshloadingLayout(refreshView
									.getLoadingLayoutProxy(true, false));
							service.sendListDeviceGroup(centerId);
						}

					});
			// Only this branch registers a grid with the activity; the no-data branch registers
			// none.
			activity.setRefreshGridView(refreshGridView);
		} else {
			// 找不到相关数据页面
			rootView = inflater.inflate(R.layout.no_data_page, container, false);
		}
		return rootView;
	}
}
