/*
 * Shows the edit screen for one light device and turns button taps into service requests or
 * navigation to other screens. Rename and timer tasks open their own screens with the device's
 * context as extras, while pairing, reset, pin-to-top and delete are sent as service calls. Their
 * replies arrive later on three Handlers, each wrapped in an Observer and registered under its
 * function code in onCreate, then re-added in onResume if that code has no entry. The group and
 * center values read from the launching Intent are the shared state that every path back to the
 * device list uses, and that path also replaces the default back behaviour.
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
 * 灯光设备修改
 */

@ContentView(R.layout.update_light)
public class UpdateLightActivity extends BaseActivity {

    // 所属组信息
    private String groupId, centerId;
    /**
     * centerName and groupName are only passed on, to the device list and to child screens; both
     * stay null when the launching Intent lacks them.
     */
    private String centerName;
    private String groupName;

    // 进入本页 传入的值
    private String deviceId;
    /**
     * Drawable resource id for the device icon; Bundle.getInt gives 0 when the extra is absent.
     */
    private int targetImgId;
    private String deviceName;
    /**
     * Never shown here; it is only forwarded to the rename and timer screens.
     */
    private String targetDeviceTitle;

    // 设备图标
    @ViewInject(R.id.update_light_icon)
    private ImageView updateLightIcon;
    // 设备名
    @ViewInject(R.id.update_light_name)
    private TextView updateLightName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_light);
        // The custom header can come back null, so the title and the hidden right button are set
        // only when a view is returned.
        View layout = setActionBarLayout(R.layout.header);
        if (layout != null) {
            ((TextView) layout.findViewById(R.id.main_title)).setText(R.string.head_update_device_title);
            layout.findViewById(R.id.right_btn).setVisibility(View.GONE);
        }
        // Must run before the bundle block, because the @ViewInject fields stay null until
        // injection and the setText and setImageResource calls below use them.
        ViewUtils.inject(this);
        Bundle bundle = getIntent().getExtras();
        // With no extras every id and name stays null and the views keep their layout defaults, so
        // later service calls receive null ids.
        if (bundle != null) {
            this.groupId = bundle.getString("groupId");
            this.centerId = bundle.getString("centerId");
            this.centerName = bundle.getString("centerName");
            this.groupName = bundle.getString("groupName");
            this.deviceId = bundle.getString("deviceId");
            this.targetImgId = bundle.getInt("targetImgId");
            this.deviceName = bundle.getString("deviceName");
            this.targetDeviceTitle = bundle.getString("targetDeviceTitle");
            updateLightName.setText(deviceName);
            updateLightIcon.setImageResource(targetImgId);
        }
        // Each reply type has its own Handler, so the three function codes are registered
        // separately.
        Observer op = new Observer(topDeviceHandler);
        service.registObserver(Constants.FunCode.TOP_DEVICE, op);

        Observer dob = new Observer(deleteDeviceHandler);
        service.registObserver(Constants.FunCode.DELETE_DEVICE, dob);

        Observer rob = new Observer(resetOrPairingDeviceHandler);
        service.registObserver(Constants.FunCode.DEVICE_RESET_OR_PAIRING, rob);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An observer is re-added only for a code with no entry in the service's map; an existing
        // entry, including one registered by another screen, is left in place and not replaced
        // with this screen's handler.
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

        Observer rob = service.getObservers().get(Constants.FunCode.DEVICE_RESET_OR_PAIRING);
        if (rob == null) {
            Observer rob1 = new Observer(resetOrPairingDeviceHandler);
            service.registObserver(Constants.FunCode.DEVICE_RESET_OR_PAIRING, rob1);
        }
    }

    /**
     * One click method, bound by xUtils to all seven buttons, dispatches on the view id.
     */
    @OnClick({R.id.left_btn, R.id.btn_light_rename, R.id.btn_light_task, R.id.btn_light_pairing, R.id.btn_light_reset,
            R.id.btn_light_top, R.id.btn_light_delete})
    public void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // Goes back to the device list through the service with the group and center
                // context instead of finishing, the same as the back key.
                service.startDev2DevListIntent(groupId, centerId,  groupName,centerName);
                break;

            case R.id.btn_light_rename:
                // The rename screen gets the full context, including centerName.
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

            case R.id.btn_light_task:
                // The timer screen gets the icon id but, unlike rename, no centerName.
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

            case R.id.btn_light_pairing:
                // Pairing and reset use one request and differ only in the mode constant; both
                // replies come to resetOrPairingDeviceHandler.
                service.sendResetOrPairingDevice(deviceId, Constants.DEVICE_PAIRING);
                break;

            case R.id.btn_light_reset:
                service.sendResetOrPairingDevice(deviceId, Constants.DEVICE_RESET);
                break;

            case R.id.btn_light_top:
                // The reply goes to topDeviceHandler, which shows nothing on success.
                service.sendTopDevice(deviceId);
                break;

            case R.id.btn_light_delete:
                // The delete request goes to deleteDeviceAlert; the screen leaves only when
                // deleteDeviceHandler later receives SUCCESS.
                service.deleteDeviceAlert(deviceId);
                break;

            default:
                break;
        }

    }

    /**
     * Handles pin-to-top replies. Success is silent, and system errors and timeouts show fixed
     * texts. Any other code is looked up in ERROR_CODE_MAP, and a toast appears only when the
     * lookup gives non-empty text, so unmapped codes show nothing.
     */
    private final Handler topDeviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.SUCCESS:

                    break;
                case Constants.Resopnse.SYS_ERROR:
                    Toast.makeText(UpdateLightActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
                    break;
                case Constants.TIMEOUT_HANDLE_MSG:
                    Toast.makeText(UpdateLightActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    String content = Constants.ERROR_CODE_MAP.get(msg.what);
                    if (StringUtils.isNotEmpty(content)) {
                        Toast.makeText(UpdateLightActivity.this, content, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Uses the same dispatch as topDeviceHandler, except that SUCCESS returns the user to the
     * device list after the deletion.
     */
    private final Handler deleteDeviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.SUCCESS:
                    service.startDev2DevListIntent(groupId, centerId,  groupName,centerName);
                    break;
                case Constants.Resopnse.SYS_ERROR:
                    Toast.makeText(UpdateLightActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
                    break;
                case Constants.TIMEOUT_HANDLE_MSG:
                    Toast.makeText(UpdateLightActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    String content = Constants.ERROR_CODE_MAP.get(msg.what);
                    if (StringUtils.isNotEmpty(content)) {
                        Toast.makeText(UpdateLightActivity.this, content, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Handles replies for both pairing and reset. It shows the generic success text, so the toast
     * does not say which of the two succeeded.
     */
    private final Handler resetOrPairingDeviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.SUCCESS:
                    Toast.makeText(UpdateLightActivity.this, Constants.Resopnse.SUCCESS_STR, Toast.LENGTH_SHORT).show();
                    break;
                case Constants.Resopnse.SYS_ERROR:
                    Toast.makeText(UpdateLightActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
                    break;
                case Constants.TIMEOUT_HANDLE_MSG:
                    Toast.makeText(UpdateLightActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    String content = Constants.ERROR_CODE_MAP.get(msg.what);
                    if (StringUtils.isNotEmpty(content)) {
                        Toast.makeText(UpdateLightActivity.this, content, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the default finish never runs, and opens the
        // device list instead; other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            service.startDev2DevListIntent(groupId, centerId, groupName,centerName);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
