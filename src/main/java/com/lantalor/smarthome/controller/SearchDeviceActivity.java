/*
 * Takes a device code typed by the user and opens the add-device screen with it, while the back
 * button simply closes this screen. Input is trimmed and refused with a toast when empty, and the
 * extras this screen was started with travel along unchanged.
 */
package com.lantalor.smarthome.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 设备搜索：输入设备编码，交给AddDeviceActivity（"result"）。
 */
@ContentView(R.layout.search_device)
public class SearchDeviceActivity extends BaseActivity {

	@ViewInject(R.id.device_code)
	private EditText deviceCodeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_device);
		View headerLayout = setActionBarLayout(R.layout.header);
		if (headerLayout != null) {
			TextView title = (TextView) headerLayout.findViewById(R.id.main_title);
			title.setText(R.string.head_set_title);
			headerLayout.findViewById(R.id.right_btn).setVisibility(View.GONE);
		}
		// ViewUtils.inject fills deviceCodeEdit and binds clickEvent from the annotations, so it
		// has to run after the content view is set; before it the field is still null.
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.left_btn, R.id.search_device_submit })
	public void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.search_device_submit:
			String code = deviceCodeEdit.getText().toString().trim();
			// Because the text was trimmed first, a code made only of spaces is refused here too.
			if (StringUtils.isEmpty(code)) {
				Toast.makeText(this, "二位码表示为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// 设备编码与中心、分组一起带到添加页面
			Intent intent = new Intent(this, AddDeviceActivity.class);
			intent.putExtras(getIntent());
			// Put after the copied extras, so the typed code replaces any "result" that came in
			// with the caller's intent.
			intent.putExtra("result", code);
			startActivity(intent);
			break;
		}
	}

}
