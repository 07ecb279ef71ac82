/*
 * Shows the account's sub-accounts through SubAccountItemAdapter. onCreate builds the adapter,
 * registers listSubAccountHandler under the list function code and asks the service for the list.
 * Error replies show a notice, a token error also makes the service log in again, and every reply
 * closes the refresh view. notifyDataSetChanged hands a refresh request to refreshHandler, which
 * updates the adapter and closes the refresh view on the main thread. The back key and left button
 * open MyZoneActivity, and the right button opens the add screen.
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

import com.lantalor.smarthome.api.SubAccountItemAdapter;
import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 子账号列表
 */
@ContentView(R.layout.sub_account_list)
public class SubAccountListActivity extends BaseActivity {
	private SubAccountItemAdapter adapter;
	
	/**
     * 列表刷新标志
     */
    private int list_refresh_msg = 1;
    
    /**
     * Created with the activity, so the adapter update and the closing of the refresh view happen
     * on the main thread.
     */
    private Handler refreshHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == list_refresh_msg)
            {
            	adapter.notifyDataSetChanged();
                
            	closeRefreshListView();
            }
        }

    };
	
	public SubAccountItemAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(SubAccountItemAdapter adapter) {
		this.adapter = adapter;
	}

	/**
     * 列表数据刷新
     */
    public void notifyDataSetChanged()
    {
        // Nothing happens before onCreate builds the adapter; after that a short-lived thread
        // sends list_refresh_msg, so a caller on any thread gets the update on the main thread.
        if (adapter != null)
        {
            // 刷新界面
            new Thread(new Runnable()
            {

                public void run()
                {
                    Message msg = new Message();
                    msg.what = list_refresh_msg;
                    refreshHandler.sendMessage(msg);
                }
            }).start();
        }
    }
    
	private final Handler listSubAccountHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                
                case Constants.Resopnse.SYS_ERROR:
                {
                	Toast.makeText(SubAccountListActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
                	break;
                }
                case Constants.TIMEOUT_HANDLE_MSG:
                {
                	Toast.makeText(SubAccountListActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
                	break;
                }
                case Constants.Resopnse.ERROR_TOKEN:
                {
                    Toast.makeText(SubAccountListActivity.this, Constants.Resopnse.ERROR_TOKEN_STR, Toast.LENGTH_SHORT).show();
                    
                    // After the token notice, the service is asked to log in again with the login
                    // client id.
                    service.reLogin(Constants.Mina.ClientId.LOGIN_REC_CLIENTID, null, null);
                	break;
                }
            }
            
            // Reached for every reply, including success and unmatched codes, so the refresh view
            // is closed whatever the reply.
            closeRefreshListView();
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarLayout(R.layout.header);
		setContentView(R.layout.sub_account_list);
		
		 
	    // The header view returned here is used to show both buttons and set the title.
	    View headerLayout = setActionBarLayout(R.layout.header);
        if (headerLayout != null) {
            headerLayout.findViewById(R.id.left_btn).setVisibility(View.VISIBLE);
            headerLayout.findViewById(R.id.right_btn).setVisibility(View.VISIBLE);
            TextView title = (TextView) headerLayout.findViewById(R.id.main_title);
            title.setText(R.string.head_sub_account_list_title);
        }
	    
	    ViewUtils.inject(this);
	    
	    // Built before the list request below, so a refresh prompted by the reply finds an
	    // adapter.
	    adapter = new SubAccountItemAdapter(this);
	    //页面注册回调
	    Observer observer = new Observer(listSubAccountHandler);
	    service.registObserver(Constants.FunCode.LIST_SUB_ACCOUNT, observer);
	    //获取子账号列表
	    service.sendListSubAccount();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();

        // The list observer is registered again only if the service no longer holds one for this
        // function code, which avoids replacing a live one.
        Observer listObserver = service.getObservers().get(Constants.FunCode.LIST_SUB_ACCOUNT);
        if(listObserver == null){
            Observer observer = new Observer(listSubAccountHandler);
            service.registObserver(Constants.FunCode.LIST_SUB_ACCOUNT, observer);
        }
	}
	

	@OnClick({R.id.left_btn,R.id.right_btn})
    public void clickEvent(View v)
    {
        switch (v.getId())
        {
	        // Goes to MyZoneActivity instead of finishing; the back key below does the same.
	        case R.id.left_btn:
	        {
	            Intent intent = new Intent(this, MyZoneActivity.class);
	            startActivity(intent);
	            break;
	        }
	        case R.id.right_btn:
	        {
	            Intent intent = new Intent(this, AddSubAccountActivity.class);
	            startActivity(intent);
	            break;
	        }
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MyZoneActivity.class);
            startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
