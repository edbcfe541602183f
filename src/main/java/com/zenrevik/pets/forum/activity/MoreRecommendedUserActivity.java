/*
 * Shows a list of recommended users that can switch into a user search. On start, loadData("")
 * fetches the default list. Tapping the search bar enters SEARCH_MODE: it empties the list,
 * animates the search panel in, and shows saved history from DBUtils. Typing or pressing the
 * search key reloads results by nickname, and cancel returns to NORMAL_MODE with the default list.
 * The ListView swaps between SearchUserAdapter and SearchHistoryAdapter, so the click and delete
 * handlers first check which adapter is attached. Users opened from search results are saved to
 * history, and follow requests mark the matching item as followed.
 */
package com.zenrevik.pets.forum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.SearchUserItem;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.db.DBUtils;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.forum.adapter.SearchHistoryAdapter;
import com.zenrevik.pets.forum.adapter.SearchUserAdapter;
import com.zenrevik.pets.petclass.PersonDetailsActivity;
import com.zenrevik.pets.utils.DensityUtils;
import com.zenrevik.pets.utils.DoCacheUtils;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.util.List;

import org.apache.http.Header;

public class MoreRecommendedUserActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher,SearchUserAdapter.SearchUserClick,SearchHistoryAdapter.SearchHistoryInterface,
		TextView.OnEditorActionListener,AdapterView.OnItemClickListener{

	private ListView mList;

	private LinearLayout search_content_wrapper;
	
	private RelativeLayout rl_search;
	
	private TextView cancel;
	
	private TextView recommend_user;
	
	private EditText mEditText;
	
	private TextView search_user_alert;
	
	private SearchUserAdapter adapter;
	
	private SearchHistoryAdapter historyAdapter;
	
	/**
	 * The same list the SearchUserAdapter shows, so list positions index straight into it.
	 */
	private List<SearchUserItem> glData;
	
	private DBUtils dbUtils;
	
	/**
	 * Set in initView; if getting it throws, the error is printed and the field stays null.
	 */
	private DoCacheUtils doCacheUtils;
	
	/**
	 * Decides whether a user opened from the result list is saved to history.
	 */
	private int currentMode = NORMAL_MODE;
	
	public static final int NORMAL_MODE = 200;
	
	public static final int SEARCH_MODE = 205;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setStatusBarTintResource(R.color.orange_color);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_more_user);
		initView();
		// An empty nickname sends no nickname parameter, which gives the default recommended list.
		loadData("");
	}

	public void initView() {
		dbUtils = new DBUtils(this);
		mList = (ListView) findViewById(R.id.mList);
		search_content_wrapper = (LinearLayout) findViewById(R.id.search_content_wrapper);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		cancel = (TextView) findViewById(R.id.cancel);
		recommend_user = (TextView) findViewById(R.id.recommend_user);
		mEditText = (EditText) findViewById(R.id.mEditText);
		search_user_alert = (TextView)findViewById(R.id.search_user_alert);
		rl_search.setOnClickListener(this);
		cancel.setOnClickListener(this);
		mEditText.addTextChangedListener(this);
		mEditText.setOnEditorActionListener(this);
		onBack();
		try {
			doCacheUtils = DoCacheUtils.get(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mList.setOnItemClickListener(this);
	}

	public void loadData(String nickname) {
		RequestParams params = new RequestParams();
		params.put("uid", LoginUserProvider.getUser(this).getId());
		params.put("key", LoginUserProvider.getUser(this).getKey());
		// The nickname filter is added only when the text is non-empty.
		if (!TextUtils.isEmpty(nickname)) {
			params.put("nickname", nickname);
		}
		String url = "http://203.0.113.10:8111/app/Dynamic/getuser";
		HttpUtils.get(url, params, new BaseResponseHandler() {

			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String ret = new String(responseBody);
				if (ParserUtils.isOK(ret)) {
					JSONObject obj = JSON.parseObject(ret);
					// Each successful response builds a new adapter through setView, replacing the
					// one shown before.
					String jsonData = obj.getJSONArray("data").toString();
					List<SearchUserItem> data = JSON.parseArray(jsonData,
							SearchUserItem.class);
					if (data != null) {
						setView(data);
					}
				}
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}

			@Override
			public void onStart() {
			}

		});
	}

	public void setView(List<SearchUserItem> data) {
		// Registers this activity for follow clicks and keeps glData pointing at the same list, so
		// later edits to glData show up after notifyDataSetChanged.
		adapter = new SearchUserAdapter(this, data);
		glData = data;
		adapter.setmClick(this);
		mList.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			currentMode = NORMAL_MODE;
			// The default list is reloaded at once, while the exit animation is still running.
			loadData("");
			Animation animation2 = AnimationUtils.loadAnimation(this,
					R.anim.search_exit);
			search_content_wrapper.startAnimation(animation2);
			animation2.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The panel is hidden only when the animation ends, so it stays visible while
					// it slides out.
					search_content_wrapper.setVisibility(View.GONE);
					rl_search.setVisibility(View.VISIBLE);
					findViewById(R.id.rl_base_title).setVisibility(View.VISIBLE);
					recommend_user.setVisibility(View.VISIBLE);
				}
			});
			rl_search.setVisibility(View.VISIBLE);
			// The start offset is the gap between the hint and the edit field, less 13dp across:
			// with the hint at 300px, the field at 100px and 13dp equal to 39px, widthPx is 161.
			// The hint then slides from (-161, -heithPx) back to its place in 200 ms.
			int widthPx = search_user_alert.getLeft()-mEditText.getLeft()-DensityUtils.dip2px(this, 13);
			int heithPx = search_user_alert.getTop()-mEditText.getTop();
			TranslateAnimation translateAnimation = new TranslateAnimation(-widthPx, 0 ,-heithPx , 0);
			translateAnimation.setDuration(200);
			search_user_alert.startAnimation(translateAnimation);
			break;
			
		case R.id.rl_search:
			currentMode = SEARCH_MODE;
			// glData is null until the first response. Because the adapter holds the same list,
			// clearing it empties the visible list.
			if (glData != null) {
				glData.clear();
				adapter.notifyDataSetChanged();
			}
			rl_search.setVisibility(View.GONE);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.search_enter);
			findViewById(R.id.rl_base_title).setVisibility(View.GONE);
			search_content_wrapper.setVisibility(View.VISIBLE);
			search_content_wrapper.startAnimation(animation);
			recommend_user.setVisibility(View.GONE);
			// History replaces the adapter only when the database has entries; otherwise the
			// emptied result list stays attached.
			setHistoryData();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every non-empty edit sends a new request; clearing the text does not reload anything.
		if (!TextUtils.isEmpty(s.toString())) {
			loadData(s.toString());
		}
	}

	@Override
	public void focusClick(View view, final int position, String uid,boolean isPriased) {
		// A follow request is sent only for users not yet followed; position indexes into glData,
		// and on success that item is marked and the list is redrawn.
		if (!isPriased) {
			RequestParams params = new RequestParams();
			params.put("uid", LoginUserProvider.getUser(this).getId());
			params.put("key", LoginUserProvider.getUser(this).getKey());
			params.put("fuid", uid);
			HttpUtils.post("http://203.0.113.10:8111/app/follow/followuser", params,
					new BaseResponseHandler() {

						@Override
						public void onDataSuccess(int statusCode,
								Header[] headers, byte[] responseBody) {
							String ret = new String(responseBody);
							if (ParserUtils.isOK(ret)) {
								glData.get(position).setIspraise(true);
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onDataFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
						}

					});
		}
	}
	
	
	public void setHistoryData(){
		List<SearchUserItem> data = dbUtils.getDataList();
		// With no saved history the method does nothing.
		if (data.size()>0) {
			historyAdapter = new SearchHistoryAdapter(this, data);
			historyAdapter.setmInterFace(this);
			mList.setAdapter(historyAdapter);
		}
	}
	

	@Override
	public void delHistory(SearchUserItem model,int position) {
		// Deletion applies only while history is shown. The entry is removed from the in-memory
		// list by position and from the database by its fuid.
		if (mList.getAdapter() instanceof SearchHistoryAdapter) {
			SearchHistoryAdapter adapter = (SearchHistoryAdapter)mList.getAdapter();
			adapter.getData().remove(position);
			adapter.notifyDataSetChanged();
			dbUtils.reMoveData(model.getFuid());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves the keyboard's default handling of the action in place.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			loadData(v.getText().toString());
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In SEARCH_MODE the tapped user is saved to history before PersonDetailsActivity opens
		// with the user's fuid as "uid"; in NORMAL_MODE nothing is saved.
		if (mList.getAdapter() instanceof SearchUserAdapter) {
			SearchUserItem item = glData.get(position);
			if (currentMode == SEARCH_MODE) {
				dbUtils.saveData(item);
			}
			Intent intent = new Intent(this, PersonDetailsActivity.class);
			intent.putExtra("uid", item.getFuid());
			startActivity(intent);
		}else if (mList.getAdapter() instanceof SearchHistoryAdapter) {
			SearchHistoryAdapter adapter = (SearchHistoryAdapter)mList.getAdapter();
			if (adapter!=null) {
				SearchUserItem item = (SearchUserItem) adapter.getData().get(position);
				Intent intent = new Intent(this, PersonDetailsActivity.class);
				intent.putExtra("uid", item.getFuid());
				startActivity(intent);
			}
		}
	}

}
