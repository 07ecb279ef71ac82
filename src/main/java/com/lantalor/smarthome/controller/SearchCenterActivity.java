/*
 * Pushes the phone's current Wi-Fi name and a typed password to a nearby module through
 * SmartLinkManipulator, then acts on the module that answers according to the operFlag extra. One
 * button toggles the set-up: connectSmartLink starts it or stops it depending on isconncting, and
 * hand relabels the button. The library callback posts its screen work to hand as well. When a
 * module reports in, its mid, mac and IP go with centerId to the add screen, or the list screen is
 * shown, or a reset is sent for the module's MAC. The reply to that reset comes back through the
 * observer registered in onCreate and is handled by resetCenterHandler.
 */
package com.lantalor.smarthome.controller;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartlinklib.ModuleInfo;
import com.example.smartlinklib.SmartLinkManipulator;
import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * 智能中控搜索页面
 */
@ContentView(R.layout.search_center)
public class SearchCenterActivity extends BaseActivity {
	
	/**
	 * Read from the intent extras in onCreate and null when there are none; centerId is passed on
	 * to the next screen or to the reset request, and operFlag picks what onConnect does.
	 */
	private String centerId;
	private String operFlag;
	
	/**
	 * True from a start press until a stop press, a timeout or onConnectOk; connectSmartLink reads
	 * it to decide whether a press starts or stops the set-up.
	 */
	boolean isconncting = false;
	private SmartLinkManipulator sm ;
	private Button m_startBtn ;
	private EditText pswd ;
	private TextView ssid ;
	/**
	 * what 1 labels the button for stopping and what 2 for connecting; other codes are ignored,
	 * and the callback's posted Runnables also run on this handler.
	 */
	Handler hand = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				m_startBtn.setText("停     止");
				break ;
			case 2:
				m_startBtn.setText("连     接");
				break ;
			default:
				break;
			}
		}
	};
	private final Handler resetCenterHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
        	// Each reply first removes the reset function code's entry from the service's
        	// observers, whatever the outcome.
        	service.getObservers().remove(Integer.valueOf(Constants.FunCode.RESET_CENTER));
        	
            switch (msg.what)
            {
                case Constants.SUCCESS:
                {
                	Toast.makeText(SearchCenterActivity.this, Constants.Resopnse.SUCCESS_STR, Toast.LENGTH_SHORT).show();
                	startActivity(new Intent(SearchCenterActivity.this, CenterListActivity.class));
                	
                    break;
                }
                case Constants.Resopnse.SYS_ERROR:
                {
                	Toast.makeText(SearchCenterActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
                	
                	break;
                }
                case Constants.TIMEOUT_HANDLE_MSG:
                {
                	Toast.makeText(SearchCenterActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
                	
                	break;
                }

                // Other codes are looked up in ERROR_CODE_MAP, and a code with no description or
                // an empty one shows nothing.
                default:
                {
                	String errDesc = Constants.ERROR_CODE_MAP.get(msg.what);
                	if(StringUtils.isNotEmpty(errDesc)){
                		Toast.makeText(SearchCenterActivity.this, errDesc, Toast.LENGTH_SHORT).show();
                	}
                }
            }
        }
    };
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_center);
        
        View headerLayout = setActionBarLayout(R.layout.header);
        if (headerLayout != null) {
            TextView title = (TextView) headerLayout.findViewById(R.id.main_title);
            title.setText(R.string.head_search_centern_title);
            headerLayout.findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        }
        
        ViewUtils.inject(this);
        
        // Without extras both fields stay null, so onConnect later opens no screen and sends
        // nothing.
        Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			centerId = bundle.getString("centerId");
			operFlag = bundle.getString("operFlag");
		}
        
        m_startBtn = (Button)findViewById(R.id.start);
    	ssid = (TextView)findViewById(R.id.ssid);
    	// The name is shown once here, but connectSmartLink reads it again, so a network change
    	// after opening is used without being shown.
    	ssid.setText(getSSid());
    	pswd = (EditText)findViewById(R.id.pswd);
    	
    	
    	// Registered before the button can start a set-up, so the reset request sent from
    	// onConnect has a handler for its reply.
    	Observer observer = new Observer(resetCenterHandler);
        service.registObserver(Constants.FunCode.RESET_CENTER, observer);
    	
    	m_startBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				connectSmartLink();
			}
		});
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	// 设置结果集回调 ，有模块接入回调，连接回调，连接超时回调
	SmartLinkManipulator.ConnectCallBack callback = new SmartLinkManipulator.ConnectCallBack() {
		// Clearing the flag here makes the next press start a fresh set-up instead of trying to
		// stop one.
		@Override
		public void onConnectTimeOut() {
			hand.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(SearchCenterActivity.this, "配置超时", Toast.LENGTH_SHORT).show();
					m_startBtn.setText("重新连接");
					isconncting = false;
				}
			});
		}
		/**
		 * mi 为 模块的返回信息
		 * */
		@Override
		public void onConnect(final ModuleInfo mi) {
			Log.e("NEWMdule", mi.getModuleIP());
			hand.post(new Runnable() {
				@Override
				public void run() {
					Bundle bundle = new Bundle();
					bundle.putString("mid", mi.getMid());
					bundle.putString("mac", mi.getMac());
					bundle.putString("ip", mi.getModuleIP());
					bundle.putString("centerId", centerId);
					// With ADD_CENTER, AddCenterActivity opens with mid, mac, ip and centerId.
					// CENTER_REFRESH shows a notice and returns to the center list, and
					// CENTER_RESET sends a reset for the module's MAC. Any other or empty flag
					// does nothing.
					if(StringUtils.isNotEmpty(operFlag )) {
						if(Constants.Flag.ADD_CENTER.equals(operFlag)) {
							startActivity(new Intent(SearchCenterActivity.this, AddCenterActivity.class).putExtras(bundle));
						} else if(Constants.Flag.CENTER_REFRESH.equals(operFlag)) {
							Toast.makeText(SearchCenterActivity.this, Constants.Resopnse.CENTER_WIFI_CONFIG, Toast.LENGTH_LONG).show();
							startActivity(new Intent(SearchCenterActivity.this, CenterListActivity.class));
						} else if(Constants.Flag.CENTER_RESET.equals(operFlag)) {
							service.sendResetCenter(centerId, mi.getMac());
						}
					}
				}
			});
		}
		@Override
		public void onConnectOk() {
			hand.post(new Runnable() {
				@Override
				public void run() {
					m_startBtn.setText("开始链接");
					isconncting = false;
				}
			});
		}
	};

	/**
	 * Trace: the first press sets the flag, relabels the button through message 1, configures and
	 * starts the library; a second press stops it, relabels through message 2 and clears the flag.
	 */
	private void connectSmartLink() {
		if (!isconncting) {
			isconncting = true;
			sm = SmartLinkManipulator.getInstence();
			String ss = getSSid();
			String ps = pswd.getText().toString().trim();
			hand.sendEmptyMessage(1);
			// Exceptions from setConnection are only printed, and Startconnection still runs after
			// them.
			try {
				sm.setConnection(ss, ps, this);
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			sm.Startconnection(callback);
		} else {
			// sm here is the instance stored by the earlier start press.
			sm.StopConnection();
			hand.sendEmptyMessage(2);
			isconncting = false;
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
	 * Returns the current network name without its quotes, or an empty string when there is no
	 * Wi-Fi manager, no connection info or no name.
	 */
	private String getSSid(){
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if(wm != null){
			WifiInfo wi = wm.getConnectionInfo();
			if(wi != null){
				String ssid = wi.getSSID();
				
				if(StringUtils.isNotEmpty(ssid)){
					
					// WifiInfo reports names wrapped in double quotes; for example "Home" with its
					// quotes becomes Home, while a bare pair of quotes, two characters long, is
					// returned unchanged.
					if(ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() -1) == '"'){
						ssid = ssid.substring(1,ssid.length()-1);
					}
					
					return ssid;
				}
			}
		}
		return "";
	}
	@Override
	protected void onDestroy() {
		// A set-up still running is stopped, so it calls back to no finished screen.
		if (isconncting) {
			sm.StopConnection();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true ;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
