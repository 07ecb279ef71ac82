/*
 * Shows the devices of the group picked on the previous screen as a pull-to-refresh grid, or a
 * no-data page when the adapter's list is null or empty. The adapter must be set through
 * setAdapter before onCreateView, and the host must be a BaseActivity. When there are rows, the
 * grid gets the adapter, a default image cache and pause-on-fling loading. A pull from the top
 * calls sendListDevice with Constants.ClinetId.DEFALT and the groupId read from the host intent.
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
import com.lantalor.smarthome.bean.DeviceBean;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.controller.BaseActivity;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.service.SmartHomeService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.util.List;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class DeviceListFragment extends Fragment {

	private DeviceListAdapter adapter;
	private SmartHomeService service = BeanFactory
			.getBean(SmartHomeService.class);
	// Set from the host intent's "groupId" extra; it stays null when there are no extras and is
	// then sent as null on refresh.
	private String groupId;

	public DeviceListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(DeviceListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// DeviceListAdapter also inflates this layout for each row; here it must contain
		// device_grid.
		View rootView = inflater.inflate(R.layout.device_list_fragment,
				container, false);

		List<DeviceBean> list = adapter.getList();

		BaseActivity activity = (BaseActivity) getActivity();
		if (list != null && list.size() > 0) {
			// 从上一个Activity中接收参数
			Bundle b = activity.getIntent().getExtras();
			if (b != null) {
				groupId = b.getString("groupId");
			}
			PullToRefreshGridView refreshGridView = (PullToRefreshGridView) rootView
					.findViewById(R.id.device_grid);

			// Unlike the group screen, the cache here uses BitmapUtils' default location and
			// sizes.
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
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
							// Only the pull-down header's loading layout is set up.
							service.initRefreshloadingLayout(refreshView
									.getLoadingLayoutProxy(true, false));
							service.sendListDevice(Constants.ClinetId.DEFALT, groupId);
						}
					});
			activity.setRefreshGridView(refreshGridView);
		} else {
			// 找不到相关数据页面
			rootView = inflater.inflate(R.layout.no_data_page, container, false);
		}
		return rootView;
	}
}
