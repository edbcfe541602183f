/*
 * Signs a new user up by phone. The verify button requests an SMS code, the register button posts
 * the phone, code and password, and the agreement link opens AboutUsServiceActivity. A successful
 * code request starts DownTimerTask, which keeps the verify button disabled and shows the seconds
 * left; onDestroy cancels it. Client checks stop at the first bad field with a toast, and a
 * successful registration closes the screen.
 */
package com.zenrevik.pets.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.my.AboutUsServiceActivity;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.StringUtils;

import org.apache.http.Header;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_phone, et_code, et_password;
	private Button btn_verify, btn_register;
	/**
	 * Created only when the server accepts a code request, so it stays null if no code was ever
	 * sent.
	 */
	private DownTimerTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_register);
		onBack();
		setMyTitle("注册");
		initView();
	}

	private void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_verify = (Button) findViewById(R.id.btn_verify);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_verify.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		findViewById(R.id.tv_register_service).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_verify://获取短信验证码
			getCode();
			break;
		case R.id.btn_register:
			register();
			break;
		case R.id.tv_register_service://用户协议
			startIntent(this, AboutUsServiceActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		String phone = et_phone.getText().toString().trim();
		if (!StringUtils.verityMobile(phone)) {
			showToast("手机号格式不对");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		// Type "1" marks a registration request; ForgetPasswordActivity sends "2" to the same
		// endpoint.
		params.put("type", "1");
		String url = "http://203.0.113.1:8082/customer/sms/sendSms.do";
		HttpUtils.get(url, params, new BaseResponseHandler() {
			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				// A new timer is made for each successful request, and the server's message is
				// shown either way.
				if (ParserUtils.isOK(json)) {
					task = new DownTimerTask();
					task.start();
				}
				showToast(ParserUtils.getMsg(json));
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * 注册，验证码由服务器校验
	 */
	private void register() {
		String phone = et_phone.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		if (!StringUtils.verityMobile(phone)) {
			showToast("手机号格式不对");
			return;
		}
		if (TextUtils.isEmpty(code)) {
			showToast("请输入验证码");
			return;
		}
		// There is no confirmation field on this screen, so this single format check is all the
		// password gets before sending.
		if (!StringUtils.verityPassword(password)) {
			showToast("密码格式不对");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("code", code);
		params.put("password", password);
		String url = "http://203.0.113.10:8111/app/user/register";
		HttpUtils.post(url, params, new BaseResponseHandler() {
			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				showToast(ParserUtils.getMsg(json));
				// A failure keeps the screen and its fields so the user can correct them, and the
				// toast above shows the server's reason.
				if (ParserUtils.isOK(json)) {
					finish();
				}
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from updating btn_verify after the screen is destroyed.
		if (task != null) {
			task.cancel();
		}
		super.onDestroy();
	}

	private class DownTimerTask extends CountDownTimer { // 倒计时
		public DownTimerTask() {
			// Runs 61 s with 1 s ticks; flooring the remaining milliseconds to seconds means the
			// first label reads about 60 and then counts down.
			super(60 * 1000 + 1000, 1000);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			int count = (int) (millisUntilFinished / 1000);
			btn_verify.setEnabled(false);
			btn_verify.setText("再次获取" + count);
		}

		@Override
		public void onFinish() {
			btn_verify.setEnabled(true);
			btn_verify.setText("获取验证码");
		}
	}
}
