/*
 * First step of changing the account's mobile number: it shows the current number from the "phone"
 * extra and takes a new one. The title bar's right text is the next button; a text watcher
 * brightens and enables it only while the input is exactly 11 characters long. Pressing it checks
 * the number and requests an SMS code with type 3; a success reply opens ChangePhoneNextActivity
 * with the new number. A static instance is set in onCreate and cleared in onDestroy so the next
 * screen can close this one once the change goes through.
 */
package com.zenrevik.pets.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
 * 更换手机号
 */
public class ChangePhoneActivity extends BaseActivity {
	private EditText et_phone;
	private TextView tv_current_phone;
	private String currentPhone;
	private TextView tv_next;
	/**
	 * Read by ChangePhoneNextActivity through getInstance to finish this screen after the change
	 * succeeds; null when no instance is alive.
	 */
	private static ChangePhoneActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_change_phone);
		currentPhone = getIntent().getStringExtra("phone");
		initTitle();
		initView();
		setListener();
	}
	
	public static ChangePhoneActivity getInstance(){
		return instance;
	}
	
	private void initTitle() {
		onBack();
		setMyTitle("更换手机号");
		// The button starts in the dimmed colour. getCode checks the number itself, so a tap
		// before any typing only shows the format toast.
		setRightTextColor(getResources().getColor(R.color.white_b));
		setRightText("下一步", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getCode();
			}
		});
	}

	private void setListener() {
		et_phone.addTextChangedListener(new TextWatcher() {	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {		
			}
			
			@SuppressLint("ResourceAsColor")
			@Override
			public void afterTextChanged(Editable s) {
				// Only the length is counted here; the actual format check is left to
				// StringUtils.verityMobile in getCode.
				if (s.length() == 11) {
					setRightTextColor(getResources()
							.getColor(R.color.white));
					tv_next.setEnabled(true);
				} else {
					setRightTextColor(getResources()
							.getColor(R.color.white_b));
					tv_next.setEnabled(false);
				}
			}
		});
	}

	/**
	* 更换手机号码界面各个控件
	*/
	private void initView(){
		et_phone = (EditText)findViewById(R.id.et_phone);
		tv_current_phone = (TextView)findViewById(R.id.tv_current_phone);
		// The right text only exists after initTitle has run, so this depends on onCreate calling
		// initTitle before initView.
		tv_next = getRightText();
		tv_current_phone.setText(currentPhone);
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
		// Type 3 is the value ChangePhoneNextActivity sends again when it verifies the code.
		params.put("type", "3");
		String url = "http://203.0.113.1:8082/customer/sms/sendSms.do";
		HttpUtils.get(url, params, new BaseResponseHandler() {
			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				boolean isOK = ParserUtils.isOK(json);
				if (isOK) {
					Intent intent = new Intent(ChangePhoneActivity.this,ChangePhoneNextActivity.class);
					// The next screen shows this new number and uses it for both the verify and
					// modify requests.
					intent.putExtra("phone", phone);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so getInstance stops handing out a destroyed activity.
		instance = null;
	}
}
