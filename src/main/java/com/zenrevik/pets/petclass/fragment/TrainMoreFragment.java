/*
 * Shows a paged list of training courses that can be filtered through three drop-down menus, and
 * fetches both the filter options and the course pages over HTTP. On creation the type and shop id
 * come from the fragment arguments. The views are then bound, the list adapter is attached to
 * xiLieList, the first page is requested and the filter options are fetched. Pull-to-refresh,
 * load-more and every filter choice go through loadData, whose DataState decides whether page
 * counting restarts at 1 or advances, and handleResult merges each response into xiLieList.
 * Tapping a row opens one of four detail screens, chosen by type and the row's join flag.
 */
package com.zenrevik.pets.petclass.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.AsyncHttpResponseHandler;
import com.zenrevik.pets.R;
import com.zenrevik.pets.adapter.TrainNoPlanAdapter;
import com.zenrevik.pets.bean.ExerciseNoPlanEntity;
import com.zenrevik.pets.bean.MoreTrainItem;
import com.zenrevik.pets.common.BaseFragment;
import com.zenrevik.pets.common.DataState;
import com.zenrevik.pets.petclass.Training_DanCiData;
import com.zenrevik.pets.petclass.Training_DanCiNoData;
import com.zenrevik.pets.petclass.Training_XiLieData;
import com.zenrevik.pets.petclass.Training_XlieLieNoData;
import com.zenrevik.pets.petclass.adpter.TrainMoreTitleAdapter;
import com.zenrevik.pets.utils.HLog;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.UrlUtils;
import com.zenrevik.pets.view.xlistView.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainMoreFragment extends BaseFragment implements View.OnClickListener {

	private View root;
	private XListView duoCiListView;
	/**
	 * Shared with the list adapter and changed in place with clear and addAll, so the adapter must
	 * be notified after each change instead of being given a new list.
	 */
	private List<ExerciseNoPlanEntity> xiLieList = new ArrayList<ExerciseNoPlanEntity>();
	private TrainNoPlanAdapter fragmentDuociAdapter;
	/**
	 * Number of the last page loaded. It is reset to 1 for initial or refresh loads and raised
	 * only after a next-page response that contains rows.
	 */
	private int page = 1;
	/**
	 * Sent as "pagesize"; any response with fewer rows than this turns load-more off.
	 */
	private int pageSize = 30;
	/**
	 * Each of the three filter fields below holds the id of the chosen menu entry; while null or
	 * empty it is left out of the request.
	 */
	private String instrument;// 器材
	private String pet_type;// 部位
	private String difficulty;// 难度
	private String shop_id;// 地点
	/**
	 * Overwritten from the arguments in onCreateView, so this default only holds until then; the
	 * row click treats any value other than "1" as the series case.
	 */
	private String type = "2";// 1表示单次,2表示系列
	private LinearLayout linPopuwindow;
	private View viewQiCai;
	private View viewBuWei;
	private View viewNanDu;
	private ListView qiXieListView;
	private ListView buWeiListView;
	private ListView nanDuListView;
	private TrainMoreTitleAdapter qiXieAdapter;
	private TrainMoreTitleAdapter buWeiAdapter;
	private TrainMoreTitleAdapter nanDuAdapter;
	private PopupWindow popuWindowQiCai;
	private PopupWindow popuWindowBuWei;
	private PopupWindow popuWindowNanDu;
	private LinearLayout linQiCai, linBuWei, linNanDu;
	private TextView xilie_tvQicai, xilie_tvBuwei, xilie_tvNandu;
	private ImageView ivQiCai, ivBuWei, ivNanDu;
	/**
	 * Menu options filled by getTypeData and null until its first successful response; each popup
	 * binds to whichever list object exists when that popup is first built.
	 */
	private List<MoreTrainItem> instrumentList;
	private List<MoreTrainItem> exerList, difList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_train_more, null);
		// getArguments() must be non-null here, so the fragment has to be created with an
		// arguments bundle; a missing "type" key yields null, which the row click routes to the
		// series screens.
		type = getArguments().getString("type");
		shop_id= getArguments().getString("shop_id");
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Filters are cleared on each activity creation, so the first request carries no
		// instrument, pet_type or difficulty.
		instrument = null;
		pet_type = null;
		difficulty = null;
		// Order matters: initView binds duoCiListView, which initData needs for the adapter, and
		// initData attaches the adapter before loadData notifies it.
		initView();
		initData();
		getTypeData();
		setListener();

	}

	private void initData() {

		fragmentDuociAdapter = new TrainNoPlanAdapter(getActivity(), xiLieList);
		duoCiListView.setAdapter(fragmentDuociAdapter);
		loadData(DataState.DATA_INTI);
	}

	private void setListener() {
		duoCiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The code treats position 0 as a non-data row of the XListView, so the tapped row
				// maps to xiLieList entry position - 1.
				ExerciseNoPlanEntity entity = xiLieList.get(position - 1);
				String tid = entity.getId();// 开课拿到课程Id
				// Type "1" opens Training_DanCiData for a joined course and Training_DanCiNoData
				// otherwise; any other type opens Training_XiLieData or Training_XlieLieNoData by
				// the same flag. Each screen gets the course id as "id".
				if ("1".equals(type)) {// 单次 判断后面的去向
					if (entity.isIs_join()) {
						Intent intent = new Intent(getActivity(), Training_DanCiData.class);
						intent.putExtra("id", tid);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), Training_DanCiNoData.class);
						intent.putExtra("id", tid);
						startActivity(intent);
					}
				} else {// 系列
					if (entity.isIs_join()) {
						Intent intent = new Intent(getActivity(), Training_XiLieData.class);
						intent.putExtra("id", tid);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), Training_XlieLieNoData.class);
						intent.putExtra("id", tid);
						startActivity(intent);
					}
				}
			}
		});

		// list事件
		duoCiListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			@SuppressLint("SimpleDateFormat")
			public void onRefresh() {
				// The formatted time is shown as the last refresh time before the page-1 reload
				// starts.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd---HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String strDate = formatter.format(curDate);
				duoCiListView.setRefreshTime(strDate);
				loadData(DataState.DATA_UPDATE);
			}

			@Override
			public void onLoadMore() {
				loadData(DataState.DATA_NEXT);
			}
		});

		duoCiListView.setPullRefreshEnable(true);
		duoCiListView.setPullLoadEnable(true);

		linQiCai.setOnClickListener(this);
		linBuWei.setOnClickListener(this);
		linNanDu.setOnClickListener(this);
	}

	public void initView() {
		linPopuwindow = (LinearLayout) root.findViewById(R.id.frg_duoci);
		duoCiListView = (XListView) root.findViewById(R.id.fragmnet_duoci_list);
		linQiCai = (LinearLayout) root.findViewById(R.id.duoci_lin_qicai);
		linBuWei = (LinearLayout) root.findViewById(R.id.duoci_lin_buwei);
		linNanDu = (LinearLayout) root.findViewById(R.id.duoci_lin_nandu);
		xilie_tvQicai = (TextView) root.findViewById(R.id.xilie_tvQicai);
		xilie_tvBuwei = (TextView) root.findViewById(R.id.xilie_tvBuwei);
		xilie_tvNandu = (TextView) root.findViewById(R.id.xilie_tvNandu);
		viewQiCai = getActivity().getLayoutInflater().inflate(R.layout.train_more_title_layout, null);
		viewBuWei = getActivity().getLayoutInflater().inflate(R.layout.train_more_title_layout, null);
		viewNanDu = getActivity().getLayoutInflater().inflate(R.layout.train_more_title_layout, null);

		ivQiCai = (ImageView) root.findViewById(R.id.iv_erji_qicai_shang);
		ivBuWei = (ImageView) root.findViewById(R.id.iv_erji_buwei_shang);
		ivNanDu = (ImageView) root.findViewById(R.id.iv_erji_nandu_shang);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 器材
		case R.id.duoci_lin_qicai:
			// The tapped menu's arrow switches to img_erjicaidan_xia and the other two return to
			// img_erjicaidan_shang, so at most one arrow shows that image.
			ivQiCai.setBackgroundResource(R.mipmap.img_erjicaidan_xia);
			ivBuWei.setBackgroundResource(R.mipmap.img_erjicaidan_shang);
			ivNanDu.setBackgroundResource(R.mipmap.img_erjicaidan_shang);
			// With no options yet, the tap only re-fetches them and no popup opens; a later tap
			// opens the popup once getTypeData has filled the list.
			if (instrumentList == null || instrumentList.size() == 0) {
				getTypeData();
			} else {
				initPopuWindowQiCai(v);
			}
			break;
		// 部位
		case R.id.duoci_lin_buwei:
			ivBuWei.setBackgroundResource(R.mipmap.img_erjicaidan_xia);
			ivQiCai.setBackgroundResource(R.mipmap.img_erjicaidan_shang);
			ivNanDu.setBackgroundResource(R.mipmap.img_erjicaidan_shang);
			if (exerList == null || exerList.size() == 0) {
				getTypeData();
			} else {
				initPopuWindowBuWei(v);
			}
			break;
		// 难度
		case R.id.duoci_lin_nandu:
			ivNanDu.setBackgroundResource(R.mipmap.img_erjicaidan_xia);
			ivQiCai.setBackgroundResource(R.mipmap.img_erjicaidan_shang);
			ivBuWei.setBackgroundResource(R.mipmap.img_erjicaidan_shang);
			if (difList == null || difList.size() == 0) {
				getTypeData();
			} else {
				initPopuWindowNanDu(v);
			}

			break;

		default:
			break;
		}

	}

	private void initPopuWindowQiCai(View parent) {
		// The popup, its list and its adapter are built once and reused; later calls only set it
		// up and show it again.
		if (popuWindowQiCai == null) {
			viewQiCai = getActivity().getLayoutInflater().inflate(R.layout.train_more_title_layout, null);
			qiXieListView = (ListView) viewQiCai.findViewById(R.id.lv_train_title);
			qiXieAdapter = new TrainMoreTitleAdapter(getActivity(),instrumentList);
			qiXieListView.setAdapter(qiXieAdapter);
			popuWindowQiCai = new PopupWindow(viewQiCai, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			qiXieListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Selection is single-choice: if the tapped entry is not yet selected,
							// every flag is cleared and only that entry is set. Tapping the
							// already selected entry skips this step but still applies the filter
							// and reloads.
							if (!instrumentList.get(position).isSelected()) {
								clearExerList();
								instrumentList.get(position).setSelected(true);
								qiXieAdapter.notifyDataSetChanged();
							}
							popuWindowQiCai.dismiss();
							// Choosing the leading entry with id "0" sets instrument to "0", which
							// is non-empty, so loadData sends instrument=0 instead of leaving the
							// key out.
							instrument = instrumentList.get(position).getId();
							xilie_tvQicai.setText(instrumentList.get(position).getName());
							// Filter changes always clear the current rows and restart from page
							// 1.
							loadData(DataState.DATA_INTI);
						}

						private void clearExerList() {
							if (instrumentList != null) {
								for (int i = 0; i < instrumentList.size(); i++) {
									instrumentList.get(i).setSelected(false);
								}
							}
						}

					});
		}
		// Color 0 is fully transparent. A background drawable is set along with outside-touchable
		// and focusable so that a touch outside the popup dismisses it.
		ColorDrawable cd = new ColorDrawable(0);
		popuWindowQiCai.setBackgroundDrawable(cd);
		// Window alpha is set to 1 (fully opaque) both before showing and on dismiss, so the
		// activity behind the popup is left undimmed.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 1f;
		getActivity().getWindow().setAttributes(lp);
		popuWindowQiCai.setOutsideTouchable(true);
		popuWindowQiCai.setFocusable(true);
		// Anchored under linPopuwindow, not under the tapped view passed in as parent.
		popuWindowQiCai.showAsDropDown(linPopuwindow);
		popuWindowQiCai.update();
		popuWindowQiCai.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
	}

	private void initPopuWindowBuWei(View parent) {

		if (popuWindowBuWei == null) {
			viewBuWei = getActivity().getLayoutInflater().inflate(R.layout.train_more_title_layout, null);
			buWeiListView = (ListView) viewBuWei.findViewById(R.id.lv_train_title);
			popuWindowBuWei = new PopupWindow(viewBuWei, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			buWeiAdapter = new TrainMoreTitleAdapter(getActivity(),exerList);
			buWeiListView.setAdapter(buWeiAdapter);
			buWeiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Unlike the instrument popup, this one dismisses before updating the
							// selection; the order does not change what is loaded.
							popuWindowBuWei.dismiss();
							if (!exerList.get(position).isSelected()) {
								clearExerList();
								exerList.get(position).setSelected(true);
								buWeiAdapter.notifyDataSetChanged();
							}
							// exerList has no prepended "none" entry, so pet_type keeps a chosen
							// id until another entry is tapped.
							pet_type = exerList.get(position).getId();
							xilie_tvBuwei.setText(exerList.get(position).getName());
							loadData(DataState.DATA_INTI);
						}

						private void clearExerList() {
							if (exerList != null) {
								for (int i = 0; i < exerList.size(); i++) {
									exerList.get(i).setSelected(false);
								}
							}
						}

					});
		}
		ColorDrawable cd = new ColorDrawable(0);
		popuWindowBuWei.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 1f;
		getActivity().getWindow().setAttributes(lp);
		popuWindowBuWei.setOutsideTouchable(true);
		popuWindowBuWei.setFocusable(true);
		popuWindowBuWei.showAsDropDown(linPopuwindow);
		popuWindowBuWei.update();
		popuWindowBuWei.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
	}

	private void initPopuWindowNanDu(View parent) {

		if (popuWindowNanDu == null) {
			viewNanDu = getActivity().getLayoutInflater().inflate(R.layout.train_more_title_layout, null);
			nanDuListView = (ListView) viewNanDu.findViewById(R.id.lv_train_title);
			nanDuAdapter = new TrainMoreTitleAdapter(getActivity(),difList);
			nanDuListView.setAdapter(nanDuAdapter);
			popuWindowNanDu = new PopupWindow(viewNanDu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			nanDuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							popuWindowNanDu.dismiss();
							if (!difList.get(position).isSelected()) {
								clearExerList();
								difList.get(position).setSelected(true);
								nanDuAdapter.notifyDataSetChanged();
							}
							// As with body part, difList has no id "0" entry; difficulty keeps the
							// chosen id until another entry is tapped.
							difficulty = difList.get(position).getId();
							xilie_tvNandu.setText(difList.get(position).getName());
							loadData(DataState.DATA_INTI);
						}

						private void clearExerList() {
							if (difList != null) {
								for (int i = 0; i < difList.size(); i++) {
									difList.get(i).setSelected(false);
								}
							}
						}

					});
		}
		ColorDrawable cd = new ColorDrawable(0);
		popuWindowNanDu.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 1f;
		getActivity().getWindow().setAttributes(lp);
		popuWindowNanDu.setOutsideTouchable(true);
		popuWindowNanDu.setFocusable(true);
		popuWindowNanDu.showAsDropDown(linPopuwindow);
		popuWindowNanDu.update();
		popuWindowNanDu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
	}

	private void getTypeData() {
		String url = "http://203.0.113.10:8111/app/train/getsort";
		HLog.i("msg", url);
		HttpUtils.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					// The code is compared as the string "0". getJSONArray throws if any of the
					// three keys is missing, and the catch then leaves all three lists as they
					// were.
					if (jsonObject.getString("code").equals("0")) {
						JSONObject data = jsonObject.getJSONObject("data");
						// These locals shadow the instrument and difficulty fields inside this
						// block; the fields holding selected ids are not changed here.
						JSONArray instrument = data.getJSONArray("instrument");// 器材
						JSONArray petType = data.getJSONArray("pet_type");// 部位
						JSONArray difficulty = data.getJSONArray("difficulty");// 难度

						// An empty array leaves the earlier list in place instead of replacing it
						// with an empty one.
						if (instrument.length() > 0) {
							instrumentList = JSON.parseArray(instrument.toString(), MoreTrainItem.class);
							if (instrumentList != null) {
								// Only the instrument menu gets a leading unselected entry with id
								// "0" and name "无", inserted at index 0 so it is listed first. For
								// example, 3 options from the server become 4 rows.
								MoreTrainItem frist = new MoreTrainItem();
								frist.setId("0");
								frist.setName("无");
								frist.setSelected(false);
								instrumentList.add(0, frist);
							}
						}
						
						if (petType.length() > 0) {
							exerList = JSON.parseArray(petType.toString(), MoreTrainItem.class);
						}
						if (difficulty.length() > 0) {
							difList = JSON.parseArray(difficulty.toString(), MoreTrainItem.class);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On failure the option lists stay as they were, so the next menu tap retries the
				// fetch.
				showToast("请检查网络");

			}
		});

	}

	public void loadData(final DataState state) {
		// For an initial load the old rows disappear at once, and load-more stays off until
		// handleResult sees a full page.
		if (state == DataState.DATA_INTI) {
			duoCiListView.setPullLoadEnable(false);
			xiLieList.clear();
			fragmentDuociAdapter.notifyDataSetChanged();
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pagesize", pageSize);
		// uid and key are sent only when getUser() returns a user.
		if (getUser() != null) {
			params.put("uid", getUser().getId());
			params.put("key", getUser().getKey());
		}
		params.put("type", type);
		if (!TextUtils.isEmpty(shop_id)) {
			params.put("shop_id", shop_id);
		}
		if (!TextUtils.isEmpty(instrument)) {
			params.put("instrument", instrument);
		}
		if (!TextUtils.isEmpty(pet_type)) {
			params.put("pet_type", pet_type);
		}
		if (!TextUtils.isEmpty(difficulty)) {
			params.put("difficulty", difficulty);
		}
		
		// Example: after page 1 loads, load-more asks for page 2 but page stays 1 until rows
		// arrive. If that request fails, the next load-more asks for page 2 again.
		if (state == DataState.DATA_INTI || state == DataState.DATA_UPDATE) {
			page = 1;
			params.put("page", page);
		} else if (state == DataState.DATA_NEXT) {
			params.put("page", page + 1);
		}
		String url = UrlUtils.formatUrl("http://203.0.113.10:8111/app/train/getlist", params);
		HLog.i("msg", url);
		HttpUtils.get(url, new BaseResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// Refresh and next-page loads call hideProgressDialog right after the base start
				// handling; the initial load does not.
				if (state != DataState.DATA_INTI) {
					hideProgressDialog();
				}
			}

			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				handleResult(new String(responseBody), state);
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On failure only the pull indicators stop; rows and page stay unchanged.
				duoCiListView.stopRefresh();
				duoCiListView.stopLoadMore();
			}
		});

	}

	protected void handleResult(String json, DataState state) {
		// Indicators stop first so they end on every path, including parse errors and empty
		// results.
		duoCiListView.stopRefresh();
		duoCiListView.stopLoadMore();
		List<ExerciseNoPlanEntity> xilieList = new ArrayList<ExerciseNoPlanEntity>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			int code = ParserUtils.getCode(json);
			if (code == 0) {
				JSONArray array = jsonObject.getJSONArray("data");
				int arrayLength = array.length();

				// Code 0 with an empty data array changes nothing: rows, page and load-more stay
				// as they were. After an initial load the list is already empty.
				if (arrayLength > 0) {
					List<ExerciseNoPlanEntity> beans = JSON.parseArray(array.toString(), ExerciseNoPlanEntity.class);

					if (state == DataState.DATA_INTI || state == DataState.DATA_UPDATE) {
						xiLieList.clear();
						xiLieList.addAll(beans);
						fragmentDuociAdapter.notifyDataSetChanged();
					} else if (state == DataState.DATA_NEXT) {
						// page advances only here, which matches the page + 1 that loadData sent.
						page++;
						xiLieList.addAll(beans);
					}
					// Example: with pageSize 30, a page of 30 rows keeps load-more on, while 12
					// rows turns it off as the last page.
					if (beans.size() < pageSize) {
						duoCiListView.setPullLoadEnable(false);
					} else {
						duoCiListView.setPullLoadEnable(true);
					}
					fragmentDuociAdapter.notifyDataSetChanged();
				}

			} else {
				// Code 1 shows the server message and, for initial or refresh loads, empties the
				// list; a next-page load keeps its rows. Any other nonzero code only shows the
				// message.
				if (code == 1) {// 无数据
					showToast(ParserUtils.getMsg(json));
					if (state == DataState.DATA_INTI || state == DataState.DATA_UPDATE) xiLieList.clear();
					fragmentDuociAdapter.notifyDataSetChanged();
				} else {
					showToast(ParserUtils.getMsg(json));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 刷新
	 */
	public void refresh() {
		// Reloads page 1 with the current filters. Unlike a filter change, existing rows stay
		// visible until the response replaces them.
		loadData(DataState.DATA_UPDATE);
	}
}
