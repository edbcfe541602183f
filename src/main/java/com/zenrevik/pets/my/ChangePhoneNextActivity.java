/*
 * Second step of changing the number: it takes the SMS code sent to the new number, which arrives
 * as the "phone" extra. Submit checks the code against the verify endpoint with type 3, and only a
 * success reply calls changeNummber, which posts the number to the modify endpoint. When that
 * succeeds, it finishes ChangePhoneActivity through its static instance, passes the number to
 * BindAccountActivity if one is alive, and closes itself.
 */
package com.zenrevik.pets.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import org.apache.http.Header;

public class ChangePhoneNextActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_code;
	private TextView tv_current_phone;
	private Button btn_submit;
	/**
	 * Holds the number typed on the previous screen, which is the new number being set.
	 */
	private String currentPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_change_phone_next);
		currentPhone = getIntent().getStringExtra("phone");
		initTitle();
		initView();
	}

	private void initTitle() {
		onBack();
		setMyTitle("填写验证码");
	}

	/**
	 * 修改手机号码验证码界面各个控件
	 */
	private void initView() {
		et_code = (EditText) findViewById(R.id.et_code);
		tv_current_phone = (TextView) findViewById(R.id.tv_current_phone);
		tv_current_phone.setText(currentPhone);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	/**
	 * 验证验证码
	 * 
	 */
	private void verifyCode() {
		String code = et_code.getText().toString().trim();
		// Only emptiness is checked; the code's length and format are left to the server.
		if (TextUtils.isEmpty(code)) {
			showToast("请填写验证码");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("mobile", currentPhone);
		params.put("type", "3");
		params.put("code", code);
		String url = "http://203.0.113.1:8111/app/user/verify";
		HttpUtils.get(url, params, new BaseResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				boolean isOK = ParserUtils.isOK(json);
				if (isOK) {
					changeNummber();
				} else {
					showToast(ParserUtils.getMsg(json));
				}
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * 修改手机号
	 */
	public void changeNummber() {
		RequestParams params = new RequestParams();
		// uid and key are sent only when getUser_2 returns a user.
		if(getUser_2()!=null){
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
		}	
		params.put("mobile", currentPhone);
		String url = "http://203.0.113.1:8111/app/setting/modifymobile";
		HttpUtils.post(url, params, new BaseResponseHandler() {
			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				boolean isOK = ParserUtils.isOK(json);
				if (isOK) {
					// Both static instances are checked for null because either screen may already
					// be destroyed.
					if(ChangePhoneActivity.getInstance()!=null)
						ChangePhoneActivity.getInstance().finish();
					if(BindAccountActivity.getInstance()!=null)
						BindAccountActivity.getInstance().setBindNummber(currentPhone);
					finish();
				} else {
					showToast(ParserUtils.getMsg(json));
				}
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			verifyCode();
			break;

		default:
			break;
		}
	}
}
