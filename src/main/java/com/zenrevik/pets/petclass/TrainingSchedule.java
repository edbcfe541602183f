/*
 * Lists the progress entries of one training plan. They are fetched by GET using the plan id from
 * the "id" extra, and uid and key are added to the query when a user is logged in. Each successful
 * response refills train_list and hands it to a new TrainingScheduleAdapter, along with tid and
 * the "finish_num" extra. Leaving through the title back button or the system back key returns
 * RESULT_OK, with TrainingScheduleAdapter.isChange stored under the "isChange" key.
 */
package com.zenrevik.pets.petclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.TrainVideo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.petclass.adpter.TrainingScheduleAdapter;
import com.zenrevik.pets.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 训练进度
 *
 */
public class TrainingSchedule extends BaseActivity{

    private List<TrainVideo> train_list = new ArrayList<>();
    private ListView lv_training_schedule;//进度列表
    private TrainingScheduleAdapter  adapter;
    private String tid;
    /**
     * Read from the launching intent and passed unchanged to the adapter.
     */
    private String finish_num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.training_schedule_layout);
        tid = getIntent().getStringExtra("id");
        finish_num = getIntent().getStringExtra("finish_num");
        initTitle();
        initView();
        loadData();
    }

    private void initTitle() {
        onBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Both exit paths set the same result, so the caller gets isChange whichever way
                // the user leaves.
                intent.putExtra("isChange",TrainingScheduleAdapter.isChange);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        setMyTitle("训练进度");
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("isChange",TrainingScheduleAdapter.isChange);
        setResult(RESULT_OK,intent);
        super.onBackPressed();
    }

    public void  initView(){
        lv_training_schedule = (ListView)findViewById(R.id.lv_training_schedule);
    }

    public void  loadData(){
        String url = "http://203.0.113.10:8111/app/train/trainlist?tid="+tid;
        if(getUser_2() != null){
            // Logged-in users add uid and key to the query; others send only tid.
            url = url + "&uid="+getUser_2().getId() + "&key="+getUser_2().getKey();
        }
        HttpUtils.get(url,new BaseResponseHandler(){
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("0")) {
                        // The list is cleared only after a code "0" reply, so a failed or non-zero
                        // response keeps earlier entries. A new adapter is then built on each
                        // success rather than reusing the old one.
                        train_list.clear();
                        List<TrainVideo> beans = JSON.parseArray(jsonObject.getJSONArray("data").toString(), TrainVideo.class);
                        // A null parse leaves train_list empty and skips setting a new adapter.
                        if(beans != null){
                            train_list.addAll(beans);
                            adapter = new TrainingScheduleAdapter(TrainingSchedule.this,tid,finish_num, train_list);
                            lv_training_schedule.setAdapter(adapter);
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


}
