/*
 * Shows past quiz answers by reusing the question screen it extends, with the commit button
 * hidden. loadData sends the stored user's uid and key, reads the first entry of the response's
 * data array as a QAResultModel, and hands the adapter the wrong answers followed by the correct
 * ones.
 */
package com.zenrevik.pets.qa;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.QAResultModel;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.HLog;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class QAHistoryActivity extends QAQuestionActivity {

	@Override
	public void initTitle() {
		super.initTitle();
		setMyTitle(getString(R.string.qa_history));
	}

	@Override
	protected void initView() {
		super.initView();
		mCommit.setVisibility(View.GONE);
	}

	@Override
	public void loadData() {
		// New一个请求的参数存储容器
		RequestParams params = new RequestParams();

		// Without a stored user the request goes out with no uid or key.
		if (getUser_2() != null) {
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
		}

		// 发送异步get请求.
		HttpUtils.get("http://203.0.113.10:8111/app/question/getanswerlist", params,
				new BaseActivity.BaseResponseHandler() {

			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String data = new String(responseBody);
				try {
					JSONObject json = new JSONObject(data);
					// Success is decided by ParserUtils.isOK on the raw text; otherwise the
					// server's msg is shown as a toast.
					if (ParserUtils.isOK(data)) {
						JSONArray array = json.getJSONArray("data");
						if (array != null && array.length() > 0) {
							// Only the first element of the data array is read; an empty array
							// leaves the current list as it is.
							JSONObject jsonObject = array.getJSONObject(0);
							QAResultModel entity = JSON.parseObject(
									jsonObject.toString(), QAResultModel.class);
							entity.setPrize(json.getString("msg"));
							// Wrong answers come first, so for 3 errors and 5 correct the pages
							// run 1–3 errors and 4–8 correct; setList then refreshes the pager.
							mQuestions = new ArrayList<>();
							mQuestions.addAll(entity.getError());
							mQuestions.addAll(entity.getCorrect());
							mAdapter.setList(mQuestions);
						}
					} else {
						showToast(json.getString("msg"));
					}
				} catch (Exception e) {
					// Parse errors, including a missing "data" or "msg" key, are only logged, so
					// the screen keeps its previous state.
					HLog.i("qa", e.toString());
				}
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

}
