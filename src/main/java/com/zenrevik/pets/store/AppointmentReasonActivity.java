/*
 * Lets the user pick one of four preset reasons and posts a cancellation for the order id received
 * in the intent. Tapping an item highlights it and copies its text into reason. Because reason
 * starts with a default, 完成 works even without a pick. On an OK reply the screen toasts the server
 * message and closes a live AppointmentSuccessActivity. It then opens AppointmentCancelActivity
 * with status "3" and finishes itself; any other reply only toasts the message.
 */
package com.zenrevik.pets.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import org.apache.http.Header;

/**
 * 取消预约原因
 */
public class AppointmentReasonActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_item_1;
	private TextView tv_item_2;
	private TextView tv_item_3;
	private TextView tv_item_4;

	/**
	 * Default reason, used when 完成 is tapped before any item is chosen.
	 */
	private String reason = "不想去啦";
	
	private String order_id;
	/**
	 * Forwarded to AppointmentCancelActivity after a successful cancellation.
	 */
	private String order_num;
	private String order_status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_appoint_reason);

		order_id = getIntent().getStringExtra("order_id");
		order_num = getIntent().getStringExtra("order_num");
		order_status = getIntent().getStringExtra("order_status");
		initTitle();
		initView();
		setListener();
	}

	private void setListener() {
		tv_item_1.setOnClickListener(this);
		tv_item_2.setOnClickListener(this);
		tv_item_3.setOnClickListener(this);
		tv_item_4.setOnClickListener(this);
	}

	private void initTitle() {
		onBack();
		setMyTitle("取消预约原因");
		setRightText("完成", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// reason can only be empty here if a tapped item's text was empty, and then no
				// request is sent.
				if (!TextUtils.isEmpty(reason)) {
					toCancel();
				} 
			}
		});
	}

	private void initView() {
		tv_item_1 = (TextView) findViewById(R.id.tv_item_1);
		tv_item_2 = (TextView) findViewById(R.id.tv_item_2);
		tv_item_3 = (TextView) findViewById(R.id.tv_item_3);
		tv_item_4 = (TextView) findViewById(R.id.tv_item_4);
	}

	@Override
	public void onClick(View v) {
		// Each case gives the tapped item the item_my_sel colour, resets the other three to
		// item_text and stores that item's text, so exactly one item looks selected.
		switch (v.getId()) {
		case R.id.tv_item_1:
			tv_item_1.setTextColor(getResources().getColor(R.color.item_my_sel));
			tv_item_2.setTextColor(getResources().getColor(R.color.item_text));
			tv_item_3.setTextColor(getResources().getColor(R.color.item_text));
			tv_item_4.setTextColor(getResources().getColor(R.color.item_text));
			reason = tv_item_1.getText().toString();
			break;
		case R.id.tv_item_2:
			tv_item_1.setTextColor(getResources().getColor(R.color.item_text));
			tv_item_2.setTextColor(getResources().getColor(R.color.item_my_sel));
			tv_item_3.setTextColor(getResources().getColor(R.color.item_text));
			tv_item_4.setTextColor(getResources().getColor(R.color.item_text));
			reason = tv_item_2.getText().toString();
			break;
		case R.id.tv_item_3:
			tv_item_1.setTextColor(getResources().getColor(R.color.item_text));
			tv_item_2.setTextColor(getResources().getColor(R.color.item_text));
			tv_item_3.setTextColor(getResources().getColor(R.color.item_my_sel));
			tv_item_4.setTextColor(getResources().getColor(R.color.item_text));
			reason = tv_item_3.getText().toString();
			break;
		case R.id.tv_item_4:
			tv_item_1.setTextColor(getResources().getColor(R.color.item_text));
			tv_item_2.setTextColor(getResources().getColor(R.color.item_text));
			tv_item_3.setTextColor(getResources().getColor(R.color.item_text));
			tv_item_4.setTextColor(getResources().getColor(R.color.item_my_sel));
			reason = tv_item_4.getText().toString();
			break;

		default:
			break;
		}
	}
	
	private void toCancel() {
		// The POST body carries the user's id and key, the order id and the chosen reason text.
		RequestParams params = new RequestParams();
		params.put("uid", getUser_2().getId());
		params.put("key", getUser_2().getKey());
		params.put("order_id", order_id);
		params.put("reason", this.reason);
		String url = "http://203.0.113.10:8111/app/shop/CancelOrder";
		HttpUtils.post(url, params, new BaseResponseHandler() {

			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				if(ParserUtils.isOK(json)){
					showToast(ParserUtils.getMsg(json));
					// Closes the success screen if it is still alive. Its static reference is
					// cleared in its onDestroy, so a null here means it is already gone.
					if(AppointmentSuccessActivity.getInstance() != null){
						AppointmentSuccessActivity.getInstance().finish();
					}
					Intent intent = new Intent(AppointmentReasonActivity.this,AppointmentCancelActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
					// AppointmentCancelActivity in the task instead of stacking a second one.
					// Status "3" is the cancelled code.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("order_id", order_id);
					intent.putExtra("order_num", order_num);
					intent.putExtra("order_status", "3");
					startActivity(intent);
					finish();
				}else{
					showToast(ParserUtils.getMsg(json));
				}
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
		});
	}
}
