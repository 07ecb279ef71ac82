/*
 * A centered waiting dialog that a touch outside the dialog cannot dismiss. Only the
 * single-argument constructor applies the loadind style, the progress layout, centering and the
 * outside-touch lock; the other two constructors only pass their arguments to Dialog. The
 * timestamp is stored for callers and is not read here.
 */
package com.lantalor.smarthome.api;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

import com.lantalor.smarthome.controller.R;

/**
 * 自定义等待框
 * 
 */
public class LoadingDialog extends Dialog {

	private long timestamp;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public LoadingDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public LoadingDialog(Context context) {
		super(context, R.style.loadind);
		setContentView(R.layout.loading_progressbar);
		// 点击屏幕不让loading消失
		setCanceledOnTouchOutside(false);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// An alpha of 1.0 makes the dialog window fully opaque.
		lp.alpha = 1.0f; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
}
