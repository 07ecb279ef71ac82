/*
 * Form for creating, editing or deleting a sub-account. The extras subAccount, password and
 * subAccId prefill the email and password fields. A non-empty subAccId shows a 删除 (delete) text
 * button in the header. Saving sends the field contents and subAccId to
 * service.addOrUpdateSubAccount; delete calls service.deleteSubAccountAlert. Two handlers,
 * registered under FunCode.ADD_OR_UPDATE_SUB_ACCOUNT and FunCode.DELETE_SUB_ACCOUNT and
 * re-registered in onResume if missing, treat results the same way: SUCCESS opens
 * SubAccountListActivity. Both back paths also start SubAccountListActivity rather than finishing.
 */
package com.lantalor.smarthome.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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
 * 增加子账号
 */
@ContentView(R.layout.add_sub_account)
public class AddSubAccountActivity extends BaseActivity{

	@ViewInject(R.id.sub_account_email)
	private EditText subAccountEmail;
	private String subAccount;
	@ViewInject(R.id.sub_account_password)
	private EditText subAccountPassword;
	private String password;
	/** 子账号ID*/
	private String subAccId;
	
	/**
	 * Timeout and system errors show fixed strings. Any other non-success code shows its
	 * ERROR_CODE_MAP text when that text is non-empty.
	 */
	private final Handler addOrUpdateSubAccountHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch(what){
			case Constants.TIMEOUT_HANDLE_MSG:
				Toast.makeText(AddSubAccountActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
				break;
			case Constants.Resopnse.SYS_ERROR:
				Toast.makeText(AddSubAccountActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
				break;
			case Constants.SUCCESS:
				Intent intent=new Intent(AddSubAccountActivity.this,SubAccountListActivity.class);
				startActivity(intent);
				break;
			default:
				String errorResult = Constants.ERROR_CODE_MAP.get(what);
				if(StringUtils.isNotEmpty(errorResult)){
					Toast.makeText(AddSubAccountActivity.this, errorResult, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	/**
	 * Has the same branches as the save handler. It is a separate instance because each Observer
	 * is registered under its own function code.
	 */
	private final Handler deleteSubAccountHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch(what){
			case Constants.TIMEOUT_HANDLE_MSG:
				Toast.makeText(AddSubAccountActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
				break;
			case Constants.Resopnse.SYS_ERROR:
				Toast.makeText(AddSubAccountActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
				break;
			case Constants.SUCCESS:
				Intent intent=new Intent(AddSubAccountActivity.this,SubAccountListActivity.class);
				startActivity(intent);
				break;
			default:
				String errorResult = Constants.ERROR_CODE_MAP.get(what);
				if(StringUtils.isNotEmpty(errorResult)){
					Toast.makeText(AddSubAccountActivity.this, errorResult, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_sub_account);
		// Without extras, all three fields stay null. subAccId then reaches both the header check
		// below and addOrUpdateSubAccount as null.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			subAccount = bundle.getString("subAccount");
			password = bundle.getString("password");
			subAccId = bundle.getString("subAccId");
		}
		View header_layout = setActionBarLayout(R.layout.header);
		if(header_layout != null){
      	TextView title = (TextView)header_layout.findViewById(R.id.main_title);
      	title.setText(R.string.head_set_sub_account_title);
			View rightBtn = header_layout.findViewById(R.id.right_btn);
			rightBtn.setVisibility(View.GONE);
			// right_text, bound in clickEvent to deleteSubAccountAlert, is made visible when
			// subAccId is non-empty, for example "12". Otherwise it keeps its layout visibility.
			if(StringUtils.isNotEmpty(subAccId)){
				TextView rightText= (TextView)header_layout.findViewById(R.id.right_text);
				rightText.setText("删除");
				rightText.setVisibility(View.VISIBLE);
			}
		}
		// Injection must come before the setText calls below, because subAccountEmail and
		// subAccountPassword are null until ViewUtils.inject fills them.
		ViewUtils.inject(this);
		subAccountEmail.setText(subAccount);
		subAccountPassword.setText(password);
		Observer ob1 = new Observer(addOrUpdateSubAccountHandler);
		service.registObserver(Constants.FunCode.ADD_OR_UPDATE_SUB_ACCOUNT, ob1);
		Observer ob2 = new Observer(deleteSubAccountHandler);
		service.registObserver(Constants.FunCode.DELETE_SUB_ACCOUNT, ob2);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
	    super.onResume();
	    // If the service has no observer under a code, one wrapping this activity's handler is
	    // registered. An existing entry is kept, whatever handler it wraps.
	    Observer ob1 = service.getObservers().get(Constants.FunCode.ADD_OR_UPDATE_SUB_ACCOUNT);
	    if(ob1 == null){
	    	Observer observer = new Observer(addOrUpdateSubAccountHandler);
			service.registObserver(Constants.FunCode.ADD_OR_UPDATE_SUB_ACCOUNT, observer);
	    }
	    Observer ob2 = service.getObservers().get(Constants.FunCode.DELETE_SUB_ACCOUNT);
	    if(ob2 == null){
	    	Observer observer = new Observer(deleteSubAccountHandler);
			service.registObserver(Constants.FunCode.DELETE_SUB_ACCOUNT, observer);
	    }
	}
	
	/**
	 * Copies the current text into the fields, so edited values replace the extras, and sends them
	 * with the unchanged subAccId. No format check is made here.
	 */
	private void addOrUpdateSubAccount(){
		this.subAccount = subAccountEmail.getText().toString();
		this.password = subAccountPassword.getText().toString();
		service.addOrUpdateSubAccount(this.subAccount,this.password,this.subAccId);
	}
	
	@OnClick({R.id.left_btn,R.id.btn_upadate_sub_account,R.id.right_text})
	public void clickEvent(View v){
		switch (v.getId()) {
		case R.id.left_btn:
			startActivity(new Intent(this,SubAccountListActivity.class));
			break;
		case R.id.btn_upadate_sub_account:
			addOrUpdateSubAccount();
			break;
		case R.id.right_text:
			service.deleteSubAccountAlert(subAccId);
			break;
		default:
			break;
		}
	}

	/**
	 * The back key, like left_btn, starts SubAccountListActivity instead of finishing. Returning
	 * true consumes the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this,SubAccountListActivity.class));
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
