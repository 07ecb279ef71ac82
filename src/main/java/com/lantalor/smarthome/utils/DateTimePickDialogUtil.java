package com.lantalor.smarthome.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time picking dialog for the time-task screen, built in code (no layout resource).
 */
public class DateTimePickDialogUtil {

	private final Activity activity;
	private final String initDateTime;

	/**
	 * initDateTime is the time to start at, in DateUtils' "yyyy-MM-dd HH:mm"; any other text is
	 * ignored (see dateTimePicKDialog).
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * Shows a dialog with a date picker above a 24-hour time picker. It starts at initDateTime,
	 * else at the time already in textView, else now. OK writes the picked time into textView as
	 * "yyyy-MM-dd HH:mm"; cancel leaves it as it was.
	 */
	public void dateTimePicKDialog(final TextView textView) {
		Calendar start = parse(initDateTime);
		if (start == null) {
			start = parse(textView.getText().toString());
		}
		if (start == null) {
			start = Calendar.getInstance();
		}

		final DatePicker datePicker = new DatePicker(activity);
		datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH),
				start.get(Calendar.DAY_OF_MONTH));
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setHour(start.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(start.get(Calendar.MINUTE));

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		// both pickers together may be taller than a small screen
		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(layout);

		new AlertDialog.Builder(activity)
				.setView(scrollView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Calendar c = Calendar.getInstance();
						c.clear();
						c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getHour(), timePicker.getMinute());
						textView.setText(new SimpleDateFormat(DateUtils.PATTERN, Locale.US).format(c.getTime()));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	// null unless the whole text reads as DateUtils.PATTERN
	private static Calendar parse(String text) {
		if (StringUtils.isNull(text)) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(DateUtils.PATTERN, Locale.US);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = format.parse(text.trim(), pos);
		if (date == null || pos.getIndex() != text.trim().length()) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

}
