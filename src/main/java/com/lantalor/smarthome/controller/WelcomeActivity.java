/*
 * Splash screen that decides between the home list and the login screen. onCreate hides the action
 * bar, enables push and stores the device token when push is registered, then registers
 * loginHandler for the login function code. It then broadcasts the app receiver action and either
 * logs in again or connects first. loginHandler opens CenterListActivity on SUCCESS and
 * LoginActivity on any other status, and onResume registers a handler again if the login observer
 * slot is empty.
 */
package com.lantalor.smarthome.controller;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lantalor.smarthome.api.MinaClient;
import com.lantalor.smarthome.api.SmartHomeApp;
import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

/**
 * 欢迎界面
 */
@SuppressLint("NewApi")
public class WelcomeActivity extends BaseActivity {

	// 消息推送客户端
	private PushAgent mPushAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}

		// 初始化推送服务
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);
		// 推送功能调用接口
		mPushAgent.enable();
		boolean isRegistered = mPushAgent.isRegistered();
		boolean isEnabel = mPushAgent.isEnabled();
		// The token is stored only when push is both registered and enabled; otherwise the app's
		// device token is left unchanged.
		if (isRegistered && isEnabel) {
			// 获取Token
			String deviceToken = UmengRegistrar.getRegistrationId(this);
			SmartHomeApp.getInstance().setDeviceToken(deviceToken);
		}

		setContentView(R.layout.welcome);

		// The observer is registered before login is started, so a fast reply already has a
		// listener.
		Observer observer = new Observer(loginHandler);
		// 注册接口
		service.registObserver(Constants.FunCode.LOGIN, observer);
		// 发送广播
		Intent intent = new Intent();
		intent.setAction(Constants.appReceiver);
		this.sendBroadcast(intent);

		// If already connected, login runs at once. Otherwise connect runs off the main thread;
		// when it leaves no connection, the handler gets -100 and opens the login screen.
		if (MinaClient.isConnected()) {
			// 登录
			service.reLogin(Constants.Mina.ClientId.LOGIN_WEL_CLIENTID, null, null);
		} else {
			// 连接socket
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						MinaClient.connect();
					} catch (Exception e) {
					}
					if (!MinaClient.isConnected()) {
						loginHandler.sendEmptyMessage(Constants.TIMEOUT_HANDLE_MSG);
					}
				}
			}).start();
		}
	}

	/**
	 * 在恢复时重新注册登录监听
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 注册
		Observer observer = service.getObservers().get(Constants.FunCode.LOGIN);
		// The slot is looked up by function code; whatever observer already holds it is left in
		// place, and a new one is added only when the slot is empty.
		if (observer == null) {
			observer = new Observer(loginHandler);
			// 注册接口
			service.registObserver(Constants.FunCode.LOGIN, observer);
		}
	}

	// 返回结果监听类
	private final Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message switches to another screen, but this activity itself is not finished.
			int status = msg.what;
			Intent intent = new Intent();
			switch (status) {
			case Constants.SUCCESS:
				intent.setClass(WelcomeActivity.this, CenterListActivity.class);
				break;
			default:
				intent.setClass(WelcomeActivity.this, LoginActivity.class);
				break;
			}
			WelcomeActivity.this.startActivity(intent);
		}
	};
	

}
