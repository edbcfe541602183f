/*
 * Daily lottery screen. It builds its own title bar, routes clicks on back, the right-hand "我的奖品"
 * text and the submit button, and on submit posts a draw request. The draw type comes from the
 * "type_data" fragment argument read in onCreateView. When ParserUtils.isOK accepts the response,
 * its "data" object is mapped to Lottery and the prize name and code are shown in tv_prize.
 * Otherwise the server's message is shown there. onDataFailure does nothing, so a failed request
 * leaves the screen unchanged.
 */
package com.zenrevik.pets.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.Lottery;
import com.zenrevik.pets.common.BaseFragment;
import com.zenrevik.pets.my.LotteryRecordActivity;
import com.zenrevik.pets.utils.HLog;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天天抽奖
 */
public class LotteryFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private TextView tv_prize;
    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lottery, null);
        // getArguments() must not be null here, or onCreateView throws. A missing "type_data" key
        // leaves type null.
        type = getArguments().getString("type_data");
        ((TextView) view.findViewById(R.id.tv_base_title)).setText("天天抽奖");
        TextView tv_right = (TextView) view.findViewById(R.id.tv_base_right);
        tv_right.setText("我的奖品");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
        view.findViewById(R.id.iv_base_back).setOnClickListener(this);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        tv_prize = (TextView) view.findViewById(R.id.tv_prize);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The branches are chosen by view id: back closes the host activity, the right-hand text
        // opens the prize record screen, and submit draws.
        switch (v.getId()) {
            case R.id.iv_base_back:
                mActivity.finish();
                break;
            case R.id.tv_base_right:
                startIntent(mActivity, LotteryRecordActivity.class);
                break;
            case R.id.btn_submit:
                draw();
                break;
        }
    }

    /**
     * 抽奖，抽中的奖品进入我的奖品
     */
    private void draw() {
        RequestParams params = new RequestParams();
        // uid, key and type are sent only for a signed-in user. Otherwise the request goes out
        // with no parameters.
        if (getUser() != null) {
            params.put("uid", getUser().getId());
            params.put("key", getUser().getKey());
            params.put("type", type);
        }
        HttpUtils.post("http://203.0.113.10:8111/app/lottery/draw", params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String json = new String(responseBody);
                if (ParserUtils.isOK(json)) {
                    try {
                        // The "data" field is read out as a string and parsed by fastjson. A
                        // missing "data" or malformed JSON raises JSONException, which is logged
                        // and leaves tv_prize unchanged.
                        Lottery lottery = JSON.parseObject(new JSONObject(json).getString("data"), Lottery.class);
                        // The prize name and redemption code go on two lines; a null field prints
                        // as the text "null".
                        tv_prize.setText("恭喜您抽中：" + lottery.getPrize_name() + "\n兑奖码：" + lottery.getLcode());
                    } catch (JSONException e) {
                        HLog.printException(e);
                    }
                } else {
                    // On a rejected draw, the message from ParserUtils replaces any earlier prize
                    // text in the same view.
                    tv_prize.setText(ParserUtils.getMsg(json));
                }
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
            }
        });
    }
}
