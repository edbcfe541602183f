/*
 * Confirmation screen after booking, which shows the order number and a state label derived from
 * the intent's order status. From here the user can open the appointment detail or start a
 * cancellation. A static instance refers to the live screen from onCreate until onDestroy, which
 * lets AppointmentReasonActivity finish it after a successful cancel.
 */
package com.zenrevik.pets.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;

/**
 * 预约成功
 */
public class AppointmentSuccessActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_order_state;// 订单状态
	private TextView tv_order_number;// 订单号
	private Button btn_cancel;// 取消
	
	private String order_id;
	private String order_num;
	private String order_status;
	
	/**
	 * Set in onCreate and cleared in onDestroy. Read from outside through getInstance.
	 */
	private static AppointmentSuccessActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_appoint_success);
		instance = this;
		
		// The extras must be read before initView, which writes order_num into its view.
		order_id = getIntent().getStringExtra("order_id");
		order_num = getIntent().getStringExtra("order_num");
		order_status = getIntent().getStringExtra("order_status");

		initTitle();
		initView();
		initData();
		setListener();
	}
	
	public static AppointmentSuccessActivity getInstance(){
		return instance;
	}

	private void initData() {
		// Only "0" to "2" have labels here; any other status leaves the layout's text.
		if("0".equals(order_status)){
			tv_order_state.setText("待付款");
		}else if("1".equals(order_status)){
			tv_order_state.setText("待商家确认");
		}else if("2".equals(order_status)){
			tv_order_state.setText("待服务");
		}
	}

	private void setListener() {
		findViewById(R.id.tv_look_detail).setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	private void initTitle() {
		// The back control is hidden; the "X" on the right is the way to close this screen.
		hideBack();
		setMyTitle("预约成功");
		setRightText("X",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	private void initView() {
		tv_order_state = (TextView) findViewById(R.id.tv_order_state);
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		tv_order_number.setText(order_num);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_look_detail:
			Intent intent = new Intent(this,AppointmentDetailActivity.class);
			// With CLEAR_TOP, an existing detail screen in the task is brought forward with
			// everything above it cleared.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("order_id", order_id);
			startActivity(intent);
			break;
		case R.id.btn_cancel:
			Intent intentCancel = new Intent(this,AppointmentReasonActivity.class);
			intentCancel.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentCancel.putExtra("order_id", order_id);
			intentCancel.putExtra("order_num", order_num);
			intentCancel.putExtra("order_status", order_status);
			startActivity(intentCancel);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference stops getInstance from returning a destroyed activity.
		instance = null;
	}

}
