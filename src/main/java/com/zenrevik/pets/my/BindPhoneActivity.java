/*
 * Binds a mobile number to the logged-in account in three server steps: requesting an SMS code,
 * checking that code, then posting the number with a password. The verify button sends the code
 * request and, on a success reply, starts a countdown that locks that button. The submit button
 * checks the inputs and the code, and only a success reply leads on to bindPhone. When binding
 * succeeds, the number goes back to the caller as the "phone" extra with RESULT_OK and the screen
 * closes. The running countdown is kept in task so onDestroy can cancel it.
 */
package com.zenrevik.pets.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.zenrevik.pets.utils.StringUtils;

import org.apache.http.Header;

/**
 * 绑定手机号
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_phone;
	private EditText et_password;
	private Button btn_submit;
	private TextView et_code;
	private Button btn_verify;
	/**
	 * The current countdown; each successful code request replaces it, and onDestroy cancels and
	 * clears it.
	 */
	private DownTimerTask task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_bind_phone);
		initTitle();
		initView();
		setListener();
	}
	
	private void initTitle() {
		onBack();
		setMyTitle("绑定手机号");
	}
	
	private void setListener() {
		btn_submit.setOnClickListener(this);
		btn_verify.setOnClickListener(this);
	}

	/**
	* 绑定手机号码界面各个控件
	*/
	private void initView(){
		et_phone = (EditText)findViewById(R.id.et_phone);
		et_password = (EditText)findViewById(R.id.et_password);
		et_code = (EditText)findViewById(R.id.et_code);
		btn_verify = (Button)findViewById(R.id.btn_verify);
		btn_submit = (Button)findViewById(R.id.btn_submit);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back://返回上一界面
			finish();
			break;
		case R.id.btn_submit://验证验证码
			verifyCode();
			break;
		case R.id.btn_verify://获取短信验证码
			getCode();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 验证验证码
	 * 
	 */
	private void verifyCode(){
		// The phone is checked before the code, so a bad number shows the format toast even when
		// the code is also empty.
		final String phone = et_phone.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		if(!StringUtils.verityMobile(phone)){
			showToast("手机号格式不对");
			return;
		}
		if (TextUtils.isEmpty(code)) {
			showToast("请输入验证码");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		// The same type value, 2, is sent with the SMS request in getCode.
		params.put("type", "2");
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
					// bindPhone reads both fields again and checks them itself, so it binds
					// whatever they hold when the verify reply arrives.
					bindPhone();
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
	 * 获取验证码
	 * 
	 */
	private void getCode(){
		final String phone = et_phone.getText().toString().trim();
		if(!StringUtils.verityMobile(phone)){
			showToast("手机号格式不对");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("type", "2");
		String url = "http://203.0.113.1:8082/customer/sms/sendSms.do";
		HttpUtils.get(url, params, new BaseResponseHandler() {
			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				boolean isOK = ParserUtils.isOK(json);
				if (isOK) {
					// A new timer is created on every success; its first tick disables btn_verify,
					// which blocks repeat requests until onFinish.
					task = new DownTimerTask();
					task.start();
					// The server message is shown on success as well as on failure.
					showToast(ParserUtils.getMsg(json));
				}else {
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
	 * 绑定手机号
	 */
	public void bindPhone() {
		// Declared final so the success callback can put the same trimmed number into the result
		// extra.
		final String phone = et_phone.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		if(!StringUtils.verityMobile(phone)){
			showToast("手机号格式不对");
			return;
		}
		// The password is only checked here, after the code has already been verified.
		if(!StringUtils.verityPassword(password)){
			showToast("密码格式不对");
			return;
		}
		RequestParams params = new RequestParams();
		// uid and key are added only when getUser_2 returns a user; otherwise the request carries
		// just the mobile and password.
		if(getUser_2()!=null){
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
		}	
		params.put("mobile", phone);
		params.put("password", password);
		String url = "http://203.0.113.1:8111/app/setting/bindmobile";
		HttpUtils.post(url, params, new BaseResponseHandler() {
			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				boolean isOK = ParserUtils.isOK(json);
				if (isOK) {
					Intent intent = new Intent();
					intent.putExtra("phone", phone);
					// The caller gets the bound number through the "phone" extra together with
					// RESULT_OK.
					setResult(RESULT_OK, intent);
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
	protected void onDestroy() {
		// Cancelling stops further onTick and onFinish calls from touching btn_verify after the
		// activity is gone.
		if (task != null) {
			task.cancel();
			task = null;
		}
		super.onDestroy();
	}

	private class DownTimerTask extends CountDownTimer { // 倒计时
		public DownTimerTask(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public DownTimerTask() {
			// 61 seconds in 1-second steps; the extra second lets the first label read 60 rather
			// than 59.
			this(60 * 1000 + 1000, 1000);
		}

		@Override
		public void onTick(long millisUntilFinished) { // 倒计时执行
			// Truncating division: with 60998 ms left the count is 60, and with 999 ms left it is
			// 0.
			int count = (int) (millisUntilFinished / (1000));
			btn_verify.setEnabled(false);
			btn_verify.setText("再次获取" + count);
		}

		@Override
		public void onFinish() { // 执行完毕
			// Re-enables the button and restores its label, so another code can be requested.
			btn_verify.setEnabled(true);
			btn_verify.setText("获取验证码");
		}

	}
}
