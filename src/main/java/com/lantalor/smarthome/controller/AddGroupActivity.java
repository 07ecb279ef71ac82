/*
 * Screen listing the groups to choose from when adding a group to a center. onCreate registers one
 * Observer for FunCode.LIST_SELECT_GROUP and one for FunCode.ADD_GROUP, builds the
 * SelectGroupListAdapter with this activity, then calls service.sendListSelectGroup. The public
 * notifyDataSetChanged passes through a worker thread to refreshHandler, which refreshes the
 * adapter and closes the refresh state. On ADD_GROUP success, the center id and name from the
 * extras are forwarded to DeviceGroupListActivity.
 */
package com.lantalor.smarthome.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalor.smarthome.api.SelectGroupListAdapter;
import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.select_group_list)
public class AddGroupActivity extends BaseActivity{
	private String centerId;
	private String centerName;
	private SelectGroupListAdapter adapter;
	
	public SelectGroupListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(SelectGroupListAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Message code shared by notifyDataSetChanged and refreshHandler.
	 */
	private int list_refresh_msg=1;
	/**
	 * Does nothing while adapter is null. Otherwise a short-lived thread posts list_refresh_msg,
	 * so adapter.notifyDataSetChanged and closeRefreshListView run later on refreshHandler's
	 * thread. That is the thread that constructed this activity, not the caller's thread.
	 */
	public void notifyDataSetChanged(){
		if(adapter != null){
			new Thread(new Runnable(){
				public void run(){
					Message msg = new Message();
					msg.what = list_refresh_msg;
					refreshHandler.sendMessage(msg);
				}
			}).start();
		}
	}
	private Handler refreshHandler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what == list_refresh_msg){
				adapter.notifyDataSetChanged();
				closeRefreshListView();
			}
		}
	};
	/**获取分组的消息回调*/
	private final Handler listSelectGroupHandler = new Handler() {
		// Only timeout and system error produce a toast. Every other code, SUCCESS included, falls
		// through silently.
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch(what){
			case Constants.TIMEOUT_HANDLE_MSG:
				Toast.makeText(AddGroupActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
				break;
			case Constants.Resopnse.SYS_ERROR:
				Toast.makeText(AddGroupActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Runs after every code, so the refresh indicator closes whether or not the list
			// request succeeded.
			closeRefreshListView();
		}
	};
	
	private final Handler addGroupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch(what){
			case Constants.TIMEOUT_HANDLE_MSG:
				Toast.makeText(AddGroupActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
				break;
			case Constants.Resopnse.SYS_ERROR:
				Toast.makeText(AddGroupActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
				break;
			// Success opens DeviceGroupListActivity with the same centerId and centerName extras
			// this screen received, so the next screen stays on that center.
			case Constants.SUCCESS:
				Intent intent = new Intent();
				intent.setClass(AddGroupActivity.this, DeviceGroupListActivity.class);
				intent.putExtra("centerId",centerId);
				intent.putExtra("centerName", centerName);
				startActivity(intent);
				break;
			default:
				String errorResult = Constants.ERROR_CODE_MAP.get(what);
				if(StringUtils.isNotEmpty(errorResult)){
					Toast.makeText(AddGroupActivity.this, errorResult, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_group_list);
		View header_layout = setActionBarLayout(R.layout.header);
		if(header_layout != null){
      	TextView title = (TextView)header_layout.findViewById(R.id.main_title);
      	title.setText(R.string.head_add_group_title);
			View leftBtn = header_layout.findViewById(R.id.left_btn);
			leftBtn.setBackgroundResource(R.drawable.head_back_btn);
			View rightBtn = header_layout.findViewById(R.id.right_btn);
			rightBtn.setVisibility(View.GONE);
		}
		ViewUtils.inject(this);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			centerId = bundle.getString("centerId");
			centerName = bundle.getString("centerName");
		}
		// The adapter is built and both observers are registered before the list request goes out,
		// so a LIST_SELECT_GROUP result already has a handler under its code.
		adapter = new SelectGroupListAdapter(this);
		Observer ob1 = new Observer(listSelectGroupHandler);
		service.registObserver(Constants.FunCode.LIST_SELECT_GROUP, ob1);
		Observer ob2 = new Observer(addGroupHandler);
		service.registObserver(Constants.FunCode.ADD_GROUP, ob2);
		service.sendListSelectGroup();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
	    super.onResume();
	    // getObservers() is keyed by function code. A code with no entry is re-registered with
	    // this activity's handler; an existing entry is kept, whatever handler it wraps.
	    Observer ob1 = service.getObservers().get(Constants.FunCode.LIST_SELECT_GROUP);
	    if(ob1 == null){
	    	Observer ob = new Observer(listSelectGroupHandler);
			service.registObserver(Constants.FunCode.LIST_SELECT_GROUP, ob);
	    }
	    Observer ob2 = service.getObservers().get(Constants.FunCode.ADD_GROUP);
	    if(ob2 == null){
	    	Observer ob = new Observer(addGroupHandler);
			service.registObserver(Constants.FunCode.ADD_GROUP, ob);
	    }
	    // Rebuilds the adapter only when it is null, for example after setAdapter(null).
	    if(adapter==null){
	    	adapter = new SelectGroupListAdapter(this);
	    }
	}
	
	@OnClick({R.id.left_btn})
	public void clickEvent(View v){
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The back key finishes, like left_btn. Returning true stops the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}


}
