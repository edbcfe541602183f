/*
 * Shows a pull-to-refresh list of dynamic posts loaded page by page from a server, with a footer
 * row that reports loading, end-of-data or network-error state. Becoming visible or pulling down
 * calls loadData with request code 500, which empties and refills the list. Reaching the last item
 * calls it with 501 and the next page number, guarded by isLoading and isMoreData. Parsed pages
 * pass through setView into the data list that the adapter renders, and curentPage tracks the last
 * page appended. Adapter callbacks open profile, image and detail screens, send a praise request,
 * or show a bottom popup whose send action posts a comment.
 */
package com.zenrevik.pets.forum.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.d3rich.android.http.RequestParams;
import com.d3rich.pulltorefresh.library.PullToRefreshBase;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.LoginSelectorActivity;
import com.zenrevik.pets.activity.ShowBigImageActivity;
import com.zenrevik.pets.bean.DynmicModel;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.common.BaseFragment;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.forum.activity.DyamicDetailActivity;
import com.zenrevik.pets.forum.adapter.DynamicListAdapter;
import com.zenrevik.pets.petclass.PersonDetailsActivity;
import com.zenrevik.pets.utils.DensityUtils;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FriendDynmicFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>,PullToRefreshBase.OnLastItemVisibleListener,DynamicListAdapter.DynamicClickInterFace, AdapterView.OnItemClickListener {
    private View footerView;
    private TextView send_button;
    private ProgressBar mProgressBar;
    private TextView mTextAlert;
    /**
     * Cleared when the server reports no more data or a reload returns an empty list. While false,
     * onLastItemVisible stops asking for pages and initFootView leaves the end text alone. Only a
     * non-empty 500 reload sets it back to true.
     */
    private boolean isMoreData=true;
    /**
     * Raised in the list request's onStart and lowered on success or failure, so onLastItemVisible
     * does not start a second page request while one is in flight.
     */
    private boolean isLoading=false;
    /**
     * Number of the last page appended. A reload resets it to 1, and it only moves forward after a
     * 501 response has been parsed, so a failed request does not skip a page.
     */
    private int curentPage=1;
    private PopupWindow window;
    private EditText mEditText;
    /**
     * A single comment popup reused across taps. It is built on the first show, and later shows
     * only clear its text; mEditText and send_button point into its content view.
     */
    private PopupWindow window1;

    public static FriendDynmicFragment getInstance(){
        FriendDynmicFragment fragment=new FriendDynmicFragment();
        return fragment;
    }

    private PullToRefreshListView mList;
    private ListView mListView;
    private List<DynmicModel> data;
    private DynamicListAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=View.inflate(getActivity(), R.layout.fragment_event_list,null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mList=(PullToRefreshListView)view.findViewById(R.id.mList);
        mListView=mList.getRefreshableView();
        // Only the pull-down gesture is enabled; further pages come from onLastItemVisible rather
        // than a pull-up.
        mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mList.setOnLastItemVisibleListener(this);
        mList.setOnRefreshListener(this);
        data=new ArrayList<>();
        // The adapter is given this same list instance, and setView changes it in place before
        // notifying, so the field must not be reassigned.
        adapter=new DynamicListAdapter(getActivity(),data);
        adapter.setInterFace(this);
        footerView=View.inflate(getActivity(), R.layout.list_footerview,null);
        mProgressBar=(ProgressBar)footerView.findViewById(R.id.list_footview_progress);
        mTextAlert=(TextView)footerView.findViewById(R.id.list_footview_text);
        // The footer is added before the adapter is set, which older ListView versions require for
        // footers to appear.
        mListView.addFooterView(footerView);
        mList.setAdapter(adapter);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if(refreshView.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_START){
            // Page 1 with code 500 makes setView clear the list before adding the new items.
            loadData(1,500);
        }
    }

    @Override
    public void onLastItemVisible() {
        // For example, after two appended pages curentPage is 2, so this requests page 3 with code
        // 501.
        if(!isLoading&&isMoreData){
            loadData(curentPage+1,501);
        }
    }

    @Override
    public void addPriase(final View v, final int position, String id, String uid) {
        // position indexes data directly. A post that is already praised only shows a toast.
        // Otherwise the post id is parsed to an int for the request, and a non-numeric id throws
        // before anything is sent.
        if(data.get(position)!=null){
            if(data.get(position).isIspraise()) {
                ToastUtils.show(getActivity(),"已经点赞过");
            }else{
                RequestParams params=new RequestParams();
                params.put("uid", LoginUserProvider.getUser(getActivity()).getId());
                params.put("key",LoginUserProvider.getUser(getActivity()).getKey());
                params.put("did",Integer.valueOf(id));
                // On success the model's flag and count are updated so a later rebind shows them,
                // and the tapped row's button is patched directly instead of refreshing the whole
                // list. For example, a praise count of "7" becomes 8.
                HttpUtils.post("http://203.0.113.10:8111/app/Dynamic/praise", params, new BaseResponseHandler() {
                    @Override
                    public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        TextView view = (TextView) v.findViewById(R.id.add_prise_button);
                        int finalData = Integer.valueOf
                                (data.get(position).getPraisenum()) + 1;
                        data.get(position).setIspraise(true);
                        data.get(position).setPraisenum(String.valueOf(finalData));
                        // setCompoundDrawables draws nothing unless the drawable has bounds, so
                        // they are set from its intrinsic minimum size first.
                        Drawable drawable = v.getContext().getResources()
                                .getDrawable(R.mipmap.has_priased);
                        drawable.setBounds(0, 0,
                                drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        view.setCompoundDrawables(drawable, null, null, null);
                        view.setText("" + finalData);
                    }

                    @Override
                    public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        ToastUtils.show(getActivity(),"评论失败");
                    }
                });
            }
        }
    }

    @Override
    public void addFocusBack(View v, int position, String uid) {

    }

    @Override
    public void comment(View v, int positon, String id, String uid) {
        // Goes to the String overload of showCommentWindow. The row view v is kept so the comment
        // reply can later update that row's comment_button.
        showCommentWindow(v,id);
    }

    @Override
    public void mAvaterClick(View v, int position, String uid) {
        Intent intent=new Intent(getActivity(), PersonDetailsActivity.class);
        intent.putExtra("uid",uid);
        startActivity(intent);
    }

    @Override
    public void imageClickListener(View v, int position, String url) {
        Intent intent=new Intent(getActivity(), ShowBigImageActivity.class);
        intent.putExtra("url",url);
        startActivity(intent);
    }

    // requestCode 500 reloads from the first page, 501 appends the next page
    public void loadData(final int page, final int requestCode){
        // The footer is reset to its loading state before each request, but only while more data
        // is expected.
        initFootView();
        RequestParams params=new RequestParams();
        UserInfo info= LoginUserProvider.getUser(getActivity());
        if(info!=null) {
            params.put("uid", info.getId());
            params.put("key", info.getKey());
            params.put("type", "");
            // Page 1 sends no "p" parameter and relies on the server's default first page.
            if (page > 1) {
                params.put("p", page);
            }
            HttpUtils.get("http://203.0.113.10:8111/app/Dynamic/getList", params, new BaseResponseHandler() {
                @Override
                public void onStart() {
                    isLoading = true;
                }

                @Override
                public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String ret = new String(responseBody);
                    JSONObject object = JSON.parseObject(ret);
                    if (ParserUtils.isOK(ret)) {
                        String jsonData = object.getJSONArray("data").toString();
                        List<DynmicModel> data = JSON.parseArray(jsonData, DynmicModel.class);
                        setView(data, requestCode);
                    } else {
                        // A code of 3 or 1 stops paging, each with its own footer text. Any other
                        // failure code leaves the footer and isMoreData unchanged.
                        if (ParserUtils.getCode(ret) == 3) {
                            mProgressBar.setVisibility(View.GONE);
                            mTextAlert.setText("已无更多数据");
                            isMoreData = false;
                        } else if (ParserUtils.getCode(ret) == 1) {
                            mProgressBar.setVisibility(View.GONE);
                            mTextAlert.setText("暂无数据");
                            isMoreData = false;
                        }
                    }
                    // These run on every success branch, so the pull header collapses and paging
                    // unlocks even when no items were added.
                    isLoading = false;
                    mList.onRefreshComplete();
                }
                @Override
                public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    isLoading = false;
                    mList.onRefreshComplete();
                    mProgressBar.setVisibility(View.GONE);
                    mTextAlert.setText("网络连接错误");
                    // A failed request turns the footer into a retry button that repeats the same
                    // page and request code. A click disables it again until the next failure
                    // re-enables it.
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
        }else{
            // With no logged-in user nothing is requested and the login selector opens; isLoading
            // is left untouched.
            startIntent(getActivity(),LoginSelectorActivity.class);
        }
    }

    /**
     * The null checks let this run before onViewCreated has inflated the footer.
     */
    public void initFootView(){
        if(isMoreData) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            if (mTextAlert != null) {
                mTextAlert.setText("加载中");
            }
        }
    }

    /**
     * Code 500 empties the list and resets curentPage to 1, and an empty first page ends paging.
     * Code 501 advances curentPage, even when the page is empty. The new items are then appended
     * in both cases.
     */
    public void setView(List<DynmicModel> data ,int requestCode){
        if(requestCode==500){
            this.data.clear();
            curentPage=1;
            if(data.size()==0){
                mProgressBar.setVisibility(View.GONE);
                mTextAlert.setText("已无更多数据");
                isMoreData=false;
            }else{
                isMoreData=true;
            }
        }else if(requestCode==501){
            curentPage++;

        }
        mList.setOnRefreshListener(this);
        this.data.addAll(data);
        adapter.notifyDataSetChanged();
        // Item clicks are only wired after the first page arrives, so taps on an empty list do
        // nothing.
        mList.setOnItemClickListener(this);
    }

    /**
     * Shares window1, mEditText and send_button with the String overload. Whichever overload
     * builds the popup first fixes its content, and the listeners set here replace the ones set by
     * the other overload.
     */
    public void showCommentWindow(final View v, final int position){
       final View view= View.inflate(getActivity(),R.layout.item_input_send_window,null);
        // The freshly inflated view is used only when the popup does not exist yet; otherwise it
        // is discarded.
        if(window1==null) {
            window1 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(getActivity(),50));
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            window1.setBackgroundDrawable(new BitmapDrawable());
            window1.setFocusable(true);
            window1.setOutsideTouchable(true);
            window1.setContentView(view);
            window1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mEditText = (EditText) view.findViewById(R.id.mEditText);
            send_button=(TextView)view.findViewById(R.id.send_button);
        }else{
            mEditText.setText("");
        }
        window1.showAtLocation(mList, Gravity.BOTTOM,0,0);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
               return  false;

            }
        });
        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(data.size()!=0) {
            // The pull-to-refresh list adds header rows, so their count is subtracted. For
            // example, with one header, position 1 maps to data index 0.
            int i = position - mList.getRefreshableView().getHeaderViewsCount();
            // header and footer rows have no data item
            if (i < 0 || i >= data.size()) {
                return;
            }
            String did = data.get(i).getId();
            Intent intent = new Intent(getActivity(), DyamicDetailActivity.class);
            intent.putExtra("did", did);
            startActivity(intent);

        }
    }




    /**
     * Posts the comment for post did. On an OK reply the row's comment count is bumped, for
     * example from "4" to "5", and the popup is dismissed. The server's message is toasted whether
     * or not the reply was OK. If the button text is not numeric, the count update throws.
     */
    public void comment(final View parentView, String did, String content) {
        final TextView comment_button = (TextView)parentView.findViewById(R.id.comment_button);
        RequestParams params=new RequestParams();
        params.put("uid",LoginUserProvider.getUser(getActivity()).getId());
        params.put("key",LoginUserProvider.getUser(getActivity()).getKey());
        params.put("did",Integer.valueOf(did));
        params.put("content",content);
        HttpUtils.post("http://203.0.113.10:8111/app/Dynamic/comment", params, new BaseResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String ret=new String(responseBody);
                if(ParserUtils.isOK(ret)){
                    int priValue = Integer.valueOf(comment_button.getText().toString().trim()) + 1;
                    comment_button.setText("" + priValue);
                    if(window1!=null){
                        window1.dismiss();
                    }
                }
                ToastUtils.show(getActivity(),ParserUtils.getMsg(ret));
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }

    /**
     * The popup is built and focused only once. The listeners, however, are replaced on every call
     * so that they capture the parentView and id of the latest tap.
     */
    public void showCommentWindow(final View parentView, final String id){
        final View view= View.inflate(getActivity(),R.layout.item_input_send_window,null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        if(window1==null) {
            window1 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(getActivity(),50));
            window1.setBackgroundDrawable(new BitmapDrawable());
            window1.setFocusable(true);
            window1.setOutsideTouchable(true);
            window1.setContentView(view);
            // With ADJUST_RESIZE the window resizes for the soft keyboard, so the bottom-anchored
            // input stays visible above it.
            window1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mEditText = (EditText) view.findViewById(R.id.mEditText);
            send_button=(TextView)view.findViewById(R.id.send_button);
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.requestFocus();
        }else{
            mEditText.setText("");
        }
        window1.showAtLocation(mList, Gravity.BOTTOM,0,0);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action hides the keyboard, but only the IME send action posts.
                // Returning false lets the default action handling continue.
                hideInputWindow(mEditText);
                if(actionId== EditorInfo.IME_ACTION_SEND){
                    comment(parentView,id,mEditText.getText().toString());
                }
                return  false;

            }
        });
        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment(parentView,id,mEditText.getText().toString());
                hideInputWindow(mEditText);
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the fragment becomes visible it reloads page 1, replacing whatever was shown.
        if(isVisibleToUser){
            loadData(1,500);
        }
    }
}
