/*
 * Shows the login form, pre-filled with the saved account, and sends the typed account and
 * password to the shared service when the login button is pressed. The service answers through an
 * Observer registered for the LOGIN function code, which hands result codes to mHandler on the
 * main thread. On success the pair from the last click is saved, and the user goes to the zone
 * screen or the center list, depending on the flag in the launching intent. Failures become short
 * toasts.
 */
package com.lantalor.smarthome.controller;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 登录页面
 * 
 */
@ContentView(R.layout.login)
public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.account)
	private EditText accountEdit;

	@ViewInject(R.id.password)
	private EditText passwordEdit;

	/**
	 * Filled by clickEvent at send time, so that loginToSuccessView saves exactly the pair that
	 * was submitted, not whatever the fields hold when the reply arrives.
	 */
	private String account;
	private String password;

	private final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.SUCCESS:
				// A caller that sets no "loginFlag" gets CENTER_TO_LOGIN, which leads to the
				// center list.
				int loginFlag = LoginActivity.this.getIntent().getIntExtra(
						"loginFlag", Constants.Flag.CENTER_TO_LOGIN);
				loginToSuccessView(loginFlag);
				break;
			case Constants.TIMEOUT_HANDLE_MSG:
				Toast.makeText(LoginActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT)
						.show();
				break;

			case Constants.Resopnse.SYS_ERROR:
				Toast.makeText(LoginActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT)
						.show();
				break;

			default:

				// A code missing from ERROR_CODE_MAP gives no usable text, and then no toast is
				// shown.
				String error = Constants.ERROR_CODE_MAP.get(msg.what);
				if (StringUtils.isNotEmpty(error)) {
					Toast.makeText(LoginActivity.this, error,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);		
		// Injection must follow setContentView so the annotated fields and click bindings find
		// their views; accountEdit is null before this line.
		ViewUtils.inject(this);
		String act = sp.getString("account", "");
		accountEdit.setText(act);

		Observer observer = new Observer(mHandler);
		service.registObserver(Constants.FunCode.LOGIN, observer);
	};

	@OnClick({ R.id.login_button, R.id.to_regist_btn, R.id.forget_pass_tv })
	public void clickEvent(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.login_button:
			account = accountEdit.getText().toString();
			password = passwordEdit.getText().toString();
			service.login(account, password);
			break;
		case R.id.to_regist_btn:
			intent.setClass(this, RegistActivity.class);
			startActivity(intent);
			break;
		case R.id.forget_pass_tv:
			intent.setClass(this, ForgetPassActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void loginToSuccessView(int loginFlag) {
		service.saveUser(account, password);
		Intent intent = new Intent();
		if (loginFlag == Constants.Flag.ZONE_TO_LOGIN)
			intent.setClass(this, MyZoneActivity.class);
		else {
			intent.setClass(this, CenterListActivity.class);

		}
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here and asks the service to exit instead of returning to a
			// previous screen.
			service.exit();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
