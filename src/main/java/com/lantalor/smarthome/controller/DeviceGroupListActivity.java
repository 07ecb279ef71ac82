/*
 * Device-group list for one center, whose id and name arrive as extras from the launching screen.
 * onCreate registers an Observer on mHandler under LIST_DEVICE_GROUP and then asks the service for
 * that center's groups. onResume registers a new observer only when none is stored under that
 * code. The header toggles between normal mode (add and edit buttons visible) and edit mode (only
 * a "done" text visible), flipping the adapter's setShowUpdate flag each way. notifyDataSetChanged
 * can be called from any thread; it hands the refresh to refreshHandler so the adapter update and
 * the pull-to-refresh close run on the UI thread.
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

import com.lantalor.smarthome.api.DeviceGroupListAdapter;
import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.device_group_list)
@SuppressLint("NewApi")
public class DeviceGroupListActivity extends BaseActivity {
  
  /**adapter */
  private DeviceGroupListAdapter adapter;

  private TextView mainTitle;
  
  private Button rightButton0;
  
  private Button rightButton;
  
  private TextView rightText;
  
  private String centerId;
  
  private String centerName;
  
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // The view returned by this first call is not kept. The header views are looked up from the
    // second call further down.
    this.setActionBarLayout(R.layout.header);
    this.setContentView(R.layout.device_group_list);
    
    // 获取上个页面传来的参数信息
    Bundle bundle = getIntent().getExtras();
    // Without extras, centerId and centerName stay null, so the title is blank and the group
    // request is sent with a null id.
    if (bundle != null) {
      centerId = bundle.getString("centerId");
      centerName = bundle.getString("centerName");
    }
    
    // 初始化页面抬头
    View view = this.setActionBarLayout(R.layout.header);
    if (view != null) {
      mainTitle = (TextView) view.findViewById(R.id.main_title);
      mainTitle.setText(centerName);
      rightButton0 = (Button) view.findViewById(R.id.right_btn0);
      rightButton = (Button) view.findViewById(R.id.right_btn);
      rightText = (TextView) view.findViewById(R.id.right_text);
      view.findViewById(R.id.left_btn).setBackgroundResource(R.drawable.head_back_btn);
      // Normal mode: the add button is visible with its icon, and the right button shows the edit
      // icon.
      rightButton0.setVisibility(View.VISIBLE);
      rightButton0.setBackgroundResource(R.drawable.head_add);
      rightButton.setBackgroundResource(R.drawable.common_edit);
    }
    
    // Injection comes after the header is set, so the @OnClick ids in the header can be found and
    // bound.
    ViewUtils.inject(this);
        
    // 初始化adapter
    adapter = new DeviceGroupListAdapter(this);
    
    // 注册观察者
    Observer observer = new Observer(mHandler);
    service.registObserver(Constants.FunCode.LIST_DEVICE_GROUP, observer);

    // 获取组列表
    service.sendListDeviceGroup(centerId);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    
    // Looks up the current observer for this code and adds one only when it is missing. An
    // observer already stored under the code is left as it is.
    Observer observer = service.getObservers().get(Constants.FunCode.LIST_DEVICE_GROUP);
    if (null == observer) {
      Observer newObserver = new Observer(mHandler);
      service.registObserver(Constants.FunCode.LIST_DEVICE_GROUP, newObserver);
    }
    
    if (null == adapter) {
      adapter = new DeviceGroupListAdapter(this);
    }
    
  }


  /**
   * Value 1 is the only what code that refreshHandler reacts to.
   */
  private int list_refresh_msg = 1;

  private Handler refreshHandler = new Handler() {
    public void handleMessage(Message msg) {
      if (msg.what == list_refresh_msg) {
        adapter.notifyDataSetChanged();
        // The adapter is refreshed first, then the pull-to-refresh view is closed.
        closeRefreshGridView();
      }
    };
  };

  /**
   * Does nothing while adapter is null. Otherwise a short-lived thread posts the message, and
   * sendMessage queues it onto refreshHandler's looper, so the actual refresh happens on the UI
   * thread.
   */
  public void notifyDataSetChanged() {
    if (adapter != null) {
      new Thread(new Runnable() {
        public void run() {
          Message msg = new Message();
          msg.what = list_refresh_msg;
          DeviceGroupListActivity.this.refreshHandler.sendMessage(msg);
        }
      }).start();
    }
  }
  
  public DeviceGroupListAdapter getAdapter() {
    return adapter;
  }

  public void setAdapter(DeviceGroupListAdapter adapter) {
    this.adapter = adapter;
  }

  @OnClick({R.id.left_btn, R.id.right_btn0, R.id.right_btn, R.id.right_text})
  public void clickEvent(View v) {
    // One intent serves every branch. Only the left and add buttons start an activity.
    Intent intent = new Intent();
    switch (v.getId()) {
      
      // 返回图标
      case R.id.left_btn:
        intent.setClass(this, CenterListActivity.class);
        startActivity(intent);
        break;
        
      // 增加按钮
      case R.id.right_btn0:
        // The add screen gets the current center so it knows where the new group belongs.
        intent.putExtra("centerId", centerId);
        intent.putExtra("centerName", centerName);
        intent.setClass(this, AddGroupActivity.class);
        startActivity(intent);
        break;
        
      // 编辑按钮
      case R.id.right_btn:
        // Edit mode: the title changes, the adapter shows its update controls, and both buttons
        // are replaced by the "done" text.
        mainTitle.setText(R.string.head_edit_title);
        adapter.setShowUpdate(true);
        rightButton0.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        break;
        
      // 完成
      case R.id.right_text:
        adapter.setShowUpdate(false);
        mainTitle.setText(centerName);
        rightButton0.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        // The backgrounds are set again so that leaving edit mode restores the same icons that
        // onCreate set.
        rightButton0.setBackgroundResource(R.drawable.head_add);
        rightButton.setBackgroundResource(R.drawable.common_edit);
        rightText.setVisibility(View.GONE);
        break;
    }
  }
  
  /**
   * 处理观察者
   */
  private final Handler mHandler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      
      switch(msg.what) {
        case Constants.SUCCESS:
          
          break;
        case Constants.TIMEOUT_HANDLE_MSG:
          //网络超时
          Toast.makeText(DeviceGroupListActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
          break;
        case Constants.Resopnse.SYS_ERROR:
          //系统异常 error
          Toast.makeText(DeviceGroupListActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
          break;
        default:
          break;
      }
      
      // Runs for every result code, including unhandled ones, so the refresh indicator always
      // stops once a reply arrives.
      closeRefreshGridView();
    };
  };

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean rs = true;
    // Back opens CenterListActivity explicitly and returns true, skipping the superclass handling.
    // Every other key falls through to the default.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      Intent intent = new Intent();
      intent.setClass(this, CenterListActivity.class);
      startActivity(intent);
    } else {
      rs = super.onKeyDown(keyCode, event);
    }
    
    return rs;
  }
  
}
