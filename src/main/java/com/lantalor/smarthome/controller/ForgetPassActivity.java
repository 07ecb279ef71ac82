/*
 * Forgotten-password screen with four fields: account, new password, confirmation and verification
 * code. The send-code button registers vCodeHandler under SEND_EMAIL and asks the service to mail
 * a code, using the forget-password flag. Submit passes the four values to service.regist, tagged
 * with the FORGET_PASS function code, and the reply reaches mHandler, which was registered for
 * that code in onCreate. On success the screen logs in again with the entered account and
 * password, then opens CenterListActivity.
 */
package com.lantalor.smarthome.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.regist_or_forget_pass)
public class ForgetPassActivity extends BaseActivity {
  
  @ViewInject(R.id.fp_mail)
  private EditText accountEdit;
  private String account;
  
  @ViewInject(R.id.fp_password)
  private EditText passwordEdit;
  private String password;
  
  @ViewInject(R.id.fp_ref_pass_password)
  private EditText reconfirmPasswordEdit;
  private String reconfirmPassword;
  
  @ViewInject(R.id.fp_vcode)
  private EditText vcodeEdit;
  private String vCode;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.regist_or_forget_pass);
    
    // 抬头
    View view = this.setActionBarLayout(R.layout.header);
    if (view != null) {
      final TextView textView = (TextView) view.findViewById(R.id.main_title);
      textView.setText(R.string.head_forget_pass_title);

      view.findViewById(R.id.right_btn).setVisibility(View.GONE);
    }
    
    // Must run before forgetPass or sendVCode read the edit texts, since those fields are filled
    // by injection.
    ViewUtils.inject(this);
    
    Observer observer = new Observer(mHandler);
    // Only the reset observer is set up here. The send-code observer is added on each send-code
    // tap.
    service.registObserver(Constants.FunCode.FORGET_PASS, observer);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
  }
  
  /**
   * 忘记密码
   */
  private void forgetPass() {
    // The account and password read here are kept in the fields because mHandler reuses them to
    // log in after a successful reset.
    this.account = accountEdit.getText().toString();
    this.password = passwordEdit.getText().toString();
    this.reconfirmPassword = reconfirmPasswordEdit.getText().toString();
    this.vCode = vcodeEdit.getText().toString();

    // The shared regist request is reused; the FORGET_PASS code selects the reset operation and
    // decides which observer gets the reply.
    service.regist(account, password, reconfirmPassword, vCode,
        Constants.FunCode.FORGET_PASS);
  }

  /**
   * 发送验证码
   */
  private void sendVCode() {
    // Overwrites the stored account as well. A later submit reads it again, so the value actually
    // sent is whatever the field holds then.
    this.account = accountEdit.getText().toString();

    // A new observer wrapping vCodeHandler is registered under SEND_EMAIL on every tap, before the
    // mail request is sent.
    Observer observer = new Observer(vCodeHandler);
    service.registObserver(Constants.FunCode.SEND_EMAIL, observer);
    service.sendEmail(account, Constants.Flag.FORGET_PASS_MAIL);
  }
  
  @OnClick({R.id.btn_fp_submit, R.id.left_btn, R.id.send_fp_vcode})
  public void clickEvent(View v) {
    // Only the left-button branch uses this intent. It starts LoginActivity without calling finish
    // on this screen.
    Intent intent = new Intent();
    switch (v.getId()) {
      case R.id.btn_fp_submit: // 发送重置密码要求
        forgetPass();
        break;
      case R.id.send_fp_vcode: // 发送验证码
        sendVCode();
        break;
      case R.id.left_btn: // 返回登录画面
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        break;
    }
  }
  
  /**
   * 忘记密码 回调函数
   */
  private final Handler mHandler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      String errStr;
      
      switch(msg.what) {
        case Constants.SUCCESS:
          Toast.makeText(ForgetPassActivity.this, Constants.Resopnse.SUCCESS_STR, Toast.LENGTH_SHORT).show();
          
          // Logs in with the account and password stored by the last forgetPass call, under the
          // login/registration client id.
          service.reLogin(Constants.Mina.ClientId.LOGIN_REG_CLIENTID, account, password);
          
          // 转到中心画面
          Intent intent = new Intent();
          intent.setClass(ForgetPassActivity.this, CenterListActivity.class);
          startActivity(intent);
          break;
        case Constants.TIMEOUT_HANDLE_MSG:
          //网络超时
          Toast.makeText(ForgetPassActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
          break;
        case Constants.Resopnse.SYS_ERROR:
          //系统异常 error
          Toast.makeText(ForgetPassActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
          break;
        default:
          // For unlisted codes the message comes from ERROR_CODE_MAP, and the toast is shown only
          // when that message is non-empty.
          errStr = Constants.ERROR_CODE_MAP.get(msg.what);
          if (StringUtils.isNotEmpty(errStr)) {
            Toast.makeText(ForgetPassActivity.this, errStr, Toast.LENGTH_SHORT).show();
          }
          break;
      }
    };
  };
  
  /**
   * 发送验证码 回调函数
   */
  private final Handler vCodeHandler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      String errStr;
      
      switch(msg.what) {
        case Constants.SUCCESS:
          // A successful send only shows a toast. The user then types the mailed code into the
          // code field.
          Toast.makeText(ForgetPassActivity.this, Constants.Resopnse.SUCCESS_STR, Toast.LENGTH_SHORT).show();
          break;
        case Constants.TIMEOUT_HANDLE_MSG:
          //网络超时
          Toast.makeText(ForgetPassActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
          break;
        case Constants.Resopnse.SYS_ERROR:
          //系统异常 error
          Toast.makeText(ForgetPassActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
          break;
        default:
          errStr = Constants.ERROR_CODE_MAP.get(msg.what);
          if (StringUtils.isNotEmpty(errStr)) {
            Toast.makeText(ForgetPassActivity.this, errStr, Toast.LENGTH_SHORT).show();
          }
          break;
      }
    };
  };
}
