/*
 * Shows the alarm list and keeps it in step with replies from the shared SmartHomeService.
 * onCreate builds the header and footer, registers one Observer per function code (list, close,
 * operate-pending) and requests the list. onResume restores any code left without an observer.
 * Close and operate-pending replies are toasted and then the list is requested again, so the
 * screen reloads after each operation. Adapter redraws go through refreshHandler on the main
 * thread.
 */
package com.lantalor.smarthome.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalor.smarthome.api.AlertorItemAdapter;
import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.alertor_list)
public class AlertorListActivity extends BaseActivity {

	@ViewInject(R.id.footer_layout)
	protected LinearLayout footerNavigation;

	public AlertorItemAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(AlertorItemAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Posts list_refresh_msg from a worker thread so that refreshHandler redraws the adapter on
	 * the main thread, whichever thread calls this. Nothing is posted while adapter is still null,
	 * for example before onCreate builds it.
	 */
	public void notifyDataSetChanged() {
		if (null != adapter) {

			new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					msg.what = list_refresh_msg;
					refreshHandler.sendMessage(msg);
				}
			}).start();
		}
	}

	protected AlertorItemAdapter adapter;
	@ViewInject(R.id.btn_index)
	protected Button btnIndex;
	@ViewInject(R.id.btn_about_us)
	protected Button btnAboutUs;
	@ViewInject(R.id.btn_faq)
	protected Button btnFaq;
	@ViewInject(R.id.btn_alarm)
	protected Button btnAlarm;
	@ViewInject(R.id.btn_close_alertor)
	protected Button btnCloseAlertor;

	private int list_refresh_msg = 1;
	/**
	 * Custom action bar view returned by setActionBarLayout. It is null when the window has no
	 * action bar, hence the check before its buttons are hidden.
	 */
	protected View headerLayout;

	/**
	 * Bound to the Looper of the thread that created the activity, so adapter updates and the end
	 * of pull-to-refresh run on the UI thread. closeRefreshListView does nothing when no list view
	 * is set.
	 */
	protected Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == list_refresh_msg) {
				adapter.notifyDataSetChanged();
				closeRefreshListView();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alertor_list);
		headerLayout = setActionBarLayout(R.layout.header);
		if (headerLayout != null) {
			headerLayout.findViewById(R.id.left_btn).setVisibility(View.GONE);
			headerLayout.findViewById(R.id.right_btn).setVisibility(View.GONE);
			((TextView) headerLayout.findViewById(R.id.main_title))
					.setText(R.string.head_alertor_title);
		}

		findViewById(R.id.btn_index);

		// For a PushAlertorListActivity instance the footer views are first fetched by id. The
		// ViewUtils.inject call below still runs for every instance.
		if (this instanceof PushAlertorListActivity) {
			btnIndex = (Button) findViewById(R.id.btn_index);
			btnAboutUs = (Button) findViewById(R.id.btn_about_us);
			btnFaq = (Button) findViewById(R.id.btn_faq);
			btnAlarm = (Button) findViewById(R.id.btn_alarm);
			btnCloseAlertor = (Button) findViewById(R.id.btn_close_alertor);

			footerNavigation = (LinearLayout) findViewById(R.id.footer_layout);
		}

		/**
		 * 找到控件
		 */
		ViewUtils.inject(this);
		footerNavigation.setVisibility(View.VISIBLE);
		service.setFooterBtnBG(btnAlarm, btnIndex, btnAboutUs, btnFaq);
		adapter = new AlertorItemAdapter(this);

		// The service keeps one observer per function code, and each handler given here receives
		// that code's replies. All three are registered before the first sendListAlertor request
		// goes out.
		Observer listObserver = new Observer(listAlertorHandler);
		service.registObserver(Constants.FunCode.LIST_ALERTOR, listObserver);

		Observer closeObserver = new Observer(closeAlertorHandler);
		service.registObserver(Constants.FunCode.CLOSE_ALERTOR, closeObserver);

		Observer operateObserver = new Observer(operatePendingAlertorHandler);
		service.registObserver(Constants.FunCode.OPERATE_PENDING_ALERTOR, operateObserver);

		service.sendListAlertor(true);

	}

	/**
	 * Registers only codes that have no stored observer. An entry already present is kept,
	 * whichever handler it wraps. Nothing is requested here: this class asks for the list only in
	 * onCreate and in its close and operate-pending reply handlers.
	 */
	@SuppressWarnings("unchecked")
	protected void onResume() {
		super.onResume();
		Observer existingListObserver = service.getObservers().get(
				Constants.FunCode.LIST_ALERTOR);
		if (existingListObserver == null) {
			Observer listObserver = new Observer(listAlertorHandler);
			service.registObserver(Constants.FunCode.LIST_ALERTOR, listObserver);
		}

		Observer existingCloseObserver = service.getObservers().get(
				Constants.FunCode.CLOSE_ALERTOR);
		if (existingCloseObserver == null) {
			Observer closeObserver = new Observer(closeAlertorHandler);
			service.registObserver(Constants.FunCode.CLOSE_ALERTOR, closeObserver);
		}

		Observer existingOperateObserver = service.getObservers()
				.get(Constants.FunCode.OPERATE_PENDING_ALERTOR);
		if (existingOperateObserver == null) {
			Observer operateObserver = new Observer(operatePendingAlertorHandler);
			service.registObserver(Constants.FunCode.OPERATE_PENDING_ALERTOR, operateObserver);
		}
	}

	/**
	 * List replies: only system error and timeout raise a toast, and any other code, success
	 * included, is silent. Every reply ends pull-to-refresh.
	 */
	protected final Handler listAlertorHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.Resopnse.SYS_ERROR:
				Toast.makeText(AlertorListActivity.this,
						Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
				break;
			case Constants.TIMEOUT_HANDLE_MSG:
				Toast.makeText(AlertorListActivity.this,
						Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			closeRefreshListView();
		}
	};

	/**
	 * Close reply: success is silent. Any other code shows its ERROR_CODE_MAP text only when the
	 * lookup gives a non-empty string, so an unmapped code shows nothing. The list is requested
	 * again whatever the outcome.
	 */
	protected final Handler closeAlertorHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.Resopnse.SYS_ERROR:
				Toast.makeText(AlertorListActivity.this,
						Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
				break;
			case Constants.TIMEOUT_HANDLE_MSG:
				Toast.makeText(AlertorListActivity.this,
						Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
				break;

			case Constants.SUCCESS:

				break;
			default: {
				String error = Constants.ERROR_CODE_MAP.get(msg.what);
				if (StringUtils.isNotEmpty(error)) {
					Toast.makeText(AlertorListActivity.this, error,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			}
			service.sendListAlertor(true);
		}
	};

	/**
	 * Same flow as closeAlertorHandler, except that success shows SUCCESS_STR before the list is
	 * requested again.
	 */
	protected final Handler operatePendingAlertorHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.Resopnse.SYS_ERROR:
				Toast.makeText(AlertorListActivity.this,
						Constants.Resopnse.SYS_ERROR_STR, Toast.LENGTH_SHORT).show();
				break;
			case Constants.TIMEOUT_HANDLE_MSG:
				Toast.makeText(AlertorListActivity.this,
						Constants.TIMEOUT_STR, Toast.LENGTH_SHORT).show();
				break;
			case Constants.SUCCESS:

				Toast.makeText(AlertorListActivity.this, Constants.Resopnse.SUCCESS_STR,
						Toast.LENGTH_SHORT).show();
				break;
			default: {
				String error = Constants.ERROR_CODE_MAP.get(msg.what);
				if (StringUtils.isNotEmpty(error)) {
					Toast.makeText(AlertorListActivity.this, error,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			}
			service.sendListAlertor(true);
		}
	};

	/**
	 * closeAlarm runs on the service before the close request is sent, and closeAlertorHandler
	 * then reloads the list.
	 */
	@OnClick({ R.id.btn_close_alertor })
	public void clickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_close_alertor:
			service.closeAlarm();
			service.sendCloseAlertor();
			break;
		default:
			break;
		}
	}

	/**
	 * Back is consumed: exitAlert replaces the default finish, and returning true stops any
	 * further handling. Other keys take the default path.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			service.exitAlert();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Each footer button opens its screen only when the service's current activity is not already
	 * of that type. BaseActivity sets that activity on create and resume, so the alarm button does
	 * nothing while this screen is current. FAQ and About us share WebViewActivity and are told
	 * apart by the requestChannel extra, so neither opens while any WebViewActivity is current.
	 */
	@OnClick({ R.id.btn_index, R.id.btn_faq, R.id.btn_about_us, R.id.btn_alarm })
	public void footerClickEvent(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.btn_index:

			if (!(service.getCurrentActivity() instanceof CenterListActivity)) {
				intent.setClass(this, CenterListActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.btn_faq:
			if (!(service.getCurrentActivity() instanceof WebViewActivity)) {
				intent.putExtra("requestChannel", Constants.Channel.WebView.FAQ);
				intent.setClass(this, WebViewActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_about_us:
			if (!(service.getCurrentActivity() instanceof WebViewActivity)) {
				intent.putExtra("requestChannel", Constants.Channel.WebView.ABOUT_US);
				intent.setClass(this, WebViewActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_alarm:
			if (!(service.getCurrentActivity() instanceof AlertorListActivity)) {

				intent.setClass(this, AlertorListActivity.class);
				startActivity(intent);
			}
			break;
		}

	}

}
