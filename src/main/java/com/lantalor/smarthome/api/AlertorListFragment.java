/*
 * Shows the alertor list held by its AlertorItemAdapter in a pull-to-refresh list, or a no-data
 * page when that list is null or empty. setAdapter must be called, with the adapter's list already
 * set, before the view is created, because onCreateView reads it at once. Pulling down asks the
 * shared SmartHomeService to reload the alertors. The list view is also handed to the hosting
 * BaseActivity.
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
import com.lantalor.smarthome.bean.AlertorBean;
import com.lantalor.smarthome.controller.BaseActivity;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.service.SmartHomeService;

import java.util.List;

/**
 * @Description: 报警器列表的UI封装
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class AlertorListFragment extends Fragment {

	// 通讯模块Service
	private SmartHomeService service = BeanFactory
			.getBean(SmartHomeService.class);

	// 报警器列表面板adapter
	private AlertorItemAdapter adapter;

	public AlertorItemAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(AlertorItemAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 设置布局
		View rootView = inflater.inflate(R.layout.alertor_list_fragment,
				container, false);
		// Emptiness is checked only here, so items that arrive while the no-data page is shown
		// appear only after the view is created again.
		List<AlertorBean> list = adapter.getList();
		if (list != null && list.size() > 0) {
			PullToRefreshListView refreshListView = (PullToRefreshListView) rootView
					.findViewById(R.id.alertor_list);// 报警器列表listview
			refreshListView.setAdapter(adapter);
			refreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						// 下拉刷新
						@Override
						public void onRefresh(PullToRefreshBase<ListView> refreshView) {
							// 初始化下拉刷新的UI
							service.initRefreshloadingLayout(refreshView
									.getLoadingLayoutProxy(true, false));
							// 调取下拉刷新的service
							service.sendListAlertor(true);
						}

					});
			// The cast requires the host activity to be a BaseActivity, which is given this list
			// view.
			BaseActivity activity = (BaseActivity) getActivity();
			activity.setRefreshListView(refreshListView);
		} else {
			// The inflated list layout is discarded and the no-data page is returned in its place.
			rootView = inflater.inflate(R.layout.no_data_page, container, false);
		}
		return rootView;

	}

}
