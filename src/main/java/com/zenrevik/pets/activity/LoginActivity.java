/*
 * Signs the user in either with a phone number and password or through WeChat, QQ or Sina Weibo
 * authorization, and posts the credentials to the login server. onCreate reads the isGoHome extra,
 * looks up views, fills the platform list and wires clicks, which lead to login() or
 * loginByThird(). loginByThird first asks the share SDK for authorization, then for the platform
 * profile, and passes the id, nickname and avatar to oauthlogin(). On an OK response with user
 * data, both server paths call saveInfo, finish any live LoginSelectorActivity and then this
 * screen, opening HomeActivity first when isGoHome is set.
 */
package com.zenrevik.pets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.common.ApplicationUtils;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.jpush.JPushManager;
import com.zenrevik.pets.utils.HLog;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.KeyBoardUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.StringUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_forget;
	private Button btn_login, btn_register;
	private EditText et_phone, et_password;
	private UMShareAPI	mShareAPI;
	/**
	 * Read from the launching intent. It decides whether a successful login opens HomeActivity
	 * before this screen closes.
	 */
	private boolean isGoHome=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_login);
		mShareAPI = UMShareAPI.get(this);
		// Defaults to false when the starting intent has no isGoHome extra.
		isGoHome=getIntent().getBooleanExtra("isGoHome", false);
		// initView must run before initData, because initData sets a listener on tv_forget, which
		// initView looks up.
		initView();
		initData();
		setListener();
	}

	private void setListener() {
		btn_register.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		findViewById(R.id.tv_right).setOnClickListener(this);
		findViewById(R.id.iv_qq).setOnClickListener(this);
		findViewById(R.id.iv_weixin).setOnClickListener(this);
		findViewById(R.id.iv_xinlang).setOnClickListener(this);

	}

	// 平台数据集合
	private List<SnsPlatform> platforms = new LinkedList<SnsPlatform>();

	private void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_login = (Button) findViewById(R.id.btn_login);
	}

	/**
	 * The add order fixes the list indices that onClick relies on: WeChat at 0, QQ at 1 and Sina
	 * Weibo at 2.
	 */
	private void initData() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		// 微信
		platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
		// qq好友
		platforms.add(SHARE_MEDIA.QQ.toSnsPlatform());

		// 新浪微博
		platforms.add(SHARE_MEDIA.SINA.toSnsPlatform());
	}

	/**
	 * Checks the trimmed phone number and then the password with StringUtils. The first failed
	 * check shows a toast and stops, so no request is sent.
	 */
	public void login() {
		String phone = et_phone.getText().toString().trim();
		String password = et_password.getText().toString().trim();

		if (!StringUtils.verityMobile(phone)) {
			showToast("手机号格式不对");
			return;
		}

		if (!StringUtils.verityPassword(password)) {
			showToast("密码格式不对");
			return;
		}

		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("password", password);
		params.put("version_no", ApplicationUtils.getVersion(this));
		params.put("app_type", "android");
		// The device id is optional. If getImei throws, the trace is printed and the request goes
		// out without deviceId.
		try{
			params.put("deviceId", ApplicationUtils.getImei(this));
		}catch(Exception e){
			e.printStackTrace();
		}
		String url="http://203.0.113.10:8111/app/user/login";
		// onDataFailure is empty, so a failed request leaves the screen as it is and shows no
		// message.
		HttpUtils.post(url, params, new BaseResponseHandler() {

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}

			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				// ParserUtils.isOK judges the whole body. A response that is not OK shows the
				// server message from ParserUtils.getMsg.
				if (ParserUtils.isOK(json)) {

					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
						// The "data" field is parsed into UserInfo with fastjson. A null result
						// leaves the screen open without a message, and a JSONException is only
						// logged through HLog.
						UserInfo loginUser = JSON.parseObject(jsonObject.getString("data"), UserInfo.class);

						if (loginUser != null) {
							saveInfo(loginUser);
							// Both branches finish the selector and this activity. Only isGoHome
							// adds the start of HomeActivity.
							if(isGoHome){
								startIntent(LoginActivity.this, HomeActivity.class);
								// getInstance is null once the selector has been destroyed, so
								// this check is needed before calling finish on it.
								if (LoginSelectorActivity.getInstance() != null) {
									LoginSelectorActivity.getInstance().finish();
								}
								finish();
							}else{
								if (LoginSelectorActivity.getInstance() != null) {
									LoginSelectorActivity.getInstance().finish();
								}
								finish();
							}
						}
					} catch (JSONException e1) {
						HLog.printException(e1);
					}
				} else {
					showToast(ParserUtils.getMsg(json));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The login buttons close the soft keyboard first. Each social button passes a platform
		// code and the matching platforms index: WeChat is code 1 at index 0, QQ is code 2 at
		// index 1, and Sina Weibo is code 3 at index 2.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_register:
			startIntent(this, RegisterActivity.class);
			break;
		case R.id.btn_login:
			KeyBoardUtils.closeKeybord(et_phone, this);
			login();
			break;
		case R.id.tv_forget:
			startIntent(this, ForgetPasswordActivity.class);
			break;
		case R.id.iv_qq:
			KeyBoardUtils.closeKeybord(et_phone, this);
			loginByThird(2, platforms.get(1));
			break;
		case R.id.iv_weixin:
			KeyBoardUtils.closeKeybord(et_phone, this);
			loginByThird(1, platforms.get(0));
			break;
		case R.id.iv_xinlang:
			KeyBoardUtils.closeKeybord(et_phone, this);
			loginByThird(3, platforms.get(2));
			break;
		default:
			break;
		}
	}

	/**
	 * Runs in two steps. doOauthVerify authorizes, and its onComplete calls getPlatformInfo for
	 * the same media. The platform code chosen in onClick then picks which profile keys are read.
	 * Errors and cancels at each step show their own toast.
	 */
	private void loginByThird(final int platform, final SnsPlatform snsPlatform) {

		mShareAPI.doOauthVerify(LoginActivity.this, snsPlatform.mPlatform, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {

			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				Toast.makeText(LoginActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
				mShareAPI.getPlatformInfo(LoginActivity.this, media, new UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {

					}

					@Override
					public void onError(SHARE_MEDIA platform, int action, Throwable t) {
						Toast.makeText(LoginActivity.this, "获取数据错误", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
						// Work continues only for action 2 with a non-null data map; any other
						// callback does nothing.
						if (action == 2 && data != null) {
							switch (platform) {
							case 1:
								// 微信
								oauthlogin(data.get("openid"), data.get("nickname"), data.get("headimgurl"), platform + "");
								break;

							case 2:
								// qq
								oauthlogin(data.get("openid"), data.get("userName"), data.get("profile_image_url"), platform + "");
								break;
							case 3:
								// 新浪微博
								try {
									// For Sina Weibo the profile comes as a JSON string under
									// "result". optString yields an empty string for missing keys,
									// so thumbnail_pic is used when profile_image_url is absent or
									// empty. Any exception, such as a missing "result" entry, is
									// printed and no login is sent.
									JSONObject root = new JSONObject(data.get("result").toString());
									String open_id = root.optString("id"); // 用户ID
									String oauth_name = root.optString("screen_name"); // 用户昵称
									String oauth_iconurl = root.optString("profile_image_url"); // 微博用户头像
									if (TextUtils.isEmpty(oauth_iconurl)) {
										oauth_iconurl = root.optString("thumbnail_pic");
									}
									oauthlogin(open_id, oauth_name, oauth_iconurl, platform + "");
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							default:
								break;
							}
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform, int action) {
						Toast.makeText(LoginActivity.this, "获取数据取消", Toast.LENGTH_SHORT).show();
					}
				});

			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Posts the social account's id, name, avatar URL and platform code to the oauthlogin
	 * endpoint. On success it follows the same save-and-finish steps as login().
	 */
	private void oauthlogin(String open_id, String oauth_name, String oauth_iconurl, String type) {
		String url = "http://203.0.113.10:8111/app/user/oauthlogin";
		RequestParams params = new RequestParams();
		params.put("open_id", open_id);
		params.put("oauth_name", oauth_name);
		params.put("oauth_iconurl", oauth_iconurl);
		params.put("type", type);
		HttpUtils.post(url, params, new BaseResponseHandler() {

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}

			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				try {
					// Unlike login(), the body is parsed before the isOK check. That way the error
					// branch can read "msg" straight from the object.
					JSONObject jsonObject = new JSONObject(json);
					if (ParserUtils.isOK(json)) {
						UserInfo loginUser = JSON.parseObject(jsonObject.optString("data").toString(), UserInfo.class);

						if (loginUser != null) {
							saveInfo(loginUser);
							if(isGoHome){
								startIntent(LoginActivity.this, HomeActivity.class);
								if (LoginSelectorActivity.getInstance() != null) {
									LoginSelectorActivity.getInstance().finish();
								}
								finish();
							}else{
								if (LoginSelectorActivity.getInstance() != null) {
									LoginSelectorActivity.getInstance().finish();
								}
								finish();
							}
						}
					} else {
						// getString throws a JSONException if "msg" is missing. That exception is
						// caught below and only printed.
						showToast(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results to the share SDK, so it receives the outcome of its
		// authorization screens.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Stores the user through LoginUserProvider and registers the user's id as the JPush alias.
	 */
	public void saveInfo(UserInfo loginUser){
		LoginUserProvider.setUser(this, loginUser);
		JPushManager.regWithAlias(this, loginUser.getId());
	}
}
