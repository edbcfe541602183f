/*
 * Confirmation screen shown after an appointment is placed. It reads the order id, number and
 * status from intent extras, shows the number and a label for the status, and offers a link to
 * AppointmentDetailActivity for that order id. The title bar has no back button; its right-hand
 * text finishes the activity instead.
 */
package com.zenrevik.pets.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;

/**
 * 返回图标为Ｘ
 * 
 */
public class AppointmentCancelActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_order_state, tv_order_number;
	private String order_id;
	private String order_num, order_status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_appoint_cancel);

		// The extras are read before initView and initData because both of them use these fields.
		order_id = getIntent().getStringExtra("order_id");
		order_num = getIntent().getStringExtra("order_num");
		order_status = getIntent().getStringExtra("order_status");

		initTitle();
		initView();
		initData();
		setListener();
	}

	/**
	 * Maps status codes "0" to "3" to fixed labels; equals is called on the literal, so a null or
	 * unknown status leaves the label at its layout default.
	 */
	private void initData() {
		if("0".equals(order_status)){
			tv_order_state.setText("待付款");
		}else if("1".equals(order_status)){
			tv_order_state.setText("待商家确认");
		}else if("2".equals(order_status)){
			tv_order_state.setText("待服务");
		}else if("3".equals(order_status)){
			tv_order_state.setText("服务取消");
		}
	}

	private void setListener() {
		findViewById(R.id.tv_look_detail).setOnClickListener(this);
	}

	private void initTitle() {
		hideBack();
		setMyTitle("预约成功");
		setRightText("X", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		tv_order_state = (TextView) findViewById(R.id.tv_order_state);
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);

		// A missing "order_num" extra passes null to setText.
		tv_order_number.setText(order_num);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_look_detail:
			Intent intent = new Intent(this, AppointmentDetailActivity.class);
			// Only the order id is forwarded; AppointmentDetailActivity loads the rest from it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除其上的activity
			intent.putExtra("order_id", order_id);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
