/*
 * Screen for naming and adding a control center. The previous screen passes mid, mac and ip as
 * extras. onCreate reads them, injects the views and registers an Observer wrapping mHandler under
 * FunCode.ADD_CENTER. Submit validates the typed name and the mac, then calls
 * service.sendAddCenter. mHandler interprets the result code in Message.what: on SUCCESS it opens
 * CenterListActivity, otherwise it shows a toast. Both back paths, the header button and the
 * hardware key, start CenterListActivity instead of finishing.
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

@ContentView(R.layout.add_center)
public class AddCenterActivity extends BaseActivity{
	@ViewInject(R.id.center_name)
	private EditText centerNameEdit;
	private String centerName;
	private String mac;
	private String mid;
	private String ip;
	
	/**
	 * Runs on the thread that created the activity. Codes outside the three named cases are looked
	 * up in ERROR_CODE_MAP, and a code with no non-empty entry shows nothing.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch(what){
			case Constants.TIMEOUT_HANDLE_MSG:
				Toast.makeText(AddCenterActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
				break;
			case Constants.Resopnse.SYS_ERROR:
				Toast.makeText(AddCenterActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
				break;
			case Constants.SUCCESS:
				Intent intent = new Intent();
				intent.setClass(AddCenterActivity.this, CenterListActivity.class);
				startActivity(intent);
				break;
			default:
				String errorResult = Constants.ERROR_CODE_MAP.get(what);
				if(StringUtils.isNotEmpty(errorResult)){
					Toast.makeText(AddCenterActivity.this, errorResult, Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_center);
		View header_layout = setActionBarLayout(R.layout.header);
		if(header_layout != null){
      	TextView title = (TextView)header_layout.findViewById(R.id.main_title);
      	title.setText(R.string.head_add_center_title);
			View rightBtn = header_layout.findViewById(R.id.right_btn);
			rightBtn.setVisibility(View.GONE);
		}
		// Without extras, mid, mac and ip stay null. addCenter checks mac with StringUtils.isNull
		// before anything is sent.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			mid = bundle.getString("mid");
			mac = bundle.getString("mac");
			ip = bundle.getString("ip");
		}
		ViewUtils.inject(this);
		Observer ob = new Observer(mHandler);
		service.registObserver(Constants.FunCode.ADD_CENTER, ob);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
	    super.onResume();
	}
	
	/**
	 * The name must pass StringUtils.isNull and be at most 8 characters: "Living" (6) is sent,
	 * while "LivingRoom" (10) gets NAME_FORMAT_ERROR. The name is checked before the mac, so a bad
	 * name reports the format error even when the mac is also missing.
	 */
	private void addCenter(){
		centerName = centerNameEdit.getText().toString();
		if(!StringUtils.isNull(centerName)&&centerName.length()<=8){
			if(!StringUtils.isNull(mac)){
				service.sendAddCenter(mac, centerName);
			}else{
				Toast.makeText(this, Constants.Resopnse.MAC_IS_NULL, Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, Constants.Resopnse.NAME_FORMAT_ERROR, Toast.LENGTH_SHORT).show();
		}
	}
	
	@OnClick({R.id.left_btn,R.id.update_center_submit})
	public void clickEvent(View v){
		Intent intent = new Intent();
		switch(v.getId()){
			case R.id.left_btn:
				intent.setClass(this, CenterListActivity.class);
				startActivity(intent);
				break;
			case R.id.update_center_submit:
				addCenter();
				break;
	    }
	}

	/**
	 * The back key starts CenterListActivity rather than the default finish, matching left_btn.
	 * Returning true consumes the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode!=KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		else {
			Intent intent = new Intent();
			intent.setClass(this, CenterListActivity.class);
			startActivity(intent);
			return true;
		}
	}

}
