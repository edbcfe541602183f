/*
 * Builds the forum square page. One request fetches a bundle of featured posts, recommended users
 * and hot posts, and setView lays them out inside a pull-to-refresh scroll view. The first three
 * featured posts fill one large and two small slots, and each slot opens the post detail when
 * tapped and the author's profile when the avatar is tapped. The list and grid adapters call back
 * into this fragment to follow a user, open a post or open a profile, and the two header rows lead
 * to the full recommended-user and all-posts screens. Data loads when the page is created while
 * visible, when it later becomes visible, and on pull-down.
 */
package com.zenrevik.pets.forum.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.d3rich.pulltorefresh.library.PullToRefreshBase;
import com.d3rich.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.UIApplication;
import com.zenrevik.pets.activity.LoginSelectorActivity;
import com.zenrevik.pets.bean.DynamicSquare;
import com.zenrevik.pets.bean.SelectedList;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.common.BaseFragment;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.forum.activity.AllDynamicActivity;
import com.zenrevik.pets.forum.activity.DyamicDetailActivity;
import com.zenrevik.pets.forum.activity.MoreRecommendedUserActivity;
import com.zenrevik.pets.forum.adapter.ForumSquareGridAdapter;
import com.zenrevik.pets.forum.adapter.ForumSquareListAdapter;
import com.zenrevik.pets.petclass.PersonDetailsActivity;
import com.zenrevik.pets.utils.DensityUtils;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.ToastUtils;

import java.util.List;

import org.apache.http.Header;

public class ForumDynamicFragment extends BaseFragment implements ForumSquareListAdapter.SquareListInterFace, ForumSquareGridAdapter.SquareGridInterFace, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private PullToRefreshScrollView mScrollView;
    private ListView mList;
    private GridView mGrid;
    private TextView top_name, top_small_name1, top_small_name2;
    private ImageView top_big_image, top_avater, top_small_avater1, top_small_image1, top_small_avater2, top_small_image2;
    private RelativeLayout recommend_r1, recommend_r2;
    private LinearLayout top_wrapper;

    private RelativeLayout top1, top2, top3;
    public static ForumDynamicFragment getInstance(){
        return  new ForumDynamicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forum_dynamic_square, null);
        initView(view);
        // Loads at once only if this page is already visible; otherwise setUserVisibleHint loads
        // it when the page is shown.
        if(getUserVisibleHint()) {
            loadData();
        }
        return view;
    }

    public void initView(View view){

        mScrollView = (PullToRefreshScrollView)view.findViewById(R.id.mScrollView);
        // Only pull-down is enabled, so onPullUpToRefresh is never reached.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mScrollView.setOnRefreshListener(this);

        top_name = (TextView)view.findViewById(R.id.top_name);
        top_small_name1 = (TextView)view.findViewById(R.id.top_small_name1);
        top_small_name2 = (TextView)view.findViewById(R.id.top_small_name2);
        top_big_image = (ImageView)view.findViewById(R.id.top_big_image);
        top_avater = (ImageView)view.findViewById(R.id.top_avater);
        top_small_avater1 = (ImageView)view.findViewById(R.id.top_small_avater1);
        top_small_image1 = (ImageView)view.findViewById(R.id.top_small_image1);
        top_small_avater2 = (ImageView)view.findViewById(R.id.top_small_avater2);
        top_small_image2 = (ImageView)view.findViewById(R.id.top_small_image2);
        recommend_r1 = (RelativeLayout)view.findViewById(R.id.recommend_r1);
        recommend_r2 = (RelativeLayout)view.findViewById(R.id.recommend_r2);
        mList = (ListView)view.findViewById(R.id.mList);
        mGrid = (GridView)view.findViewById(R.id.mGrid);

         top_wrapper = (LinearLayout)view.findViewById(R.id.top_wrapper);
         top1 = (RelativeLayout)view.findViewById(R.id.top_1);
         top2 = (RelativeLayout)view.findViewById(R.id.top_2);
         top3 = (RelativeLayout)view.findViewById(R.id.top_3);
        recommend_r1.setOnClickListener(this);
        recommend_r2.setOnClickListener(this);



        // Giving the top block focus and taking it away from the grid keeps the scroll view from
        // jumping down to the grid when its content is laid out.
        top_wrapper.setFocusable(true);
        top_wrapper.setFocusableInTouchMode(true);

        mGrid.setFocusable(false);


    }

    /**
     * Fetches the whole square in one request, or opens the login chooser when no user is logged
     * in. Success and failure both end the pull-to-refresh spinner, and a non-OK reply leaves the
     * current content as it was.
     */
    public void loadData(){
        RequestParams params = new RequestParams();
        UserInfo info = LoginUserProvider.getUser(mActivity);
        if(info != null){
            params.put("uid", info.getId());
            params.put("key", info.getKey());
            HttpUtils.get("http://203.0.113.10:8111/app/Dynamic/getindex", params, new BaseResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    mScrollView.onRefreshComplete();
                    String ret = new String(responseBody);
                    if(ParserUtils.isOK(ret)){
                        // The "data" object is turned back into a string and parsed again as
                        // DynamicSquare.
                        String jsonData = JSON.parseObject(ret).getJSONObject("data").toString();
                        DynamicSquare data = JSON.parseObject(jsonData, DynamicSquare.class);
                        if(data != null){
                            setView(data);
                        }
                    }
                }

                @Override
                public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    mScrollView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                }
            });
        }else{
            startIntent(mActivity, LoginSelectorActivity.class);
        }
    }

    public void setView(DynamicSquare data){
        // Screen width in pixels, read through the application context and used to size the
        // featured block.
        int widthPx  = DensityUtils.getMetric(UIApplication.getInstance().getApplicationContext()).widthPixels;
        // Width of one image column: the total width minus 35dp of horizontal spacing, halved.
        float with2 = (widthPx - DensityUtils.dip2px(mActivity, 7 + 14 + 14)) / 2;

        // height of the top block follows the width of one image column
        ViewGroup.LayoutParams params = top_wrapper.getLayoutParams();
        // Example: a 1080 px wide screen at 3x density gives (1080 - 105) / 2, about 487 px per
        // column. The height is then about 1.0260416 × 487 + 63, roughly 563 px.
        params.height = (int) ((1.0260416F * with2) + DensityUtils.dip2px(mActivity, 7 + 7 + 7  ));
        top_wrapper.setLayoutParams(params);

        // Each slot is filled only if the list has that many items. Slots beyond the list's size
        // keep whatever text, images and click handlers an earlier load left on them.
        final List<SelectedList> selectedLists = data.getSelectList();
        // Item 0 goes to the large slot, and its nickname falls back to the mobile number when
        // empty.
        if(selectedLists.size() >= 1){
            ImageLoader.getInstance().displayImage(selectedLists.get(0).getAvatar(), top_avater, ImageLoaderUtils.getDisplayImageOptions(R.mipmap.default_head));
            ImageLoader.getInstance().displayImage(selectedLists.get(0).getPic(), top_big_image, ImageLoaderUtils.getDisplayImageOptions(R.mipmap.default_bg));
            String nickName = selectedLists.get(0).getNickname();
            if(TextUtils.isEmpty(nickName)){
                nickName = selectedLists.get(0).getMobile();
            }
            top_name.setText(nickName);
            // The handlers read from the final local list, so each tap uses the data of the load
            // that set that handler.
            top1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, DyamicDetailActivity.class);
                    intent.putExtra("did", selectedLists.get(0).getId());
                    startActivity(intent);
                }
            });
            top_avater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, PersonDetailsActivity.class);
                    intent.putExtra("uid",selectedLists.get(0).getUid());
                    startActivity(intent);
                }
            });
        }
        // Item 1 fills the first small slot, in the same way as item 0.
        if(selectedLists.size() >= 2){
            ImageLoader.getInstance().displayImage(selectedLists.get(1).getAvatar(), top_small_avater1, ImageLoaderUtils.getDisplayImageOptions(R.mipmap.default_head));
            ImageLoader.getInstance().displayImage(selectedLists.get(1).getPic(), top_small_image1, ImageLoaderUtils.getDisplayImageOptions(R.mipmap.default_bg));
            String nickName = selectedLists.get(1).getNickname();
            if(TextUtils.isEmpty(nickName)){
                nickName = selectedLists.get(1).getMobile();
            }
            top_small_name1.setText(nickName);
            top2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, DyamicDetailActivity.class);
                    intent.putExtra("did", selectedLists.get(1).getId());
                    startActivity(intent);
                }
            });
            top_small_avater1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, PersonDetailsActivity.class);
                    intent.putExtra("uid",selectedLists.get(1).getUid());

                    startActivity(intent);
                }
            });
        }
        // Item 2 fills the second small slot.
        if(selectedLists.size() >= 3){
            ImageLoader.getInstance().displayImage(selectedLists.get(2).getAvatar(), top_small_avater2, ImageLoaderUtils.getDisplayImageOptions(R.mipmap.default_head));
            ImageLoader.getInstance().displayImage(selectedLists.get(2).getPic(), top_small_image2, ImageLoaderUtils.getDisplayImageOptions(R.mipmap.default_bg));
            String nickName = selectedLists.get(2).getNickname();
            if(TextUtils.isEmpty(nickName)){
                nickName = selectedLists.get(2).getMobile();
            }
            top_small_name2.setText(nickName);
            top3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, DyamicDetailActivity.class);
                    intent.putExtra("did", selectedLists.get(2).getId());
                    startActivity(intent);
                }
            });
            top_small_avater2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, PersonDetailsActivity.class);
                    intent.putExtra("uid",selectedLists.get(2).getUid());

                    startActivity(intent);
                }
            });
        }
        // A new adapter is set only for a non-empty list; a null or empty list leaves the previous
        // rows in place.
        if(data.getRecommendedUser() != null && data.getRecommendedUser().size() > 0){
            ForumSquareListAdapter adapter = new ForumSquareListAdapter(mActivity, data.getRecommendedUser());
            adapter.setmInterFace(this);
            mList.setAdapter(adapter);
        }
        if(data.getHotList() != null && data.getHotList().size() > 0){
            ForumSquareGridAdapter adapter = new ForumSquareGridAdapter(mActivity, data.getHotList());
            adapter.setmInterface(this);
            mGrid.setAdapter(adapter);
        }
    }

    @Override
    public void IsFoucusClick(final View convertView, final int position, final String uid, final boolean isFoucus) {
        if(!isFoucus) {
            RequestParams params = new RequestParams();
            params.put("uid", LoginUserProvider.getUser(mActivity).getId());
            params.put("key", LoginUserProvider.getUser(mActivity).getKey());
            params.put("fuid", uid);
            HttpUtils.post("http://203.0.113.10:8111/app/follow/followuser", params, new BaseResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String ret = new String(responseBody);
                    if(ParserUtils.isOK(ret)){
                        // On success the passed-in row view is switched to the followed state
                        // directly, without reloading the list.
                        TextView hasFocus = (TextView)convertView.findViewById(R.id.hasFocus);
                        RelativeLayout addFocus = (RelativeLayout)convertView.findViewById(R.id.addFocus);
                        hasFocus.setVisibility(View.VISIBLE);
                        addFocus.setVisibility(View.GONE);
                    }
                    // The server's message is shown whether or not the follow succeeded; a network
                    // failure shows nothing.
                    ToastUtils.show(mActivity, ParserUtils.getMsg(ret));
                }

                @Override
                public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        }
    }

    @Override
    public void InnerDynamicClick(View view, int position, String dynamicId) {
        // Opens the detail of the post whose id the list adapter passes up.
        Intent intent = new Intent(mActivity, DyamicDetailActivity.class);
        intent.putExtra("did", dynamicId);
        startActivity(intent);
    }

    @Override
    public void mGridClick(View v, int position, String did) {
        // A tap in the hot grid opens that post's detail by id.
        Intent intent = new Intent(mActivity, DyamicDetailActivity.class);
        intent.putExtra("did", did);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // recommend_r1 opens the full recommended-user screen and recommend_r2 opens the all-posts
        // screen.
        switch (v.getId()){
            case R.id.recommend_r1:
                Intent intent = new Intent(mActivity, MoreRecommendedUserActivity.class);
                startActivity(intent);
                break;
            case R.id.recommend_r2:
                Intent intent2 = new Intent(mActivity, AllDynamicActivity.class);
                startActivity(intent2);

                break;
            default:
                break;
        }
    }

    @Override
    public void mAvaterClick(View view, int position, String uid) {
        // An avatar tap passed up from an adapter opens that user's profile.
        Intent intent = new Intent(mActivity, PersonDetailsActivity.class);
        intent.putExtra("uid",uid);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down reloads the whole square.
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mScrollView is null until onCreateView has run, so this loads only once the view exists;
        // every later switch to this page reloads it.
        if(isVisibleToUser && mActivity != null && mScrollView != null) {
            loadData();
        }
    }
}
