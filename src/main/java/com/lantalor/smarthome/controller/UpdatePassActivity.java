/*
 * Changes the signed-in user's password. On submit, the three text fields are copied into fields
 * and passed to service.updatePass, and the reply arrives on mHandler through an Observer
 * registered for UPDATE_PASS in onCreate. On success the screen opens MyZoneActivity and logs in
 * again with the session account and the new password. That re-login uses the newPass value stored
 * at submit time, so the field must still hold it when the reply arrives.
 */
package com.lantalor.smarthome.controller;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalor.smarthome.api.SmartHomeApp;
import com.lantalor.smarthome.bean.LoginResponse;
import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 修改密码页面
 */

@ContentView(R.layout.update_pass)
public class UpdatePassActivity extends BaseActivity {

    // 旧密码
    @ViewInject(R.id.old_pass)
    private TextView oldPassTv;

    // 新密码
    @ViewInject(R.id.new_pass)
    private TextView newPassTv;

    // 确认新密码
    @ViewInject(R.id.new_pass_again)
    private TextView newPassAgainTv;

    // 旧密码
    private String oldPass;

    // 新密码
    private String newPass;

    // 确认新密码
    private String newPassAgain;

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_pass);
        View layout = setActionBarLayout(R.layout.header);
        if (layout != null) {
            ((TextView) layout.findViewById(R.id.main_title)).setText(R.string.head_update_pass_title);
            layout.findViewById(R.id.right_btn).setVisibility(View.GONE);
        }
        ViewUtils.inject(this);

        // Replies for UPDATE_PASS reach mHandler through this Observer.
        Observer ob = new Observer(mHandler);
        service.registObserver(Constants.FunCode.UPDATE_PASS, ob);
    }

    private void updatePass() {
        // The values go into fields rather than locals because mHandler reads newPass later for
        // the re-login; a second submit before the reply overwrites it.
        this.oldPass = oldPassTv.getText().toString();
        this.newPass = newPassTv.getText().toString();
        this.newPassAgain = newPassAgainTv.getText().toString();
        // The three values are passed exactly as typed; any checks for empty or mismatched input
        // are left to updatePass, and none happen here.
        service.updatePass(oldPass, newPass, newPassAgain);
    }

    @OnClick({R.id.left_btn, R.id.update_pass_submit})
    @SuppressLint("ResourceAsColor")
    public void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // The back button only closes this screen, without the service-driven navigation
                // used by the device screens.
                UpdatePassActivity.this.finish();
                break;
            case R.id.update_pass_submit:

                updatePass();
                break;
            default:
                break;
        }
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.SUCCESS:
                    // On success this activity is not finished; it only starts the next screen.
                    Intent intent = new Intent(UpdatePassActivity.this, MyZoneActivity.class);
                    UpdatePassActivity.this.startActivity(intent);
                    // The account comes from the current session, and the password is newPass as
                    // captured at submit, not the current text in the field.
                    LoginResponse session = SmartHomeApp.getInstance().getSessionUser();
                    service.reLogin(Constants.Mina.ClientId.LOGIN_UP_PASS_CLIENTID, session.getAccount(), newPass);
                    break;
                case Constants.Resopnse.SYS_ERROR:
                    Toast.makeText(UpdatePassActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
                    break;
                case Constants.TIMEOUT_HANDLE_MSG:
                    Toast.makeText(UpdatePassActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    // Codes with no entry in ERROR_CODE_MAP, or an empty one, produce no toast.
                    String content = Constants.ERROR_CODE_MAP.get(msg.what);
                    if (StringUtils.isNotEmpty(content)) {
                        Toast.makeText(UpdatePassActivity.this, content, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
