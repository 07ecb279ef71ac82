/*
 * Binds warning messages to rows that show the date and a status label. The label comes from
 * comparing the status with the alarm, exception and pending codes in that order. Any other value
 * gets the normal label. The constructor supplies the list, and the count, item and view calls
 * read it directly.
 */
package com.lantalor.smarthome.api;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantalor.smarthome.bean.WarningMsgBean;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.service.SmartHomeService;

import java.util.List;

public class WarningMsgItemAdapter extends BaseAdapter{

	private Activity context;
	private List<WarningMsgBean> list;
	private SmartHomeService service = BeanFactory.getBean(SmartHomeService.class);
	
	public WarningMsgItemAdapter(Activity context, List<WarningMsgBean> list) {
		super();
		this.context = context;
		this.list = list;
	}
	
	public Activity getContext() {
		return context;
	}

	/**
	 * Caches the row's two labels so a recycled row skips the lookups. It is stored as the row's
	 * tag.
	 */
	static class ViewHolder {
		TextView wmsgDate;
		TextView wmsgStatus;
	}
	
	private void setViewHolder(ViewHolder holder, View convertView) {
		holder.wmsgDate = (TextView) convertView.findViewById(R.id.wmsg_date);
		holder.wmsgStatus = (TextView) convertView.findViewById(R.id.wmsg_status);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		final WarningMsgBean info = list.get(position);   
        ViewHolder holder;
        // A new row is inflated without a parent and tagged with its holder. A recycled row takes
        // its holder back from the tag.
        if (convertView == null) {  
            convertView = inflater.inflate(R.layout.warning_msg_fragment, null);
            holder = new ViewHolder();  
            setViewHolder(holder,convertView);
            convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        }
        
        holder.wmsgDate.setText(info.getDate());
        String status = info.getStatus();
		// equals is called on the constant, so a null status matches none of the codes.
		if (Constants.Status.TASK_STATUS_ALARM.equals(status)) { // 报警中
			holder.wmsgStatus.setText(Constants.Status.TASK_STATUS_ALARM_STR);
		} else if (Constants.Status.TASK_STATUS_EXCEPTION.equals(status)) { // 异常
			holder.wmsgStatus.setText(Constants.Status.TASK_STATUS_EXCEPTION_STR);
		} else if (Constants.Status.TASK_STATUS_PENDING.equals(status)) {
			holder.wmsgStatus.setText(Constants.Status.TASK_STATUS_PENDING_STR);
		} else {
			// Any unmatched status, such as null or an unknown code, is shown as normal.
			holder.wmsgStatus.setText(Constants.Status.TASK_STATUS_NORMAL_STR);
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
