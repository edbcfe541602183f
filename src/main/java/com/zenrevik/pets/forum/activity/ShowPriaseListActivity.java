/*
 * Lists the users who liked a post, whose id comes from the intent, in a pull-to-refresh list, and
 * lets the user follow them. loadData fetches one page and passes it to setView, where the request
 * code decides how it merges: 500 replaces the list and resets currentPage to 1, and 501 appends
 * and advances currentPage. Pulling down reloads page 1, pulling up asks for currentPage + 1, and
 * tapping a row opens that user's profile. Following a user reloads page 1 so the list shows the
 * change.
 */
package com.zenrevik.pets.forum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.d3rich.pulltorefresh.library.PullToRefreshBase;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.PraiseListModel;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.forum.adapter.PriaseListAdapter;
import com.zenrevik.pets.petclass.PersonDetailsActivity;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 点赞列表页面
 */
public class ShowPriaseListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PriaseListAdapter.PriaseListInterface, PullToRefreshBase.OnRefreshListener2<ListView> {

  private PullToRefreshListView mList;
  private List<PraiseListModel> data;
  private PriaseListAdapter adapter;
  /**
   * Id of the post whose likes are shown; it is sent as "did" with every list request.
   */
  private String did;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setStatusBarTintResource(R.color.orange_color);
    super.onCreate(savedInstanceState);
    super.setContentView(R.layout.activity_priase_list);
    initView();
    // Code 500 means replace, so the first load fills an empty list.
    loadData(500, 1);
  }

  /**
   * -1 means no type filter: the parameter is sent only when the intent carries "type".
   */
  private int type = -1;

  public void initView() {
    onBack();
    setMyTitle("点赞列表");
    did = getIntent().getStringExtra("did");
    if (getIntent().hasExtra("type")) {
      type = getIntent().getIntExtra("type", -1);
    }
    mList = (PullToRefreshListView) findViewById(R.id.mList);
    data = new ArrayList<PraiseListModel>();
    adapter = new PriaseListAdapter(this, data);
    adapter.setmInterFace(this);
    mList.setAdapter(adapter);
    mList.setOnItemClickListener(this);
    // BOTH turns on pull-down refresh and pull-up load-more, which go to the two
    // OnRefreshListener2 callbacks at the end.
    mList.setMode(PullToRefreshBase.Mode.BOTH);
    mList.setOnRefreshListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The list's position counts header views, so they are subtracted to get the index into data;
    // with one header, position 1 maps to data[0].
    int i = position - mList.getRefreshableView().getHeaderViewsCount();
    // 跳转到个人信息
    Intent intent = new Intent(this, PersonDetailsActivity.class);
    intent.putExtra("uid", data.get(i).getUid());
    startActivity(intent);
  }

  /**
   * 加载列表
   *
   * @param page 页码
   */
  public void loadData(int requestCode, int page) {
    RequestParams params = new RequestParams();
    params.put("uid", LoginUserProvider.getUser(this).getId());
    params.put("key", LoginUserProvider.getUser(this).getKey());
    params.put("did", did);
    if (type != -1) {
      params.put("type", type);
    }
    // Page 1 is requested by leaving out the page parameter.
    if (page > 1) {
      params.put("page", page);
    }
    HttpUtils.get("http://203.0.113.10:8111/app/Dynamic/PraiseList", params, new BaseResponseHandler() {
      @Override
      public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String ret = new String(responseBody);
        if (ParserUtils.isOK(ret)) {
          // The "data" array is re-serialized and then parsed into PraiseListModel objects before
          // merging.
          String jsonData = JSON.parseObject(ret).getJSONArray("data").toString();
          List<PraiseListModel> data = JSON.parseArray(jsonData, PraiseListModel.class);
          setView(requestCode, data);
        }
        ToastUtils.show(ShowPriaseListActivity.this, ParserUtils.getMsg(ret));
        // Stops the refresh indicator after success, and the failure handler does the same, so the
        // list never stays stuck refreshing.
        mList.onRefreshComplete();
      }

      @Override
      public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        mList.onRefreshComplete();
      }
    });
  }

  /**
   * 显示列表数据
   *
   * @param data
   */
  public void setView(int requestCode, List<PraiseListModel> data) {
    // The page counter changes only after a successful load. For example, with currentPage 2 a
    // pull-up asks for page 3 and sets currentPage to 3 only when that page arrives, so a failed
    // request asks for page 3 again next time.
    if (requestCode == 500) {
      currentPage = 1;
      this.data.clear();
    } else if (requestCode == 501) {
      currentPage++;
    }
    this.data.addAll(data);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void focusClick(View view, int position, PraiseListModel model, boolean isFocus) {
    // A request is sent only for users who are not yet followed; when isFocus is true nothing
    // happens.
    if (!isFocus) {
      RequestParams params = new RequestParams();
      params.put("uid", LoginUserProvider.getUser(this).getId());
      params.put("key", LoginUserProvider.getUser(this).getKey());
      params.put("fuid", model.getUid());
      HttpUtils.post("http://203.0.113.10:8111/app/follow/followuser", params, new BaseResponseHandler() {
        @Override
        public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
          String ret = new String(responseBody);
          if (ParserUtils.isOK(ret)) {
            // Reloads from page 1, which drops any later pages that had been loaded.
            loadData(500, 1);
          }
          ToastUtils.show(ShowPriaseListActivity.this, ParserUtils.getMsg(ret));
        }

        @Override
        public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }
      });
    }
  }

  /**
   * Last page merged into the list; only setView changes it.
   */
  private int currentPage = 1;

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    loadData(500, 1);
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    loadData(501, currentPage + 1);
  }
}
