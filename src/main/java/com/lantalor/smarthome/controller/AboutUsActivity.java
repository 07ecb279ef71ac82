/*
 * Static about screen. The layout is set and xUtils injects the views and click bindings; the
 * header back button calls finish(), which returns to the screen that started it.
 */
package com.lantalor.smarthome.controller;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 关于我们
 */
@ContentView(R.layout.about_us)
public class AboutUsActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		ViewUtils.inject(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
	    super.onResume();
	}
	
	@OnClick({R.id.left_btn})
	public void clickEvent(View v){
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
}
