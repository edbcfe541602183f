/*
 * Manages which sign-in methods are linked to the logged-in account: phone, WeChat, QQ and Weibo.
 * getBindState fetches flags from the server into wx, qq, weibo and isMobile and repaints each
 * row; taps read those same fields to choose between binding and unbinding. Third-party changes
 * run through the UMeng SDK first (doOauthVerify or deleteOauth), then post to the server through
 * oauthBind or oauthUnbind, both of which call getBindState again. Phone changes go through
 * separate activities whose results come back in onActivityResult. A static instance exposes the
 * live screen between onCreate and onDestroy.
 */
package com.zenrevik.pets.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.utils.HLog;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.UrlUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_bind_back;
	private TextView tv_bind_phone;
	private TextView tv_bind_wx;

	private TextView tv_bind_weibo;
	private TextView tv_bind_qq;
	/**
	 * Bind flags as strings from the server, where "0" means unbound. They start at "0", so a tap
	 * before the first response takes the bind path.
	 */
	private String wx = "0";
	private String weibo = "0";
	private String isMobile="0";
	private String qq = "0";
	/**
	 * Request codes that tell the bind-phone and change-phone results apart in onActivityResult.
	 */
	private static final int REQUEST_CODE_BIND_PHOME = 101;
	private static final int REQUEST_CODE_CHANGE_PHOME = 102;
	/**
	 * Target platform for the next SDK call, set by bindThird or unbindThird just before they call
	 * UMShareAPI.
	 */
	private SHARE_MEDIA share_MEDIA;
	private UMShareAPI mShareAPI;
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance gives the most recently created
	 * screen, or null once it has been destroyed.
	 */
	private static BindAccountActivity instance;

	/**
	 * 获取当前页面实例
	 */
	public static BindAccountActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		mShareAPI = UMShareAPI.get(this);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_bind_acccout);
		initTitle();
		initView();
		// initView must run before getBindState, because the response handler writes to the views
		// it looks up.
		getBindState();
		setListener();
	}

	public void getBindState() {
		Map<String, Object> params = new HashMap<>();
		// Without a cached user, uid and key are left out and the request is sent without them.
		if(getUser_2()!=null) {
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
		}
		String url = UrlUtils.formatUrl("http://203.0.113.10:8111/app/setting/Isbind", params);
		HLog.i("msg", url);
		HttpUtils.get(url, new BaseResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Each refresh, including the ones after every bind and unbind, hides the progress
				// dialog as soon as the request starts.
				hideProgressDialog();
			}

			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				try {
					JSONObject object = new JSONObject(json);
					// Only a response that passes ParserUtils.isOK updates the fields and labels.
					// Otherwise, and on a JSON error or a failed request, the screen keeps its
					// previous state.
					if (ParserUtils.isOK(json)) {
						JSONObject objectData = object.getJSONObject("data");
                        // optString returns an empty string for a missing key. Such a field no
                        // longer matches "0", so later taps treat that platform as bound.
                        wx = objectData.optString("wx");
                        qq = objectData.optString("qq");
                        weibo = objectData.optString("weibo");
                        isMobile = objectData.optString("mobile");
                        // Only an exact "0" gives the unbound label in bind_no color; any other
                        // value shows the bound label in bind_sel.
                        if ("0".equals(wx)) {
                            tv_bind_wx.setText("未绑定");
                            tv_bind_wx.setTextColor(getResources().getColor(R.color.bind_no));
                        } else {
                            tv_bind_wx.setText("已绑定");
                            tv_bind_wx.setTextColor(getResources().getColor(R.color.bind_sel));
                        }
                        if ("0".equals(weibo)) {
                            tv_bind_weibo.setText("未绑定");
                            tv_bind_weibo.setTextColor(getResources().getColor(R.color.bind_no));
                        } else {
                            tv_bind_weibo.setText("已绑定");
                            tv_bind_weibo.setTextColor(getResources().getColor(R.color.bind_sel));
                        }
                        if ("0".equals(qq)) {
                            tv_bind_qq.setText("未绑定");
                            tv_bind_qq.setTextColor(getResources().getColor(R.color.bind_no));
                        } else {
                            tv_bind_qq.setText("已绑定");
                            tv_bind_qq.setTextColor(getResources().getColor(R.color.bind_sel));
                        }
						// The phone row tests for "1" rather than "0", and takes the displayed
						// number from the locally cached user, not from the response.
						if ("1".equals(isMobile)) {
							tv_bind_phone.setVisibility(View.VISIBLE);
							if (!TextUtils.isEmpty(getUser_2().getMobile())) {
								tv_bind_phone.setTextColor(getResources().getColor(R.color.bind_sel));
								tv_bind_phone.setText(getUser_2().getMobile());
								iv_bind_back.setVisibility(View.VISIBLE);
							}
						} else {
							tv_bind_phone.setVisibility(View.VISIBLE);
						}
						// This second pass sets the final look. A flag of "1" with a cached mobile
						// shows that number in bind_sel; any other flag shows the unbound label in
						// bind_no. iv_bind_back is shown in every case except "1" with no cached
						// mobile.
						if ("1".equals(isMobile)) {
							tv_bind_phone.setVisibility(View.VISIBLE);
							if (!TextUtils.isEmpty(getUser_2().getMobile())) {
								tv_bind_phone.setTextColor(getResources().getColor(R.color.bind_sel));
								tv_bind_phone.setText(getUser_2().getMobile());
								iv_bind_back.setVisibility(View.VISIBLE);
							}
						} else {
							tv_bind_phone.setTextColor(getResources().getColor(R.color.bind_no));
							tv_bind_phone.setText("未绑定");
							iv_bind_back.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	private void initTitle() {
		onBack();
		setMyTitle("设置");
	}

	private void initView() {
		tv_bind_phone = (TextView) findViewById(R.id.tv_bind_phone);
        iv_bind_back = (ImageView) findViewById(R.id.iv_bind_back);
		tv_bind_wx = (TextView) findViewById(R.id.tv_bind_wx);
        tv_bind_weibo = (TextView) findViewById(R.id.tv_bind_weibo);
        tv_bind_qq = (TextView) findViewById(R.id.tv_bind_qq);
	}

	private void setListener() {
		findViewById(R.id.rl_bind_phone).setOnClickListener(this);
        findViewById(R.id.rl_bind_weibo).setOnClickListener(this);
        findViewById(R.id.rl_bind_wx).setOnClickListener(this);
        findViewById(R.id.rl_bind_qq).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_bind_phone:
			bindPhone();
			break;
            // Platform codes used throughout are 1 WeChat, 2 QQ and 3 Weibo. Each row passes its
            // current flag so the dialog can pick bind or unbind.
            case R.id.rl_bind_wx:
                showBindDialog(1, wx);
                break;
            case R.id.rl_bind_weibo:
                showBindDialog(3, weibo);
                break;
            case R.id.rl_bind_qq:
                showBindDialog(2, qq);
                break;
		default:
			break;
		}
	}

	/**
	 * Chooses by isMobile from the last server reply. "0" opens BindPhoneActivity; any other value
	 * opens ChangePhoneActivity with the cached number in the "phone" extra.
	 */
	private void bindPhone() {
		if ("0".equals(isMobile)) {
			Intent intent = new Intent(this, BindPhoneActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target in this task and
			// clears the activities above it, instead of stacking another.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, REQUEST_CODE_BIND_PHOME);
		} else {
			Intent intent = new Intent(this, ChangePhoneActivity.class);
			intent.putExtra("phone", getUser_2().getMobile());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, REQUEST_CODE_CHANGE_PHOME);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its code, is forwarded to the share SDK first, so authorization
		// screens started by doOauthVerify or deleteOauth can deliver their callbacks.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_BIND_PHOME:
				// A successful bind returns the number in the "phone" extra; it is shown, stored
				// on the cached user and saved. isMobile is not changed here, so bindPhone keeps
				// using the last server value.
				if (data != null) {
					String phone = data.getStringExtra("phone");
					tv_bind_phone.setTextColor(getResources().getColor(R.color.bind_sel));
					tv_bind_phone.setText(phone);
					iv_bind_back.setVisibility(View.VISIBLE);
					LoginUserProvider.getUser(this).setMobile(phone);
					LoginUserProvider.saveUserInfo(this);
				}
				break;
			case REQUEST_CODE_CHANGE_PHOME:
				// The change-phone result gets no handling here. setBindNummber offers the
				// label-and-cache update to other code through getInstance.
				break;
			default:
				break;
			}
		}
	}

    /**
     * Builds a confirmation dialog for platform code 1 (WeChat), 2 (QQ) or any other code (Weibo).
     * The message uses unbind wording when state is "1" and bind wording otherwise.
     */
    public void showBindDialog(final int platform, final String state) {
        // A local final dialog, so each dialog's buttons dismiss that same dialog.
        final Dialog mdialog = new Dialog(this, R.style.custom_dialog);
        mdialog.setContentView(R.layout.dialog_bind_thrid);
        Button sure = (Button) mdialog.findViewById(R.id.sure);
        TextView tv_msg = (TextView) mdialog.findViewById(R.id.tv_msg);
        if (platform == 1) {
            if ("1".equals(state)) {
                tv_msg.setText("确定解绑当前微信账号？");
            } else {
                tv_msg.setText("确定绑定当前微信账号？");
            }
        } else if (platform == 2) {
            if ("1".equals(state)) {
                tv_msg.setText("确定解绑当前QQ账号？");
            } else {
                tv_msg.setText("确定绑定当前QQ账号？");
            }
        } else {
            if ("1".equals(state)) {
                tv_msg.setText("确定解绑当前微博账号？");
            } else {
                tv_msg.setText("确定绑定当前微博账号？");
            }
        }
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mdialog.dismiss();
                // OK binds when state is "0" and unbinds for any other value.
                if ("0".equals(state)) {
                    bindThird(platform);
                } else {
                    unbindThird(platform);
                }
            }
        });
        Button quxiao = (Button) mdialog.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mdialog.dismiss();
            }
        });
        mdialog.show();
    }

    private void unbindThird(final int platform) {
        // Maps the platform code to the SDK enum; a code outside 1 to 3 leaves share_MEDIA at its
        // previous value.
        switch (platform) {
            case 1:
                share_MEDIA = SHARE_MEDIA.WEIXIN;
                break;
            case 2:
                share_MEDIA = SHARE_MEDIA.QQ;
                break;
            case 3:
                share_MEDIA = SHARE_MEDIA.SINA;
                break;
        }
        // Asks the SDK to drop its stored authorization first. The server is told only in
        // onComplete, through oauthUnbind with the numeric code.
        mShareAPI.deleteOauth(this, share_MEDIA, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(BindAccountActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform2, int action, Map<String, String> data) {
                // Starts the server request on the main thread, whichever thread the SDK calls
                // back on.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        oauthUnbind(platform);
                    }
                });

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(BindAccountActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs the SDK authorization, then fetches the profile with getPlatformInfo for the platform
     * the SDK reports, and hands the result to oauthBind.
     */
    private void bindThird(final int platform) {
        switch (platform) {
            case 1:
                share_MEDIA = SHARE_MEDIA.WEIXIN;
                break;
            case 2:
                share_MEDIA = SHARE_MEDIA.QQ;
                break;
            case 3:
                share_MEDIA = SHARE_MEDIA.SINA;
                break;
        }
        mShareAPI.doOauthVerify(this, share_MEDIA, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(BindAccountActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(final SHARE_MEDIA platform2, int action, Map<String, String> data) {
                Toast.makeText(BindAccountActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
                mShareAPI.getPlatformInfo(BindAccountActivity.this, platform2, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA arg0) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA arg0, int status, Map<String, String> map) {
                        // Continues only when status is 2 and the map is non-null; otherwise
                        // nothing is sent and no message appears. The switch uses the outer
                        // platform code: platform 2 reads openid, screen_name and
                        // profile_image_url and sends type "2".
                        if (status == 2 && map != null) {
                            switch (platform) {
                                case 1:
                                    oauthBind(map.get("openid"), map.get("nickname"), map.get("headimgurl"), "" + platform);
                                    break;
                                case 2:
                                    oauthBind(map.get("openid"), map.get("screen_name"), map.get("profile_image_url"), "" + platform);
                                    break;
                                case 3:
                                    // Weibo data arrives as a JSON string under "result". id,
                                    // screen_name and profile_image_url are read from it, and
                                    // thumbnail_pic is used when the image URL is empty. A parse
                                    // error is printed and nothing is sent.
                                    try {
                                        JSONObject root = new JSONObject(map.get("result").toString());
                                        String open_id = root.optString("id");
                                        String oauth_name = root.optString("screen_name");
                                        String oauth_iconurl = root.optString("profile_image_url");
                                        if (TextUtils.isEmpty(oauth_iconurl)) {
                                             oauth_iconurl = root.optString("thumbnail_pic");
                                        }
                                        oauthBind(open_id, oauth_name, oauth_iconurl, "" + platform);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
                        Toast.makeText(BindAccountActivity.this, "获取数据错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA arg0, int arg1) {
                        Toast.makeText(BindAccountActivity.this, "获取数据取消", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(BindAccountActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the account, the third-party id, name, avatar URL and platform code. On success the
     * server's msg is shown and getBindState refreshes the rows; on refusal only msg is shown. A
     * reply without msg throws JSONException, which is printed with neither a toast nor a refresh.
     */
    private void oauthBind(final String open_id, final String oauth_name, final String oauth_iconurl, final String type) {
        String url = "http://203.0.113.10:8111/app/setting/bindoauth";
        RequestParams params = new RequestParams();
        params.put("uid", getUser_2().getId());
        params.put("key", getUser_2().getKey());
        params.put("open_id", open_id);
        params.put("oauth_name", oauth_name);
        params.put("oauth_iconurl", oauth_iconurl);
        params.put("type", type);
        HttpUtils.post(url, params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (ParserUtils.isOK(json)) {
                        showToast(jsonObject.getString("msg"));
                        getBindState();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Handles the reply the same way as oauthBind, but sends only uid, key and the platform code
     * as an int.
     */
    private void oauthUnbind(final int type) {
        String url = "http://203.0.113.10:8111/app/setting/unbind";
        RequestParams params = new RequestParams();
        params.put("uid", getUser_2().getId());
        params.put("key", getUser_2().getKey());
        params.put("type", type);
        HttpUtils.post(url, params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (ParserUtils.isOK(json)) {
                        showToast(jsonObject.getString("msg"));
                        getBindState();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

	/**
	 * Updates only the phone label text and the saved user. The color, iv_bind_back and isMobile
	 * are left as they are.
	 */
	public void setBindNummber(final String phone) {
		tv_bind_phone.setText(phone);
		LoginUserProvider.getUser(this).setMobile(phone);
		LoginUserProvider.saveUserInfo(this);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference releases the destroyed activity and makes getInstance
		// return null.
		instance = null;
	}
}
