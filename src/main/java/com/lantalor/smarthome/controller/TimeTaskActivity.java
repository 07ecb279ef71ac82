/*
 * Lets the user schedule a timed on or off operation for one device and shows the result of each
 * request. onCreate reads the device from the launching intent's extras and defaults the time to
 * one hour ahead. It then registers three handlers with the shared service, each under its own
 * function code, and asks for the device's task list. The on and off images keep the current
 * choice in their view tags; clickEvent flips those tags and addTask reads them. The cancel and
 * operate handlers re-request the task list after every reply.
 */
package com.lantalor.smarthome.controller;

import android.annotation.SuppressLint;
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
import com.lantalor.smarthome.utils.DateTimePickDialogUtil;
import com.lantalor.smarthome.utils.DateUtils;
import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.time_task)
@SuppressLint("NewApi")
public class TimeTaskActivity extends BaseActivity {
	@ViewInject(R.id.time_on)
	private ImageView timeOnBtn;
	@ViewInject(R.id.time_off)
	private ImageView timeOffBtn;
	@ViewInject(R.id.time_device_icon)
	private ImageView timeDeviceIcon;
	@ViewInject(R.id.time_device_name)
	private TextView timeDeviceName;
	@ViewInject(R.id.time_time_value)
	private TextView timeValueTv;
	
	private String timeValue;
	private String deviceId;
	//设备图片ID
	private int targetImgId;
	private String deviceName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarLayout(R.layout.header);
		setContentView(R.layout.time_task);
		View v = this.setActionBarLayout(R.layout.header);
		if(v!=null){
			TextView titleText = (TextView)v.findViewById(R.id.main_title);
			titleText.setText(R.string.head_time_switch_title);
			findViewById(R.id.right_btn).setVisibility(View.GONE);
			findViewById(R.id.right_text).setVisibility(View.VISIBLE);
		}
		ViewUtils.inject(this);
		// Default schedule time, shown before the user opens the picker.
		this.timeValueTv.setText(DateUtils.addHoursFromNow(1));
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, deviceId and deviceName stay null and the icon keeps the image set by
		// the layout.
		if(bundle!=null){
			deviceId = bundle.getString("deviceId");
			targetImgId = bundle.getInt("targetImgId");
			deviceName = bundle.getString("deviceName");
			this.timeDeviceIcon.setImageResource(targetImgId);
		}
		// addTask reads these tags with an Integer cast, so both tags must be set before the
		// header text can be clicked; on is the initial choice.
		this.timeOnBtn.setTag(Constants.BTN_CHECKED);
		this.timeOffBtn.setTag(Constants.BTN_UNCHECKED);
		this.timeOnBtn.setImageResource(R.drawable.btn_switch_on_on);
		this.timeDeviceName.setText(deviceName);
	
		// Each handler is wrapped in an Observer and registered under its own function code; the
		// list request goes out only after all three are registered.
		Observer mObserver = new Observer(listTaskHandler);
		this.service.registObserver(Constants.FunCode.LIST_TASKS, mObserver);
		Observer mObserver2 = new Observer(cancelTaskHandler);
		this.service.registObserver(Constants.FunCode.CANCEL_TASK, mObserver2);
		Observer mObserver3 = new Observer(operateDeviceHandler);
		this.service.registObserver(Constants.FunCode.OPRATE_DEVICE, mObserver3);
		this.service.sendListTimeTask(deviceId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * Only error and timeout codes give feedback; any other code, success included, is ignored
	 * here.
	 */
	private final Handler listTaskHandler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case Constants.Resopnse.SYS_ERROR:
				Toast.makeText(TimeTaskActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
				break;
			case Constants.TIMEOUT_HANDLE_MSG:
				Toast.makeText(TimeTaskActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
				break;
			default:
				//do nothing
			}
		}
	};
	
	/**
	 * Shows a toast for the reply code, then re-sends the list request for the same device
	 * whatever the code was.
	 */
	private final Handler cancelTaskHandler = new Handler() {

		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case Constants.Resopnse.SYS_ERROR:
				Toast.makeText(TimeTaskActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
				break;
			case Constants.TIMEOUT_HANDLE_MSG:
				Toast.makeText(TimeTaskActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
				break;
			case Constants.SUCCESS:
				Toast.makeText(TimeTaskActivity.this, Constants.Resopnse.SUCCESS_STR, Toast.LENGTH_SHORT).show();
				break;
			default:
				// Only codes with a non-empty message in ERROR_CODE_MAP produce a toast; every
				// code still reaches the refresh below the switch.
				String errorMsg = Constants.ERROR_CODE_MAP.get(what);
				if(StringUtils.isNotEmpty(errorMsg)){
					Toast.makeText(TimeTaskActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			service.sendListTimeTask(deviceId);
		}
	};
	
	/**
	 * Same handling as cancelTaskHandler, registered under the device-operation function code.
	 */
	private final Handler operateDeviceHandler = new Handler() {

		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case Constants.Resopnse.SYS_ERROR:
				Toast.makeText(TimeTaskActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
				break;
			case Constants.TIMEOUT_HANDLE_MSG:
				Toast.makeText(TimeTaskActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
				break;
			case Constants.SUCCESS:
				Toast.makeText(TimeTaskActivity.this, Constants.Resopnse.SUCCESS_STR, Toast.LENGTH_SHORT).show();
				break;
			default:
				String errorMsg = Constants.ERROR_CODE_MAP.get(what);
				if(StringUtils.isNotEmpty(errorMsg)){
					Toast.makeText(TimeTaskActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			service.sendListTimeTask(deviceId);
		}
	};
	
	
	/**
	 * Checks the shown time and the on/off choice, then sends one clock-type device operation; if
	 * either check fails it shows a toast and sends nothing.
	 */
	private void addTask(){
		timeValue = timeValueTv.getText().toString();
		if(StringUtils.isEmpty(timeValue)){
			Toast.makeText(this, Constants.Resopnse.TASK_TIME_IS_NULL, Toast.LENGTH_SHORT).show();
			return;
		}
		int onBtnTag = (Integer)timeOnBtn.getTag();
		int offBtnTag = (Integer)timeOffBtn.getTag();
		// clickEvent always leaves one of the two checked, and onCreate starts with on checked,
		// but this guard still blocks a request that has no operation.
		if(Constants.BTN_UNCHECKED==onBtnTag&&Constants.BTN_UNCHECKED==offBtnTag){
			Toast.makeText(this, Constants.Resopnse.TASK_ON_OR_OFF_IS_NULL, Toast.LENGTH_SHORT).show();
			return;
		}
		// Off is the default, so the off operation is sent exactly when the on tag is unchecked.
		String operValue = Constants.Flag.Device.OFF_OPER;
		if(Constants.BTN_CHECKED==onBtnTag){
			operValue = Constants.Flag.Device.ON_OPER;
		}
		// For example, a shown value ending in 08:30 is sent ending in 08:30:00.
		timeValue = timeValue+":00";
		this.service.sendOperDevice(deviceId, Constants.CLOCK_TYPE, operValue, timeValue);
	}
	
	@OnClick({R.id.left_btn,R.id.right_text,R.id.time_on,R.id.time_off,R.id.time_select})  
    public void clickEvent(View v) {
    	int id = v.getId();
    	switch (id) {
		case R.id.time_on:
			timeOnBtn.setTag(Constants.BTN_CHECKED);
			timeOffBtn.setTag(Constants.BTN_UNCHECKED);
			timeOnBtn.setImageResource(R.drawable.btn_switch_on_on);
			timeOffBtn.setImageResource(R.drawable.btn_switch_off_off);
			break;
		case R.id.time_off:
			timeOnBtn.setTag(Constants.BTN_UNCHECKED);
			timeOffBtn.setTag(Constants.BTN_CHECKED);
			timeOnBtn.setImageResource(R.drawable.btn_switch_on_off);
			timeOffBtn.setImageResource(R.drawable.btn_switch_off_on);
			break;
		case R.id.right_text:
			this.addTask();
			break;
		case R.id.time_select:
			// Hands timeValueTv to the picker; addTask later reads whatever text that view holds.
			DateTimePickDialogUtil dialogUtil = new DateTimePickDialogUtil(this, "时间设定");
			dialogUtil.dateTimePicKDialog(timeValueTv);
			break;
		case R.id.left_btn:
			this.finish();
			break;
		default:
			//do nothing
		}
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and consumes the key.
		if(keyCode ==KeyEvent.KEYCODE_BACK){
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
