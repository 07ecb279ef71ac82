/*
 * Shows timed tasks in a list by wrapping them in a new TimeTaskItemAdapter tied to the host
 * activity. The list comes from the constructor or from setList and must be present before the
 * view is created. With a null or empty list, the inflated layout is returned with no adapter set.
 */
package com.lantalor.smarthome.api;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lantalor.smarthome.bean.TimeTaskBean;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.service.SmartHomeService;

import java.util.List;

public class TimeTaskItemFragment extends Fragment{
	
	private SmartHomeService service = BeanFactory.getBean(SmartHomeService.class);
	
	private List<TimeTaskBean> list;
	
	private ListView timeTaskItemView;
	
	public TimeTaskItemFragment() {
	}

	/**
	 * The list is held only in this field, not in the fragment's arguments. An instance rebuilt
	 * through the empty constructor therefore starts with a null list.
	 */
	public TimeTaskItemFragment(List<TimeTaskBean> list) {
		super();
		this.list = list;
	}

	public List<TimeTaskBean> getList() {
		return list;
	}

	public void setList(List<TimeTaskBean> list) {
		this.list = list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.time_task_list_fragment,
				container, false);
		// A null or empty list skips the adapter and leaves the list view in the layout empty.
		if (list != null && list.size() > 0) {
			timeTaskItemView = (ListView) rootView.findViewById(R.id.time_task_list);
			// Each view creation builds a new adapter over the same list object.
			TimeTaskItemAdapter adapter = new TimeTaskItemAdapter(getActivity(),list);
			timeTaskItemView.setAdapter(adapter);
		} 
		return rootView;
	}
}
