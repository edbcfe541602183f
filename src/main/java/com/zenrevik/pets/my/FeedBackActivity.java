/*
 * Collects feedback text from the user and posts it to the server, then reports the outcome with
 * toasts. The submit button's listener trims the input and passes non-empty text to Feedback,
 * which sends it with the user's id and key when a user is present. On a success code the input is
 * cleared, the inner MyDialog is shown, and the screen finishes about one second later. Two other
 * codes show the server message and finish at once. onDestroy dismisses that dialog if it is still
 * showing.
 */
package com.zenrevik.pets.my;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.d3rich.android.http.AsyncHttpClient;
import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.StringUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈Activity
 */
public class FeedBackActivity extends BaseActivity{

	private Button btnSubmit;
	private EditText etContent;
	private Context context;
	/**
	 * Set only after a successful submit; onDestroy checks it so a dialog still on screen is
	 * dismissed before the window goes away.
	 */
	private Dialog mdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.feed_back_activity);
		initTitle();
		initView();
	}

	@Override
	protected void onDestroy() {
		if (mdialog != null && mdialog.isShowing()) {
			mdialog.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * 初始化标题
	 */
	private void initTitle() {
		onBack();
		setMyTitle("意见反馈");
	}
	
	private void initView() {
		etContent = (EditText) findViewById(R.id.tv_service_terams_content);
		
		btnSubmit = (Button) findViewById(R.id.btn_feedback_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed, so input made only of spaces counts as empty and just shows
				// a prompt instead of sending.
				String content = etContent.getText().toString().trim();
				if(StringUtils.isNull(content)){
					showToast("请输入反馈内容");
				}else{					
					Feedback(content);
				}
			}
		});
	}
	
	/**
	   * 意见反馈
	   */
	private void Feedback(String content){
			AsyncHttpClient client = new AsyncHttpClient();
				String url = "http://203.0.113.10:8111/app/setting/feedback";
				RequestParams params = new RequestParams();
				// Without a user the request carries only the content.
				if(getUser_2()!=null){
					params.put("uid", getUser_2().getId());
					params.put("key", getUser_2().getKey());
				}
				params.put("content", content);
				client.post(com.zenrevik.pets.utils.HttpUtils.serverUrl(url), params,new BaseResponseHandler() {
					@Override
					public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(result);
							// Code "0" is the only branch that keeps the user on the page to see
							// the dialog. "-1" and "1" finish immediately, and any other code
							// leaves the screen open with no message.
							if(jsonObject.getString("code").equals("0")){
								showToast("反馈成功");
								etContent.setText("");
								mdialog = new MyDialog(context, R.style.MyDialogFeed);
								mdialog.show();
								// Sleeps 1000 ms off the UI thread so the dialog stays visible for
								// about a second before the activity closes.
								new Thread(new Runnable() {
									public void run() {
										try {
											Thread.sleep(1000);
											FeedBackActivity.this.finish();
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
							}).start();
							}else if(jsonObject.getString("code").equals("-1")){
								showToast(jsonObject.getString("msg"));
								FeedBackActivity.this.finish();
							}else if(jsonObject.getString("code").equals("1")){
								showToast(jsonObject.getString("msg"));
								FeedBackActivity.this.finish();
							}
						} catch (JSONException e) {
							// Reached when the body is not JSON or lacks a "code" field.
							Toast.makeText(context, "数据解析异常", 0).show();
						}
						
						
					}

					@Override
					public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}
				});
		
	}
	
	
	public class MyDialog extends Dialog {

		Context context;
		
		public MyDialog(Context context) {
			super(context);
			this.context =context;
		}
		
		/**
		 * Only this themed constructor loads the feedback dialog layout; the single-argument one
		 * leaves the dialog without content.
		 */
		public MyDialog(Context context, int theme) {
			super(context, theme);
			this.context =context;
			setContentView(R.layout.feed_back_dialog);
		}
		
	
	}
	
}
