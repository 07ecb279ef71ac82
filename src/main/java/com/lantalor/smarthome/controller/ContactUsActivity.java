/*
 * Contact-us screen: a feedback form whose name and contact fields start out filled from the
 * session user. The submit button reads the three fields and sends them through the inherited
 * service. The result comes back on mHandler, through an Observer registered under the
 * USER_FEEDBACK function code in onCreate. Success opens MyZoneActivity, while a timeout or a
 * system error only shows a toast.
 */
package com.lantalor.smarthome.controller;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalor.smarthome.api.SmartHomeApp;
import com.lantalor.smarthome.bean.LoginResponse;
import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.contact_us)
public class ContactUsActivity extends BaseActivity {
  

  @ViewInject(R.id.con_us_name)
  private EditText conUsNameTv;

  @ViewInject(R.id.con_us_contact)
  private EditText conUsContactTv;

  @ViewInject(R.id.con_us_centent)
  private EditText conUsCententTv;

  private String conUsName;

  private String conUsContact;

  private String conUsCentent;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.contact_us);
    
    View view = this.setActionBarLayout(R.layout.header);
    if (view != null) {
      final TextView textView = (TextView) view.findViewById(R.id.main_title);
      textView.setText(R.string.head_contact_us_title);

      view.findViewById(R.id.right_btn).setVisibility(View.GONE);
    }
    
    // Binds the @ViewInject fields and the @OnClick handler. It must run before the edit texts are
    // used below, or they are still null.
    ViewUtils.inject(this);
    
    LoginResponse sessionUser = SmartHomeApp.getInstance().getSessionUser();
    // With no session user, both fields stay blank and the user types them in.
    if (sessionUser != null) {
      conUsNameTv.setText(sessionUser.getName());
      conUsContactTv.setText(sessionUser.getContact());
    }
    
    // The observer links this screen's mHandler to replies for the feedback function code, so the
    // submit result reaches this activity.
    Observer observer = new Observer(mHandler);
    service.registObserver(Constants.FunCode.USER_FEEDBACK, observer);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * 发送用户反馈信息
   */
  private void sendUserFeedback() {
    // Values are read at click time and stored in the fields, so the last submitted values are
    // what the service receives.
    this.conUsName =  conUsNameTv.getText().toString();
    this.conUsContact =  conUsContactTv.getText().toString();
    this.conUsCentent = conUsCententTv.getText().toString();
    // The service takes contact first, then name, then content, which is not the order the fields
    // are read in.
    service.sendUserFeedback(conUsContact, conUsName, conUsCentent);
  }

  @OnClick({R.id.contact_us_submit, R.id.left_btn})
  @SuppressLint("ResourceAsColor")
  public void clickEvent(View v) {
    switch (v.getId()) {
      case R.id.contact_us_submit:
        sendUserFeedback();
        break;
      case R.id.left_btn:
        finish();
        break;
    }
  }


  /**
   * Created on the UI thread during construction, so handleMessage runs there and can show toasts
   * and start activities directly.
   */
  private final Handler mHandler = new Handler() {
    public void handleMessage(android.os.Message msg) {
        
      switch(msg.what) {
        // Success moves on to MyZoneActivity. Any code not listed below is ignored without
        // feedback.
        case Constants.SUCCESS:
          Intent intent = new Intent(ContactUsActivity.this, MyZoneActivity.class);
          startActivity(intent);
          break;
        case Constants.TIMEOUT_HANDLE_MSG:
          //网络超时
          Toast.makeText(ContactUsActivity.this, Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
          break;
        case Constants.Resopnse.SYS_ERROR:
          //系统异常 error
          Toast.makeText(ContactUsActivity.this, Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
          break;
        default:
          break;
      }
    };
  };

}
