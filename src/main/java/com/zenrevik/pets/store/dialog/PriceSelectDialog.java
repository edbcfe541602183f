/*
 * Shows a bottom-anchored, full-width dialog where the user picks one PriceModel from a wheel,
 * then passes it to a callback. The constructor sets the layout and window size, so onCreate can
 * find the views, wire the buttons and fill the wheel from the supplied list. The wheel's change
 * listener keeps the field model matched to the selected index. Confirm hands that field to the
 * listener and dismisses; cancel only dismisses.
 */
package com.zenrevik.pets.store.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.PriceModel;
import com.zenrevik.pets.common.ApplicationUtils;
import com.zenrevik.pets.store.adapter.PriceSelectWheelAdapter;
import com.zenrevik.pets.utils.CollectionsUtils;
import com.zenrevik.pets.view.wheel.OnWheelChangedListener;
import com.zenrevik.pets.view.wheel.WheelView;

import java.util.List;

public class PriceSelectDialog extends Dialog implements View.OnClickListener {

	private PriceSelectWheelAdapter adapter;
	private PriceModel model;
	private List<PriceModel> myModelist;
	private WheelView yearview = null;
	private TextView btn_sure;
	private TextView btn_cancel;
	private Context context;
	private OnItemListener listener;

	public PriceSelectDialog(Context context, List<PriceModel> myMode,
			OnItemListener listener) {
		super(context, R.style.custom_dialog);
		this.context = context;
		this.myModelist = myMode;
		this.listener = listener;
		// Runs in the constructor so the content view exists before onCreate looks up the buttons
		// and the wheel.
		initParams();
	}

	private void initParams() {
		Window window = getWindow();
		setContentView(R.layout.dialog_price_select);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Only the width is forced to the screen width; the height keeps whatever the window
		// attributes already held.
		lp.width = ApplicationUtils.getScreenWidth(context);
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
		// With a null or empty list the wheel is never set up and model stays null, so confirming
		// reports null to the listener.
		if (!CollectionsUtils.isEmpty(myModelist)) {
			yearview = (WheelView) findViewById(R.id.wv_price);
			adapter = new PriceSelectWheelAdapter(context, myModelist);
			// Preselects the first entry, so confirming without scrolling returns item 0.
			model = myModelist.get(0);
			yearview.setCurrentItem(0);
			yearview.setViewAdapter(adapter);
			yearview.setCyclic(false);
			yearview.setVisibleItems(5);
			yearview.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// newValue is a wheel index that matches the list index, because the adapter
					// is built from the same list; scrolling to the third row sets model to
					// myModelist.get(2).
					model = myModelist.get(newValue);
				}
			});
		}
	}

	private void initView() {
		btn_sure = (TextView) findViewById(R.id.btn_confirm);
		btn_sure.setOnClickListener(this);
		btn_cancel = (TextView) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:

			dismiss();
			break;
		case R.id.btn_confirm:
			if (listener != null) {
				listener.onItem(model);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface OnItemListener {
		public void onItem(PriceModel model);
	}

}
