/*
 * Shows one alarm device's name and icon and offers rename, pin-to-top and delete actions for it.
 * onCreate receives the device, group and center identifiers as intent extras. They are passed on
 * unchanged to RenameDeviceActivity for rename, and to the service's device-list navigation for
 * back, the left button and a successful delete. Top and delete requests go through the service,
 * and their replies come back to the two handlers registered under the matching function codes.
 * onResume re-registers either handler if the service holds no observer for its code.
 */
package com.lantalor.smarthome.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.update_alarm)
public class UpdateAlarmActivity extends BaseActivity {
	@ViewInject(R.id.update_alarm_name)
	private TextView updateAlarmName;
	@ViewInject(R.id.update_alarm_icon)
	private ImageView updatealarmIcon;

	/**
	 * Context from the launching intent; without extras all of these stay null and are forwarded
	 * as null.
	 */
	private String groupId,deviceId,centerId,groupName,centerName,targetDeviceTitle,deviceName;
	private int targetImgId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_alarm);
		View v = this.setActionBarLayout(R.layout.header);
		if(v!=null){
			TextView titleText = (TextView)v.findViewById(R.id.main_title);
			titleText.setText(R.string.head_update_device_title);
			v.findViewById(R.id.right_btn).setVisibility(View.GONE);
		}
		ViewUtils.inject(this);
		Bundle bundle = this.getIntent().getExtras();
		// If the key is absent, getInt yields 0 for targetImgId.
		if(bundle!=null){
			groupId = bundle.getString("groupId");
			deviceId = bundle.getString("deviceId");
			centerId = bundle.getString("centerId");
			groupName = bundle.getString("groupName");
			centerName = bundle.getString("centerName");
			targetDeviceTitle = bundle.getString("targetDeviceTitle");
			targetImgId = bundle.getInt("targetImgId");
			deviceName = bundle.getString("deviceName");
			updatealarmIcon.setImageResource(targetImgId);
			this.updateAlarmName.setText(deviceName);
		}
		Observer alarmObserver = new Observer(topDeviceHandler);
		this.service.registObserver(Constants.FunCode.TOP_DEVICE, alarmObserver);
		Observer mObserver = new Observer(deleteDeviceHandler);
		this.service.registObserver(Constants.FunCode.DELETE_DEVICE, mObserver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Looks up the service's observer map by function code and registers a new observer only
		// where none exists. An observer already registered for the same code is left in place.
		Observer topDeviceObserver = this.service.getObservers().get(Constants.FunCode.TOP_DEVICE);
		if(topDeviceObserver==null){
			Observer alarmObserver = new Observer(topDeviceHandler);
			this.service.registObserver(Constants.FunCode.TOP_DEVICE, alarmObserver);
		}
		Observer deleteDeviceObserver = this.service.getObservers().get(Constants.FunCode.DELETE_DEVICE);
		if(deleteDeviceObserver==null){
			Observer mObserver = new Observer(deleteDeviceHandler);
			this.service.registObserver(Constants.FunCode.DELETE_DEVICE, mObserver);
		}
	}

	@OnClick({R.id.left_btn,R.id.btn_alarm_rename,R.id.btn_alarm_top, R.id.btn_alarm_delete })  
    public void clickEvent(View v) {
    	int id = v.getId();
    	switch (id) {
    	case R.id.btn_alarm_rename:
    		// The rename screen gets the device plus its group and center context.
    		Intent renameIntent = new Intent();
    		renameIntent.putExtra("groupId", groupId);
    		renameIntent.putExtra("deviceId", deviceId);
    		renameIntent.putExtra("deviceName", deviceName);
    		renameIntent.putExtra("centerId", centerId);
    		renameIntent.putExtra("centerName", centerName);
    		renameIntent.putExtra("groupName", groupName);
    		renameIntent.putExtra("targetDeviceTitle", targetDeviceTitle);
    		renameIntent.setClass(this, RenameDeviceActivity.class);
    		startActivity(renameIntent);
    		break;
    	case R.id.btn_alarm_top:
    		// The reply arrives in topDeviceHandler.
    		this.service.sendTopDevice(deviceId);
    		break;
    	case R.id.btn_alarm_delete:
    		// Uses the service's delete-alert path; a success reply reaches deleteDeviceHandler,
    		// which leaves this screen.
    		this.service.deleteDeviceAlert(deviceId);
    		break;
    	case R.id.left_btn:
    		// The left button and the back key both go to the group's device list with the same
    		// context, instead of finishing this screen.
    		this.service.startDev2DevListIntent(groupId, centerId, groupName, centerName);
    		break;
        default:
         //do nothing   
        }
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes back after starting the device list, so this screen is not simply popped.
		if(keyCode ==KeyEvent.KEYCODE_BACK){
			this.service.startDev2DevListIntent(groupId, centerId, groupName, centerName);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Success is silent; only system errors, timeouts and codes with a non-empty entry in
	 * ERROR_CODE_MAP show a toast.
	 */
	private final  Handler topDeviceHandler = new Handler() {
    	
    	public void handleMessage(Message msg) {
    		int what = msg.what;
	        switch (what) {
	            case Constants.Resopnse.SYS_ERROR  : 
	                Toast.makeText(UpdateAlarmActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
	                break;
	            case Constants.TIMEOUT_HANDLE_MSG  : 
	                Toast.makeText(UpdateAlarmActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
	                break;
	            case Constants.SUCCESS :
	            	break;
	            default:
	            	String errorMsg = Constants.ERROR_CODE_MAP.get(what);
	    			if(StringUtils.isNotEmpty(errorMsg)){
	    				Toast.makeText(UpdateAlarmActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
	    			}
	            	break;
	        }
    	}
	};
	
	/**
	 * On success, returns to the device list of the same group and center, since the device shown
	 * here was deleted.
	 */
	private final  Handler deleteDeviceHandler = new Handler() {
    	
    	public void handleMessage(Message msg) {
    		int what = msg.what;
	        switch (what) {
	            case Constants.Resopnse.SYS_ERROR  : 
	                Toast.makeText(UpdateAlarmActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
	                break;
	            case Constants.TIMEOUT_HANDLE_MSG  : 
	                Toast.makeText(UpdateAlarmActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
	                break;
	            case Constants.SUCCESS :
	            	service.startDev2DevListIntent(groupId, centerId, groupName, centerName);
	            	break;
	            default:
	            	String errorMsg = Constants.ERROR_CODE_MAP.get(what);
	    			if(StringUtils.isNotEmpty(errorMsg)){
	    				Toast.makeText(UpdateAlarmActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
	    			}
	            	break;
	        }
    	}
	};
	
}
