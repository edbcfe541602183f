/*
 * Prize quiz entry screen. It sets its title, wires the back and question buttons, and on the
 * question button fetches the question list with a GET. A response that passes ParserUtils.isOK is
 * passed unparsed to QAQuestionActivity as the "qa_data" extra, so that screen does all the
 * parsing. Any other response has its message shown in the content view. onDataFailure is empty,
 * so a failed request changes nothing on screen.
 */
package com.zenrevik.pets.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseFragment;
import com.zenrevik.pets.qa.QAQuestionActivity;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import org.apache.http.Header;

/**
 * 有奖问答
 */
public class QAFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private TextView content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_qa, null);
        ((TextView) view.findViewById(R.id.tv_base_title)).setText("有奖问答");
        view.findViewById(R.id.iv_base_back).setOnClickListener(this);
        view.findViewById(R.id.btn_question).setOnClickListener(this);
        content = (TextView) view.findViewById(R.id.content);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_base_back:
                mActivity.finish();
                break;
            case R.id.btn_question:
                getQuestions();
                break;
        }
    }

    /**
     * 获取今天的题目，原样交给答题页
     */
    private void getQuestions() {
        RequestParams params = new RequestParams();
        // uid and key are sent only for a signed-in user. Otherwise the GET carries no parameters.
        if (getUser() != null) {
            params.put("uid", getUser().getId());
            params.put("key", getUser().getKey());
        }
        HttpUtils.get("http://203.0.113.10:8111/app/question/getlist", params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset before it is checked.
                String json = new String(responseBody);
                if (ParserUtils.isOK(json)) {
                    // The fragment starts the next screen itself, which requires it to still be
                    // attached to its activity when the response arrives.
                    Intent intent = new Intent(mActivity, QAQuestionActivity.class);
                    // The whole response text is passed, not just its data field, so the receiving
                    // screen must accept the full response format.
                    intent.putExtra("qa_data", json);
                    startActivity(intent);
                } else {
                    // A refused request shows the server's message in place of the screen's
                    // content text.
                    content.setText(ParserUtils.getMsg(json));
                }
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
            }
        });
    }
}
