/*
 * Shows the edit screen for a master switch device. It differs from the other device screens in
 * one button, which opens a list of switch devices for this master. Rename, timer task and that
 * switch list open other screens and receive the device's ids as extras, while pin-to-top and
 * delete are sent as service requests. Replies come back on two Handlers, each wrapped in an
 * Observer and registered by function code in onCreate, then re-added in onResume when missing.
 * Back navigation always returns to the device list using the group and center values read at
 * creation.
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
import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 总控开关设备修改
 */

@ContentView(R.layout.update_master_switch)
public class UpdateMasterActivity extends BaseActivity {

    // 所属组信息
    private String groupId, centerId;

    // 进入本页 传入的值
    private String deviceId;
    /**
     * Drawable id for the icon, or 0 when the extra is missing.
     */
    private int targetImgId;
    private String deviceName;
    /**
     * Never displayed on this screen; it is only forwarded to the rename, timer and switch-list
     * screens.
     */
    private String targetDeviceTitle;

    /**
     * Used only when returning to the device list and for the rename screen.
     */
    private String centerName;

    private String groupName;

    // 设备图标
    @ViewInject(R.id.update_master_icon)
    private ImageView updateMasterIcon;
    // 设备名
    @ViewInject(R.id.update_master_name)
    private TextView updateMasterName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_master_switch);
        // The header view may be null, so the header is changed only when one is returned.
        View layout = setActionBarLayout(R.layout.header);
        if (layout != null) {
            ((TextView) layout.findViewById(R.id.main_title)).setText(R.string.head_update_device_title);
            layout.findViewById(R.id.right_btn).setVisibility(View.GONE);
        }
        // The injected view fields are null before this call, and the bundle block below writes to
        // them.
        ViewUtils.inject(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras every field stays null or 0, and the views show their layout defaults.
        if (bundle != null) {
            // 获取所属组及设备信息
            this.centerId = bundle.getString("centerId");
            this.centerName = bundle.getString("centerName");
            this.groupName = bundle.getString("groupName");
            this.groupId = bundle.getString("groupId");
            this.deviceId = bundle.getString("deviceId");
            this.targetImgId = bundle.getInt("targetImgId");
            this.deviceName = bundle.getString("deviceName");
            this.targetDeviceTitle = bundle.getString("targetDeviceTitle");
            updateMasterName.setText(deviceName);
            updateMasterIcon.setImageResource(targetImgId);
        }
        // Pin-to-top and delete replies are routed by function code to separate handlers.
        Observer op = new Observer(topDeviceHandler);
        service.registObserver(Constants.FunCode.TOP_DEVICE, op);

        Observer dob = new Observer(deleteDeviceHandler);
        service.registObserver(Constants.FunCode.DELETE_DEVICE, dob);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-adds an observer only when no entry exists for the code; an entry left by another
        // screen is not replaced.
        Observer op = service.getObservers().get(Constants.FunCode.TOP_DEVICE);
        if (op == null) {
            Observer op1 = new Observer(topDeviceHandler);
            service.registObserver(Constants.FunCode.TOP_DEVICE, op1);
        }

        Observer dob = service.getObservers().get(Constants.FunCode.DELETE_DEVICE);
        if (dob == null) {
            Observer dob1 = new Observer(deleteDeviceHandler);
            service.registObserver(Constants.FunCode.DELETE_DEVICE, dob1);
        }
    }

    /**
     * All six buttons share this method, which dispatches on the view id.
     */
    @OnClick({R.id.left_btn, R.id.btn_master_rename, R.id.btn_master_task, R.id.btn_master_conf,
            R.id.btn_master_top, R.id.btn_master_delete})
    public void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // Returns to the device list through the service with the stored group and center
                // values, the same as the back key.
                service.startDev2DevListIntent(groupId, centerId,groupName,centerName);
                break;
            case R.id.btn_master_rename:
                // Rename receives the full group, center and device context.
                Intent intent = new Intent();
                intent.putExtra("groupId", groupId);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceName", deviceName);
                intent.putExtra("centerId", centerId);
                intent.putExtra("groupName", groupName);
                intent.putExtra("centerName", centerName);
                intent.putExtra("targetDeviceTitle", targetDeviceTitle);
                intent.setClass(this, RenameDeviceActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_master_task:
                // Unlike rename, the timer screen gets the icon id and no centerName.
                intent = new Intent();
                intent.setClass(this, TimeTaskActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceName", deviceName);
                intent.putExtra("centerId", centerId);
                intent.putExtra("groupName", groupName);
                intent.putExtra("targetDeviceTitle", targetDeviceTitle);
                intent.putExtra("targetImgId", targetImgId);
                startActivity(intent);
                break;
            case R.id.btn_master_conf:
                // The switch-list screen receives the group, center and device ids but neither
                // centerName nor the icon id.
                intent = new Intent();
				intent.putExtra("groupId", groupId);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceName", deviceName);
                intent.putExtra("centerId", centerId);
                intent.putExtra("groupName", groupName);
                intent.putExtra("targetDeviceTitle", targetDeviceTitle);
                intent.setClass(this, SwitchDeviceListActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_master_top:
                // The reply is handled by topDeviceHandler, which stays silent on success.
                service.sendTopDevice(deviceId);
                break;
            case R.id.btn_master_delete:
                // The delete request goes to deleteDeviceAlert; navigation happens only once
                // deleteDeviceHandler receives SUCCESS.
                service.deleteDeviceAlert(deviceId);
                break;
            default:
                break;
        }

    }

    /**
     * Pin-to-top replies. Success does nothing, and system errors and timeouts show fixed texts.
     * Other codes show their ERROR_CODE_MAP text only when it is non-empty, so unmapped codes are
     * silent.
     */
    private final Handler topDeviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.SUCCESS:

                    break;
                case Constants.Resopnse.SYS_ERROR:
                    Toast.makeText(UpdateMasterActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
                    break;
                case Constants.TIMEOUT_HANDLE_MSG:
                    Toast.makeText(UpdateMasterActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    String content = Constants.ERROR_CODE_MAP.get(msg.what);
                    if (StringUtils.isNotEmpty(content)) {
                        Toast.makeText(UpdateMasterActivity.this, content, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Uses the same dispatch as topDeviceHandler, but SUCCESS sends the user back to the device
     * list.
     */
    private final Handler deleteDeviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.SUCCESS:
                    service.startDev2DevListIntent(groupId, centerId,groupName,centerName);
                    break;
                case Constants.Resopnse.SYS_ERROR:
                    Toast.makeText(UpdateMasterActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
                    break;
                case Constants.TIMEOUT_HANDLE_MSG:
                    Toast.makeText(UpdateMasterActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    String content = Constants.ERROR_CODE_MAP.get(msg.what);
                    if (StringUtils.isNotEmpty(content)) {
                        Toast.makeText(UpdateMasterActivity.this, content, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows the back key so the activity is not simply finished; the device
        // list is opened through the service instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            service.startDev2DevListIntent(groupId, centerId,groupName,centerName);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
