/*
 * Lets the user pick a date and a 24-hour time in a full-width dialog that slides in at the bottom
 * of the screen. On confirm, the picker values are formatted into one string and passed to the
 * listener given through setOnItemListener, and then the dialog closes. Cancel closes it with no
 * callback. getDateTime formats the current time with the same pattern, so both strings line up
 * character for character.
 */
package com.zenrevik.pets.store.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.zenrevik.pets.R;
import com.zenrevik.pets.common.ApplicationUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 选择预约时间，格式 yyyy-MM-dd HH:mm（可按字符串比较先后）
 */
public class StoreTimeSelectDialog extends Dialog implements View.OnClickListener {

	private DatePicker dPicker_date;
	private TimePicker tPicker_time;
	private OnItemListener listener;

	public StoreTimeSelectDialog(Context context) {
		super(context, R.style.custom_dialog);
		Window window = getWindow();
		setContentView(R.layout.dialog_appointment_time);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ApplicationUtils.getScreenWidth(context);
		window.setAttributes(lp);

		dPicker_date = (DatePicker) findViewById(R.id.dPicker_date);
		tPicker_time = (TimePicker) findViewById(R.id.tPicker_time);
		tPicker_time.setIs24HourView(true);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	/**
	 * 当前时间
	 */
	public String getDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	public void setOnItemListener(OnItemListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			if (listener != null) {
				// DatePicker months run from 0 to 11, hence the + 1. With zero padding, month
				// index 0 becomes 01, and hour 9 with minute 5 becomes 09:05.
				listener.onItem(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
						dPicker_date.getYear(), dPicker_date.getMonth() + 1, dPicker_date.getDayOfMonth(),
						tPicker_time.getCurrentHour(), tPicker_time.getCurrentMinute()));
			}
			// The dialog closes whether or not a listener is set, so a confirm with no listener
			// only closes it.
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface OnItemListener {
		public void onItem(String dateTime);
	}
}
