/*
 * Shows the switch-device list with an adapter that must be supplied through setAdapter before the
 * view is created. If the adapter's list is null or empty, a no-data page is shown instead.
 * centerId is only stored and returned here.
 */
package com.lantalor.smarthome.api;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lantalor.smarthome.bean.SwitchDeviceBean;
import com.lantalor.smarthome.controller.R;

import java.util.List;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class SwitchDeviceListFragment extends Fragment {

	private SwitchDeviceListAdapter adapter;

	private String centerId;
	
	private ListView switchDeviceListView;
	
	public String getCenterId() {
		return centerId;
	}

	public void setCenterId(String centerId) {
		this.centerId = centerId;
	}

	public SwitchDeviceListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(SwitchDeviceListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.switch_device_list_fragment, container,
				false);
		
		// A null adapter throws here. The adapter's list decides between the device list and the
		// no-data page.
		List<SwitchDeviceBean> list = adapter.getList();
		if (list != null && list.size() > 0) {
			switchDeviceListView = (ListView) rootView
					.findViewById(R.id.switch_device_list);
			switchDeviceListView.setAdapter(adapter);
		} else {
			// This replaces the first inflated view, so the returned view has no list or adapter.
			rootView = inflater.inflate(R.layout.no_data_page, container,
					false);
		}
		return rootView;
	}
}
