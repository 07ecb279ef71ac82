/*
 * Device list for one group, with center and group ids and names taken from the launching intent.
 * Two observers are registered: listDeviceHandler receives the list-devices reply, and
 * operateDeviceHandler receives operate-device replies. onResume re-adds either one only when none
 * is stored under its code. Every operate reply, success or not, triggers a fresh list request for
 * the same group, so the list shows the state after the operation. Edit mode and refresh work as
 * on the group screen: the header swaps buttons for a "done" text, and notifyDataSetChanged passes
 * through refreshHandler to reach the UI thread.
 */
package com.lantalor.smarthome.controller;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalor.smarthome.api.DeviceListAdapter;
import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 设备列表画面
 *
 */
@ContentView(R.layout.device_list)
public class DeviceListActivity extends BaseActivity {

  private String centerId;
  
  private String centerName;
  
  private String groupId;
  
  private String groupName;
  
  private DeviceListAdapter deviceListadapter;
  
  private TextView mainTitle;
  
  private Button rightButton0;
  
  private Button rightButton;
  
  private TextView rightText;
  
  /**
   * refreshHandler only acts on messages whose what equals this value, 1.
   */
  private int list_refresh_msg = 1;

  private Handler refreshHandler = new Handler() {
    public void handleMessage(Message msg) {
      if (msg.what == list_refresh_msg) {
        // Refreshes the adapter before closing the pull-to-refresh view.
        deviceListadapter.notifyDataSetChanged();
        closeRefreshGridView();
      }
    };
  };

  public DeviceListAdapter getDeviceListadapter() {
    return deviceListadapter;
  }

  public void setDeviceListadapter(DeviceListAdapter deviceListadapter) {
    this.deviceListadapter = deviceListadapter;
  }

  /**
   * No-op until the adapter exists. The worker thread only posts the message; the adapter is
   * touched on refreshHandler's thread.
   */
  public void notifyDataSetChanged() {
    if (deviceListadapter != null) {
      new Thread(new Runnable() {
        public void run() {
          Message msg = new Message();
          msg.what = list_refresh_msg;
          DeviceListActivity.this.refreshHandler.sendMessage(msg);
        }
      }).start();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // The result of this call is discarded. The header views come from the later call.
    this.setActionBarLayout(R.layout.header);
    this.setContentView(R.layout.device_list);
    
    // 获取上个页面传来的参数信息
    Bundle bundle = getIntent().getExtras();
    // Without extras, all four ids and names stay null. The title is then blank and the list
    // request carries a null groupId.
    if (bundle != null) {
      centerId = bundle.getString("centerId");
      centerName = bundle.getString("centerName");
      groupId = bundle.getString("groupId");
      groupName = bundle.getString("groupName");
    }
    
    // 初始化页面抬头
    View view = this.setActionBarLayout(R.layout.header);
    if (view != null) {
      mainTitle = (TextView) view.findViewById(R.id.main_title);
      mainTitle.setText(groupName);
      rightButton0 = (Button) view.findViewById(R.id.right_btn0);
      rightButton = (Button) view.findViewById(R.id.right_btn);
      rightText = (TextView) view.findViewById(R.id.right_text);
      rightButton0.setVisibility(View.VISIBLE);
      rightButton0.setBackgroundResource(R.drawable.head_add);
      rightButton.setBackgroundResource(R.drawable.common_edit);
    }
    
    ViewUtils.inject(this);
    
    // The adapter is built before any observer is registered, so it already exists when the list
    // reply arrives.
    deviceListadapter = new DeviceListAdapter(this);
    
    // 注册观察者
    Observer observer = new Observer(listDeviceHandler);
    service.registObserver(Constants.FunCode.LIST_DEVICES, observer);
    
    // 注册操作设备观察者
    Observer operateDeviceObserver = new Observer(operateDeviceHandler);
    // Registered up front so that results of operations started from the list come back to this
    // screen.
    service.registObserver(Constants.FunCode.OPRATE_DEVICE, operateDeviceObserver);
    
    // 获取设备列表
    service.sendListDevice(Constants.ClinetId.DEFALT, groupId);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    
    // Re-registers only when the stored observer for this code is missing; an existing one is
    // kept.
    Observer observer = service.getObservers().get(Constants.FunCode.LIST_DEVICES);
    if (null == observer) {
      Observer newObserver = new Observer(listDeviceHandler);
      service.registObserver(Constants.FunCode.LIST_DEVICES, newObserver);
    }
    
    // 操作设备观察者
    Observer operateDeviceObserver = service.getObservers().get(Constants.FunCode.OPRATE_DEVICE);
    if (null == operateDeviceObserver) {
      Observer newObserver = new Observer(operateDeviceHandler);
      service.registObserver(Constants.FunCode.OPRATE_DEVICE, newObserver);
    }
    
    if (null == deviceListadapter) {
      deviceListadapter = new DeviceListAdapter(this);
    }
    
  }
  
  
  @OnClick({R.id.left_btn, R.id.right_btn0, R.id.right_btn, R.id.right_text})
  @SuppressLint("NewApi")
  public void clickEvent(View v) {
    // All four extras are put on every intent, so both the group list and the search screen keep
    // knowing which center and group they belong to.
    Intent intent = new Intent();
    intent.putExtra("centerId", centerId);
    intent.putExtra("centerName", centerName);
    intent.putExtra("groupId", groupId);
    intent.putExtra("groupName", groupName);
    switch (v.getId()) {
      
      // 返回图标
      case R.id.left_btn:
        intent.setClass(this, DeviceGroupListActivity.class);
        startActivity(intent);
        break;
        
      // 增加按钮
      case R.id.right_btn0:
        // Adding a device opens the search screen with the current group's ids.
        intent.setClass(this, SearchDeviceActivity.class);
        startActivity(intent);
        break;
        
      // 编辑按钮
      case R.id.right_btn:
        // Edit mode: the title changes, the adapter shows update controls, and the add and edit
        // buttons give way to the "done" text.
        mainTitle.setText(R.string.head_edit_title);
        deviceListadapter.setShowUpdate(true);
        rightButton0.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        break;
        
      // 完成
      case R.id.right_text:
        // Leaving edit mode restores the group name as the title and the icons set in onCreate.
        deviceListadapter.setShowUpdate(false);
        mainTitle.setText(groupName);
        rightButton0.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton0.setBackgroundResource(R.drawable.head_add);
        rightButton.setBackgroundResource(R.drawable.common_edit);
        rightText.setVisibility(View.GONE);
        break;
    }
  }
  
  
  /**
   * 处理获取设备列表时观察者
   */
  private final Handler listDeviceHandler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      String errStr;
      
      switch(msg.what) {
        case Constants.SUCCESS:
          
          break;
        case Constants.TIMEOUT_HANDLE_MSG:
          //网络超时
          Toast.makeText(DeviceListActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
          break;
        case Constants.Resopnse.SYS_ERROR:
          //系统异常 error
          Toast.makeText(DeviceListActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
          break;
        default:
          // Unlisted codes are looked up in ERROR_CODE_MAP. A toast appears only when the lookup
          // yields a non-empty message; otherwise the reply passes without a message.
          errStr = Constants.ERROR_CODE_MAP.get(msg.what);
          if (StringUtils.isNotEmpty(errStr)) {
            Toast.makeText(DeviceListActivity.this, errStr, Toast.LENGTH_SHORT).show();
          }
          break;
      }
      
      // Runs after every list reply, whatever the code, so the refresh indicator never stays open.
      closeRefreshGridView();
    };
  };
  
  
  /**
   * 处理操作设备后观察者
   */
  private final Handler operateDeviceHandler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      String errStr;

      switch(msg.what) {
        case Constants.SUCCESS:
          
          break;
        case Constants.TIMEOUT_HANDLE_MSG:
          //网络超时
          Toast.makeText(DeviceListActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
          break;
        case Constants.Resopnse.SYS_ERROR:
          //系统异常 error
          Toast.makeText(DeviceListActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
          break;
        default:
          errStr = Constants.ERROR_CODE_MAP.get(msg.what);
          if (StringUtils.isNotEmpty(errStr)) {
            Toast.makeText(DeviceListActivity.this, errStr, Toast.LENGTH_SHORT).show();
          }
          break;
      }
      // Runs after the switch for every result, including errors and timeouts, so each operation
      // is followed by a reload of the device list.
      service.sendListDevice(Constants.ClinetId.DEFALT, groupId);
    };
  };

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean rs = true;
    // Back returns to the group list with the same extras and reports the key as consumed. Other
    // keys use the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      Intent intent = new Intent(this, DeviceGroupListActivity.class);
      intent.putExtra("centerId", centerId);
      intent.putExtra("centerName", centerName);
      intent.putExtra("groupId", groupId);
      intent.putExtra("groupName", groupName);
      startActivity(intent);
    } else {
      rs = super.onKeyDown(keyCode, event);
    }
    
    return rs;
  }
  
}
