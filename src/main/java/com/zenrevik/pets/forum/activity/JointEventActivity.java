/*
 * Lets the user sign up for an event. The event is taken from a serialized model in the intent, or
 * fetched from the server when an event id is passed. The user sets the number of people and pets
 * with minus and plus icons, picks a pet kind on another screen, and submits. initView reads the
 * extras and wires the listeners, then setView fills in the title and price; loadDetail can later
 * replace the model and call setView again. apply checks the input, works out the total cost from
 * people_count, and posts the application.
 */
package com.zenrevik.pets.forum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.AcDetailModel;
import com.zenrevik.pets.bean.PetInfo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.my.PetAddClassActivity;
import com.zenrevik.pets.utils.HTextUtils;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.ToastUtils;

import org.apache.http.Header;

public class JointEventActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Event being joined, from the "data" extra or from loadDetail; apply will not submit while it
	 * is null.
	 */
	private AcDetailModel model;
	
	// 活动名称
	private TextView event_name;
	
	// 活动价格
	private TextView event_price;
	
	// 减号 0  加号 1
	private ImageView fee_minus;
	
	private ImageView fee_plus_icon;
	
	// 每人的费用
	private TextView fee_per;
	
	private TextView bottom_alert;
	
	// 联系人
	private EditText contacter;
	
	// 手机号
	private EditText mobile_number;
	
	private ImageView pets_count_minus;
	
	private ImageView pets_count_add;
	
	private RelativeLayout rl_pets_kind;
	
	private TextView pet_kind_name;
	
	// 报名人数
	private TextView fee_number_text;
	
	// 宠物数量
	private TextView pets_count_number;
	
	// 报名人数
	private int people_count = 1;
	
	/**
	 * Sent as pet_num; it does not affect the total cost.
	 */
	private int pets_count = 1;
	
	/**
	 * Pet kind picked in PetAddClassActivity and set in onActivityResult; apply requires it.
	 */
	private PetInfo info;
	
	/**
	 * Event id extra; when it is non-empty, initView fetches the event details from the server.
	 */
	private String aid;
	
	/**
	 * Flags for minusOrplus; any value other than PLUS_FLAG counts as minus.
	 */
	public static int MINUS_FLAG = 0;
	
	public static int PLUS_FLAG = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setStatusBarTintResource();
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_joint_event);
		// initView must run first because setView writes into the views it looks up.
		initView();
		setView();
	}

	public void initView() {
		onBack();
		setMyTitle("报名参加");
		// The title bar's right text acts as the submit button.
		setRightText("提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apply();
			}
		});
		model = (AcDetailModel)getIntent().getSerializableExtra("data");
		aid = getIntent().getStringExtra("aid");
		event_name = (TextView)findViewById(R.id.event_name);
		event_price = (TextView)findViewById(R.id.event_price);
		fee_minus = (ImageView)findViewById(R.id.fee_minus);
		fee_plus_icon = (ImageView)findViewById(R.id.fee_plus_icon);
		fee_per = (TextView)findViewById(R.id.fee_per);
		contacter = (EditText)findViewById(R.id.contacter);
		mobile_number = (EditText)findViewById(R.id.mobile_number);
		pets_count_minus = (ImageView)findViewById(R.id.pets_count_minus);
		pets_count_add = (ImageView)findViewById(R.id.pets_count_add);
		rl_pets_kind = (RelativeLayout)findViewById(R.id.rl_pets_kind);
		bottom_alert = (TextView)findViewById(R.id.bottom_alert);
		pet_kind_name = (TextView)findViewById(R.id.pet_kind_name);
		fee_number_text = (TextView)findViewById(R.id.fee_number_text);
		pets_count_number = (TextView)findViewById(R.id.pets_count_number);
		rl_pets_kind.setOnClickListener(this);
		fee_minus.setOnClickListener(this);
		fee_plus_icon.setOnClickListener(this);
		pets_count_minus.setOnClickListener(this);
		pets_count_add.setOnClickListener(this);
		bottom_alert.setOnClickListener(this);
		// The response arrives later and refreshes the view through setView, replacing whatever
		// the intent model showed.
		if (!TextUtils.isEmpty(aid)) {
			loadDetail(aid);
		}
	}

	public void setView() {
		if (model!=null) {
			event_name.setText(model.getTitle());
			// The price is compared as the string "0": "0" shows 免费, while "50" shows "50/每人" in
			// both price fields.
			if (!"0".equals(model.getMoney())) {
				event_price.setText(model.getMoney()+"/每人");
				fee_per.setText(model.getMoney()+"/每人");
			}else {
				event_price.setText("免费");
				fee_per.setText("免费");
			}
		}
	}

	public void loadData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fee_minus:
			minusOrplus(fee_number_text,MINUS_FLAG);
			break;

		case R.id.fee_plus_icon:
			minusOrplus(fee_number_text,PLUS_FLAG);
			break;
		
		case R.id.pets_count_minus:
			minusOrplus(pets_count_number,MINUS_FLAG);
			break;
			
		case R.id.pets_count_add:
			minusOrplus(pets_count_number,PLUS_FLAG);
			break;

		case R.id.rl_pets_kind:
			Intent intent = new Intent(this, PetAddClassActivity.class);
			// Request code 100 is matched in onActivityResult; the "type" extra of 100 is passed
			// on to the picker.
			intent.putExtra("type", 100);
			startActivityForResult(intent, 100);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and null data are ignored, so any earlier pick stays in info.
		if (data != null && resultCode == RESULT_OK ) {
			switch (requestCode) {
			case 100:
				info = (PetInfo) data.getSerializableExtra("info");
				if (info != null) {
					pet_kind_name.setText(info.getName());
				}
				break;

			}
		}
	}
	
	/**
	 * Chooses the counter by the target's view id; a target that is neither of the two count views
	 * changes nothing. Minus stops at zero, so pressing it at 1 gives 0, and pressing again stays
	 * at 0.
	 */
	public void minusOrplus(TextView target,int actionFlag) {
		switch (target.getId()) {
		case R.id.fee_number_text:
			if (actionFlag == PLUS_FLAG) {
				people_count++;
			}else {
				if (people_count>0) {
					people_count--;
				}
			}
			target.setText(String.valueOf(people_count));
			break;

		case R.id.pets_count_number:
			if (actionFlag == PLUS_FLAG) {
				pets_count++;
			}else {
				if (pets_count>0) {
					pets_count--;
				}
			}
			target.setText(String.valueOf(pets_count));
			break;
			
		}
	}
	
	public void apply(){
		// The checks run in order (name, phone present, phone format, pet kind, model); the first
		// failure shows a toast and returns without sending.
		String contacterStr = contacter.getText().toString();
		if (TextUtils.isEmpty(contacterStr)) {
			ToastUtils.show(this, "请输入姓名");
			return;
		}
		String mobile_numberStr = mobile_number.getText().toString();
		if (TextUtils.isEmpty(mobile_numberStr)) {
			ToastUtils.show(this, "请输入手机号");
			return;
		}
		boolean isMobile = HTextUtils.verityMobile(mobile_numberStr);
		if (!isMobile) {
			ToastUtils.show(this, "手机号格式不对");
			return;
		}
		if (info == null) {
			ToastUtils.show(this, "请选择宠物种类");
			return;
		}
		if (model == null) {
			ToastUtils.show(this, "活动信息加载中，请稍后");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("uid", LoginUserProvider.getUser(this).getId());
		params.put("key", LoginUserProvider.getUser(this).getKey());
		params.put("aid", model.getId());
		params.put("name", contacterStr);
		params.put("mobile", mobile_numberStr);
		params.put("pet_num", pets_count);
		params.put("people_num", people_count);
		// Free events send 0. Otherwise the total is the float price times people_count, cut to an
		// int: a price of "12.5" with 3 people gives 37.5, which is sent as 37.
		if ("0".equals(model.getMoney())) {
			params.put("all_money", 0);
		}else {
			params.put("all_money", (int)(Float.valueOf(model.getMoney()).floatValue()*people_count));
		}
		params.put("pet_kind", info.getPet_kind());
		String url = "http://203.0.113.10:8111/app/Dynamic/CreateApply";
		HttpUtils.post(url, params, new BaseResponseHandler(){

			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String ret = new String(responseBody);
				// On success the screen returns RESULT_OK and closes; the server's message is
				// shown as a toast in either case.
				if (ParserUtils.isOK(ret)) {
					Intent intent = new Intent();
					setResult(RESULT_OK,intent);
					finish();
				}
				ToastUtils.show(JointEventActivity.this, ParserUtils.getMsg(ret));
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
			
		});
	}
	
	/**
	 * Fetches the event by id and parses the "data" field of the response into an AcDetailModel.
	 */
	public void loadDetail(String aid) {
		RequestParams param = new RequestParams();
		param.put("uid", LoginUserProvider.getUser(this).getId());
		param.put("key", LoginUserProvider.getUser(this).getKey());
		param.put("aid", aid);
		String url = "http://203.0.113.10:8111/app/Dynamic/getAcDetail";
		HttpUtils.get(url, param, new BaseResponseHandler() {

			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String ret = new String(responseBody);
				if (ParserUtils.isOK(ret)) {
					JSONObject obj = JSON.parseObject(ret);
					AcDetailModel model = JSON.parseObject(obj.get("data").toString(),
							AcDetailModel.class);
					if (model != null) {
						// The local variable shadows the field, so the field is assigned through
						// the outer instance.
						JointEventActivity.this.model = model;
						// show the loaded event details
						JointEventActivity.this.setView();
					}
				}
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtils.show(JointEventActivity.this, "网路连接错误");
			}
		});
	}

}
