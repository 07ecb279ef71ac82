/*
 * Shows the list of centers and reloads it after each delete or top operation. onCreate sets up
 * the header, injects the views, registers one Observer per function code (list, delete, top) with
 * the SmartHomeService and requests the list. onResume restores any code left without an observer
 * and rebuilds a missing adapter. Delete and top replies are toasted, and the list is then
 * requested again with a different client id from the first load. Header buttons open the search
 * and user-zone screens, and footer buttons switch between the main screens.
 */
package com.lantalor.smarthome.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lantalor.smarthome.api.CenterListAdapter;
import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.center_list)
public class CenterListActivity extends BaseActivity {
	
	private CenterListAdapter adapter;
	
	@ViewInject(R.id.btn_index)
	private Button btnIndex;
	@ViewInject(R.id.btn_about_us)
	private Button btnAboutUs;
	@ViewInject(R.id.btn_faq)
	private Button btnFaq;
	@ViewInject(R.id.btn_alarm)
	private Button btnAlarm;
	
	private int list_refresh_msg = 1;

	public CenterListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(CenterListAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Posts list_refresh_msg from a worker thread so that refreshHandler redraws the adapter on
	 * the main thread. Nothing is posted while adapter is null.
	 */
	public void notifyDataSetChanged(){
		if(null!=adapter){
			
			new Thread(new Runnable() {
				public void run(){
					Message msg=new Message();
					msg.what=list_refresh_msg;
					refreshHandler.sendMessage(msg);
				}
			}).start();
		}
	}
	 
	/**
	 * Created on the activity's thread, so adapter.notifyDataSetChanged and the end of
	 * pull-to-refresh run on the UI thread.
	 */
	private Handler refreshHandler=new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
			 if(msg.what==list_refresh_msg){
				 adapter.notifyDataSetChanged();  
				 closeRefreshListView();
			 }
		 }
	};
	
	 protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setActionBarLayout(R.layout.header);
	        setContentView(R.layout.center_list);
	        
	        View headerLayout = setActionBarLayout(R.layout.header);
	        // This screen's header shows an image in place of the title, with the left button
	        // drawn as the user icon.
	        if (headerLayout != null) {
	            headerLayout.findViewById(R.id.main_title).setVisibility(View.GONE);
	            headerLayout.findViewById(R.id.main_img).setVisibility(View.VISIBLE);
	            headerLayout.findViewById(R.id.left_btn).setBackgroundResource(R.drawable.common_user);
	        }
	        
	     
		    /**
			 * 找到控件
			 */
			ViewUtils.inject(this);
			
			adapter=new CenterListAdapter(this);
			
			service.setFooterBtnBG(btnAlarm, btnIndex, btnAboutUs, btnFaq);
	        
	        // All three observers are registered before the first sendListCenter request goes out,
	        // and each handler receives its own code's replies.
	        Observer listObserver=new Observer(mHandler);
			service.registObserver(Constants.FunCode.LIST_CENTER, listObserver);

			Observer deleteObserver=new Observer(deleteCenterHandler);
			service.registObserver(Constants.FunCode.DELETE_CENTER, deleteObserver);
			
			Observer topObserver=new Observer(topCenterHandler);
			service.registObserver(Constants.FunCode.TOP_CENTER, topObserver);


			
			service.sendListCenter(Constants.Mina.ClientId.CENTER_LIST_LIST_CLIENTID);
	    }
	 
	 /**
	  * Registers only codes that have no stored observer. An entry already present is kept,
	  * whichever handler it wraps. No list request is sent on resume.
	  */
	 protected void onResume() { 
		 super.onResume();
		    
		 @SuppressWarnings("unchecked")
		Observer existingListObserver=service.getObservers().get(Constants.FunCode.LIST_CENTER);
		    if(existingListObserver==null){
		    	Observer listObserver=new Observer(mHandler);
				service.registObserver(Constants.FunCode.LIST_CENTER, listObserver);
		    }
		    
			 @SuppressWarnings("unchecked")
			Observer existingDeleteObserver=service.getObservers().get(Constants.FunCode.DELETE_CENTER);
			    if(existingDeleteObserver==null){
			    	Observer deleteObserver=new Observer(deleteCenterHandler);
					service.registObserver(Constants.FunCode.DELETE_CENTER, deleteObserver);
			    }
			    
			 @SuppressWarnings("unchecked")
			Observer existingTopObserver=service.getObservers().get(Constants.FunCode.TOP_CENTER);
			    if(existingTopObserver==null){
			    	Observer topObserver=new Observer(topCenterHandler);
					service.registObserver(Constants.FunCode.TOP_CENTER, topObserver);
			    }
			    
			    
			   // Rebuilds the adapter when it is null, so that refreshHandler has one to notify.
			   if(adapter==null){
				   adapter=new CenterListAdapter(this);
			   }
	 }
	 
		/**
		 * List replies: only system error and timeout raise a toast, and every reply ends
		 * pull-to-refresh.
		 */
		private final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constants.Resopnse.SYS_ERROR:
					Toast.makeText(CenterListActivity.this,Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
					break;
				case Constants.TIMEOUT_HANDLE_MSG:
					Toast.makeText(CenterListActivity.this,Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
					break;
				default:

					break;
				}
				
				closeRefreshListView();
			}
		};
		
		/**
		 * Delete reply: success shows SUCCESS_STR. Any other code shows its ERROR_CODE_MAP text
		 * only when the lookup gives a non-empty string. Whatever happened, the list is then
		 * requested with CENTER_OPER_LIST_CLIENTID.
		 */
		private final Handler deleteCenterHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constants.Resopnse.SYS_ERROR:
					Toast.makeText(CenterListActivity.this,Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
					break;
				case Constants.TIMEOUT_HANDLE_MSG:
					Toast.makeText(CenterListActivity.this,Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
					break;
				case Constants.SUCCESS:
					Toast.makeText(CenterListActivity.this,Constants.Resopnse.SUCCESS_STR, Toast.LENGTH_SHORT).show();
					break;
				default:{
					String error=Constants.ERROR_CODE_MAP.get(msg.what);
					if(StringUtils.isNotEmpty(error)){
						Toast.makeText(CenterListActivity.this,error, Toast.LENGTH_SHORT).show();
					}
					break;
				}
				}
				service.sendListCenter(Constants.Mina.ClientId.CENTER_OPER_LIST_CLIENTID);
			}
		};
		
		/**
		 * Same flow as deleteCenterHandler, except that success shows no toast.
		 */
		private final Handler topCenterHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constants.Resopnse.SYS_ERROR:
					Toast.makeText(CenterListActivity.this,Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
					break;
				case Constants.TIMEOUT_HANDLE_MSG:
					Toast.makeText(CenterListActivity.this,Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
					break;
			
				case Constants.SUCCESS:
					break;
				default:{
					String error=Constants.ERROR_CODE_MAP.get(msg.what);
					if(StringUtils.isNotEmpty(error)){
						Toast.makeText(CenterListActivity.this,error, Toast.LENGTH_SHORT).show();
					}
					break;
				}
				}
				service.sendListCenter(Constants.Mina.ClientId.CENTER_OPER_LIST_CLIENTID);

			}
		};
		
		 /**
		  * The right button starts SearchCenterActivity with operFlag set to ADD_CENTER, and the
		  * left button opens MyZoneActivity. startActivity runs once, after the switch.
		  */
		 @OnClick({R.id.right_btn,R.id.left_btn})
			public void clickEvent(View view){
			Intent intent=new Intent();
			switch (view.getId()) {
			case R.id.right_btn:
				intent.putExtra("operFlag", Constants.Flag.ADD_CENTER);
				intent.setClass(this, SearchCenterActivity.class);
				break;
			case R.id.left_btn:
				intent.setClass(this, MyZoneActivity.class);
				break;

			default:
				break;
			}
			startActivity(intent);
		}
		 
		    /**
		     * Back runs exitAlert on the service in place of the default finish, and returning
		     * true stops further handling. Other keys go to the default handling.
		     */
		    @Override
		    public boolean onKeyDown(int keyCode, KeyEvent event) {
		        boolean result = false;
		        switch (keyCode) {
		        case KeyEvent.KEYCODE_BACK:
		        	service.exitAlert();
		        	result=true;
		        	break;
				default:
					result=super.onKeyDown(keyCode, event);
					break;
		        }
		        return result;
		    }

			/**
			 * Opens a footer target only when the service's current activity is not already of
			 * that type, so Index does nothing while this screen is current. FAQ and About us
			 * share WebViewActivity and are told apart by the requestChannel extra, so neither
			 * opens while any WebViewActivity is current.
			 */
			@OnClick({ R.id.btn_index, R.id.btn_faq, R.id.btn_about_us, R.id.btn_alarm })
			public void footerClickEvent(View view) {
				Intent intent = new Intent();
				switch (view.getId()) {
				case R.id.btn_index:

					if (!(service.getCurrentActivity() instanceof CenterListActivity)) {
						intent.setClass(CenterListActivity.this, CenterListActivity.class);
						startActivity(intent);
					}

					break;
				case R.id.btn_faq:
					if (!(service.getCurrentActivity() instanceof WebViewActivity)) {
						intent.putExtra("requestChannel", Constants.Channel.WebView.FAQ);
						intent.setClass(CenterListActivity.this, WebViewActivity.class);
						startActivity(intent);
					}
					break;
				case R.id.btn_about_us:
					if (!(service.getCurrentActivity() instanceof WebViewActivity)) {
						intent.putExtra("requestChannel", Constants.Channel.WebView.ABOUT_US);
						intent.setClass(CenterListActivity.this, WebViewActivity.class);
						startActivity(intent);
					}
					break;
				case R.id.btn_alarm:
					if (!(service.getCurrentActivity() instanceof AlertorListActivity)) {
						
						intent.setClass(CenterListActivity.this, AlertorListActivity.class);
						startActivity(intent);
					}
					break;
				}
				

			}
	

}
