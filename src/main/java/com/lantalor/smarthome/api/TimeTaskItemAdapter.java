/*
 * Binds timed tasks to rows that show the date, an ON or OFF label from the task type, and a label
 * for the execution status. The constructor supplies the list, and the count, item and view calls
 * read it directly. The branch for tasks that have not run is the only place a row can reach the
 * shared service, by sending a cancel request for that task's time ID.
 */
package com.lantalor.smarthome.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalor.smarthome.bean.TimeTaskBean;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.service.SmartHomeService;

import java.util.List;

public class TimeTaskItemAdapter extends BaseAdapter{

	/**
	 * Set only by the constructor. A null list makes getCount and getView throw.
	 */
	private List<TimeTaskBean> list;
	private Activity context;
	private SmartHomeService service = BeanFactory.getBean(SmartHomeService.class);
	
	public TimeTaskItemAdapter(Activity context, List<TimeTaskBean> list) {
		super();
		this.context = context;
		this.list = list;
	}
	
	public Activity getContext() {
		return context;
	}

	/**
	 * Caches the row's three labels so a recycled row skips the lookups. It is stored as the row's
	 * tag.
	 */
	static class ViewHolder {
		TextView timeDate;
		TextView timeOpentStatus;
		TextView timeOperateStatus;
	}
	
	private void setViewHolder(ViewHolder holder, View convertView) {
		holder.timeDate = (TextView) convertView.findViewById(R.id.time_date);
		holder.timeOpentStatus = (TextView) convertView.findViewById(R.id.time_opent_status);
		holder.timeOperateStatus = (TextView) convertView.findViewById(R.id.time_operate_status);
	}

	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		final TimeTaskBean info = list.get(position);   
        ViewHolder holder;
        // A new row is inflated without a parent and tagged with its holder. A recycled row takes
        // its holder back from the tag.
        if (convertView == null) {  
            convertView = inflater.inflate(R.layout.time_task_list_fragment, null);
            holder = new ViewHolder();  
            setViewHolder(holder,convertView);
            convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        }
        
        holder.timeDate.setText(info.getDate());
        String status = info.getStatus();
        String type = info.getType();
        // Only a type equal to TASK_ON shows ON. Any other type, including null, shows OFF.
        if (Constants.TASK_ON.equals(type)) {
        	holder.timeOpentStatus.setText("ON");
		} else {
			holder.timeOpentStatus.setText("OFF");
		}
		// Statuses "1" and "2" have fixed labels. Any other status, including null, goes to the
		// last branch: shown in red, with a click that asks the service to cancel the task by its
		// time ID. A recycled row first loses the red and the click of the task it showed.
		holder.timeOperateStatus.setTextColor(holder.timeOpentStatus.getTextColors());
		holder.timeOperateStatus.setOnClickListener(null);
		if (Constants.TASK_EXEC_SUCESS.equals(status)) { // 成功
			holder.timeOperateStatus.setText(Constants.TASK_EXEC_SUCESS_STR);
		} else if (Constants.TASK_EXEC_FAILURE.equals(status)) { // 失败
			holder.timeOperateStatus.setText(Constants.TASK_EXEC_FAILURE_STR);
		} else {
			holder.timeOperateStatus.setText(Constants.TASK_NO_EXEC_STR);
			holder.timeOperateStatus.setTextColor(context.getResources().getColor(R.color.red));
			// The listener captures this row's task. Each bind in this branch sets a new listener
			// for the task now shown.
			holder.timeOperateStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					service.sendCancelTask(info.getTimeId());
				}
			});
		} 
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
		// The position serves as the item ID, so an ID changes when the list changes.
		return position;
	}
}
