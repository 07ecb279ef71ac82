/*
 * Screen for naming a new device inside a group. The extras carry the device mark (under "result")
 * plus the center and group ids and names, and the first two characters of the mark choose a title
 * suffix. Submit validates the name and calls service.sendAddDevice with the group id, mark and
 * name. mHandler, registered under FunCode.ADD_DEVICE, reacts to the result code. On success, and
 * on either back path, service.startDev2DevListIntent receives the same four group and center
 * values read from the extras.
 */
package com.lantalor.smarthome.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.add_device)
public class AddDeviceActivity extends BaseActivity{
	@ViewInject(R.id.device_name)
	private TextView deviceNameTv;
	private String deviceName;
	private String deviceMark;
	private String groupId;
	private String centerId;
	private String groupName;
	private String centerName;
	
	/**
	 * Codes other than timeout, system error and SUCCESS are looked up in ERROR_CODE_MAP. A
	 * missing or empty entry is ignored without a toast.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch(what){
			case Constants.TIMEOUT_HANDLE_MSG:
				Toast.makeText(AddDeviceActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
				break;
			case Constants.Resopnse.SYS_ERROR:
				Toast.makeText(AddDeviceActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
				break;
			case Constants.SUCCESS:
				service.startDev2DevListIntent(groupId, centerId, groupName, centerName);
				break;
			default:
				String errorResult = Constants.ERROR_CODE_MAP.get(what);
				if(StringUtils.isNotEmpty(errorResult)){
					Toast.makeText(AddDeviceActivity.this, errorResult, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_device);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			deviceMark = bundle.getString("result");
			centerId = bundle.getString("centerId");
			centerName = bundle.getString("centerName");
			groupId = bundle.getString("groupId");
			groupName = bundle.getString("groupName");
		}
		View header_layout = setActionBarLayout(R.layout.header);
		if(header_layout != null){
      	TextView title = (TextView)header_layout.findViewById(R.id.main_title);
      	String mainTitle = getString(R.string.head_set_title);
      	// Prefix to suffix: "50" main switch, "10" light, "30" socket, "20" alarm. For example,
      	// mark "1001" gives the set title followed by 灯. Any other prefix, or a mark shorter than
      	// two characters, leaves the bare title.
      	if(StringUtils.isNotEmpty(deviceMark) && deviceMark.length()>=2){
      		if(deviceMark.startsWith("50")){
      			mainTitle += "总开关";
      		}else if(deviceMark.startsWith("10")){
      			mainTitle += "灯";
      		}else if(deviceMark.startsWith("30")){
      			mainTitle += "插座";
      		}else if(deviceMark.startsWith("20")){
      			mainTitle += "报警器";
      		}
      	}
      	title.setText(mainTitle);
			View rightBtn = header_layout.findViewById(R.id.right_btn);
			rightBtn.setVisibility(View.GONE);
		}
		ViewUtils.inject(this);
		Observer ob = new Observer(mHandler);
		service.registObserver(Constants.FunCode.ADD_DEVICE, ob);
	}
	
	/**
	 * The name must be non-empty by StringUtils.isEmpty and at most 18 characters. An 18-character
	 * name is sent; a 19-character name gets NAME_FORMAT_ERROR. groupId and deviceMark are passed
	 * exactly as read from the extras.
	 */
	private void addDevice(){
		deviceName = deviceNameTv.getText().toString();
		if(!StringUtils.isEmpty(deviceName)&&deviceName.length()<=18){
			service.sendAddDevice(groupId,deviceMark,deviceName);
		}else{
			Toast.makeText(this, Constants.Resopnse.NAME_FORMAT_ERROR, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@OnClick({R.id.left_btn,R.id.update_device_submit})
	public void clickEvent(View v){
		switch (v.getId()) {
		case R.id.left_btn:
			service.startDev2DevListIntent(groupId, centerId, groupName, centerName);
			break;
		case R.id.update_device_submit:
			addDevice();
			break;
		default:
			break;
		}
	}

	/**
	 * The hardware back key mirrors left_btn: it returns to the group's device list through the
	 * service rather than finishing. Returning true consumes the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode!=KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		else {
			service.startDev2DevListIntent(groupId, centerId, groupName, centerName);
			return true;
		}
	}

}
