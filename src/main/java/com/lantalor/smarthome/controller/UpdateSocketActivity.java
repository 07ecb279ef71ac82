/*
 * Shows the edit screen for a socket device, with rename, timer task, pin-to-top and delete.
 * Rename and timer open other screens carrying the device's extras, while pin-to-top and delete
 * become service requests. The replies come back asynchronously on two Handlers, each wrapped in
 * an Observer and registered by function code in onCreate, then re-added in onResume when the
 * service has no entry for that code. The group and center values read from the launching Intent
 * drive every return to the device list, including the back key.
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
 * 插座设备修改
 */

@ContentView(R.layout.update_socket)
public class UpdateSocketActivity extends BaseActivity {

    // 所属组信息
    private String groupId, centerId;
    /**
     * Used when returning to the device list and passed to the rename screen; both are null if the
     * Intent lacks them.
     */
    private String groupName, centerName;

    // 进入本页 传入的值
    private String deviceId;
    /**
     * Icon drawable id; Bundle.getInt returns 0 when the extra is missing.
     */
    private int targetImgId;
    private String deviceName;
    /**
     * Only forwarded to child screens and never displayed here.
     */
    private String targetDeviceTitle;

    // 设备图标
    @ViewInject(R.id.update_socket_icon)
    private ImageView updateSocketIcon;
    // 设备名
    @ViewInject(R.id.update_socket_name)
    private TextView updateSocketName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_socket);
        // setActionBarLayout may return null, so the header is changed only when a view is
        // returned.
        View layout = setActionBarLayout(R.layout.header);
        if (layout != null) {
            ((TextView) layout.findViewById(R.id.main_title)).setText(R.string.head_update_device_title);
            layout.findViewById(R.id.right_btn).setVisibility(View.GONE);
        }
        // Injection must come before the bundle block, which writes to the injected views.
        ViewUtils.inject(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras every id stays null, and later requests and navigation receive nulls.
        if (bundle != null) {
            this.groupId = bundle.getString("groupId");
            this.deviceId = bundle.getString("deviceId");
            this.centerId = bundle.getString("centerId");
            this.groupName = bundle.getString("groupName");
            this.centerName = bundle.getString("centerName");
            this.targetDeviceTitle = bundle.getString("targetDeviceTitle");
            this.targetImgId = bundle.getInt("targetImgId");
            this.deviceName = bundle.getString("deviceName");
            updateSocketName.setText(deviceName);
            updateSocketIcon.setImageResource(targetImgId);
        }
        // Each reply type gets its own Observer and Handler, keyed by function code.
        Observer op = new Observer(topDeviceHandler);
        service.registObserver(Constants.FunCode.TOP_DEVICE, op);

        Observer dob = new Observer(deleteDeviceHandler);
        service.registObserver(Constants.FunCode.DELETE_DEVICE, dob);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An observer is added only when the code is missing from the map; an existing entry, even
        // one belonging to another screen, stays in place.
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

    @OnClick({R.id.left_btn, R.id.btn_socket_rename, R.id.btn_socket_task, R.id.btn_socket_top,
            R.id.btn_socket_delete})
    public void clickEvent(View v) {
        // Declared once before the switch so that the rename and timer branches can both assign
        // it.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.left_btn:
                // Returns to the device list through the service, the same as the back key.
                service.startDev2DevListIntent(groupId, centerId,groupName,centerName);
                break;
            case R.id.btn_socket_rename:
                // Rename receives the full group, center and device context.
                intent = new Intent();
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
            case R.id.btn_socket_task:
                // The timer screen gets only groupId, the device fields, the title and the icon
                // id; no centerId, groupName or centerName is passed.
                intent = new Intent();
                intent.setClass(this, TimeTaskActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceName", deviceName);
                intent.putExtra("targetDeviceTitle", targetDeviceTitle);
                intent.putExtra("targetImgId", targetImgId);
                startActivity(intent);
                break;
            case R.id.btn_socket_top:
                // The reply arrives on topDeviceHandler, which is silent on success.
                service.sendTopDevice(deviceId);
                break;
            case R.id.btn_socket_delete:
                // The delete request goes to deleteDeviceAlert; the screen leaves only when
                // deleteDeviceHandler receives SUCCESS.
                service.deleteDeviceAlert(deviceId);
                break;
            default:
                break;
        }
    }

    /**
     * Pin-to-top replies. Success is silent, and system errors and timeouts show fixed texts.
     * Other codes show their ERROR_CODE_MAP text only when it is non-empty, so unmapped codes
     * produce no toast.
     */
    private final Handler topDeviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.SUCCESS:

                    break;
                case Constants.Resopnse.SYS_ERROR:
                    Toast.makeText(UpdateSocketActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
                    break;
                case Constants.TIMEOUT_HANDLE_MSG:
                    Toast.makeText(UpdateSocketActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    String content = Constants.ERROR_CODE_MAP.get(msg.what);
                    if (StringUtils.isNotEmpty(content)) {
                        Toast.makeText(UpdateSocketActivity.this, content, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Has the same error handling as topDeviceHandler, but SUCCESS returns the user to the device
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
                    Toast.makeText(UpdateSocketActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
                    break;
                case Constants.TIMEOUT_HANDLE_MSG:
                    Toast.makeText(UpdateSocketActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    String content = Constants.ERROR_CODE_MAP.get(msg.what);
                    if (StringUtils.isNotEmpty(content)) {
                        Toast.makeText(UpdateSocketActivity.this, content, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true to consume the back key and opens the device list instead of finishing;
        // other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            service.startDev2DevListIntent(groupId, centerId,groupName,centerName);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
