/*
 * Binds switch devices to rows that show an icon, the device name and two image buttons, one for
 * on and one for off. The images on each row follow the device's open status. A click on either
 * button sends a conf-switch request for that device to the shared service, asking to add the on
 * or off value if the button was drawn unchecked and to cancel it if it was drawn checked. setList
 * must be called before the adapter is used, because the count, item and view calls all read the
 * list directly.
 */
package com.lantalor.smarthome.api;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalor.smarthome.bean.SwitchDeviceBean;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.service.SmartHomeService;

import java.util.List;

public class SwitchDeviceListAdapter extends BaseAdapter{

	/**
	 * Null until setList is called, and read with no null check by getCount, getItem and getView.
	 */
	private List<SwitchDeviceBean> list;
	private Activity context;
	private SmartHomeService service = BeanFactory.getBean(SmartHomeService.class);
	
	public SwitchDeviceListAdapter(Activity context) {
		super();
		this.context = context;
	}

	public List<SwitchDeviceBean> getList() {
		return list;
	}

	public void setList(List<SwitchDeviceBean> list) {
		this.list = list;
	}	
	
	public Activity getContext() {
		return context;
	}

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups. It is stored as
	 * the row's tag.
	 */
	static class ViewHolder {
		ImageView switchDeviceIcon;
		TextView switchDeviceName;
		ImageView switchDeviceOn;
		ImageView switchDeviceOff;
	}
	
	private void setViewHolder(ViewHolder holder, View convertView) {
		holder.switchDeviceIcon = (ImageView) convertView.findViewById(R.id.switch_device_icon);
		holder.switchDeviceName = (TextView) convertView.findViewById(R.id.switch_device_name);
		holder.switchDeviceOn = (ImageView) convertView.findViewById(R.id.switch_device_on);
		holder.switchDeviceOff = (ImageView) convertView.findViewById(R.id.switch_device_off);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		final SwitchDeviceBean info = list.get(position);   
        ViewHolder holder;
        // A new row is inflated without a parent and tagged with its holder. A recycled row takes
        // its holder back from the tag.
        if (convertView == null) {  
            convertView = inflater.inflate(R.layout.switch_device_list_fragment, null);
            holder = new ViewHolder();  
            setViewHolder(holder,convertView);
            convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        }
        
        
        // Every row gets the same light icon, whatever the device.
        holder.switchDeviceIcon.setImageResource(R.drawable.device_light_on);
        holder.switchDeviceName.setText(info.getDeviceName());
        
        
        // Both buttons start unchecked, and the open status decides which ones show the checked
        // image. For example, CONTROL_ALL_TYPE checks both, while a null or unknown status leaves
        // both unchecked.
        int onCheckedTag = Constants.BTN_UNCHECKED;
        int offCheckedTag = Constants.BTN_UNCHECKED;
        int onChecked = R.drawable.btn_switch_on_off;
        int offChecked = R.drawable.btn_switch_off_off;
        String openStatus = info.getOpenStatus();
        if (Constants.CONTROL_ON_TYPE.equals(openStatus)) {
        	onChecked = R.drawable.btn_switch_on_on;
        	onCheckedTag = Constants.BTN_CHECKED;
		} else if (Constants.CONTROL_OFF_TYPE.equals(openStatus)) {
			offChecked = R.drawable.btn_switch_off_on;
			offCheckedTag = Constants.BTN_CHECKED;
		} else if (Constants.CONTROL_ALL_TYPE.equals(openStatus)) {
			onChecked = R.drawable.btn_switch_on_on;
			onCheckedTag = Constants.BTN_CHECKED;
			offChecked = R.drawable.btn_switch_off_on;
			offCheckedTag = Constants.BTN_CHECKED;
		} 
        
        holder.switchDeviceOn.setImageResource(onChecked);
        holder.switchDeviceOff.setImageResource(offChecked);
        // Only the off button gets its checked state as a tag. The click handlers below use the
        // captured values instead of view tags.
        holder.switchDeviceOff.setTag(offCheckedTag);
        
        // Final copies let the listeners capture the state this row was drawn with. Rebinding a
        // recycled row replaces both listeners, so clicks act on the device now shown.
        final int onCheckedTag1 = onCheckedTag;
        final int offCheckedTag1 = offCheckedTag;
        holder.switchDeviceOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String operType = Constants.CONTROL_OPER_ADD;
				// For example, with status CONTROL_ON_TYPE this copy is BTN_CHECKED, so a click
				// sends CONTROL_OPER_CANCEL for CONTROL_PERM_ON.
				if (Constants.BTN_CHECKED == onCheckedTag1) {
					operType = Constants.CONTROL_OPER_CANCEL;
				}
				service.sendConfSwitch(info.getDeviceId(),Constants.CONTROL_PERM_ON,operType);
			}
		});
        
        holder.switchDeviceOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String operType = Constants.CONTROL_OPER_ADD;
				// For example, with status CONTROL_ON_TYPE the off button is unchecked, so a click
				// sends CONTROL_OPER_ADD for CONTROL_PERM_OFF.
				if (Constants.BTN_CHECKED == offCheckedTag1) {
					operType = Constants.CONTROL_OPER_CANCEL;
				}
				service.sendConfSwitch(info.getDeviceId(),Constants.CONTROL_PERM_OFF,operType);
			}
		});
        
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
		// The position serves as the item ID, so an ID changes when items are added or removed
		// before it.
		return position;
	}
}
