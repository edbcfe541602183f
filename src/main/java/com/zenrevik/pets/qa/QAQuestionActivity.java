/*
 * Shows a set of quiz questions in a ViewPager and submits the chosen answers to the server.
 * onCreate looks up the views, creates the adapter and wires the commit button before loadData
 * parses the "data" array of the "qa_data" intent extra into QAQuestionModel objects and hands
 * them to the adapter. mQuestions is the state shared between loading and submitting. A commit tap
 * runs checkAnswer, buildAnswer, commitDialog and then commit, which posts the answers and, when
 * the reply is OK, opens QAResultActivity with the parsed result and closes this screen.
 */
package com.zenrevik.pets.qa;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.QAQuestionModel;
import com.zenrevik.pets.bean.QAResultModel;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.HLog;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QAQuestionActivity extends BaseActivity {

	/**
	 * Set in onCreate and reset to null in onDestroy, so getInstance returns null once the
	 * activity that last set it has been destroyed.
	 */
	private static QAQuestionActivity instance;

	private ViewPager mViewPager;
	protected AnswerQuestionAdapter mAdapter;

	protected Button mCommit;

	/**
	 * The same list objects are passed to the adapter through setList, and buildAnswer later reads
	 * getAnswer from each of them.
	 */
	protected List<QAQuestionModel> mQuestions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_qa_question);
		initTitle();
		initView();
		initData();
		setListener();
		// Must come after initView, since loadData calls setList on the adapter that initView
		// creates.
		loadData();
	}

	public void loadData(){
		try {
			String qa_data = getIntent().getStringExtra("qa_data");
			JSONObject jsonObject = new JSONObject(qa_data);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// The org.json array is turned back into text so fastjson can bind each element to a
			// QAQuestionModel.
			mQuestions = JSON.parseArray(jsonArray.toString(),QAQuestionModel.class);
			mAdapter.setList(mQuestions);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static QAQuestionActivity getInstance() {
		return instance;
	}

	private void initData() {

	}

	private void setListener() {
		mCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAnswer();
			}
		});
	}

	public void initTitle() {
		onBack();
		setMyTitle(getString(R.string.qa_title));
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void initView() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mCommit = (Button) findViewById(R.id.save_btn);
		mAdapter = new AnswerQuestionAdapter(this,mViewPager);
		mViewPager.setAdapter(mAdapter);
	}

	/**
	 * An empty result means either a reminder dialog was already shown or there was no question
	 * list; only a non-empty JSON string leads to the confirm dialog.
	 */
	public void checkAnswer(){
		String answer = buildAnswer();
		if(!TextUtils.isEmpty(answer)){
			commitDialog(answer);
		}
	}

	private void commit(String mAnswer) {
		RequestParams params = new RequestParams();
		// The uid, key and answer fields are added only when a logged-in user exists; otherwise
		// the request is posted without them.
		if(getUser_2()!=null){
		    params.put("uid",getUser_2().getId());
			params.put("key",getUser_2().getKey());
			params.put("answer",mAnswer);
		}
		String url = "http://203.0.113.10:8111/app/question/answer";
		HttpUtils.post(url, params, new BaseActivity.BaseResponseHandler() {

			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				try {
					JSONObject object = new JSONObject(json);

					if(ParserUtils.isOK(json)){
						JSONObject object1 = object.getJSONObject("data");
						QAResultModel mQAResultModel =
								JSON.parseObject(object1.toString(),QAResultModel.class);
						// The server's "msg" is stored as the prize text that QAResultActivity
						// shows under its result label.
						mQAResultModel.setPrize(object.getString("msg"));
						HLog.i("qa",mQAResultModel.toString());
						Intent intent = new Intent(QAQuestionActivity.this,QAResultActivity.class);
						// QAResultActivity reads this back with getSerializableExtra under the
						// same "data" key.
						intent.putExtra("data",mQAResultModel);
						startActivity(intent);
						finish();
					}else{
						showToast(object.getString("msg"));
					}

				}catch (Exception e){
					HLog.i("qa",e.toString());
				}

			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody,
									  Throwable error) {
			}
		});
	}

	/**
	 * Example: questions with ids a, b, c answered A, empty, C give unw = 1, so checkDialog(1)
	 * runs and "" is returned; with all three answered the result is {"a":"A","b":..,"c":"C"}. An
	 * empty list skips the loop and returns "{}", which still reaches the confirm dialog.
	 */
	private String buildAnswer(){
		JSONObject answer = new JSONObject();
		String result = "";
		int unw = 0;
		if(mQuestions!=null){
			if(mQuestions.size()>0){
				Iterator<QAQuestionModel> it = mQuestions.iterator();
				while (it.hasNext()) {
					QAQuestionModel model = it.next();
					try {
						String mAnswer = model.getAnswer();
						if(TextUtils.isEmpty(mAnswer)){
							unw++;
						}
						// Unanswered questions are put as well; that is harmless because the whole
						// object is dropped whenever unw is non-zero.
						answer.put(model.getId(), model.getAnswer());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if(unw!=0){
					checkDialog(unw);
					return result;
				}
			}
			HLog.i("qa",answer.toString());
			result = answer.toString();
		}
		return result;
	}

	/**
	 * The dialog only reports how many questions are unanswered and dismisses; nothing is
	 * submitted.
	 */
	private void checkDialog(int size){
		new AlertDialog.Builder(this)
				.setTitle("提醒")
				.setMessage("还有"+size+"题没有选择答案，不能提交")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						})
				.show();
	}


	/**
	 * commit runs only from the positive button; cancel just closes the dialog and leaves the
	 * answers as they are.
	 */
	private void commitDialog(final String answer){
		new AlertDialog.Builder(this)
				.setTitle("提醒")
				.setMessage("确定提交?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								commit(answer);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;

	}
}
