/*
 * Shows the paged comment list for the aid passed in the Intent and lets the user like or unlike a
 * comment, open an author's profile, view a picture full size or add a comment. loadData fetches a
 * page and hands the parsed MoreCommentModel to setView, which appends or replaces the list
 * depending on the requestCode passed along: 501 appends, any other value resets. Pull-down, a
 * successful return from AddPraiseActivity, onRestart and each successful like or unlike reload
 * page 1. Liking posts at once; unliking first asks for confirmation in a dialog.
 */
package com.zenrevik.pets.forum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.d3rich.pulltorefresh.library.PullToRefreshBase;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.ShowBigImageActivity;
import com.zenrevik.pets.bean.ActCommentModel;
import com.zenrevik.pets.bean.MoreCommentModel;
import com.zenrevik.pets.bean.PicModel;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.forum.adapter.EventDetailCommentListAdapter;
import com.zenrevik.pets.petclass.PersonDetailsActivity;
import com.zenrevik.pets.utils.HLog;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.ShowDialogUtils;
import com.zenrevik.pets.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AllCommentsActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, EventDetailCommentListAdapter.CommentListInterface {
    private PullToRefreshListView mList;
    private EventDetailCommentListAdapter adapter;

    /**
     * Backing list for the adapter; setView replaces it on a reset and appends to it on a
     * next-page load.
     */
    private List<ActCommentModel> glData = new ArrayList<>();
    private String aid;
    private String user_type;
    private String comment_type;
    /**
     * Last page applied to the list; it starts at 1 and is set back to 1 on each reload.
     */
    private int currentPage = 1;


    private RelativeLayout rl_bottom;
    /**
     * onActivityResult reloads on any RESULT_OK that carries a non-null Intent, without comparing
     * it to this request code.
     */
    public static final int ADD_PRAISE_CODE = 150;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarTintResource();

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_all_comments_list);
        initView();

        loadData(1, 500);


    }

    public void initView() {
        onBack();
        setMyTitle(getString(R.string.event_live));
        mList = (PullToRefreshListView) findViewById(R.id.mList);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        aid = getIntent().getStringExtra("aid");
        user_type = getIntent().getStringExtra("user_type");
        comment_type = getIntent().getStringExtra("comment_type");
        rl_bottom.setOnClickListener(this);

    }

    public void loadData(int page, final int requestCode) {
        RequestParams params = new RequestParams();
        params.put("uid", LoginUserProvider.getUser(this).getId());
        params.put("key", LoginUserProvider.getUser(this).getKey());
        params.put("aid", aid);
        params.put("type", Integer.valueOf(1));
        // For page 1 no page field is sent.
        if (page > 1) {
            params.put("page", page);
        }
        HttpUtils.get("http://203.0.113.10:8111/app/Dynamic/getAcComment", params, new BaseResponseHandler() {
            @Override
            public void onStart() {
            }


            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String ret = new String(responseBody);
                HLog.i("ret", ret);
                if (ParserUtils.isOK(ret)) {
                    // The response's data member is turned back into a string and parsed again as
                    // MoreCommentModel.
                    MoreCommentModel data = (JSON.parseObject(JSON.parseObject(ret).get("data").toString(), MoreCommentModel.class));
                    setView(data, requestCode);
                }
                // onRefreshComplete runs in both callbacks, so the pull indicator stops even when
                // isOK is false.
                mList.onRefreshComplete();

            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mList.onRefreshComplete();

            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void setView(MoreCommentModel data, final int type) {
        // Example: after the first load currentPage is 1; a pull-up asks for page 2 with 501,
        // which appends that page and moves currentPage to 2. Any other code sets currentPage to 1
        // and uses the response list itself as glData.
        if (type == 501) {
            currentPage++;
            glData.addAll(data.getComment_list());
        } else {
            currentPage = 1;
            glData = data.getComment_list();
        }
        // A new adapter is built and attached after each load rather than notifying the existing
        // one.
        adapter = new EventDetailCommentListAdapter(this, glData);
        adapter.setmInterFace(this);
        mList.setAdapter(adapter);
        mList.setMode(PullToRefreshBase.Mode.BOTH);
        // Mode BOTH enables pull-up for the next page as well as pull-down; the refresh listener
        // is only attached here, after a successful load.
        mList.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(1, 500);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the page after the last applied one; currentPage only advances when setView
        // applies the response, so a failed request can be repeated.
        loadData(currentPage + 1, 501);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_bottom:
                Intent intent = new Intent(this, AddPraiseActivity.class);
                intent.putExtra("aid", aid);
                intent.putExtra("user_type", user_type);
                intent.putExtra("comment_type", comment_type);
                startActivityForResult(intent, ADD_PRAISE_CODE);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == RESULT_OK) {
            loadData(1, 500);
        }
    }

    @Override
    public void mAvaterClick(View view, int position, String uid) {
        // 头像点击动作
        Intent intent = new Intent(this, PersonDetailsActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    @Override
    public void mInvalidClickListenrer(View view, int position) {

    }

    @Override
    protected void onRestart() {
        loadData(1, 500);
        super.onRestart();
    }

    @Override
    public void mImageWraperClick(View view, int innerposition, int position, PicModel picModel, ActCommentModel model) {
        Intent intent = new Intent(this, ShowBigImageActivity.class);
        intent.putExtra("url", picModel.getOrigin_pic());
        startActivity(intent);

    }

    @Override
    public void mAddPraise(View view, int positon, final String did, boolean isPraised) {
        // isPraised picks the action: true opens the cancel confirmation, false sends a like for
        // did.
        if (isPraised) {
            cancelDialog(did);
        } else {
            RequestParams params = new RequestParams();
            params.put("uid", LoginUserProvider.getUser(this).getId());
            params.put("key", LoginUserProvider.getUser(this).getKey());
            // Integer.valueOf throws NumberFormatException if did is not a decimal number.
            params.put("did", Integer.valueOf(did));
            params.put("type", Integer.valueOf(1));
            HttpUtils.post("http://203.0.113.10:8111/app/Dynamic/praise", params, new BaseResponseHandler() {
                @Override
                public void onStart() {
                }


                @Override
                public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String ret = new String(responseBody);
                    if (ParserUtils.isOK(ret)) {
                        loadData(1, 500);
                        ToastUtils.show(AllCommentsActivity.this,"点赞成功");
                    }else{
                        ToastUtils.show(AllCommentsActivity.this,"点赞shibai");
                    }
                }

                @Override
                public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtils.show(AllCommentsActivity.this,"点赞失败");
                }
            });

        }

    }

    public void cancelDialog(final String did) {
        final ShowDialogUtils utils = new ShowDialogUtils(this);
        // Only the confirm action is wired: it calls delPraise and then dismisses the dialog.
        utils.initDialog();
        utils.setTitle("确定取消点赞?");
        utils.setConfirmListenr(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delPraise(did);
                utils.disMiss();

            }
        });

    }

    public void delPraise(String did) {
        RequestParams params = new RequestParams();
        params.put("uid", LoginUserProvider.getUser(this).getId());
        params.put("key", LoginUserProvider.getUser(this).getKey());
        params.put("did", did);
        params.put("type", Integer.valueOf(1));
        HttpUtils.post("http://203.0.113.10:8111/app/Dynamic/delpraise", params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String ret = new String(responseBody);
                if (ParserUtils.isOK(ret)) {
                    loadData(1, 500);
                }
                // The server's message is toasted on both success and refusal; a network failure
                // shows nothing.
                ToastUtils.show(AllCommentsActivity.this, ParserUtils.getMsg(ret));
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });


    }
}
