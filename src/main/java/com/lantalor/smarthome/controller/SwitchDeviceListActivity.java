/*
 * Shows the devices set up for one switch, whose id and name arrive as the extras "deviceId" and
 * "deviceName". onCreate registers mHandler for list replies and confSwitchHandler for set-up
 * replies, then sends the first list request with true. Each set-up reply, success or failure,
 * sends another list request with false. notifyDataSetChanged hands adapter refreshes to
 * refreshHandler on the main thread. onResume puts back any observer the service no longer holds
 * and rebuilds a missing adapter.
 */
package com.lantalor.smarthome.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalor.smarthome.api.SwitchDeviceListAdapter;
import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 开关设备列表页面
 */
@ContentView(R.layout.switch_device_list)
public class SwitchDeviceListActivity extends BaseActivity{
	private SwitchDeviceListAdapter sDeviceListAdapter;
	/**
	 * Taken from the "deviceId" extra and sent with every list request.
	 */
	private String switchId;
	private String deviceName;
	
	/**
	 * Filled in by ViewUtils.inject in onCreate, which must run before the name is set on it.
	 */
	@ViewInject(R.id.list_device_name)
    private TextView listDeviceName;
	

	public SwitchDeviceListAdapter getsDeviceListAdapter() {
		return sDeviceListAdapter;
	}

	public void setsDeviceListAdapter(SwitchDeviceListAdapter sDeviceListAdapter) {
		this.sDeviceListAdapter = sDeviceListAdapter;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setActionBarLayout(R.layout.header);
        setContentView(R.layout.switch_device_list);
        
        // The header view returned here sets the title and hides the right button.
        View headerLayout = setActionBarLayout(R.layout.header);
        if (headerLayout != null) {
            TextView title = (TextView) headerLayout.findViewById(R.id.main_title);
            title.setText(R.string.head_time_switch_conf_title);
            headerLayout.findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        }
        
        ViewUtils.inject(this);
        
        sDeviceListAdapter = new SwitchDeviceListAdapter(this);
        
        // Without extras switchId and deviceName stay null, so the label shows empty text and list
        // requests carry a null id.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            switchId = bundle.getString("deviceId");
            deviceName = bundle.getString("deviceName");
        }
        listDeviceName.setText(deviceName);
        
        Observer listObserver = new Observer(mHandler);
        service.registObserver(Constants.FunCode.LIST_SWITCH_CONF_DEVICES, listObserver);
        Observer confObserver = new Observer(confSwitchHandler);
        service.registObserver(Constants.FunCode.CONF_SWITCH_CONTROL_DEVICE, confObserver);
        // The first request passes true, while the refreshes after a set-up reply pass false.
        service.sendListSwitchDevice(this.switchId, true);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
        // Each observer is registered again only when the service has none for its function code,
        // so returning to the screen restores lost registrations.
        Observer listObserver = service.getObservers().get(Constants.FunCode.LIST_SWITCH_CONF_DEVICES);
        if(listObserver == null){
            listObserver = new Observer(mHandler);
            service.registObserver(Constants.FunCode.LIST_SWITCH_CONF_DEVICES, listObserver);
        }
        Observer confObserver = service.getObservers().get(Constants.FunCode.CONF_SWITCH_CONTROL_DEVICE);
        if(confObserver == null){
            confObserver = new Observer(confSwitchHandler);
            service.registObserver(Constants.FunCode.CONF_SWITCH_CONTROL_DEVICE, confObserver);
        }
        
		// Rebuilt only if missing, so the adapter made in onCreate is kept.
		if(sDeviceListAdapter == null){
			sDeviceListAdapter = new SwitchDeviceListAdapter(this);
		}
	}
	
	@OnClick({R.id.left_btn})
	public void clickEvent(View view)
    {
        switch (view.getId())
        {
        	case R.id.left_btn:
        		finish();
        		break;
        }
    }
	
	/**
	 * The back key closes the screen, like the left header button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true ;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only the two error codes show a notice; any other list reply, success included, does nothing
	 * here.
	 */
	private final Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                
                case Constants.Resopnse.SYS_ERROR:
                {
                	Toast.makeText(SwitchDeviceListActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
                	break;
                }
                case Constants.TIMEOUT_HANDLE_MSG:
                {
                	Toast.makeText(SwitchDeviceListActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
                	break;
                }
            }
        }
    };
    
    
    private final Handler confSwitchHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Success shows nothing; the list refresh below follows every reply.
                case Constants.SUCCESS:
                {

                    break;
                }
                case Constants.Resopnse.SYS_ERROR:
                {
                	Toast.makeText(SwitchDeviceListActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
                	break;
                }
                case Constants.TIMEOUT_HANDLE_MSG:
                {
                	Toast.makeText(SwitchDeviceListActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
                	break;
                }

                // Other codes are looked up in ERROR_CODE_MAP, and a code with no description or
                // an empty one shows nothing.
                default:
                {
                	String realDesc = Constants.ERROR_CODE_MAP.get(msg.what);
                	if(StringUtils.isNotEmpty(realDesc)){
                		Toast.makeText(SwitchDeviceListActivity.this, realDesc, Toast.LENGTH_SHORT).show();
                	}
                }
            }
            
            // Runs after every set-up reply, including failures, so the list shown is read again.
            service.sendListSwitchDevice(switchId, false);
        }
    };
    
    /**
     * 列表刷新标志
     */
    private int list_refresh_msg = 1;
    
    private Handler refreshHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == list_refresh_msg)
            {
            	sDeviceListAdapter.notifyDataSetChanged();
            }
        }
    };
    
    /**
     * 可以提醒适配器更新列表。
     */
    public void notifyDataSetChanged()
    {
        // Nothing happens while the adapter is null; otherwise a short-lived thread sends
        // list_refresh_msg, so the adapter is notified on the main thread.
        if (sDeviceListAdapter != null)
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
}
