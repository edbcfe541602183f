/*
 * Shows one forum topic, picked by the "did" intent extra: its author, text, pictures and
 * participant count, and below that a paged list of posts. Pull-down and pull-up both go through
 * loadData, which passes a request code to setView to choose between resetting and appending.
 * setView keeps the parsed topic in topicModel, fills glData and advances currentPage. Posts can
 * be praised, commented on, followed or opened, and each such call changes a glData entry in place
 * before the list is redrawn. A bottom dialog offers following the topic and either reporting it
 * or, for the author, deleting it.
 */
package com.zenrevik.pets.forum.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.d3rich.pulltorefresh.library.PullToRefreshBase;
import com.d3rich.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.MainActivity;
import com.zenrevik.pets.activity.ShowBigImageActivity;
import com.zenrevik.pets.bean.DynmicModel;
import com.zenrevik.pets.bean.HotTopicDetailModel;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.forum.adapter.CommonGridAdapter;
import com.zenrevik.pets.forum.adapter.DynamicListAdapter;
import com.zenrevik.pets.fragment.ForumFragment;
import com.zenrevik.pets.petclass.PersonDetailsActivity;
import com.zenrevik.pets.utils.DensityUtils;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.ShowDialogUtils;
import com.zenrevik.pets.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 热门话题
 *
 */
public class HotTopicDetailsActivity extends BaseActivity implements DynamicListAdapter.DynamicClickInterFace,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener {

    /**
     * Grid of the topic's own pictures; its adapter and click listener are replaced on every reset
     * load in setView.
     */
    private GridView mImageWrapper;

    private EditText mEditText;

    private TextView mContent;

    /**
     * The send control inside the comment popup; it, like mEditText, is looked up once, when the
     * popup is first built.
     */
    private TextView send_button;

    private ImageView mAvater;

    private TextView mName;
    private ListView mContentList;
    /**
     * Posts shown under the topic, changed in place by paging, praise, follow and comment
     * callbacks; each change to a visible count or flag is followed by notifyDataSetChanged or a
     * direct view update.
     */
    private List<DynmicModel> glData;

    /**
     * Must run before any loadData call, because it reads did from the intent and creates glData
     * and the list adapter that setView and the callbacks use.
     */
    public void initView() {
        onBack();
        pop_icon = (ImageView) findViewById(R.id.pop_icon);
        mAvater = (ImageView) findViewById(R.id.mAvater);
        mName = (TextView) findViewById(R.id.mName);
        mContent = (TextView) findViewById(R.id.mContent);
        key_word_list = (TextView) findViewById(R.id.key_word_list);
        number_count = (TextView) findViewById(R.id.number_count);
        mContentList = (ListView) findViewById(R.id.mContentList);
        mImageWrapper = (GridView) findViewById(R.id.mImageWrapper);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.mScrollView);

        iv_base_right = (ImageView) findViewById(R.id.iv_base_right);

        // BOTH mode turns on pull-down (reload page 1) and pull-up (next page), which map to the
        // two refresh callbacks below.
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mScrollView.setOnRefreshListener(this);
        // With the scroll view not focusable and the title bar focusable, initial focus goes to
        // the title bar rather than into the scrolling content.
        mScrollView.setFocusable(false);
        mScrollView.setFocusableInTouchMode(false);
        findViewById(R.id.rl_base_title).setFocusable(true);
        // An empty or missing did makes loadData do nothing, so the screen stays blank and the
        // refresh indicator is not reset.
        did = getIntent().getStringExtra("did");
        glData = new ArrayList<>();
        adapter = new DynamicListAdapter(this, glData);
        adapter.setInterFace(this);
        adapter.setType(5);
        mContentList.setAdapter(adapter);
        mContentList.setOnItemClickListener(this);
        pop_icon.setOnClickListener(this);
        iv_base_right.setOnClickListener(this);
    }


    /**
     * Fetches one page of the topic with the user's id and key. requestCode 500 means replace
     * everything and 501 means append the next page; setView acts on it only when the response
     * parses to a non-null model.
     */
    public void loadData(final int page, final int requestCode) {
        if (!TextUtils.isEmpty(did)) {
            RequestParams params = new RequestParams();
            params.put("uid", LoginUserProvider.getUser(this).getId());
            params.put("key", LoginUserProvider.getUser(this).getKey());
            params.put("did", did);
            // Page 1 is sent with no "p" parameter, so the first page is whatever the server
            // returns by default; only later pages are numbered.
            if (page > 1) {
                params.put("p", page);
            }
            HttpUtils.get("http://203.0.113.1:8111/app/Dynamic/getTopicDetail", params, new BaseResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String ret = new String(responseBody);
                    if (ParserUtils.isOK(ret)) {
                        // The payload is the "data" member of the response JSON, re-serialised to
                        // a string and parsed as a HotTopicDetailModel; a response without "data"
                        // fails at the toString call.
                        HotTopicDetailModel data = JSON.parseObject(JSON.parseObject(ret).get("data").toString(), HotTopicDetailModel.class);
                        if (data != null) {
                            setView(data, requestCode);
                        }
                    }
                    // The refresh indicator is reset whether or not the response was OK, so a
                    // server error does not leave the spinner running.
                    mScrollView.onRefreshComplete();
                }

                @Override
                public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    mScrollView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Request code for the publish screen; onActivityResult reloads page 1 when it returns OK with
     * data.
     */
    public static final int SEND_RESPONSE = 0x96;
    private TextView number_count;//参与话题的人数
    private TextView key_word_list;
    private ImageView pop_icon;

    private ImageView iv_base_right;
    private AlertDialog alertDialog;
    private String did;
    private PullToRefreshScrollView mScrollView;
    /**
     * Last parsed topic. It stays null until the first successful load, so onClick and
     * showBottomView check it before using it.
     */
    private HotTopicDetailModel topicModel;

    /**
     * Applies a parsed page. Code 500 resets currentPage to 1, clears glData and redraws the topic
     * header and picture grid. Code 501 only increments currentPage. In both cases the page's
     * posts are then appended.
     */
    public void setView(HotTopicDetailModel data, int requestCode) {
        topicModel = data;
        // Example: after the first load currentPage is 1. A pull-up calls loadData(2, 501), and on
        // success the code below raises currentPage to 2. If that request fails, currentPage stays
        // 1 and the next pull-up asks for page 2 again.
        if (requestCode == 500) {
            currentPage = 1;
            glData.clear();
            ImageLoader.getInstance().displayImage(data.getAvatar(), mAvater, ImageLoaderUtils.getDisplayImageOptions(R.mipmap.default_head));
            mName.setText(data.getNickname());
            mContent.setText(data.getContent());
            key_word_list.setText(data.getTitle());
            number_count.setText(data.getNum() + getString(R.string.join_count));
            CommonGridAdapter adapter = new CommonGridAdapter(this, data.getPic());
            mImageWrapper.setAdapter(adapter);
            // The position indexes topicModel's picture list, which is the same list the grid
            // adapter was built from, at least until the next load replaces topicModel.
            mImageWrapper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(HotTopicDetailsActivity.this, ShowBigImageActivity.class);
                    intent.putExtra("url", topicModel.getPic().get(position).getPic());
                    startActivity(intent);
                }
            });
        } else if (requestCode == 501) {
            ++currentPage;
        }
        // The avatar listener is attached only after a load has set topicModel, so the mAvater
        // case in onClick never sees a null topic.
        mAvater.setOnClickListener(this);
        glData.addAll(data.getDynamic_list());
        adapter.notifyDataSetChanged();
    }

    /**
     * Number of the last page merged into glData; onPullUpToRefresh asks for currentPage + 1.
     */
    private int currentPage = 1;

    private DynamicListAdapter adapter;

    /**
     * Toggles praise on a post. If the post is already praised, the praise is removed through
     * delPraise without asking for confirmation; otherwise a praise request is sent and the local
     * count is raised by one on success.
     */
    @Override
    public void addPriase(View v, final int position, String id, String uid) {
        if (glData.get(position).isIspraise()) {
            delPraise(v, position);
        } else {
            final TextView view1 = (TextView) v.findViewById(R.id.add_prise_button);
            RequestParams params = new RequestParams();
            params.put("uid", LoginUserProvider.getUser(this).getId());
            params.put("key", LoginUserProvider.getUser(this).getKey());
            params.put("did", glData.get(position).getId());
            HttpUtils.post("http://203.0.113.1:8111/app/Dynamic/praise", params, new BaseResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String ret = new String(responseBody);
                    if (ParserUtils.isOK(ret)) {
                        // praisenum is stored as a string and parsed here, so it must hold an
                        // integer; for example "7" becomes "8".
                        int num = Integer.valueOf(glData.get(position).getPraisenum()) + 1;
                        glData.get(position).setPraisenum(String.valueOf(num));
                        glData.get(position).setIspraise(true);
                        adapter.notifyDataSetChanged();
                    }
                    ToastUtils.show(HotTopicDetailsActivity.this, ParserUtils.getMsg(ret));
                }

                @Override
                public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On failure the user only sees a toast; the post's praise state and count are
                    // left as they were.
                    ToastUtils.show(HotTopicDetailsActivity.this, "评论失败");
                }
            });
        }
    }

    private PopupWindow window;

    /**
     * Opens the comment popup for the tapped row; the row view is kept so commentAction can update
     * that row's comment counter directly.
     */
    @Override
    public void comment(View v, final int position, String id, String uid) {
        final View convertView = v;
        showCommentWindow(convertView, position);
    }

    @Override
    public void imageClickListener(View v, int position, String url) {
        Intent intent = new Intent(this, ShowBigImageActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Follows the author of a post. On success, every loaded post whose uid matches is given
     * follow_status "2", so all of that author's rows update together.
     */
    @Override
    public void addFocusBack(View v, int position, final String uid) {
        RequestParams params = new RequestParams();
        params.put("uid", LoginUserProvider.getUser(this).getId());
        params.put("key", LoginUserProvider.getUser(this).getKey());
        params.put("fuid", uid);
        HttpUtils.post("http://203.0.113.1:8111/app/follow/followuser", params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String ret = new String(responseBody);
                if (ParserUtils.isOK(ret)) {
                    for (DynmicModel model : glData) {
                        if (model.getUid().equals(uid)) {
                            model.setFollow_status("2");
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                ToastUtils.show(HotTopicDetailsActivity.this, ParserUtils.getMsg(ret));
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * commentWindow
     */
    public void showCommentWindow(final View convertView, final int position) {
        // The popup is created once and reused; later calls clear the old text instead of
        // rebuilding the window.
        View view = View.inflate(this, R.layout.item_input_send_window, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);//soft input avoid hide
        if (window == null) {

            window = new PopupWindow(view, LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 50));
            // A non-null background drawable, together with focusable and outside-touchable, makes
            // taps outside the popup dismiss it and lets the EditText take the soft keyboard.
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.setContentView(view);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mEditText = (EditText) view.findViewById(R.id.mEditText);
            send_button = (TextView) view.findViewById(R.id.send_button);
        } else {
            mEditText.setText("");
        }
        // mAvater only provides the window token; the popup is placed at the bottom of the screen,
        // not next to the avatar.
        window.showAtLocation(mAvater, Gravity.BOTTOM, 0, 0);
        // Both listeners are set again on every call so they capture this call's row view and
        // position, not those of an earlier row.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    commentAction(convertView, position);
                }
                return false;
            }
        });
        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentAction(convertView, position);
            }
        });
    }

    /**
     * Posts the trimmed text as a comment on the post at position. On success it raises the stored
     * comment count, writes the new number straight into the row's comment_button and closes the
     * popup.
     */
    public void commentAction(final View converView, final int position) {
        String content = mEditText.getText().toString().trim();
        final TextView comment_button = (TextView) converView.findViewById(R.id.comment_button);
        RequestParams params = new RequestParams();
        params.put("uid", LoginUserProvider.getUser(this).getId());
        params.put("key", LoginUserProvider.getUser(this).getKey());
        // The post id is sent as an Integer here, so it must parse as a number or the request is
        // never sent.
        params.put("did", Integer.valueOf(glData.get(position).getId()));
        params.put("content", content);
        HttpUtils.post("http://203.0.113.1:8111/app/Dynamic/comment", params, new BaseResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String ret = new String(responseBody);
                if (ParserUtils.isOK(ret)) {
                    int num = Integer.valueOf(glData.get(position).getCommentnum()) + 1;
                    glData.get(position).setCommentnum(String.valueOf(num));
                    // The row view is updated directly instead of calling notifyDataSetChanged; if
                    // the list has recycled that view for another row, the number lands on that
                    // other row.
                    comment_button.setText(num + "");
                    if (window != null) {
                        window.dismiss();
                    }
                }
                ToastUtils.show(HotTopicDetailsActivity.this, ParserUtils.getMsg(ret));
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }

    /**
     * Opens the post's detail screen for a result, but onActivityResult takes no action for
     * DYAMIC_DETAIL.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String did = glData.get(position).getId();
        Intent intent = new Intent(this, DyamicDetailActivity.class);
        intent.putExtra("did", did);
        intent.putExtra("type", 2);
        startActivityForResult(intent, DYAMIC_DETAIL);
    }

    /**
     * Pull-down reloads from page 1 with the reset code, which also refreshes the topic header.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        loadData(1, 500);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        loadData(currentPage + 1, 501);
    }

    /**
     * The status bar tint is set before super.onCreate; after the layout is set, views are bound
     * and the first page is requested with the reset code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarTintResource();
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_hot_topic_detail);
        initView();
        loadData(1, 500);
    }

    /**
     * Handles both the screen's own buttons and the views of the bottom dialog, which
     * showBottomView binds to this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_base_right:
                // Publishing needs the topic title, so the button does nothing until the first
                // load has finished.
                if (topicModel == null) break;
                Intent intent = new Intent(this, PublishDyamicActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("pid", did);
                intent.putExtra("title", topicModel.getTitle());
                startActivityForResult(intent, SEND_RESPONSE);
                break;
            case R.id.mAvater:
                Intent intent2 = new Intent(this, PersonDetailsActivity.class);
                intent2.putExtra("uid", topicModel.getUid());
                startActivity(intent2);
                break;
            case R.id.pop_icon://弹框
                showBottomView();
                break;
            case R.id.cancel:
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                break;
            case R.id.tv_take_photo://关注话题
                foucus(did);
                break;
            case R.id.tv_take_album://删除或者举报
                // The same owner check as showBottomView decides the action, so the item labelled
                // "删除话题" deletes and otherwise it reports the topic with type 3.
                if (LoginUserProvider.getUser(this).getId().equals(topicModel.getUid())) {//只有自己的可以删除
                    delHotToic(did);//话题的id
                } else {
                    report(topicModel.getId(), topicModel.getUid(), 3);
                }
                break;
        }
    }

    //删除自己的
    public void delHotToic(String did) {
        // Deletes the topic identified by did. On success it closes the dialog and finishes the
        // screen. In every success callback, OK or not, it asks the forum's hot-topic fragment to
        // reload page 1 if that fragment exists.
        RequestParams params = new RequestParams();
        params.put("uid", LoginUserProvider.getUser(this).getId());
        params.put("key", LoginUserProvider.getUser(this).getKey());
        params.put("did", did);
        HttpUtils.post("http://203.0.113.1:8111/app/Dynamic/delete", params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String ret = new String(responseBody);
                if (ParserUtils.isOK(ret)) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    HotTopicDetailsActivity.this.finish();
                }
                ToastUtils.show(HotTopicDetailsActivity.this, ParserUtils.getMsg(ret));
                if (MainActivity.getInstance() != null) {
                    if (MainActivity.getInstance().getForumFragment() != null) {
                        ForumFragment forumFragment = MainActivity.getInstance().getForumFragment();
                        // 论坛页未显示过时热门话题页尚未创建（同 onDestroy）
                        if (forumFragment.getHotFragment() != null)
                            forumFragment.getHotFragment().loadData(1, 500);
                    }
                }
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Request code for the post detail screen; it differs from SEND_RESPONSE, so results from the
     * two screens can be told apart.
     */
    public static final int DYAMIC_DETAIL = 0x7d;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled result, or one with no data intent, is ignored.
        if (data != null && resultCode == -1) {
            switch (requestCode) {
                case SEND_RESPONSE:
                    loadData(1, 500);
                    break;
            }
        }
    }

    /**
     * 底部弹出view
     */

    public void showBottomView() {
        // Builds a new bottom dialog on each call and keeps it in alertDialog so the cancel,
        // delete and report paths can dismiss it.
        if (topicModel == null) return;
        alertDialog = new AlertDialog.Builder(this).setCancelable(true).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.pop_photo_selector);
        window.setGravity(Gravity.BOTTOM);
        TextView t1 = (TextView) window.findViewById(R.id.tv_take_photo);
        TextView t2 = (TextView) window.findViewById(R.id.tv_take_album);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        RelativeLayout rl_cancel = (RelativeLayout) window.findViewById(R.id.rl_cancel);
        rl_cancel.setVisibility(View.VISIBLE);
        t1.setText("关注话题");
        t2.setText("举报");
        t1.setOnClickListener(this);
        t2.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // For the topic's own author the follow item is hidden and the second item becomes delete,
        // which matches the owner check in onClick.
        if (LoginUserProvider.getUser(this).getId().equals(topicModel.getUid())) {//只有自己的可以删除
            t1.setVisibility(View.GONE);
            t2.setText("删除话题");
        }
    }

    //关注话题的
    public void foucus(String did) {
        // Follows the topic itself; the only feedback is the server message shown as a toast, and
        // no local state changes.
        RequestParams params = new RequestParams();
        params.put("uid", LoginUserProvider.getUser(this).getId());
        params.put("key", LoginUserProvider.getUser(this).getKey());
        params.put("did", did);
        HttpUtils.post("http://203.0.113.1:8111/app/Dynamic/followDynamic", params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String ret = new String(responseBody);
                if (ParserUtils.isOK(ret)) {

                }
                ToastUtils.show(HotTopicDetailsActivity.this, ParserUtils.getMsg(ret));
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Sends a report of r_id by user ru_id with the given type, shows the server message and
     * closes the bottom dialog whatever the result.
     */
    public void report(String r_id, String ru_id, int type) {
        RequestParams params = new RequestParams();
        params.put("uid", LoginUserProvider.getUser(this).getId());
        params.put("key", LoginUserProvider.getUser(this).getKey());
        params.put("r_id", r_id);
        params.put("ru_id", ru_id);
        params.put("type", type);
        HttpUtils.post("http://203.0.113.1:8111/app/report/report", params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String ret = new String(responseBody);
                if (ParserUtils.isOK(ret)) {

                }
                ToastUtils.show(HotTopicDetailsActivity.this, ParserUtils.getMsg(ret));
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Opens the profile of the tapped post's author, using the uid the adapter passes in.
     */
    @Override
    public void mAvaterClick(View v, int position, String uid) {
        Intent intent = new Intent(this, PersonDetailsActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    /**
     * Asks for confirmation before removing a praise; delPraise runs only after the user confirms.
     */
    public void cancelDialog(final View parentView, final int position) {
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
     * Removes the user's praise from the post at position. On success it clears the flag and
     * lowers the count by one; for example "8" becomes "7".
     */
    public void delPraise(final View parentView, final int position) {
        RequestParams params = new RequestParams();
        params.put("uid", LoginUserProvider.getUser(this).getId());
        params.put("key", LoginUserProvider.getUser(this).getKey());
        params.put("did", glData.get(position).getId());
        HttpUtils.post("http://203.0.113.1:8111/app/Dynamic/delpraise", params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String ret = new String(responseBody);
                if (ParserUtils.isOK(ret)) {
                    glData.get(position).setIspraise(false);
                    int finalData = Integer.valueOf(glData.get(position).getPraisenum()) - 1;
                    glData.get(position).setPraisenum(String.valueOf(finalData));
                    adapter.notifyDataSetChanged();
                }
                ToastUtils.show(HotTopicDetailsActivity.this, ParserUtils.getMsg(ret));
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Closing this screen makes the hot-topic fragment reload page 1 if it exists, so counts or
     * topics changed here show up in the list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MainActivity.getInstance() != null) {
            if (MainActivity.getInstance().getForumFragment() != null) {
                if (MainActivity.getInstance().getForumFragment().getHotFragment() != null) {
                    MainActivity.getInstance().getForumFragment().getHotFragment().loadData(1, 500);
                }
            }
        }
    }
}
