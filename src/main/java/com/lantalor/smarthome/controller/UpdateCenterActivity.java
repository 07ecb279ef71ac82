/*
 * Renames a center. onCreate fills the name field from the intent's extras and registers mHandler
 * for the update-center function code. The rename button checks the new name and sends it through
 * the service, and a success reply opens CenterListActivity.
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

import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.update_center)
public class UpdateCenterActivity extends BaseActivity {
	@ViewInject(R.id.update_center_name)
	private EditText centerNameEdit;
	/**
	 * Both come from extras; centerName is overwritten with the edited text on each rename
	 * attempt.
	 */
	private String centerId,centerName;
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_center);
		View v = this.setActionBarLayout(R.layout.header);
		if(v!=null){
			TextView titleText = (TextView)v.findViewById(R.id.main_title);
			titleText.setText(R.string.head_update_center_title);
			v.findViewById(R.id.right_btn).setVisibility(View.GONE);
		}
		ViewUtils.inject(this);
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			centerId = bundle.getString("centerId");
			centerName = bundle.getString("centerName");
		}
		centerNameEdit.setText(centerName);
		Observer mObserver = new Observer(mHandler);
		// Registered only here; onResume does not register it again.
		this.service.registObserver(Constants.FunCode.UPDATE_CENTER, mObserver);
	}
	
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case Constants.Resopnse.SYS_ERROR:
                Toast.makeText(UpdateCenterActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
                break;
            case Constants.TIMEOUT_HANDLE_MSG:
                Toast.makeText(UpdateCenterActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
                break;
            case Constants.SUCCESS:
            	// Opens the list screen without finishing this one.
            	Intent intent = new Intent();
            	intent.setClass(UpdateCenterActivity.this, CenterListActivity.class);
            	startActivity(intent);
            	break;
			default:
				// Codes without a non-empty message in ERROR_CODE_MAP are dropped with no toast.
				String errorMsg = Constants.ERROR_CODE_MAP.get(what);
				if(StringUtils.isNotEmpty(errorMsg)){
					Toast.makeText(UpdateCenterActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	/**
	 * The name must be non-null and at most 8 characters; a 9-character name, for example, gets a
	 * format-error toast and no request is sent.
	 */
	private void updateCenter(){
		centerName = centerNameEdit.getText().toString();
		if(StringUtils.isNull(centerName)||(centerName.length()>8)){
			Toast.makeText(this, Constants.Resopnse.NAME_FORMAT_ERROR, Toast.LENGTH_SHORT).show();
			return;
		}
		this.service.sendUpdateCenter(centerId, centerName);
	}
	
	@OnClick({R.id.left_btn,R.id.btn_rename})  
    public void clickEvent(View v) {
    	int id = v.getId();
    	switch (id) {
    	case R.id.btn_rename:
    		this.updateCenter();
    		break;
    	case R.id.left_btn:
    		// The left button closes the screen; this activity does not override the back key.
    		this.finish();
    		break;
        default:
         //do nothing   
        }
    }
}
