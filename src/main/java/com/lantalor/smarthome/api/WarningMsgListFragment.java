/*
 * Shows warning messages in a list backed by a new WarningMsgItemAdapter tied to the host
 * activity. The messages must be set with setList before the view is created. A null or empty list
 * leaves the inflated layout with no adapter. centerId is only stored and returned.
 */
package com.lantalor.smarthome.api;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lantalor.smarthome.bean.WarningMsgBean;
import com.lantalor.smarthome.controller.R;

import java.util.List;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class WarningMsgListFragment extends Fragment {

	private String centerId;
	
	private List<WarningMsgBean> list;
	
	private ListView listView;

	public String getCenterId() {
		return centerId;
	}

	public void setCenterId(String centerId) {
		this.centerId = centerId;
	}

	public List<WarningMsgBean> getList() {
		return list;
	}

	public void setList(List<WarningMsgBean> list) {
		this.list = list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.warning_msg_fragment,
				container, false);
		// The list is read only here, so a list given to setList later is not seen by the current
		// adapter until the view is created again.
		if (list != null && list.size() > 0) {
			listView = (ListView) rootView.findViewById(R.id.warning_msg_list);
			// Each view creation builds a new adapter over the current list object.
			WarningMsgItemAdapter adapter = new WarningMsgItemAdapter(this.getActivity(),list);
			listView.setAdapter(adapter);
		} 
		return rootView;
	}
}
