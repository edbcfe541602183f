/*
 * Shows the user's private-letter conversations in a swipe list whose rows reveal a delete action.
 * Every onStart and refresh fetches the whole list with a GET carrying uid and key, then rebuilds
 * the adapter from the data array parsed with fastjson. Tapping a row marks it read on the server
 * if it is unread, then opens ChatActivity for the other user. Deleting or clearing posts to the
 * server and changes the local list only after the response passes ParserUtils.isOK. The static
 * instance is set in onCreateView and cleared in onDestroy.
 */
package com.zenrevik.pets.my.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.d3rich.sliderlistview.SliderListView;
import com.d3rich.sliderlistview.SliderMenu;
import com.d3rich.sliderlistview.SliderMenuCreator;
import com.d3rich.sliderlistview.SliderMenuItem;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.LetterList;
import com.zenrevik.pets.bean.LetterUser;
import com.zenrevik.pets.common.BaseFragment;
import com.zenrevik.pets.common.DataState;
import com.zenrevik.pets.my.ChatActivity;
import com.zenrevik.pets.my.adapter.MyMessageLetterAdapter;
import com.zenrevik.pets.utils.DensityUtils;
import com.zenrevik.pets.utils.HLog;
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
 * @Description: 我的私信
 */
public class MyPrivateLetterFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private View view;

	private SliderListView lv_private_letter;

	private static MyPrivateLetterFragment instance;

	private MyMessageLetterAdapter adapter;
	/**
	 * Replaced as a whole on each successful load. Clicks and deletes index into it by position,
	 * so it must match what the adapter shows.
	 */
	private List<LetterList> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_my_private_letter, null);

		instance = this;

		initView();

		setListener();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		initData(DataState.DATA_UPDATE);
	}

	private void setListener() {

		// Only rows of view type 0 get a menu: one red delete item, 77dp wide and filling the row
		// height, with its title size also converted from dp.
		SliderMenuCreator creator = new SliderMenuCreator() {
			@Override
			public void create(SliderMenu menu) {
				int type = menu.getViewType();
				switch (type) {
					case 0:
						SliderMenuItem deleteItem = new SliderMenuItem(mActivity);
						deleteItem.setBackground(R.color.red);
						deleteItem.setTitle("删除");
						deleteItem.setTitleSize(DensityUtils.dip2px(getActivity(), 7));
						deleteItem.setTitleColor(Color.WHITE);
						deleteItem.setWidth(DensityUtils.dip2px(getActivity(), 77));
						deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
						menu.addMenuItem(deleteItem);
						break;
				}
			}
		};
		lv_private_letter.setMenuCreator(creator);
		//设置监听
		lv_private_letter.setOnItemClickListener(this);
		lv_private_letter.setOnMenuItemClickListener(new SliderListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SliderMenu menu, int index) {
				// Menu index 0 is the single delete item added by the creator above.
				switch (index) {
					//删除
					case 0:
						delMessage(position);
						break;
				}
				return false;
			}
		});
	}

	private void initView() {
		lv_private_letter = (SliderListView) view.findViewById(R.id.lv_private_letter);
	}

	public static MyPrivateLetterFragment getInstance() {
		return instance;
	}

	public void refresh() {
		initData(DataState.DATA_UPDATE);
	}

	/**
	 * 拼接参数  请求网络
	 */
	private void initData(final DataState state) {
		//参数
		Map<String, Object> params = new HashMap<>();
		params.put("uid", getUser().getId());
		params.put("key", getUser().getKey());
		String baseUrl = "http://203.0.113.10:8111/app/user/letterlist";
		// Here uid and key travel as query parameters built by UrlUtils.formatUrl, while the other
		// requests in this class post them.
		String url = UrlUtils.formatUrl(baseUrl, params);
		HLog.i("msg", baseUrl);
		HttpUtils.get(url, new BaseFragment.BaseResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog is hidden for every state except DATA_INTI. Both callers in
				// this class pass DATA_UPDATE.
				if (state != DataState.DATA_INTI) {
					hideProgressDialog();
				}
			}

			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				handleDate(str);
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}

	//解析json   通过fastJson解析
	protected void handleDate(String json) {
		try {
			JSONObject root;
			root = new JSONObject(json);
			// The body is parsed into root first, so non-JSON input throws before isOK is checked.
			// A response that is not OK leaves the current list and adapter untouched.
			if (ParserUtils.isOK(json)) {
				list = new ArrayList<>();
				list = JSON.parseArray(root.getJSONArray("data").toString(), LetterList.class);
				if (list != null) {
					// A new adapter is set on every successful load, so later notifyDataSetChanged
					// calls act on the adapter built for this list.
					adapter = new MyMessageLetterAdapter(getActivity(), list);
					lv_private_letter.setAdapter(adapter);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到聊天界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// position indexes list directly, so a click is only valid once a load has filled it.
		LetterList data = list.get(position);
		// The read flag is sent without waiting for a reply. Its result is ignored and the local
		// item is not changed, so the next reload shows the server's state.
		if ("0".equals(data.getIs_read())) {
			motifyRead(data.getId());
		}
		LetterUser user = data.getUser_info();
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP reuses a ChatActivity already in the task and closes the
		// activities above it, instead of stacking another one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("id", user.getUid());
		intent.putExtra("name", user.getNickname());
		startActivity(intent);
	}

	/**
	 * 清空私信列表
	 */
	public void clean() {
		RequestParams params = new RequestParams();
		params.put("uid", getUser().getId());
		params.put("key", getUser().getKey());
		// type "1" is sent to the emptying endpoint, and the server message is shown whether or
		// not the call succeeded.
		params.put("type", "1");
		String url = "http://203.0.113.10:8111/app/user/emptymessage";
		HLog.i("msg", url);
		HttpUtils.post(url, params, new BaseFragment.BaseResponseHandler() {
			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				if (ParserUtils.isOK(json)) {
					showToast(ParserUtils.getMsg(json));
					// The list is cleared in place and the adapter is notified. Nothing changes
					// locally when no list was ever loaded.
					if (list != null) {
						list.clear();
						adapter.notifyDataSetChanged();
					}
				} else {
					showToast(ParserUtils.getMsg(json));
				}
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static reference keeps getInstance from returning a destroyed fragment.
		instance = null;
	}

	/**
	 * 删除
	 */
	private void delMessage(final int position) {
		RequestParams params = new RequestParams();
		params.put("uid", getUser().getId());
		params.put("key", getUser().getKey());
		// The item is captured before the request and later removed by object rather than by
		// index, so a list that shifted in the meantime does not lose a different row.
		final LetterList item = list.get(position);
		params.put("id", item.getId());
		String url = "http://203.0.113.10:8111/app/user/delmessage";
		HttpUtils.post(url, params, new BaseFragment.BaseResponseHandler() {
			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				if (ParserUtils.isOK(json)) {
					list.remove(item);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}

	/**
	 * 设置已读
	 */
	public void motifyRead(String id) {
		RequestParams params = new RequestParams();
		params.put("uid", getUser().getId());
		params.put("key", getUser().getKey());
		params.put("id", id);
		String url = "http://203.0.113.10:8111/app/user/read";
		HLog.i("msg", url);
		HttpUtils.post(url, params, new BaseFragment.BaseResponseHandler() {
			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {

			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}
}
