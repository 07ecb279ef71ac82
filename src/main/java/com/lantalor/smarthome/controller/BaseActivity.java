/*
 * Base for the app's screens: each one fetches the shared SmartHomeService, registers itself and
 * becomes the service's current activity on create and on every resume, and hands the service its
 * SharedPreferences. It also owns a loading dialog and optional pull-to-refresh list and grid
 * views. Requests to show or close them are posted from worker threads to loadingUiHandler, so the
 * UI work runs on the main thread.
 */
package com.lantalor.smarthome.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalor.smarthome.api.BeanFactory;
import com.lantalor.smarthome.api.LoadingDialog;
import com.lantalor.smarthome.service.SmartHomeService;

public class BaseActivity extends Activity {

	protected SmartHomeService service;

	protected PullToRefreshListView refreshListView;

	protected PullToRefreshGridView refreshGridView;

	public PullToRefreshListView getRefreshListView() {
		return refreshListView;
	}

	public void setRefreshListView(PullToRefreshListView refreshListView) {
		this.refreshListView = refreshListView;
	}

	public PullToRefreshGridView getRefreshGridView() {
		return refreshGridView;
	}

	public void setRefreshGridView(PullToRefreshGridView refreshGridView) {
		this.refreshGridView = refreshGridView;
	}

	protected LoadingDialog loadingDialog;

	protected SharedPreferences sp;

	/**
	 * Message codes read by loadingUiHandler: 1 closes the loading UI and 2 shows the dialog.
	 */
	private int closeLoadingUI = 1;

	private int showLoading = 2;

	/**
	 * The show branch stamps the current time and shows the dialog only when it is not already
	 * visible, so repeated showLoading calls keep the first timestamp.
	 */
	private Handler loadingUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == closeLoadingUI) {
				closeLoadingUI();
			} else if (msg.what == showLoading) {
				synchronized (loadingDialog) {
					if (!loadingDialog.isShowing()) {
						loadingDialog.setTimestamp(System.currentTimeMillis());
						loadingDialog.show();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("smartHome", MODE_PRIVATE);

		service = BeanFactory
				.getBean(SmartHomeService.class);

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}

		// Registering here and again in onResume makes the service's current activity follow
		// whichever screen last came to the front. Subclasses' footer buttons read that value.
		service.setCurrentActivity(this);

		service.registActivitys(this);

		service.setSp(sp);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		if (service == null) {
			service = BeanFactory
					.getBean(SmartHomeService.class);
			service.setSp(sp);
		}

		service.registActivitys(this);

		service.setCurrentActivity(this);
	}

	public LoadingDialog getLoadingDialog() {
		return loadingDialog;
	}

	/**
	 * Replaces the action bar content with the inflated layout, filling its width and height and
	 * hiding the home icon. It returns null and changes nothing when the window has no action bar.
	 */
	public View setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();
		View headerLayout = null;
		if (null != actionBar) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater mInflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			headerLayout = mInflater.inflate(layoutId, null);

			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.FILL_PARENT,
					ActionBar.LayoutParams.FILL_PARENT);
			actionBar.setCustomView(headerLayout, layout);
		}
		return headerLayout;
	}

	protected void closeRefreshListView() {
		if (null != refreshListView) {
			refreshListView.onRefreshComplete();
		}
	}

	protected void closeRefreshGridView() {
		if (null != refreshGridView) {
			refreshGridView.onRefreshComplete();
		}
	}

	/**
	 * Unlike closeRefreshListView, this completes refresh only on views that are currently shown.
	 * It calls cancel on the dialog whether or not the dialog is showing.
	 */
	public void closeLoadingUI() {

		if (loadingDialog != null) {
			synchronized (loadingDialog) {
				loadingDialog.cancel();
			}
		}

		if (refreshGridView != null && refreshGridView.isShown()) {
			refreshGridView.onRefreshComplete();
		}

		if (refreshListView != null && refreshListView.isShown()) {
			refreshListView.onRefreshComplete();
		}

	}

	public void showLoading() {

		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.what = showLoading;
				loadingUiHandler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Posts a close message only when the dialog is showing or a refresh view is on screen. For
	 * example, with no dialog up and neither view set, nothing is posted.
	 */
	public void processLoadingUI() {
		boolean isShow = false;
		if (loadingDialog != null && loadingDialog.isShowing()) {
			isShow = true;
		}
		if (refreshGridView != null && refreshGridView.isShown()) {
			isShow = true;
		}

		if (refreshListView != null && refreshListView.isShown()) {
			isShow = true;
		}

		if (isShow) {
			new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					msg.what = closeLoadingUI;
					loadingUiHandler.sendMessage(msg);
				}
			}).start();
		}
	}

}
