/*
 * Shows one task passed in as the Serializable extra "data": its name as title, its description
 * and reward, a sign-in streak row only for type "3", and either a finished label or progress such
 * as 未完成（1/3） when is_finish is not "1".
 */
package com.zenrevik.pets.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.TaskDayList;
import com.zenrevik.pets.common.BaseActivity;

/**
 * 积分任务详情
 */
public class IntegralDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_integal_detail);
		onBack();
		// The extra must be present, because every later line reads from it.
		TaskDayList data = (TaskDayList) getIntent().getSerializableExtra("data");
		setMyTitle(data.getName());
		((TextView) findViewById(R.id.tv_task)).setText(data.getDesc());
		((TextView) findViewById(R.id.tv_get_money)).setText("+" + data.getPet_money() + " 宠物币");
		if ("3".equals(data.getType())) {
			// 签到：连续天数
			findViewById(R.id.ll_msg1).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_day)).setText("已连续签到" + data.getContinuous_day() + "天，连续签到"
					+ data.getAll_day() + "天可再得" + data.getNext_money() + "宠物币");
		}
		TextView tv_status = (TextView) findViewById(R.id.tv_status);
		if ("1".equals(data.getIs_finish())) {
			tv_status.setText("已完成");
		} else {
			tv_status.setText("未完成（" + data.getFinish_num() + "/" + data.getNumber() + "）");
		}
	}
}
