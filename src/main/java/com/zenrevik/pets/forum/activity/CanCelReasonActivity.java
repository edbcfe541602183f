/*
 * Screen that shows a fixed set of cancellation reasons as single-choice rows. Tapping the
 * title-bar "完成" action returns the adapter's selected text under "data" with RESULT_OK and closes
 * the screen. The reason models live in data and are shared by reference with CancelTextAdapter.
 * Row clicks change the models, and the adapter redraws from them.
 */
package com.zenrevik.pets.forum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.SelectModel;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.forum.adapter.CancelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 取消报名原因，选中的原因以"data"返回
 */
public class CanCelReasonActivity extends BaseActivity {

	private static final String[] REASONS = {"临时有事去不了", "时间冲突", "宠物身体不适", "其他原因"};

	private ListView mList;
	private CancelTextAdapter adapter;
	private List<SelectModel> data = new ArrayList<SelectModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activtiy_cancel_reason);
		initTitle();
		initView();
	}

	private void initTitle() {
		onBack();
		setMyTitle("取消报名原因");
		setRightText("完成", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("data", adapter.getSelectedStr());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initView() {
		for (int i = 0; i < REASONS.length; i++) {
			SelectModel model = new SelectModel();
			model.setContent(REASONS[i]);
			// Because one row always starts selected, pressing "完成" straight away returns the
			// first reason.
			model.setSelected(i == 0);// 默认第一个
			data.add(model);
		}
		mList = (ListView) findViewById(R.id.mList);
		adapter = new CancelTextAdapter(this, data);
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every model is rewritten, so exactly one stays selected. For example, tapping
				// position 2 leaves only "宠物身体不适" marked.
				for (int i = 0; i < data.size(); i++) {
					data.get(i).setSelected(i == position);
				}
				// The models change in place, so the ListView must be told to redraw; without this
				// call the checkmarks would not move.
				adapter.notifyDataSetChanged();
			}
		});
	}
}
