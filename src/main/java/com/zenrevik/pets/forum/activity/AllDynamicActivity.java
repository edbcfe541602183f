/*
 * Shows a pull-to-refresh list of dynamic posts and lets the user praise, unpraise and comment on
 * them. The "type" extra chooses between all posts and one user's posts. loadData sends a paged
 * GET whose handler passes the parsed models to setView, which either replaces the shared list
 * (request code 500) or appends a page (501) before notifying the adapter. Pulling down, reaching
 * the last item and returning from the species picker all call loadData, with isLoading and
 * isMoreData gating paging. The comment callback shows the input bar and records the row, and the
 * size and layout listeners scroll that row above the shrunken area.
 */
package com.zenrevik.pets.forum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.d3rich.android.http.RequestParams;
import com.d3rich.pulltorefresh.library.PullToRefreshBase;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.ShowBigImageActivity;
import com.zenrevik.pets.bean.DynmicModel;
import com.zenrevik.pets.bean.PetInfo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.forum.adapter.DynamicListAdapter;
import com.zenrevik.pets.my.PetAddClassActivity;
import com.zenrevik.pets.petclass.PersonDetailsActivity;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.ShowDialogUtils;
import com.zenrevik.pets.utils.ToastUtils;
import com.zenrevik.pets.view.ChangedFrameLaout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

/**
 * 所有动态
 */
public class AllDynamicActivity extends BaseActivity implements DynamicListAdapter.DynamicClickInterFace, PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener, View.OnClickListener,ChangedFrameLaout.OnSizeChangeListener,AdapterView.OnItemClickListener, View.OnLayoutChangeListener {

    /**
     * Request code for the species picker; its result sets info, which then filters every later
     * load, refreshes included.
     */
    public static final int SELECT_SPECIES=100;
    /**
     * Request code for the detail screen; a returned "did" extra removes that post from the list.
     */
    public static final int DYAMIC_DETAIL=125;

    private  LinearLayout input_wrapper;
    private EditText mEditText;
    private  TextView sendButton;
    /**
     * Set by comment(View, ...) and read by onSizeChanged and onLayoutChange, which expect it to
     * be non-null when the layout shrinks.
     */
    private  View changedView;//正在评论的条目view
    private ChangedFrameLaout parent_view;
    private DynamicListAdapter adapter;
    private PullToRefreshListView mList;
    private View footerView;
    private ListView mListView;
    /**
     * Backing list shared with the adapter; setView, onActivityResult and the praise and comment
     * handlers change it in place, then call notifyDataSetChanged.
     */
    private List<DynmicModel> data;
    private ProgressBar mProgressBar;//加载更多条目
    private TextView mTextAlert;
    /**
     * 1 loads the posts of the uid extra ("byuid"), 0 loads all posts; any other value sends no
     * type parameter.
     */
    private int type;
    private String uid;
    /**
     * isLoading blocks a second page request while one is in flight, and isMoreData stops paging
     * once an empty first page or code 3 has been seen.
     */
    private boolean isMoreData = true;// 是否还有数据
    private boolean isLoading = false;
    private int currenListPos = 0;
    private int currentPos=0;//点击了第几条
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarTintResource();
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_all_dynmics);
        initView();
        // 500 means a full reload of page 1 that replaces the list.
        loadData(1, 500);
    }

    /**
     * Species filter chosen in the picker; while non-null, loadData adds pet_type and pet_kind to
     * every request.
     */
    private PetInfo info;

    public void initView() {
        onBack();
        type = getIntent().getIntExtra("type", 0);
        uid=getIntent().getStringExtra("uid");
        mEditText = (EditText) findViewById(R.id.mEditText);
        mList = (PullToRefreshListView) findViewById(R.id.mList);
        // Only pull-down is enabled; further pages come from onLastItemVisible, not from pulling
        // up.
        mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mList.setOnLastItemVisibleListener(this);
        mListView = mList.getRefreshableView();
        mListView.setOnItemClickListener(this);
        // Returning false keeps normal list scrolling and item clicks; the listener only hides the
        // comment bar on a press.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (input_wrapper.getVisibility() == View.VISIBLE) {
                        input_wrapper.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        data = new ArrayList<DynmicModel>();
        adapter = new DynamicListAdapter(this, data);
        adapter.setInterFace(this);
        mList.setAdapter(adapter);
        footerView = View.inflate(this, R.layout.list_footerview, null);
        // The footer is added as non-selectable and shows the loading, end-of-data or
        // network-error status.
        mListView.addFooterView(footerView, null, false);
        mProgressBar = (ProgressBar) footerView.findViewById(R.id.list_footview_progress);
        mTextAlert = (TextView) footerView.findViewById(R.id.list_footview_text);
        input_wrapper=(LinearLayout)findViewById(R.id.input_wrapper);
        parent_view=(ChangedFrameLaout)findViewById(R.id.parent_view);
        parent_view.setOnSizeChangeListener(this);
        sendButton=(TextView)findViewById(R.id.send_button);
        // Type 1 gets the "my dynamics" title and no species button; every other type shows the
        // "species" action that opens the picker.
        if (type == 1) {
            setMyTitle("我的动态");
        } else {
            setMyTitle("全部动态");
            setRightText("品种", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AllDynamicActivity.this, PetAddClassActivity.class);
                    intent.putExtra("type",100);
                    startActivityForResult(intent, SELECT_SPECIES);
                }
            });
        }
        // Fires when the list's bounds change, such as when the window shrinks for the keyboard,
        // so the commented row can be scrolled into view.
        mListView.addOnLayoutChangeListener(this);
    }

    /**
     * The footer switches to "loading" only while more data is expected, so after the end it keeps
     * showing "no more data".
     */
    public void initFootView() {
        if (isMoreData) {
            mProgressBar.setVisibility(View.VISIBLE);
            mTextAlert.setText("加载中");
        }
    }


        /**
         * Page 1 omits the "p" parameter. The requestCode (500 reload, 501 append) is carried
         * unchanged into setView and into the footer retry.
         */
        public void loadData(final int page, final int requestCode) {
            initFootView();
            RequestParams param = new RequestParams();
            param.put("uid", LoginUserProvider.getUser(this).getId());
            param.put("key",LoginUserProvider.getUser(this).getKey());
            if (type == 0) {
                param.put("type", "all");
            } else if (type == 1) {
                param.put("type", "byuid");
            }
            // huid names whose posts to load and is sent only for type 1.
            if(type==1){
                param.put("huid",uid);
            }
            if (page > 1) {
                param.put("p", page);
            }
            if(info!=null){
                param.put("pet_type",info.getPet_type());
                param.put("pet_kind",info.getPet_kind());
                ToastUtils.show(AllDynamicActivity.this,info.getPet_type()+" "+info.getPet_kind());
            }
            HttpUtils.get("http://203.0.113.1:8111/app/Dynamic/getList", param, new BaseResponseHandler() {
                @Override
                public void onStart() {
                    // Paging loads (501) skip the base start behaviour; all loads set isLoading.
                    if(requestCode!=501){
                        super.onStart();
                    }
                    isLoading = true;
                }

                @Override
                public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String ret = new String(responseBody);
                    JSONObject object = JSON.parseObject(ret);
                    // On success the "data" array is parsed into models. Code 3 marks the end of
                    // data, and any other code leaves the list and isMoreData unchanged.
                    if (ParserUtils.isOK(ret)) {
                        String jsonData = object.getJSONArray("data").toString();
                        List<DynmicModel> data = JSON.parseArray(jsonData, DynmicModel.class);
                        setView(data, requestCode);

                    } else if (ParserUtils.getCode(ret) == 3) {
                        mProgressBar.setVisibility(View.GONE);
                        mTextAlert.setText("已无更多数据");
                        isMoreData = false;
                    }
                    // Cleared on every success path so the next last-item event may load again,
                    // and the pull-to-refresh spinner is stopped.
                    isLoading = false;
                    mList.onRefreshComplete();
                }

                @Override
                public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    isLoading = false;
                    mList.onRefreshComplete();
                    mProgressBar.setVisibility(View.GONE);
                    mTextAlert.setText("网络连接错误");
                    // After a failure a tap on the footer retries the same page and request code,
                    // then makes the footer unclickable again until the next failure.
                    footerView.setClickable(true);
                    footerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData(page, requestCode);
                            footerView.setClickable(false);

                        }
                    });
                }
            });
        }

    /**
     * Highest page appended so far. For example, a reload sets 1, two scroll loads then request
     * pages 2 and 3, leaving it at 3.
     */
    private int curentPage;

    public void setView(List<DynmicModel> data, int requestCode) {
        // A reload clears the list first. An empty first page ends paging at once, and a non-empty
        // one re-enables it after an earlier end.
        if (requestCode == 500) {
            this.data.clear();
            curentPage = 1;
            if (data.size() == 0) {
                mProgressBar.setVisibility(View.GONE);
                mTextAlert.setText("已无更多数据");
                isMoreData = false;
            } else {
                isMoreData = true;
            }
        } else if(requestCode==501){
            curentPage++;
        }
        // Pull-down refresh is registered only once a page has been received; each later call sets
        // the same listener again.
        mList.setOnRefreshListener(this);
        this.data.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addPriase(View v,final int position, String id, String uid) {
        // An already praised post opens a confirm dialog to cancel the praise; otherwise a praise
        // request is posted.
        if(data.get(position).isIspraise()){
            cancelDialog(v,position);
        }else{
            RequestParams params=new RequestParams();
            params.put("uid", LoginUserProvider.getUser(this).getId());
            params.put("key", LoginUserProvider.getUser(this).getKey());
            params.put("did",Integer.valueOf(id));
            HttpUtils.post("http://203.0.113.1:8111/app/Dynamic/praise", params, new BaseResponseHandler() {
                @Override
                public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                  String ret=new String(responseBody);
                  if(ParserUtils.isOK(ret)){
                    data.get(position).setIspraise(true);
                    // Praise counts are stored as strings, so the count is parsed, incremented and
                    // stored back; for example "7" becomes "8".
                    int finalData=Integer.valueOf(data.get(position).getPraisenum())+1;
                    data.get(position).setPraisenum(String.valueOf(finalData));
                    adapter.notifyDataSetChanged();
                  }else{
                    ToastUtils.show(AllDynamicActivity.this, ParserUtils.getMsg(ret));
                  }
                }

                @Override
                public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtils.show(AllDynamicActivity.this, "评论失败");
                }
            });
        }

    }

    @Override
    public void comment(final View parentView, final int position, final String id, String uid) {
        // The row and position are kept for scrolling. The send listeners are rebound on every
        // call so they capture this post's id and position.
        changedView=parentView;
        currenListPos=position;
        input_wrapper.setVisibility(View.VISIBLE);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        mEditText.setText("");
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {//发送
                    String text = mEditText.getText().toString();
                    // Both the keyboard send action and the send button call comment with empty
                    // reply fields, so neither sends reply_id or reply_uid; returning false leaves
                    // the editor's default handling in place.
                    comment(id, text, "", "", parentView, position);
                }
                return false;
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text = mEditText.getText().toString();
                comment(id, text, "", "", parentView, position);
            }
        });

    }


    @Override
    public void addFocusBack(View v,int position,String uid) {

    }

    @Override
    public void onLastItemVisible() {
        // Requests page curentPage + 1 in append mode only when no load is running and the end has
        // not been reached.
        if (!isLoading) {
            if (isMoreData) {
                loadData(curentPage + 1, 501);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an intent are ignored.
        if(data!=null){
            switch (requestCode){
                case SELECT_SPECIES: {//品种选择
                    PetInfo info=(PetInfo)data.getSerializableExtra("info");
                    this.info=info;
                    // Reloads from page 1 so the new species filter replaces the current list.
                    loadData(1,500);
                    ToastUtils.show(this, info.getPet_kind() + "");
                    break;
                }
                case DYAMIC_DETAIL:
                    break;
                default:
                    // Any other request code returns before the removal loop below.
                    return;
            }
            // Both handled codes fall through to here. Posts whose id equals the "did" extra are
            // removed through the iterator so the list can shrink during the walk; a missing extra
            // matches nothing.
            String did=data.getStringExtra("did");
            Iterator<DynmicModel> it=this.data.iterator();
            while(it.hasNext()){
                DynmicModel model=it.next();
               if(model.getId().equals(did)){
                   it.remove();
               }
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only a pull from the top triggers a full reload.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            loadData(1, 500);
        }
    }

    /**
     * Posts a comment on post did, adding the reply fields only when they are non-empty.
     */
    public void comment(String did, String content, String reply_id, String reply_uid,View v,final int position) {
        input_wrapper.setFocusable(true);
        RequestParams params = new RequestParams();
        params.put("uid",LoginUserProvider.getUser(this).getId());
        params.put("key",LoginUserProvider.getUser(this).getKey());
        params.put("did", did);
        params.put("content", content);
        if (!TextUtils.isEmpty(reply_id)) {
            params.put("reply_id",reply_id);
        }
        if (!TextUtils.isEmpty(reply_uid)) {
            params.put("reply_uid",reply_uid);
       }
        HttpUtils.post("http://203.0.113.1:8111/app/Dynamic/comment", params, new BaseResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String ret = new String(responseBody);
                // On success the post's comment count string is incremented, for example "3" to
                // "4", and the input bar is hidden. The server message is toasted whatever the
                // outcome.
                if (ParserUtils.isOK(ret)) {
                    // 更新数据
                    data.get(position).setCommentnum(""+(Integer.parseInt(data.get(position).getCommentnum())+1));
                    adapter.notifyDataSetChanged();
                    input_wrapper.setVisibility(View.GONE);
                }
                ToastUtils.show(AllDynamicActivity.this, ParserUtils.getMsg(ret));
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself also hide the comment bar.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (input_wrapper.getVisibility() == View.VISIBLE) {
                input_wrapper.setVisibility(View.GONE);
            }

        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    @Override
    public void onSizeChanged(ChangedFrameLaout laout, int w, int h, int oldw, int oldh) {
        // h < oldh means the frame shrank. The list scrolls by the row's window y minus the new
        // height, plus the bar and row heights and a 30 px margin. For example, y 900, h 1000, bar
        // 120 and row 200 give 900 - 1000 + 120 + 200 + 30 = 250.
        if(h<oldh){
            int[]loaction=new int[2];
            changedView.getLocationInWindow(loaction);
            mListView.smoothScrollBy(loaction[1]-h+input_wrapper.getHeight()+changedView.getHeight()+30,500);
        }
    }


    @Override
    public void mAvaterClick(View v,int position, String uid) {
        Intent intent=new Intent(this, PersonDetailsActivity.class);
        intent.putExtra("uid",uid);
        startActivity(intent);
    }

    @Override
    public void imageClickListener(View v,int position, String url) {
        Intent intent=new Intent(AllDynamicActivity.this, ShowBigImageActivity.class);
        intent.putExtra("url",url);
        startActivity(intent);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       this.currentPos=position;
        // The header row of the pull-to-refresh list is subtracted to index into data; for
        // example, a click at 1 with one header opens post 0.
        position = position - mList.getRefreshableView().getHeaderViewsCount();
        String did=data.get(position).getId();
        Intent intent=new Intent(this,DyamicDetailActivity.class);
        intent.putExtra("did",did);
        startActivityForResult(intent,DYAMIC_DETAIL);
    }

    /**
     * Confirming calls delPraise and then dismisses the dialog; the dialog offers no other action.
     */
    public void cancelDialog(final View parentView, final int position){
        final ShowDialogUtils utils = new ShowDialogUtils(this);
        utils.initDialog();
        utils.setTitle("确定取消点赞?");
        utils.setConfirmListenr(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delPraise(parentView, position);
                utils.disMiss();
            }
        });
    }

    /**
     * 取消点赞
     */
    public void delPraise(final View parentView, final int position){
        RequestParams params=new RequestParams();
        params.put("uid", LoginUserProvider.getUser(this).getId());
        params.put("key", LoginUserProvider.getUser(this).getKey());
        params.put("did",data.get(position).getId());
        HttpUtils.post("http://203.0.113.1:8111/app/Dynamic/delpraise", params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String ret=new String(responseBody);
                if(ParserUtils.isOK(ret)){
                    data.get(position).setIspraise(false);
                    // The praise count string is decremented, for example "8" to "7".
                    int finalData=Integer.valueOf(data.get(position).getPraisenum())-1;
                    data.get(position).setPraisenum(String.valueOf(finalData));
                    adapter.notifyDataSetChanged();
                }
                // The server message is shown whether or not the cancel succeeded.
                ToastUtils.show(AllDynamicActivity.this, ParserUtils.getMsg(ret));
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // bottom > 0 skips a collapsed layout, and bottom < oldBottom means the list got shorter.
        // The scroll brings the row's bottom to the visible bottom, with the title bar height
        // included. For example, row y 900, bottom 700, title 100 and row 200 give 900 - 800 + 200
        // = 300.
        if(bottom>0&&bottom<oldBottom){
            int[]loaction=new int[2];
            int height=bottom+findViewById(R.id.rl_base_title).getHeight();
            changedView.getLocationInWindow(loaction);
            mListView.smoothScrollBy(loaction[1]-height+changedView.getHeight(),500);
        }
    }
}
