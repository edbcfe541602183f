/*
 * Shows the outcome of a submitted quiz. initData reads the QAResultModel passed in the "data"
 * extra and writes the sizes of its correct and error lists and its prize text into three text
 * views, and a button opens QAHistoryActivity. initView must run before initData because initData
 * writes to the views that initView looks up.
 */
package com.zenrevik.pets.qa;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.QAResultModel;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.HttpUtils;

import org.apache.http.Header;

public class QAResultActivity extends BaseActivity {

	/**
	 * Set in onCreate and returned by getInstance.
	 */
	private static QAResultActivity instance;

	private QAResultModel mQAResultModel;

	private TextView tv_correct;
	private TextView tv_error;
	private TextView tv_prize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_qa_result);
		initTitle();
		initView();
		initData();
		setListener();
	}

	public static QAResultActivity getInstance() {
		return instance;
	}

	private void initData() {
		// Depends on the "data" extra that QAQuestionActivity.commit puts; without it the
		// following getters would be called on null.
		mQAResultModel = (QAResultModel) getIntent().getSerializableExtra("data");
		// The counts are list sizes, so for example 7 correct entries and 3 wrong ones display as
		// 7 and 3.
		tv_correct.setText("正确："+mQAResultModel.getCorrect().size());
		tv_error.setText("错误："+mQAResultModel.getError().size());
		tv_prize.setText("结果："+mQAResultModel.getPrize());

	}

	private void setListener() {
		findViewById(R.id.btn_history).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// startIntent is a BaseActivity helper; this screen stays on the stack underneath
				// the history screen.
				startIntent(QAResultActivity.this, QAHistoryActivity.class);
			}
		});
	}

	private void initTitle() {
		onBack();
		setMyTitle(getString(R.string.qa_result_title));
	}

	private void initView() {
		tv_correct = (TextView) findViewById(R.id.tv_correct);
		tv_error = (TextView) findViewById(R.id.tv_error);
		tv_prize = (TextView) findViewById(R.id.tv_prize);
	}

	public void loadData(){
		RequestParams params = new RequestParams();
		if(getUser_2() != null){
			params.put("uid",getUser_2().getId());
			params.put("key",getUser_2().getKey());
		}
		String url = "http://203.0.113.10:8111/app/receiver/getlist";
		HttpUtils.get(url, params, new BaseResponseHandler() {

			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {


			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody,
									  Throwable error) {
			}
		});
	}

}
