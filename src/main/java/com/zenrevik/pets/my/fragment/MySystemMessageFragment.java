/*
 * Shows the user's system messages in a swipe-to-reveal list that is fetched from the server on
 * every start of the fragment and on each refresh() call. Tapping a row marks an unread message
 * read on the server and opens a detail screen chosen by its msg_type. Swiping a row reveals one
 * delete action, which removes the message on the server and then from the local list. clean()
 * empties all messages the same way. The list field backs the adapter, so delete and clean change
 * it in place and notify the adapter, while a reload replaces both the list and the adapter.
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
import com.zenrevik.pets.bean.SystemMsgModel;
import com.zenrevik.pets.bean.TrainInfoModel;
import com.zenrevik.pets.common.BaseFragment;
import com.zenrevik.pets.common.DataState;
import com.zenrevik.pets.forum.activity.DyamicDetailActivity;
import com.zenrevik.pets.forum.activity.EventDetailActivity;
import com.zenrevik.pets.my.adapter.MySystemMsgAdapter;
import com.zenrevik.pets.petclass.Training_DanCiData;
import com.zenrevik.pets.petclass.Training_DanCiNoData;
import com.zenrevik.pets.petclass.Training_XiLieData;
import com.zenrevik.pets.petclass.Training_XlieLieNoData;
import com.zenrevik.pets.store.StoreDetailActvity;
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
 * 系统消息
 */
public class MySystemMessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	
	/**
	 * Swipe list whose menu creator and menu click listener are installed in setListener.
	 */
	private SliderListView lv_system_message;
	private MySystemMsgAdapter adapter;
	
	/**
	 * Null until the first successful load. handleData replaces it as a whole, while delMessage
	 * and clean change it in place.
	 */
	private List<SystemMsgModel> list;
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Publishing here means getInstance() returns this fragment from view creation until
		// onDestroy resets the field.
		instance = this;
		view = inflater.inflate(R.layout.fragment_my_system_message, null);
		initView(view);
		setListener();
		return view;
	}
	
	/**
	 * Static handle returned by getInstance(); it is null before onCreateView runs and after
	 * onDestroy.
	 */
	private static MySystemMessageFragment instance;
	
	public static MySystemMessageFragment getInstance() {
		return instance;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, including the return from a detail screen opened by onItemClick, so
		// the list and its read flags are fetched again from the server.
		initData(DataState.DATA_UPDATE);
	}
	
	private void initView(View view) {
		lv_system_message = (SliderListView) view.findViewById(R.id.lv_system_message);
	}
	
	private void setListener() {
		lv_system_message.setOnItemClickListener(this);
		//删除
		SliderMenuCreator creator = new SliderMenuCreator() {
			@Override
			public void create(SliderMenu menu) {
				// Only rows of view type 0 get a menu item; rows of any other view type reveal
				// nothing when swiped.
				int viewType = menu.getViewType();
				if (viewType == 0) {
					// 创建删除item
					SliderMenuItem item = new SliderMenuItem(mActivity);
					item.setBackground(R.color.red);
					item.setTitle("删除");
					// Title size (7dip) and width (77dip) go through DensityUtils.dip2px so the
					// button scales with screen density.
					item.setTitleSize(DensityUtils.dip2px(getActivity(), 7));
					item.setTitleColor(Color.WHITE);
					item.setWidth(DensityUtils.dip2px(getActivity(), 77));
					item.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
					// 添加到menu中
					menu.addMenuItem(item);
				}
			}
		};
		lv_system_message.setOnMenuItemClickListener(new SliderListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SliderMenu menu, int index) {
				// index is the item's position inside the swiped menu. The creator adds a single
				// item, so index 0 is always delete.
				switch (index) {
				case 0://删除
					delMessage(position);
					break;

				default:
					break;
				}
				return false;
			}
		});
		lv_system_message.setMenuCreator(creator);
	}
	
	public void refresh() {
		initData(DataState.DATA_UPDATE);
	}
	
	/**
	 * Sends uid and key as query parameters appended by UrlUtils.formatUrl. A success body goes to
	 * handleData; a failure does nothing and leaves the current list on screen.
	 */
	private void initData(final DataState state) {
		String url = "http://203.0.113.10:8111/app/user/Systemlist";
		//ajax请求
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", getUser().getId());
		params.put("key", getUser().getKey());
		HLog.i("msg", url);
		url = UrlUtils.formatUrl(url, params);
		
		HttpUtils.get(url, new BaseResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// Both callers pass DATA_UPDATE, so this branch runs on every request.
				if (state != DataState.DATA_INTI) {
					hideProgressDialog();
				}
			}

			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				handleData(new String(responseBody));
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});

	}
	
	/**
	 * Reads the "data" array only when ParserUtils.isOK accepts the body, and installs a fresh
	 * adapter for it. A missing "data" key makes getJSONArray throw JSONException, which is
	 * printed, and the old list stays.
	 */
	protected void handleData(String json) {
		try {
			JSONObject jsonData = new JSONObject(json);
			if (ParserUtils.isOK(json)) {
				list = new ArrayList<SystemMsgModel>();
				list = JSON.parseArray(jsonData.getJSONArray("data").toString(), SystemMsgModel.class);
				// If fastjson returns null, list becomes null and the previous adapter stays
				// attached to the view.
				if (list != null) {
					adapter = new MySystemMsgAdapter(getActivity(), list);
					lv_system_message.setAdapter(adapter);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes list directly; this matches the rows because the adapter was built from
		// this same list.
		SystemMsgModel data = list.get(position);
		//判断当前消息是否已读,如果是未读消息，则向服务器发送阅读请求
		if ("0".equals(data.getIs_read())) {
			motifyRead(list.get(position).getId());
		}
		
		String msg_type = data.getMsg_type();
		
		// Routing by msg_type: "101" opens an event by act_info id, "102" opens a training screen,
		// "103" opens a dynamic by dynamic_id, and "105" opens a store by shop_id. Any other type
		// is only marked read.
		if ("101".equals(msg_type)) {//活动
			Intent intent = new Intent(getActivity(), EventDetailActivity.class);
			intent.putExtra("aid", data.getAct_info().getId());
			startActivity(intent);
			
		} else if ("102".equals(msg_type)) {//训练
			TrainInfoModel info = data.getTrain_info();
			if (info != null) {
				String is_join = info.getId();
				// Four targets. For type "1", is_join "0" opens Training_DanCiData and anything
				// else opens Training_DanCiNoData. For every other type, is_join "0" opens
				// Training_XiLieData and anything else opens Training_XlieLieNoData. For example,
				// type "2" with is_join "1" opens Training_XlieLieNoData.
				if ("1".equals(info.getType())) { // 单次
					if (info.getIs_join().equals("0")) {
						Intent intent = new Intent(getActivity(), Training_DanCiData.class);
						intent.putExtra("id", is_join);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), Training_DanCiNoData.class);
						intent.putExtra("id", is_join);
						startActivity(intent);
					}
				} else {
					if (info.getIs_join().equals("0")) {
						Intent intent = new Intent(getActivity(), Training_XiLieData.class);
						intent.putExtra("id", is_join);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), Training_XlieLieNoData.class);
						intent.putExtra("id", is_join);
						startActivity(intent);
					}
				}
			}
			
		} else if ("103".equals(msg_type)) {//动态
			Intent intent = new Intent(getActivity(), DyamicDetailActivity.class);
			intent.putExtra("did", data.getDynamic_id());
			startActivity(intent);
			
		} else if ("105".equals(msg_type)) {//社区店
			Intent intent = new Intent(getActivity(), StoreDetailActvity.class);
			intent.putExtra("shop_id", data.getShop_id());
			startActivity(intent);
		}
		
	}
	
	/**
	 * Posts uid, key and the message id; the success and failure handlers do nothing.
	 */
	public void motifyRead(String id) {
		RequestParams params = new RequestParams();
		params.put("uid", getUser().getId());
		params.put("key", getUser().getKey());
		params.put("id", id);
		String url = "http://203.0.113.10:8111/app/user/read";
		HLog.i("msg", url);
		HttpUtils.post(url, params, new BaseResponseHandler() {
			

			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}
	
	/**
	 * Posts type "3" and shows the server's message whether or not the call succeeded. On success
	 * it clears the list given to the adapter and notifies the adapter.
	 */
	public void clean() {
		RequestParams params = new RequestParams();
		params.put("uid", getUser().getId());
		params.put("key", getUser().getKey());
		params.put("type", "3");
		String url = "http://203.0.113.10:8111/app/user/emptymessage";
		HLog.i("msg", url);
		HttpUtils.post(url, params, new BaseResponseHandler() {
			

			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				if (ParserUtils.isOK(json)) {
					showToast(ParserUtils.getMsg(json));
					// list is non-null only after handleData also created the adapter, so adapter
					// is set whenever this check passes.
					if (MySystemMessageFragment.this.list != null) {
						MySystemMessageFragment.this.list.clear();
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
		instance = null;
	}

	/**
	 * Deletes on the server first. The local row goes only after an OK reply; a failed or rejected
	 * request leaves the row in place.
	 */
	private void delMessage(final int position) {
		RequestParams params = new RequestParams();
		params.put("uid", getUser().getId());
		params.put("key", getUser().getKey());
		// The model object is captured now and later removed by object rather than by index. A
		// shift in positions before the reply therefore cannot target a different row.
		final SystemMsgModel item = list.get(position);
		params.put("id", item.getId());
		String url = "http://203.0.113.10:8111/app/user/delmessage";
		
		HttpUtils.post(url, params, new BaseResponseHandler() {
			
			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				if(ParserUtils.isOK(json)) {
					list.remove(item);
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
		
	}
	

}
