/*
 * Lets the logged-in user edit one profile field, either the contact number or the name, chosen by
 * the "operId" extra. onCreate sets the title, fills the field from the session user and registers
 * mHandler for the matching function code. The submit button runs updateAccountInfo, which checks
 * the text and sends it together with operId. Replies arrive on mHandler; on success, operId again
 * decides which session field takes the stored userProperty, and then MyZoneActivity opens.
 */
package com.lantalor.smarthome.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalor.smarthome.api.SmartHomeApp;
import com.lantalor.smarthome.bean.LoginResponse;
import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 修改用户信息
 */
@ContentView(R.layout.update_user_info)
public class UpdateUserInfoActivity extends BaseActivity {

	@ViewInject(R.id.user_property_name)
	private TextView userPropertyNameTV; //属性名称
	
	@ViewInject(R.id.user_property_value)
	private EditText userPropertyValueET; //新的属性值
	
	/**
	 * Read from the "operId" extra and left at 0 when there are no extras; any value other than
	 * USER_CONTACT takes the name branches everywhere below.
	 */
	private int operId; //请求服务操作
	/**
	 * Set in updateAccountInfo just before sending and read in mHandler on success, so the session
	 * gets the value last submitted, not whatever the field holds when the reply comes.
	 */
	private String userProperty; //修改后的用户信息字段

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_user_info);
		// 获取传递过来的命令字
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			operId = extras.getInt("operId");
		}
		// 输入标题栏
		View header = setActionBarLayout(R.layout.header);
		if (header != null) {
			TextView title = (TextView) header.findViewById(R.id.main_title);
			if (operId == Constants.MyZoneItemId.USER_CONTACT) {
				title.setText(R.string.head_update_user_mobile_title);
			} else {
				title.setText(R.string.head_update_username_title);
			}
			/**
			 * 隐藏右侧按钮
			 */
			header.findViewById(R.id.right_btn).setVisibility(View.GONE);
		}
		// Injection must come before the injected TextView and EditText are used below; until then
		// both fields are null.
		ViewUtils.inject(this);
		// 获取当前登录用户
		LoginResponse loginedUser = SmartHomeApp.getInstance().getSessionUser();
		// With no session user there is nothing to fill in, so the login screen is started and no
		// observer is registered; this activity itself is not finished.
		if (loginedUser == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		Observer observer = new Observer(mHandler);
		if (operId == Constants.MyZoneItemId.USER_CONTACT) {
			userPropertyNameTV.setText(R.string.tv_user_update_mobile_text);
			userPropertyValueET.setText(loginedUser.getContact());
			// 注册接口
			service.registObserver(Constants.FunCode.USER_UPDATE_MOBILE, observer);
		} else {
			userPropertyNameTV.setText(R.string.tv_user_rename_text);
			userPropertyValueET.setText(loginedUser.getName());
			// 注册接口
			service.registObserver(Constants.FunCode.USER_RENAME, observer);
		}

	}

	/**
	 * 更新账号信息
	 * 
	 * @Title: updateAccountInfo
	 * @return void 返回类型：无返回值
	 */
	private void updateAccountInfo() {
		userProperty = userPropertyValueET.getText().toString();
		// An empty value (as StringUtils.isNull judges it) or one longer than 18 characters is
		// rejected with a message that fits the field. For example, a 19-character name shows the
		// name format error and nothing is sent.
		if (StringUtils.isNull(userProperty) || userProperty.length() > 18) {
			if (operId == Constants.MyZoneItemId.USER_CONTACT) {
				Toast.makeText(UpdateUserInfoActivity.this, Constants.Resopnse.CONTACT_WAY_FORMAT_ERROR, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(UpdateUserInfoActivity.this, Constants.Resopnse.USER_NAME_FORMAT_ERROR, Toast.LENGTH_SHORT).show();
			}
		} else {
			// 提交服务器端更新账号信息操作
			service.sendUpdateAccountInfo(userProperty, operId);
		}
	}

	/**
	 * 按钮点击事件
	 * 
	 * @param view
	 */
	@OnClick({ R.id.left_btn, R.id.update_user_info })
	public void clickEvent(View view) {
		Intent intent = new Intent();
		int viewId = view.getId();
		switch (viewId) {
		// 左侧按钮
		case R.id.left_btn:
			// The back button starts MyZoneActivity rather than finishing this one.
			intent.setClass(UpdateUserInfoActivity.this, MyZoneActivity.class);
			startActivity(intent);
			break;
		case R.id.update_user_info:
			updateAccountInfo();
			break;
		default:
			break;
		}
	}

	// 返回结果监听类
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int status = msg.what;
			switch (status) {
			// 连接超时
			case Constants.TIMEOUT_HANDLE_MSG:
				Toast.makeText(UpdateUserInfoActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
				break;
			// 系统异常
			case Constants.Resopnse.SYS_ERROR:
				Toast.makeText(UpdateUserInfoActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
				break;
			default:
				// Every status other than timeout and system error lands here. SUCCESS updates the
				// in-memory session user so other screens show the new value.
				if (status == Constants.SUCCESS) {
					LoginResponse loginedUser = SmartHomeApp.getInstance()
							.getSessionUser();
					if (loginedUser == null) {
						Intent intent = new Intent(UpdateUserInfoActivity.this,
								LoginActivity.class);
						startActivity(intent);
						return;
					}
					if (operId == Constants.MyZoneItemId.USER_CONTACT) {
						loginedUser.setContact(userProperty);
					} else {
						loginedUser.setName(userProperty);
					}
					Intent intent = new Intent();
					intent.setClass(UpdateUserInfoActivity.this,
							MyZoneActivity.class);
					startActivity(intent);
				} else {
					// Any other status is looked up in ERROR_CODE_MAP; a code with no text, or
					// with empty text, shows nothing.
					String message = Constants.ERROR_CODE_MAP.get(status);
					if (StringUtils.isNotEmpty(message)) {
						Toast.makeText(UpdateUserInfoActivity.this, message, Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			}
		}
	};

}
