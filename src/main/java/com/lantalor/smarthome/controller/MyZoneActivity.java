/*
 * Builds the personal zone screen for the session user, or sends the user to login when there is
 * none. It writes the user's name and contact into the shared static item list, drops two entries
 * for sub-accounts, and hands the list to a MyZoneItemFragment placed in my_zone_item_frame. The
 * fragment instance survives recreation through the saved-state bundle. Logout clears the session
 * in the app and returns to login, while the left header button and the Back key both open the
 * center list.
 */
package com.lantalor.smarthome.controller;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantalor.smarthome.api.MyZoneItemFragment;
import com.lantalor.smarthome.api.SmartHomeApp;
import com.lantalor.smarthome.bean.LoginResponse;
import com.lantalor.smarthome.bean.MyZoneItemBean;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.my_zone)
@SuppressLint("ResourceAsColor")
public class MyZoneActivity extends BaseActivity {
	@ViewInject(R.id.logout_button)
	private Button logoutBtn;

	private MyZoneItemFragment myZoneItemFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_zone);

		View headerLayout = setActionBarLayout(R.layout.header);
		if (null != headerLayout) {
			TextView mainTitle = (TextView) headerLayout
					.findViewById(R.id.main_title);
			mainTitle.setText(R.string.head_zone_title);

			View rightBtn = headerLayout
					.findViewById(R.id.right_btn);
			rightBtn.setVisibility(View.GONE);
		}
	
		// Without a session user the method returns before injection and before any fragment is
		// created, so myZoneItemFragment stays null.
		LoginResponse user = SmartHomeApp.getInstance().getSessionUser();
		if(user == null){
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			return;
		}
		// These setValue calls change entries of Constants.MY_ZONE_ITEM_ARRAY itself, so every
		// later reader of that list sees this user's name and contact.
		Constants.MY_ZONE_ITEM_ARRAY.get(Constants.MyZoneItemId.USER_NAME).setValue(user.getName());
		Constants.MY_ZONE_ITEM_ARRAY.get(Constants.MyZoneItemId.USER_CONTACT).setValue(user.getContact());
		
		List<MyZoneItemBean> listValues =Constants.MY_ZONE_ITEM_ARRAY;
		
		String isSubAcc=user.getIsSubAcc();
		if(StringUtils.isNotEmpty(isSubAcc) && isSubAcc.equals(Constants.Flag.IS_SUB_ACCOUNT)){
			// The copy leaves the shared list whole. Removals shift indexes: with items 0 to 7,
			// remove(2) drops original item 2, then remove(5) drops what was originally item 6.
			List<MyZoneItemBean> subaccListValues=new ArrayList<MyZoneItemBean>(listValues);
			subaccListValues.remove(2);
			subaccListValues.remove(5);
			listValues=subaccListValues;
		}
		ViewUtils.inject(this);
		
		// After recreation the fragment comes back from the bundle and receives the freshly built
		// list; otherwise a new one is made below.
		if (savedInstanceState != null) {
			myZoneItemFragment = (MyZoneItemFragment) getFragmentManager()
					.getFragment(savedInstanceState, "myZoneItemFragment");
			myZoneItemFragment.setList(listValues);
		}

		if (myZoneItemFragment == null) {
			myZoneItemFragment = new MyZoneItemFragment(listValues);
		}

		// Replace rather than add, so a restored fragment is not stacked twice in the frame.
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.my_zone_item_frame,
				myZoneItemFragment);
		fragmentTransaction.commit();

	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (myZoneItemFragment == null) return; // no session: nothing was shown
		getFragmentManager().putFragment(outState, "myZoneItemFragment",
				myZoneItemFragment);
	}

	@OnClick({ R.id.logout_button ,R.id.left_btn})
	@SuppressLint("ResourceAsColor")
	public void clickEvent(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.logout_button:
			// The logout request is sent before the token and session user are cleared locally.
			service.sendLogout();
			SmartHomeApp.getInstance().initToken();
			SmartHomeApp.getInstance().removeSessionUser();			
			intent.setClass(this, LoginActivity.class);		
			break;
		case R.id.left_btn:							
			intent.setClass(this,CenterListActivity.class);
			
			break;
		}
		startActivity(intent);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens the center list instead of finishing this screen, and the key is
			// consumed.
			Intent intent = new Intent();
			intent.setClass(this,CenterListActivity.class);
			startActivity(intent);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
