/*
 * Shows the message thread with one user, named by the "id" and "name" extras. loadData fetches
 * the whole thread, replaces the list contents and, except on pull-to-refresh, scrolls to the
 * newest message. Pull-down refresh, a successful reply from ChatReplayActivity and the public
 * refresh method all reload it. After a reply, MyPrivateLetterFragment is also refreshed if it
 * exists. A static instance, set in onCreate and cleared in onDestroy, lets other code call
 * refresh.
 */
package com.zenrevik.pets.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.d3rich.pulltorefresh.library.PullToRefreshBase;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.LetterBean;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.common.DataState;
import com.zenrevik.pets.my.adapter.ChatAdapter;
import com.zenrevik.pets.my.fragment.MyPrivateLetterFragment;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站内信聊天界面
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>{

	/**
	 * Request code matched in onActivityResult to tell the reply screen's result apart.
	 */
	private static final int REQUEST_CODE_REPALY = 101;
	private PullToRefreshListView lv_chat;
	private ChatAdapter adapter;
	/**
	 * The adapter holds this same list, so loadData clears and refills it in place and then
	 * notifies the adapter.
	 */
	private List<LetterBean> datas = new ArrayList<LetterBean>();
	private String id;
	private String name;
	private static ChatActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_chat);
		instance = this;
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		initTitle();
		initView();
		initData();
		setListener();
	}
	
	private void initData() {
		adapter = new ChatAdapter(this, datas);
		lv_chat.setAdapter(adapter);
		loadData(DataState.DATA_INTI);
	}
	
	public static ChatActivity getInstance(){
		return instance;
	}

	protected void loadData(final DataState state) {
		Map<String, Object> params = new HashMap<String, Object>();
		// This screen needs getUser_2 to return a user, because its id and key are read directly.
		params.put("uid", getUser_2().getId());
		params.put("key", getUser_2().getKey());
		params.put("user_id", id);
		// Parameters go into the query string through UrlUtils.formatUrl rather than a
		// RequestParams object.
		String url = UrlUtils.formatUrl("http://203.0.113.1:8111/app/user/Letterinfo", params);
		HttpUtils.get(url, new BaseResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (state != DataState.DATA_INTI) {
					hideProgressDialog();
				}
			}
			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Stops the pull-to-refresh indicator for every reply, including error bodies.
				lv_chat.onRefreshComplete();
				String json = new String(responseBody);
				boolean isOK = ParserUtils.isOK(json);
				if (isOK) {
					try {
						JSONObject root = new JSONObject(json);
						boolean isOK1 = ParserUtils.isOK(json);
						if (isOK1) {
							List<LetterBean> beans = JSON.parseArray(root.getJSONArray("data").toString(), LetterBean.class);
							// When parsing gives null, the current messages stay on screen.
							if (beans != null) {
								datas.clear();
								datas.addAll(beans);
								adapter.notifyDataSetChanged();
								// setSelection(count - 1) jumps to the last row, so the initial
								// load and loads after a reply show the newest message. A
								// pull-to-refresh (DATA_UPDATE) leaves the position alone.
								if (state != DataState.DATA_UPDATE) {
									lv_chat.getRefreshableView().setSelection(lv_chat.getRefreshableView().getCount() - 1);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showToast(ParserUtils.getMsg(json));
				}
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				lv_chat.onRefreshComplete();
			}
		});
	}

	/************************************************************************************
	 * 站内信聊天界面各个控件
	 */
	private void initView(){	
		lv_chat = (PullToRefreshListView)findViewById(R.id.lv_chat);
		// Only pulling down from the top fires onRefresh; there is no pull-up loading.
		lv_chat.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}
	
	private void setListener() {
		findViewById(R.id.btn_replay).setOnClickListener(this);
		lv_chat.setOnRefreshListener(this);
	}

	private void initTitle() {
		onBack();
		setMyTitle(name);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_replay://去回复界面
			Intent intent = new Intent(this, ChatReplayActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("id", id);
			intent.putExtra("name", name);
			startActivityForResult(intent, REQUEST_CODE_REPALY);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled reply screen returns no RESULT_OK, so the thread is not reloaded.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_REPALY:
				// DATA_NEXT reloads the thread and scrolls to the bottom, where the new reply is
				// shown.
				loadData(DataState.DATA_NEXT);
				if(MyPrivateLetterFragment.getInstance()!=null){
					MyPrivateLetterFragment.getInstance().refresh();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(DataState.DATA_UPDATE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
	/**
	 * Uses DATA_NEXT, so an outside refresh also scrolls to the newest message.
	 */
	public void refresh(){
		loadData(DataState.DATA_NEXT);
	}
}
