/*
 * Shows store categories in a grid inside a full-screen dialog anchored at the bottom, and reports
 * the tapped category to an optional listener. The constructor sets up the window, finds the
 * views, attaches an adapter over the shared datas list, starts the request, then wires the
 * clicks. The network callback later refills datas in place and notifies the adapter. After a
 * successful load, the list begins with a local placeholder entry whose id is "0", followed by the
 * server's entries.
 */
package com.zenrevik.pets.store.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.StoreType;
import com.zenrevik.pets.common.ApplicationUtils;
import com.zenrevik.pets.common.BaseDialog;
import com.zenrevik.pets.store.adapter.StoreTypeAdapter;
import com.zenrevik.pets.utils.HLog;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreTypeDialog extends BaseDialog implements View.OnClickListener {

	private ImageView iv_right_close;
	private GridView gv_type;
	private OnItemListener listener;
	/**
	 * Shared by the adapter and the item click handler, so it is changed in place and never
	 * replaced.
	 */
	private List<StoreType> datas = new ArrayList<StoreType>();
	private StoreTypeAdapter adapter;

	public StoreTypeDialog(Context context) {
		super(context, R.style.custom_dialog);
		// Order matters: initParams sets the content view that initView searches, and initView
		// must fill gv_type and iv_right_close before initData and setListener use them.
		this.initParams();
		this.initView();
		this.initData();
		this.setListener();
	}

	public void setOnItemListener(OnItemListener listener) {
		// May be set after construction; the item click handler checks for null each time it
		// fires.
		this.listener = listener;
	}

	private void initParams() {
		Window window = getWindow();
		setContentView(R.layout.dialog_store_type);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogStoreTypestyle);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = ApplicationUtils.getScreenWidth(context);
		lp.height = ApplicationUtils.getScreenHeight(context);
		getWindow().setAttributes(lp);
	}

	private void initView() {
		iv_right_close = ((ImageView) findViewById(R.id.iv_right_close));
		gv_type = ((GridView) findViewById(R.id.gv_type));
	}

	private void setListener() {
		iv_right_close.setOnClickListener(this);
		gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Dismisses first, then reports the item at the tapped position, which indexes
				// straight into datas, so position 0 is the placeholder.
				dismiss();
				if (listener != null)
					listener.onItem(datas.get(position));
			}
		});
	}

	private void initData() {
		adapter = new StoreTypeAdapter(context, datas);
		gv_type.setAdapter(adapter);
		// The request is asynchronous, so the grid is empty until the response arrives.
		getStoreType();
	}

	/**
	 * 门店类别
	 */
	public void getStoreType() {
		String url = "http://203.0.113.10:8111/app/shop/servicelist";
		HLog.i("msg", url);
		HttpUtils.get(url, new BaseResponseHandler() {

			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
										 byte[] responseBody) {
				String json = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(json);

					if (ParserUtils.isOK(json)) {
						JSONArray jsonData = jsonObject.getJSONArray("data");
						List<StoreType> beans = JSON.parseArray(
								jsonData.toString(), StoreType.class);
						if (beans != null) {
							// Clearing before adding makes a repeated call replace the list
							// instead of appending to it; for example, 4 server types give 5
							// entries, with the placeholder first.
							datas.clear();
							StoreType special = new StoreType();
							special.setId("0");
							special.setName("不限");
							special.setPic("");
							datas.add(special);
							datas.addAll(beans);
							adapter.notifyDataSetChanged();
						}
					} else {
						// When the response is not OK, the server's msg field is shown and the
						// current entries stay as they were.
						showToast(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					// Parse errors are only logged, and the grid keeps whatever it already held.
					e.printStackTrace();
				}
			}

			// Request failures are ignored, leaving the grid unchanged.
			@Override
			public void onDataFailure(int statusCode, Header[] headers,
										 byte[] responseBody, Throwable error) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_right_close:
				dismiss();
				break;

			default:
				break;
		}
	}

	public interface OnItemListener {
		public void onItem(StoreType model);
	}

}
