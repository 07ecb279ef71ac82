/*
 * Shows one device group with its icon and offers pin-to-top and delete actions. onCreate reads
 * the center and group context from the intent extras and loads the group image from imgUrl
 * through a BitmapUtils cache. It also registers one handler for the top-group code and one for
 * the delete-group code. The buttons send the requests through the service, and on success either
 * handler opens DeviceGroupListActivity for the same center. onResume registers a new observer for
 * a code only when the service's observer map has none.
 */
package com.lantalor.smarthome.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.utils.ImageUtils;
import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.update_group)
public class UpdateGroupActivity extends BaseActivity {
	@ViewInject(R.id.update_group_icon)
	private ImageView updateGroupIcon;
	@ViewInject(R.id.update_group_name)
	private TextView updateGroupName;
	/**
	 * Created in onCreate and used only for the group icon.
	 */
	private BitmapUtils bitmapUtils;
	private String centerId,centerName,groupId,groupName,imgUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_group);
		View v = this.setActionBarLayout(R.layout.header);
		if(v!=null){
			TextView titleText = (TextView)v.findViewById(R.id.main_title);
			titleText.setText(R.string.head_update_group_title);
			v.findViewById(R.id.right_btn).setVisibility(View.GONE);
		}
		ViewUtils.inject(this);
		// The memory cache is 1024*1024*4 = 4,194,304 bytes (4 MB) and the disk cache is
		// 1024*1024*50 = 52,428,800 bytes (50 MB), kept under ImageUtils' cache directory.
		bitmapUtils = new BitmapUtils(this,ImageUtils.getCacheDirectory(),1024*1024*4,1024*1024*50);
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, no image load starts and the name stays as the layout sets it.
		if(bundle!=null){
			centerId = bundle.getString("centerId");
			centerName = bundle.getString("centerName");
			groupId = bundle.getString("groupId");
			imgUrl = bundle.getString("imgUrl");
			groupName = bundle.getString("groupName");
			this.updateGroupName.setText(groupName);
			// Both defaults are set before display, so the same group icon serves as the
			// placeholder and as the failure image for this load.
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.group_default_icon);
			bitmapUtils.configDefaultLoadingImage(R.drawable.group_default_icon);
			bitmapUtils.display(updateGroupIcon, imgUrl);
		}
		Observer topGroupObserver = new Observer(topGroupHandler);
		this.service.registObserver(Constants.FunCode.TOP_GROUP, topGroupObserver);
		Observer deleteGroupObserver = new Observer(deleteGroupHandler);
		this.service.registObserver(Constants.FunCode.DELETE_GROUP, deleteGroupObserver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers only when no observer exists for the code, keeping any observer already
		// registered.
		Observer topGroupObserver = this.service.getObservers().get(Constants.FunCode.TOP_GROUP);
		if(topGroupObserver==null){
			Observer observer = new Observer(topGroupHandler);
			this.service.registObserver(Constants.FunCode.TOP_GROUP, observer);
		}
		Observer deleteObserver = this.service.getObservers().get(Constants.FunCode.DELETE_GROUP);
		if(deleteObserver==null){
			Observer deleteGroupObserver = new Observer(deleteGroupHandler);
			this.service.registObserver(Constants.FunCode.DELETE_GROUP, deleteGroupObserver);
		}
	}

	@OnClick({R.id.left_btn,R.id.btn_group_top,R.id.btn_group_delete})  
    public void clickEvent(View v) {
    	int id = v.getId();
    	switch (id) {
    	case R.id.btn_group_top:
    		// Replies go to topGroupHandler; delete replies go to deleteGroupHandler.
    		this.service.sendTopGroup(groupId);
    		break;
    	case R.id.btn_group_delete:
    		this.service.deleteGroupAlert(groupId);
    		break;
    	case R.id.left_btn:
    		this.finish();
    		break;
        default:
         //do nothing   
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and consumes the key, like the left button.
		if(keyCode ==KeyEvent.KEYCODE_BACK){
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * On success, opens DeviceGroupListActivity with this screen's centerId and centerName,
	 * without finishing this screen.
	 */
	private final Handler topGroupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case Constants.Resopnse.SYS_ERROR:
                Toast.makeText(UpdateGroupActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
                break;
            case Constants.TIMEOUT_HANDLE_MSG:
                Toast.makeText(UpdateGroupActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
                break;
            case Constants.SUCCESS:
            	Intent intent = new Intent();
        		intent.putExtra("centerId", centerId);
        		intent.putExtra("centerName", centerName);
        		intent.setClass(UpdateGroupActivity.this, DeviceGroupListActivity.class);
        		startActivity(intent);
            	break;
			default:
				// Codes without a non-empty ERROR_CODE_MAP entry show nothing.
				String errorMsg = Constants.ERROR_CODE_MAP.get(what);
				if(StringUtils.isNotEmpty(errorMsg)){
					Toast.makeText(UpdateGroupActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	/**
	 * Same reply handling and success navigation as topGroupHandler, applied to delete-group
	 * replies.
	 */
	private final Handler deleteGroupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case Constants.Resopnse.SYS_ERROR:
                Toast.makeText(UpdateGroupActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
                break;
            case Constants.TIMEOUT_HANDLE_MSG:
                Toast.makeText(UpdateGroupActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
                break;
            case Constants.SUCCESS:
            	Intent intent = new Intent();
        		intent.putExtra("centerId", centerId);
        		intent.putExtra("centerName", centerName);
        		intent.setClass(UpdateGroupActivity.this, DeviceGroupListActivity.class);
        		startActivity(intent);
            	break;
			default:
				String errorMsg = Constants.ERROR_CODE_MAP.get(what);
				if(StringUtils.isNotEmpty(errorMsg)){
					Toast.makeText(UpdateGroupActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
}
