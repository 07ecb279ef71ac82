/*
 * Shows the sub-account list in a pull-to-refresh list, or a no-data page when the adapter has no
 * items. The adapter must be set with setAdapter before the view is created, because onCreateView
 * reads its list right away. A pull asks the shared service to set up the pull-from-start loading
 * layout and then send a new sub-account list request. The list view is also passed to the hosting
 * activity.
 */
package com.lantalor.smarthome.api;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalor.smarthome.bean.SubAccountBean;
import com.lantalor.smarthome.controller.BaseActivity;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.service.SmartHomeService;

import java.util.List;

public class SubAccountListFragment extends Fragment {

	
	private SubAccountItemAdapter adapter;
	
	private SmartHomeService service = BeanFactory.getBean(SmartHomeService.class);

	public SubAccountItemAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(SubAccountItemAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.sub_account_list_fragment, container,
				false);
		
		// The list comes straight from the adapter, so a null adapter throws here. A null or empty
		// list selects the no-data page.
		List<SubAccountBean> list = adapter.getList();
		if (list != null && list.size() > 0) {
			PullToRefreshListView refreshListView = (PullToRefreshListView) rootView
					.findViewById(R.id.sub_account_list);
			
			refreshListView.setAdapter(adapter);
			// Each pull re-sends the list request. The refreshed rows depend on the service
			// updating the adapter this fragment was given.
			refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					service.initRefreshloadingLayout(refreshView.getLoadingLayoutProxy(true,false));
					service.sendListSubAccount();
				}
			});
			// The cast requires the host to be a BaseActivity. Storing the view there lets the
			// activity reach this pull-to-refresh list.
			BaseActivity activity = (BaseActivity) getActivity();
			activity.setRefreshListView(refreshListView);
		} else {
			// This replaces the first inflated view, so the returned view has no list and no
			// refresh listener.
			rootView = inflater.inflate(R.layout.no_data_page, container,
					false);
		}
		return rootView;
	}
}
