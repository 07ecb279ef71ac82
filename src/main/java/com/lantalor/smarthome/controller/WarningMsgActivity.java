/*
 * Shows fault messages for one device, named by the "deviceId" and "deviceName" extras. onCreate
 * displays the name, registers mHandler for the alarm-list function code and then requests the
 * list for deviceId. Registering comes first so that the reply already has a listener. mHandler
 * only turns timeout and system-error statuses into toasts; no other status is acted on here.
 */
package com.lantalor.smarthome.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 故障消息
 * 
 */
@ContentView(R.layout.warning_msg)
public class WarningMsgActivity extends BaseActivity {

	@ViewInject(R.id.btn_index)
	private Button btnIndex;
	@ViewInject(R.id.btn_alarm)
	private Button btnAlarm;
	@ViewInject(R.id.btn_faq)
	private Button btnFaq;
	@ViewInject(R.id.btn_about_us)
	private Button btnAboutUs;
	@ViewInject(R.id.task_device_name)
	private TextView taskDeviceName;

	private String deviceId;
	private String deviceName;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warning_msg);
		// 输入标题栏
		View header = setActionBarLayout(R.layout.header);
		if (header != null) {
			TextView title = (TextView) header.findViewById(R.id.main_title);
			title.setText(R.string.head_warning_msg_title);
			/**
			 * 隐藏右侧按钮
			 */
			header.findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
		}
		ViewUtils.inject(this);
		// 获取传递过来的命令字
		Bundle extras = getIntent().getExtras();
		// With no extras, both fields stay null: the name view shows empty text and the request is
		// sent with a null id.
		if (extras != null) {
			this.deviceId = extras.getString("deviceId");
			this.deviceName= extras.getString("deviceName");
		}
		taskDeviceName.setText(deviceName);
		Observer observer = new Observer(mHandler);
		// 注册接口
		service.registObserver(Constants.FunCode.LIST_ALARMS, observer);
		// 发送请求
		service.sendListWarningMsg(deviceId);
	}

	/**
	 * 标题栏按钮点击事件
	 * 
	 * @param view
	 */
	@OnClick(R.id.left_btn)
	public void clickEvent(View view) {
		int viewId = view.getId();
		switch (viewId) {
		// 左侧按钮
		case R.id.left_btn:
			// Back only finishes, returning to whichever screen started this one.
			finish();
			break;

		}
	}

	// 返回结果监听类
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int status = msg.what;
			switch (status) {
			// Connection timeout reported by the service.
			case Constants.TIMEOUT_HANDLE_MSG:
				Toast.makeText(WarningMsgActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT)
						.show();
				break;
			case Constants.Resopnse.SYS_ERROR:
				Toast.makeText(WarningMsgActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

}
