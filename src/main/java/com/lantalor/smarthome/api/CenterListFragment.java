/*
 * Shows the device-center list from its CenterListAdapter in a pull-to-refresh list, or a no-data
 * page when the adapter's list is null or empty. The adapter must be set, with its list filled,
 * before onCreateView runs, because that method reads it immediately. Pulling down reloads the
 * centers through the shared SmartHomeService using a refresh client id. The list view is
 * registered with the hosting BaseActivity.
 */
package com.lantalor.smarthome.api;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalor.smarthome.bean.CenterBean;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.controller.BaseActivity;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.service.SmartHomeService;

import java.util.List;

/**
 * @Description: 设备管家列表的UI封装
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class CenterListFragment extends Fragment {

	// 通讯模块Service
	private SmartHomeService service = BeanFactory
			.getBean(SmartHomeService.class);
	
	// 设备管家列表面板adapter
	private CenterListAdapter adapter;

	public CenterListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(CenterListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 设置布局
		View rootView = inflater.inflate(R.layout.center_list_fragment,
				container, false);
		// Emptiness is decided once per view creation; centers that arrive while the no-data page
		// is shown do not appear until the view is created again.
		List<CenterBean> list = adapter.getList();
		if (list != null && list.size() > 0) {
			PullToRefreshListView refreshListView = (PullToRefreshListView) rootView
					.findViewById(R.id.center_list);// 设备管家LIST

			refreshListView.setAdapter(adapter);
			// On pull-down, the loading header is prepared first, and then the center list request
			// is sent tagged with CENTER_REF_LIST_CLIENTID.
			refreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						// 下拉刷新
						@Override
						public void onRefresh(PullToRefreshBase<ListView> refreshView) {
							// 初始化下拉刷新的UI
							service.initRefreshloadingLayout(refreshView
									.getLoadingLayoutProxy(true, false));
							// 调取下拉刷新的service
							service.sendListCenter(Constants.Mina.ClientId.CENTER_REF_LIST_CLIENTID);
						}

					});
			// Requires the host to be a BaseActivity, which is given this list view.
			BaseActivity activity = (BaseActivity) getActivity();
			activity.setRefreshListView(refreshListView);
		} else {
			// The list layout inflated above is dropped and the no-data page is returned instead.
			rootView = inflater.inflate(R.layout.no_data_page, container, false);
		}
		return rootView;

	}

}
