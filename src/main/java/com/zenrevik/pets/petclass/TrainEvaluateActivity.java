/*
 * Paged list of comments on a training order. It loads from the comment list endpoint by oid,
 * resetting to page 1 on first load or pull-down and asking for the following page on pull-up.
 * handleResult either replaces or extends the shared datas list, depending on the load state, and
 * sets whether pull-up stays enabled. The add-comment bar appears only when the intent's is_join
 * is "1" and passes tid and oid on to TrainAddCommentActivity. A static handle to the running
 * instance lets that screen call refresh after posting; onDestroy clears the handle.
 */
package com.zenrevik.pets.petclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.d3rich.pulltorefresh.library.PullToRefreshBase;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.TrainComment;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.common.DataState;
import com.zenrevik.pets.petclass.adpter.TrainEvaluateAdapter;
import com.zenrevik.pets.utils.CollectionsUtils;
import com.zenrevik.pets.utils.HttpUtils;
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

/**
 * 评论
 */
public class TrainEvaluateActivity extends BaseActivity implements AdapterView.OnItemClickListener,
      PullToRefreshBase.OnRefreshListener2<ListView> {

   private PullToRefreshListView lv_evaluate;
   /**
    * The adapter holds this same list, so it is changed in place and then redrawn with
    * notifyDataSetChanged rather than by building a new adapter.
    */
   private List<TrainComment> datas = new ArrayList<>();
   private TrainEvaluateAdapter adapter;
   private LinearLayout ll_comment;
   /**
    * Last page loaded successfully. A pull-up request asks for page + 1, and the counter is only
    * advanced once that response succeeds, so a failed request asks for the same page again.
    */
   private int page = 1;
   private final int pageSize = 10;
   private String oid;
   private String tid;
   private String is_join;
   public final static int MESSAGE = 1;
   /**
    * Set in onCreate and cleared in onDestroy; TrainAddCommentActivity checks it for null before
    * calling refresh.
    */
   private static TrainEvaluateActivity instance;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setStatusBarTintResource(R.color.orange_color);
      setContentView(R.layout.activity_train_evaluate);
      oid = getIntent().getStringExtra("oid");
      tid = getIntent().getStringExtra("tid");
      is_join = getIntent().getStringExtra("is_join");
      instance = this;

      initTitle();
      initView();
      initData();
      setListener();
   }

   public static TrainEvaluateActivity getInstance() {
      return instance;
   }

   private void setListener() {
      lv_evaluate.setOnRefreshListener(this);
      findViewById(R.id.tv_add_comment).setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            if (getUser_2() != null) {
               Intent intent = new Intent(TrainEvaluateActivity.this, TrainAddCommentActivity.class);
               // With CLEAR_TOP, if an add-comment screen is already in the task, the screens
               // above it are closed and it is reused rather than stacked again.
               intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               intent.putExtra("tid", tid);
               intent.putExtra("oid", oid);
               startActivity(intent);
            } else {
               showToast("请登录");
            }
         }
      });
   }

   private void initTitle() {
      onBack();
      setMyTitle("评论列表");
   }

   private void initData() {
      adapter = new TrainEvaluateAdapter(this, datas);
      lv_evaluate.setAdapter(adapter);
      loadData(DataState.DATA_INTI);

   }

   private void initView() {
      lv_evaluate = (PullToRefreshListView) findViewById(R.id.lv_evaluate);
      ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
      // The comment bar stays in its layout visibility unless the user has joined, which is marked
      // by the string "1".
      if ("1".equals(is_join)) {
         ll_comment.setVisibility(View.VISIBLE);
      }
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

   }

   // 评论
   public void loadData(final DataState state) {
      Map<String, Object> params = new HashMap<>();
      // Credentials are optional here: a visitor who is not logged in still gets the list, just
      // without uid and key.
      if (getUser_2() != null) {
         params.put("uid", getUser_2().getId());
         params.put("key", getUser_2().getKey());
      }
      params.put("oid", oid);
      params.put("pagesize", pageSize);
      // First load and pull-down both reset to page 1, so a refresh always restarts from the top.
      // For example, after three pages have been loaded, a refresh asks for page 1 and the result
      // replaces all thirty rows.
      if (state == DataState.DATA_UPDATE || state == DataState.DATA_INTI) {
         page = 1;
         params.put("page", page);
      } else if (state == DataState.DATA_NEXT) {
         params.put("page", page + 1);
      }

      String url = UrlUtils.formatUrl("http://203.0.113.10:8111/app/train/commentlist", params);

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
            // The pull indicator is stopped on failure as well, so the list does not stay stuck in
            // its refreshing state.
            lv_evaluate.onRefreshComplete();
         }
      });
   }

   protected void handleResult(String response, DataState state) {
      lv_evaluate.onRefreshComplete();
      try {

         JSONObject jsonObject = new JSONObject(response);
         int code = ParserUtils.getCode(response);
         if (ParserUtils.isOK(response)) {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            List<TrainComment> beans = JSON.parseArray(jsonArray.toString(), TrainComment.class);
            // Replace or append: first load and refresh clear the list, while a next-page load
            // keeps the earlier rows and advances page. page is advanced even when the returned
            // page holds no rows.
            if (state == DataState.DATA_INTI || state == DataState.DATA_UPDATE) {
               datas.clear();
            } else {
               page++;
            }
            if (!CollectionsUtils.isEmpty(beans)) {
               datas.addAll(beans);
               // A short page means there is nothing further to fetch: e.g. 7 rows under a size of
               // 10 switches to pull-from-start only, which disables pull-up. A full page of 10
               // enables both directions.
               if (beans.size() < pageSize) {
                  lv_evaluate.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
               } else {
                  lv_evaluate.setMode(PullToRefreshBase.Mode.BOTH);
               }
            } else {
               showToast("暂无数据");
            }
            adapter.notifyDataSetChanged();
         } else {
            // A non-OK reply with code 1 on first load or refresh empties the list before the
            // server message is shown; other codes only show the message and leave the rows alone.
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

   /**
    * Reloads from page 1; called by TrainAddCommentActivity after a comment is posted.
    */
   public void refresh() {
      loadData(DataState.DATA_UPDATE);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      instance = null;
   }
}
