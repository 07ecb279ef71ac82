/*
 * Lets the user rename one device. The current name and its group and center context arrive in the
 * launching intent's extras, the new name is checked locally and sent to the service, and on
 * success the service opens the device list of the same group. The handler is registered for
 * UPDATE_DEVICE_NAME in onCreate and turns other result codes into short toasts.
 */
package com.lantalor.smarthome.controller;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 设备重命名页面
 * 
 */
@ContentView(R.layout.update_device)
public class RenameDeviceActivity extends BaseActivity {

	private String deviceId;
	private String deviceName;
	private String gateId;
	private String centerName;
	private String groupId;
	private String targetDeviceTitle;
	private String groupName;

	@ViewInject(R.id.update_device_name)
	private EditText deviceNameEdit;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_device);

		
		View headerLayout = setActionBarLayout(R.layout.header);

		// Without extras all these fields stay null; note that the "centerId" extra is stored as
		// gateId.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			deviceId = bundle.getString("deviceId");
			deviceName = bundle.getString("deviceName");
			groupId = bundle.getString("groupId");
			centerName = bundle.getString("centerName");
			gateId = bundle.getString("centerId");
			targetDeviceTitle = bundle.getString("targetDeviceTitle");
			groupName = bundle.getString("groupName");
		}
		if (null != headerLayout) {
			TextView mainTitle = (TextView) headerLayout
					.findViewById(R.id.main_title);
			String mainTitleStr = this.getString(R.string.head_set_title);
			// When a device title is given, the header reads the set title followed directly by
			// it.
			if (StringUtils.isNotEmpty(targetDeviceTitle))
				mainTitleStr += targetDeviceTitle;
			mainTitle.setText(mainTitleStr);
			View rightbtn = headerLayout
					.findViewById(R.id.right_btn);
			rightbtn.setVisibility(View.GONE);
		}

		ViewUtils.inject(this);
		// Pre-fills the field with the current name so editing starts from it.
		deviceNameEdit.setText(deviceName);
		Observer observer = new Observer(mHandler);
		service.registObserver(Constants.FunCode.UPDATE_DEVICE_NAME,
				observer);

	};

	private final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.SUCCESS:
				// The four context values from the extras are passed back so the list reopens for
				// the same group and center.
				service.startDev2DevListIntent(groupId, gateId, groupName, centerName);
				break;
			case Constants.TIMEOUT_HANDLE_MSG:
				Toast.makeText(RenameDeviceActivity.this, Constants.TIMEOUT_STR,
						Toast.LENGTH_SHORT).show();
				break;

			case Constants.Resopnse.SYS_ERROR:
				Toast.makeText(RenameDeviceActivity.this, Constants.Resopnse.SYS_ERROR_STR,
						Toast.LENGTH_SHORT).show();
				break;

			default:

				String error = Constants.ERROR_CODE_MAP.get(msg.what);
				if (StringUtils.isNotEmpty(error)) {
					Toast.makeText(RenameDeviceActivity.this, error,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	private void updateDevice() {
		deviceName = deviceNameEdit.getText().toString();
		// The name must pass StringUtils.isNull and be at most 8 characters: "Lamp" (4) is sent,
		// while "LivingRoom" (10) only shows the NAME_FORMAT_ERROR toast.
		if (!StringUtils.isNull(deviceName) && deviceName.length() <= 8) {
			service.sendUpdateDevice(deviceId, deviceName);
		} else {

			Toast.makeText(this, Constants.Resopnse.NAME_FORMAT_ERROR, Toast.LENGTH_SHORT).show();

		}
	}

	@OnClick({ R.id.left_btn, R.id.device_rename_submit, })
	public void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// The left button leaves without sending anything.
			finish();
			break;

		case R.id.device_rename_submit:
			updateDevice();
			break;

		}
	}

}
