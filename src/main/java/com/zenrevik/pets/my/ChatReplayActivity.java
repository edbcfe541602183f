/*
 * Writes a reply to the user whose "id" and "name" came in as extras. The title's right text is
 * the send button: initTitle disables and dims it, and a text watcher enables it whenever the
 * field is not empty. sendMsg trims the text and posts it with the current user's uid and key. On
 * a success reply it sets RESULT_OK and finishes, which makes ChatActivity reload the thread.
 */
package com.zenrevik.pets.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import org.apache.http.Header;

/**
 * 我的短信-聊天界面中的回复界面
 */
public class ChatReplayActivity extends BaseActivity {
	private EditText et_content;
	private String id;
	private String name;
	private TextView tv_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_chat_replay);
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		initTitle();
		// initTitle must run first because the watcher set up in initData uses tv_right.
		initData();
	}
	
	private void initData() {
		et_content = (EditText)findViewById(R.id.et_content);
		setRightText("发送", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendMsg();
			}
		});
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The watcher checks the raw text, so "  " enables the button. sendMsg trims it to
				// empty and shows the toast instead of sending.
				if (!TextUtils.isEmpty(s)) {
					setRightTextColor(getResources().getColor(R.color.white));
					tv_right.setEnabled(true);
				} else {
					setRightTextColor(getResources().getColor(R.color.white_b));
					tv_right.setEnabled(false);
				}
			}
		});
	}

	protected void sendMsg() {
		final String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入回复内容");
			return;
		}
		RequestParams params = new RequestParams();
		// getUser_2 is read without a null check, so sending needs a user to be present.
		params.put("uid", getUser_2().getId());
		params.put("key", getUser_2().getKey());
		params.put("user_id", id);
		params.put("content", content);
		HttpUtils.post("http://203.0.113.1:8111/app/user/addmessage", params, new BaseResponseHandler() {
			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				boolean isOK = ParserUtils.isOK(json);
				if (isOK) {
					Intent intent = new Intent();
					intent.putExtra("content", content);
					// Only the result code matters here: ChatActivity reacts to RESULT_OK by
					// loading the thread from the server again.
					setResult(RESULT_OK);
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

	private void initTitle() {
		onBack();
		setMyTitle(name);
		tv_right = getRightText();
		tv_right.setEnabled(false);
		setRightTextColor(getResources().getColor(R.color.white_b));
	}
}
