/*
 * Keyword search over training items. A search action on the soft keyboard runs a first load for
 * the typed text, and pull-down and pull-up reload or extend the results with the same page
 * counter as the comment list. handleResult either replaces or extends the datas list that the
 * adapter shows and sets whether pull-up stays enabled. Tapping a result opens one of four detail
 * screens, chosen by the item's type and by whether the user has joined it, and passes the item id
 * as "id".
 */
package com.zenrevik.pets.petclass;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d3rich.pulltorefresh.library.PullToRefreshBase;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.R;
import com.zenrevik.pets.adapter.TrainNoPlanAdapter;
import com.zenrevik.pets.bean.ExerciseNoPlanEntity;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.common.DataState;
import com.zenrevik.pets.utils.CollectionsUtils;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.KeyBoardUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainSearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
      View.OnClickListener {

   private EditText et_search;
   private PullToRefreshListView lv_keywords;
   private TrainNoPlanAdapter adapter;
   /**
    * The adapter holds this same list, so results are changed in place and redrawn with
    * notifyDataSetChanged.
    */
   private List<ExerciseNoPlanEntity> datas = new ArrayList<>();
   /**
    * Last page loaded successfully; a next-page request asks for page + 1, and the counter only
    * moves when that succeeds.
    */
   private int page = 1;
   private final int pageSize = 10;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setStatusBarTintResource(R.color.orange_color);
      setContentView(R.layout.activity_train_search);

      initView();
      initData();
      setListener();
   }

   private void initView() {
      et_search = (EditText) findViewById(R.id.et_search);
      lv_keywords = (PullToRefreshListView) findViewById(R.id.lv_keywords);
   }

   private void setListener() {
      findViewById(R.id.tv_close).setOnClickListener(this);
      lv_keywords.setOnItemClickListener(new AdapterView.OnItemClickListener() {

         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row positions run one ahead of the datas index here, so the first result row,
            // position 1, maps to element 0.
            ExerciseNoPlanEntity entity = datas.get(position - 1);
            String tid = entity.getId();
            // Type "1" opens the single-session screens and any other type opens the series
            // screens; in each pair, the joined flag picks the screen with data or the one
            // without.
            if ("1".equals(entity.getType())) {
               if (entity.isIs_join()) {
                  Intent intent = new Intent(TrainSearchActivity.this, Training_DanCiData.class);
                  intent.putExtra("id", tid);
                  startActivity(intent);
               } else {
                  Intent intent = new Intent(TrainSearchActivity.this, Training_DanCiNoData.class);
                  intent.putExtra("id", tid);
                  startActivity(intent);
               }
            } else {
               if (entity.isIs_join()) {
                  Intent intent = new Intent(TrainSearchActivity.this, Training_XiLieData.class);
                  intent.putExtra("id", tid);
                  startActivity(intent);
               } else {
                  Intent intent = new Intent(TrainSearchActivity.this, Training_XlieLieNoData.class);
                  intent.putExtra("id", tid);
                  startActivity(intent);
               }
            }
         }
      });

      et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

         @Override
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The key event can be null when the action comes from the soft keyboard, so the
            // search-key test checks for null first. Either a search action or the hardware search
            // key starts a search.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                  || event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
               String keyWords = et_search.getText().toString().trim();
               // A blank query only shows a toast and sends nothing. A valid one closes the
               // keyboard and starts with DATA_INTI, so earlier results are replaced.
               if (!TextUtils.isEmpty(keyWords)) {
                  KeyBoardUtils.closeKeybord(et_search, TrainSearchActivity.this);
                  loadData(DataState.DATA_INTI);
               } else
                  showToast("请输入关键字");
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the search starts.
            return false;
         }
      });
   }

   private void initData() {
      adapter = new TrainNoPlanAdapter(this, datas);
      lv_keywords.setAdapter(adapter);
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
      case R.id.tv_close:
         finish();
         break;
      }
   }

   // 列表
   public void loadData(final DataState state) {
      Map<String, Object> params = new HashMap<>();
      // The keyword is read again from the field on every load, so paging uses whatever text the
      // field holds at that moment, not only the text from the last search.
      String keyword = et_search.getText().toString().toString();
      // Credentials are optional, so search works for a visitor who is not logged in as well.
      if (getUser_2() != null) {
         params.put("uid", getUser_2().getId());
         params.put("key", getUser_2().getKey());
      }
      params.put("keyword", keyword);
      params.put("pagesize", pageSize);

      // Search action and pull-down both restart at page 1. Pull-up asks for the page after the
      // last one that loaded, e.g. page 3 after two pages.
      if (state == DataState.DATA_UPDATE || state == DataState.DATA_INTI) {
         page = 1;
         params.put("page", page);
      } else if (state == DataState.DATA_NEXT) {
         params.put("page", page + 1);
      }

      String url = UrlUtils.formatUrl("http://203.0.113.10:8111/app/train/keywordlist", params);

      HttpUtils.get(url, new BaseResponseHandler() {

         @Override
         public void onStart() {
            super.onStart();
            if (state != DataState.DATA_INTI) {
               hideProgressDialog();
            }
         }

         @Override
         public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);
            handleResult(response, state);
         }

         @Override
         public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Stops the pull indicator on failure as well, so the list does not stay in its
            // refreshing state.
            lv_keywords.onRefreshComplete();
         }
      });
   }

   protected void handleResult(String response, DataState state) {
      lv_keywords.onRefreshComplete();
      try {

         JSONObject jsonObject = new JSONObject(response);
         int code = ParserUtils.getCode(response);
         if (ParserUtils.isOK(response)) {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            List<ExerciseNoPlanEntity> beans = JSON.parseArray(jsonArray.toString(), ExerciseNoPlanEntity.class);
            // New searches and refreshes replace the results, while a next-page load appends and
            // advances page, even when that page comes back empty.
            if (state == DataState.DATA_INTI || state == DataState.DATA_UPDATE) {
               datas.clear();
            } else {
               page++;
            }
            if (!CollectionsUtils.isEmpty(beans)) {
               datas.addAll(beans);
               // Fewer rows than pageSize marks the last page: e.g. 4 results out of 10 leave only
               // pull-down enabled. A full page of 10 enables both directions.
               if (beans.size() < pageSize) {
                  lv_keywords.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
               } else {
                  lv_keywords.setMode(PullToRefreshBase.Mode.BOTH);
               }
            } else {
               showToast("暂无数据");
            }
            adapter.notifyDataSetChanged();
         } else {
            // A non-OK reply with code 1 empties the results on first load or refresh before
            // showing the server message; other codes only show the message.
            if (code == 1) {
               if (state == DataState.DATA_INTI || state == DataState.DATA_UPDATE) {
                  datas.clear();
               }
               adapter.notifyDataSetChanged();
               showToast(jsonObject.getString("msg"));
            } else {
               showToast(jsonObject.getString("msg"));
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   @Override
   public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
      loadData(DataState.DATA_UPDATE);
   }

   @Override
   public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
      loadData(DataState.DATA_NEXT);
   }

}
