/*
 * Shows the alarm list from AlertorListActivity as a stand-alone screen: the footer navigation is
 * hidden and the header shows a back button and the alarm title. It makes sure the service has an
 * Observer for listing alarms, closing alarms and handling pending alarms, each bound to a handler
 * from the parent class, then requests the alarm list. The close button stops the alarm locally
 * and sends a close request, and the left button and Back both finish the activity.
 */
package com.lantalor.smarthome.controller;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.alertor_list)
public class PushAlertorListActivity extends AlertorListActivity {

	@ViewInject(R.id.btn_faq)
	private Button btnFaq;

	@ViewInject(R.id.btn_about_us)
	private Button btnAboutUs;

	@ViewInject(R.id.btn_index)
	private Button btnIndex;

	@ViewInject(R.id.btn_alarm)
	private Button btnAlarm;

	@ViewInject(R.id.btn_close_alertor)
	private Button btnCloseAlertor;

	@ViewInject(R.id.footer_layout)
	private LinearLayout footerNavigation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This class neither sets headerLayout nor injects its views, so it relies on this call
		// having done so before the lines below use them.
		super.onCreate(savedInstanceState);

		if(null != headerLayout){
			View leftButton = headerLayout.findViewById(R.id.left_btn);
			leftButton.setVisibility(View.VISIBLE);
			View rightbtn = headerLayout.findViewById(R.id.right_btn);
			rightbtn.setVisibility(View.GONE);
			TextView mainTitle = (TextView) headerLayout.findViewById(R.id.main_title);
			mainTitle.setText(R.string.head_alertor_title);	
		}
	
		//移除footer布局
		footerNavigation.setVisibility(View.GONE);
		
		// An observer is registered only when none exists for the code, so an existing
		// registration is kept rather than replaced.
		Observer observer = service.getObservers().get(Constants.FunCode.LIST_ALERTOR);
		if(null == observer){
			Observer listAlertorObserver = new Observer(
					listAlertorHandler);
			service.registObserver(Constants.FunCode.LIST_ALERTOR, listAlertorObserver);
			
		}
		observer = service.getObservers().get(Constants.FunCode.CLOSE_ALERTOR);
		if(null == observer){
			Observer closeAlertorObserver = new Observer(
					closeAlertorHandler);
			service.registObserver(Constants.FunCode.CLOSE_ALERTOR, closeAlertorObserver);
			
		}
		observer = service.getObservers().get(Constants.FunCode.OPERATE_PENDING_ALERTOR);
		if(null == observer){
			Observer operatePendingAlertorObsenver = new Observer(
					operatePendingAlertorHandler);
			service.registObserver(Constants.FunCode.OPERATE_PENDING_ALERTOR, operatePendingAlertorObsenver);
			
		}
		// Sent only after all three observers are in place, so the reply has a handler to reach.
		service.sendListAlertor(true);
		
		

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the onCreate checks on every resume, so any of the three codes left without an
		// observer while the screen was away gets one again.
		Observer observer = service.getObservers().get(Constants.FunCode.LIST_ALERTOR);
		if(null == observer){
			Observer listAlertorObserver = new Observer(
					listAlertorHandler);
			service.registObserver(Constants.FunCode.LIST_ALERTOR, listAlertorObserver);
			
		}
		observer = service.getObservers().get(Constants.FunCode.CLOSE_ALERTOR);
		if(null == observer){
			Observer closeAlertorObserver = new Observer(
					closeAlertorHandler);
			service.registObserver(Constants.FunCode.CLOSE_ALERTOR, closeAlertorObserver);
			
		}
		observer = service.getObservers().get(Constants.FunCode.OPERATE_PENDING_ALERTOR);
		if(null == observer){
			Observer operatePendingAlertorObsenver = new Observer(
					operatePendingAlertorHandler);
			service.registObserver(Constants.FunCode.OPERATE_PENDING_ALERTOR, operatePendingAlertorObsenver);
			
		}
		
	}

	@Override
	@OnClick({ R.id.left_btn,
			R.id.btn_close_alertor })
	public void clickEvent(View v) {
		switch (v.getId()) {

		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_close_alertor:
			// The local alarm is stopped before the close request goes to the service.
			service.closeAlarm();
			service.sendCloseAlertor();

			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes this screen and consumes the key.
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
