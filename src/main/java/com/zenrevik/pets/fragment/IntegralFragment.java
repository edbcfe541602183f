/*
 * Shows the user's points task screen. onCreateView inflates the layout, prepares the image
 * loader, binds the views, starts an asynchronous fetch of the task list and then attaches
 * listeners. A successful response is parsed with fastjson into an IntegralTask, which fills the
 * header image, the money text and two lists. Tapping a row opens IntegralDetailActivity with that
 * list item as its "data" extra. The fetch runs again each time the fragment is shown after being
 * hidden.
 */
package com.zenrevik.pets.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.IntegralDetailActivity;
import com.zenrevik.pets.adapter.IntegralListAdapter;
import com.zenrevik.pets.bean.IntegralTask;
import com.zenrevik.pets.bean.TaskDayList;
import com.zenrevik.pets.common.BaseFragment;
import com.zenrevik.pets.utils.HLog;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.UrlUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralFragment extends BaseFragment implements View.OnClickListener {


    private View view;
    private ImageView iv_bg;
    private TextView tv_pet_moneny;
    private ListView lv_day;
    private ListView lv_person;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Null until the first successful response arrives; both row click listeners read their items
     * from it.
     */
    private IntegralTask task;
    private LinearLayout ll_content;
    private ScrollView sv_content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_integral, null);
        // The image loader and views are prepared before getTaskList because the response callback
        // uses both. Listeners are attached after initView because they need the bound list views.
        initImageLoader();
        initView();
        getTaskList();
        setListener();
        return view;
    }

    private void initImageLoader() {
        imageLoader = ImageLoaderUtils.getImageLoader();
        options = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.integral_def, true);
    }

    private void setListener() {
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        lv_day.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The first day-list item has its type set to "3" on the stored object before it
                // is sent, and it keeps that value until the next fetch replaces task.
                if (position == 0) {
                    ((TaskDayList) task.getDay_list().get(position)).setType("3");
                }
                Intent integralDetail = new Intent(getActivity(), IntegralDetailActivity.class);
                // If an IntegralDetailActivity is already in the back stack, the activities above
                // it are cleared and it is brought forward instead of a second copy being stacked.
                integralDetail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The cast requires the list element to implement Serializable; otherwise it
                // throws ClassCastException.
                integralDetail.putExtra("data", (Serializable) task.getDay_list().get(position));
                startActivity(integralDetail);
            }
        });
        lv_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent integralDetail = new Intent(getActivity(), IntegralDetailActivity.class);
                integralDetail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                integralDetail.putExtra("data", (Serializable) task.getNew_list().get(position));
                startActivity(integralDetail);
            }
        });
    }

    private void initView() {
        iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
        tv_pet_moneny = (TextView) view.findViewById(R.id.tv_pet_moneny);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        ll_content.setVisibility(View.VISIBLE);
        lv_day = (ListView) view.findViewById(R.id.lv_day);
        lv_person = (ListView) view.findViewById(R.id.lv_person);
        sv_content = (ScrollView) view.findViewById(R.id.sv_content);
    }

    /**
     * 获取任务列表
     */
    public void getTaskList() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Without a logged-in user, the request is sent with no uid or key parameters.
        if (getUser() != null) {
            params.put("uid", getUser().getId());
            params.put("key", getUser().getKey());
        }

        final String url = UrlUtils.formatUrl("http://203.0.113.10:8111/app/task/tasklist", params);
        HttpUtils.get(url, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform's default charset.
                String json = new String(responseBody);
                // A response that ParserUtils rejects shows its message as a toast, and the lists
                // keep their previous contents.
                if (ParserUtils.isOK(json)) {
                    JSONObject object;
                    try {
                        object = new JSONObject(json);

                        // The "data" field is read as a string and parsed again into IntegralTask.
                        // A missing field throws JSONException, which is only logged.
                        task = JSON.parseObject(object.getString("data").toString(), IntegralTask.class);
                        if (task != null) {
                            imageLoader.displayImage(task.getPic(), iv_bg, options);
                            tv_pet_moneny.setText(task.getPet_money());
                            // The day list is built with the adapter flag false and the new list
                            // with true.
                            IntegralListAdapter adapter = new IntegralListAdapter(getActivity(), task.getDay_list(), false);
                            lv_day.setAdapter(adapter);
                            adapter = new IntegralListAdapter(getActivity(), task.getNew_list(), true);
                            lv_person.setAdapter(adapter);
                            // Scrolls back to the top after the new list contents have changed the
                            // content height.
                            sv_content.smoothScrollTo(0, 0);
                        }
                    } catch (JSONException e) {
                        HLog.printException(e);
                    }
                } else {
                    showToast(ParserUtils.getMsg(json));
                }
            }

            // Network failures are ignored, so whatever was displayed before stays on screen.
            @Override
            public void onDataFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires on show and hide transactions, not on first creation, so the data
        // is refreshed whenever the fragment becomes visible again.
        if (hidden == false) {
            getTaskList();
        }
    }
}
