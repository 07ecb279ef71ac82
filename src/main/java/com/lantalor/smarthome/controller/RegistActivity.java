/*
 * Registers a new account from the account, password, repeated password and verification code, all
 * passed to the service's regist call. Two handlers receive service results on the main thread:
 * mHandler, bound to the REGIST code in onCreate, and vCodeHandler, bound to SEND_EMAIL each time
 * a code is requested for the typed account. A successful registration opens the center list and
 * logs in again with the submitted credentials. Errors from either request become short toasts,
 * and the left header button goes back to login.
 */
package com.lantalor.smarthome.controller;

import android.content.Intent;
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
 * 注册页面
 * 
 */
@ContentView(R.layout.regist_or_forget_pass)
public class RegistActivity extends BaseActivity {

	@ViewInject(R.id.fp_mail)
	private EditText accountEdit;

	@ViewInject(R.id.fp_password)
	private EditText passwordEdit;

	@ViewInject(R.id.fp_ref_pass_password)
	private EditText reconfirmPasswordEdit;

	@ViewInject(R.id.fp_vcode)
	private EditText vcodeEdit;

	/**
	 * Kept from the last submit so the success branch of mHandler can log in with the same account
	 * and password.
	 */
	private String account;
	private String password;
	private String reconfirmPassword;
	private String vCode;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_or_forget_pass);

		View headerLayout = setActionBarLayout(R.layout.header);
		if (null != headerLayout) {
			TextView mainTitle = (TextView) headerLayout
					.findViewById(R.id.main_title);
			mainTitle.setText(R.string.head_regist_title);
			View rightbtn = headerLayout
					.findViewById(R.id.right_btn);
			rightbtn.setVisibility(View.GONE);
		}

		// Injection follows setContentView and the header setup; the EditText fields are null
		// until it runs.
		ViewUtils.inject(this);

		Observer observer = new Observer(mHandler);
		service.registObserver(Constants.FunCode.REGIST, observer);

	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Gives outside code the same handler instance that onCreate registers for REGIST.
	 */
	public Handler getmHandler() {
		return mHandler;
	}

	/**
	 * Instance field initializers run at construction, before onCreate, so mHandler exists when
	 * onCreate registers it even though it is declared below.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.SUCCESS:

				Intent intent = new Intent();
				intent.setClass(RegistActivity.this,
						CenterListActivity.class);
				// The center list is started first, then the service logs in with
				// LOGIN_REG_CLIENTID and the stored account and password.
				startActivity(intent);
				service.reLogin(Constants.Mina.ClientId.LOGIN_REG_CLIENTID, account, password);
				break;
			case Constants.TIMEOUT_HANDLE_MSG:
				Toast.makeText(RegistActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT)
						.show();
				break;

			case Constants.Resopnse.SYS_ERROR:
				Toast.makeText(RegistActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT)
						.show();
				break;

			default:

				// A code with no entry in ERROR_CODE_MAP shows nothing.
				String error = Constants.ERROR_CODE_MAP.get(msg.what);
				if (StringUtils.isNotEmpty(error)) {
					Toast.makeText(RegistActivity.this, error,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	private void regist() {
		account = accountEdit.getText().toString();
		password = passwordEdit.getText().toString();
		// All four values go to the service as typed, with no checks in this class.
		reconfirmPassword = reconfirmPasswordEdit.getText().toString();
		vCode = vcodeEdit.getText().toString();
		service.regist(account, password, reconfirmPassword, vCode,
				Constants.FunCode.REGIST);
	}

	private void sendVCode() {
		account = accountEdit.getText().toString();

		// Registered on each request, just before sending, so the reply for this request reaches
		// vCodeHandler.
		Observer observer = new Observer(vCodeHandler);
		service.registObserver(Constants.FunCode.SEND_EMAIL, observer);

		service.sendEmail(account, Constants.Flag.REGIST_ACCOUNT_MAIL);
	}

	private final Handler vCodeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.SUCCESS:

				Toast.makeText(RegistActivity.this, Constants.Resopnse.SUCCESS_STR, Toast.LENGTH_SHORT)
						.show();
				break;
			case Constants.TIMEOUT_HANDLE_MSG:
				Toast.makeText(RegistActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT)
						.show();
				break;

			case Constants.Resopnse.SYS_ERROR:
				Toast.makeText(RegistActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT)
						.show();
				break;

			default:

				String error = Constants.ERROR_CODE_MAP.get(msg.what);
				if (StringUtils.isNotEmpty(error)) {
					Toast.makeText(RegistActivity.this, error,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@OnClick({ R.id.left_btn, R.id.btn_fp_submit, R.id.send_fp_vcode })
	public void clickEvent(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.left_btn:
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_fp_submit:
			regist();
			break;
		case R.id.send_fp_vcode:

			sendVCode();
			break;
		}
	}

}
