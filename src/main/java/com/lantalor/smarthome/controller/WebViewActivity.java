/*
 * Shows one of three web pages (FAQ, about-us or connection instructions), picked by the
 * "requestChannel" extra. onCreate sets the title and header buttons, styles the footer, then
 * loads the matching URL in a WebView with JavaScript enabled. The instructions page hides the
 * footer and keeps a left button that finishes. The other pages hide that button and turn the back
 * key into the service's exit prompt. The footer buttons open the home list, the alarm list or the
 * other web pages, but only when that screen is not already the one showing.
 */
package com.lantalor.smarthome.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lantalor.smarthome.constants.Constants;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 网页访问活动
 * 
 */
@ContentView(R.layout.webview)
public class WebViewActivity extends BaseActivity {

	@ViewInject(R.id.btn_index)
	private Button btnIndex;
	@ViewInject(R.id.btn_alarm)
	private Button btnAlarm;
	@ViewInject(R.id.btn_faq)
	private Button btnFaq;
	@ViewInject(R.id.btn_about_us)
	private Button btnAboutUs;
	@ViewInject(R.id.footer_layout)
	private LinearLayout footerNavigation;

	private WebView webview;
	// 请求渠道
	private int requestChannel;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		// 获取请求渠道
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// With no extras, requestChannel stays 0, and the branches below compare that against
			// the Channel constants.
			this.requestChannel = extras.getInt("requestChannel");
		}
		// 输入标题栏
		View header = setActionBarLayout(R.layout.header);
		if (header != null) {
			// 隐藏左右按钮
			header.findViewById(R.id.left_btn).setVisibility(View.GONE);
			header.findViewById(R.id.right_btn).setVisibility(View.GONE);
			
			TextView mainTile = (TextView)header.findViewById(R.id.main_title);
			if(requestChannel==Constants.Channel.WebView.FAQ){
				mainTile.setText(R.string.head_faq_title);
			}else if(requestChannel==Constants.Channel.WebView.ABOUT_US){
				mainTile.setText(R.string.head_about_us_title);
			}else{
				// Any channel other than FAQ and about-us shows the left button hidden above again
				// and gets the instructions title.
				header.findViewById(R.id.left_btn).setVisibility(View.VISIBLE);
				mainTile.setText(R.string.head_instruction_title);
			}
		}
		// The footer buttons are injected here, so the footer styling and footerNavigation must
		// come after this call.
		ViewUtils.inject(this);
		// 设置底部页面样式
		service.setFooterBtnBG(btnAlarm, btnIndex, btnAboutUs, btnFaq);
		webview = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing links
		// to a browser app.
		webview.setWebViewClient(new WebViewClient());
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// FAQ is the fallback URL for any channel not matched below.
		String url = Constants.Url.WebView.FAQ;
		if (requestChannel == Constants.Channel.WebView.ABOUT_US) {
			// 关于我们
			url = Constants.Url.WebView.ABOUT_US;
		} else if (requestChannel == Constants.Channel.WebView.FAQ) {
			// 常见问题
			url = Constants.Url.WebView.FAQ;
		} else if (requestChannel == Constants.Channel.WebView.INSTRUCTIONS) {
			// 连接说明
			url = Constants.Url.WebView.INSTRUCTIONS;
			// 隐藏底部导航栏
			footerNavigation.setVisibility(View.GONE);
		}
		webview.loadUrl(url);
	}

	/***
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.requestChannel == Constants.Channel.WebView.INSTRUCTIONS) {
				this.finish();
			} else {
				service.exitAlert();
			}
			// Returning true consumes the back key, so the default handling, which would finish
			// the activity, does not also run.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 标题栏及底部导航按钮点击事件
	 * 
	 * @param view
	 */
	@OnClick({ R.id.left_btn, R.id.btn_index, R.id.btn_faq, R.id.btn_alarm,
			R.id.btn_about_us })
	public void footerClickEvent(View view) {
		Intent intent = new Intent();
		int viewId = view.getId();
		switch (viewId) {
		// 左侧按钮
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.btn_index:
			// The current-activity check stops a second copy from being stacked when the button
			// for the screen already showing is pressed.
			if (!(service.getCurrentActivity() instanceof CenterListActivity)) {
				intent.setClass(this, CenterListActivity.class);
				this.startActivity(intent);
			}
			break;
		case R.id.btn_faq:
			// All web pages share this class, so the channel, not the activity type, tells whether
			// the FAQ page is already showing.
			if (this.requestChannel != Constants.Channel.WebView.FAQ) {
				intent.putExtra("requestChannel", Constants.Channel.WebView.FAQ);
				intent.setClass(this, WebViewActivity.class);
				this.startActivity(intent);
			}
			break;
		case R.id.btn_about_us:
			if (this.requestChannel != Constants.Channel.WebView.ABOUT_US) {
				intent.putExtra("requestChannel", Constants.Channel.WebView.ABOUT_US);
				intent.setClass(WebViewActivity.this, WebViewActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_alarm:
			if (!(service.getCurrentActivity() instanceof AlertorListActivity)) {
				intent.setClass(WebViewActivity.this, AlertorListActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
