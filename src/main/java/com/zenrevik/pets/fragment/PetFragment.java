/*
 * Shows the user's training summary and two lists, series trainings and single trainings, each
 * filled either with the user's followed plans or with recommendations depending on flags from the
 * server. onStart calls reFresh, which requests the data over HTTP; handleResult parses the reply,
 * sets the two counters and both flags, and installs an adapter of the matching entity type. The
 * item click listeners read the same flags to decide which list a tapped position indexes and
 * which screen opens, so flags and list contents are updated together. A static reference is kept
 * from onCreateView until onDestroyView.
 */
package com.zenrevik.pets.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenrevik.pets.R;
import com.zenrevik.pets.adapter.TrainMyDanciAdapter;
import com.zenrevik.pets.adapter.TrainMyXilieAdapter;
import com.zenrevik.pets.adapter.TrainNoPlanAdapter;
import com.zenrevik.pets.bean.ExerciseNoPlanEntity;
import com.zenrevik.pets.bean.MoreListEntity;
import com.zenrevik.pets.bean.OneListEntity;
import com.zenrevik.pets.common.BaseFragment;
import com.zenrevik.pets.common.DataState;
import com.zenrevik.pets.petclass.MoreTrainingPlanActivity;
import com.zenrevik.pets.petclass.TrainingPlan_Over;
import com.zenrevik.pets.petclass.Training_DanCiData;
import com.zenrevik.pets.petclass.Training_DanCiNoData;
import com.zenrevik.pets.petclass.Training_XiLieData;
import com.zenrevik.pets.petclass.Training_XlieLieNoData;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.view.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PetFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private TextView tv_train_finish_number;
    private TextView tv_train_continue_number;
    /**
     * Static handle returned by getInstance; set in onCreateView and cleared in onDestroyView.
     */
    private static PetFragment me;
    private TextView tv_xielie;
    private TextView tv_danci;

    private TrainMyDanciAdapter myDanciAdapter;
    private TrainMyXilieAdapter myXilieAdapter;
    private TrainNoPlanAdapter danciAdapter;
    private TrainNoPlanAdapter xilieAdapter;
    private NoScrollListview xiLieListView;
    private NoScrollListview danCiLisiView;
    /**
     * Server flags: true means the series or single list holds the user's followed trainings,
     * false means it holds recommendations; they select both the adapter and the click target.
     */
    private boolean Ismore_attend;
    private boolean Isone_attend;

    /**
     * Followed series trainings, backing TrainMyXilieAdapter when the series flag is true.
     */
    private List<MoreListEntity> mMoreList = new ArrayList<>();
    private List<OneListEntity> mOneList = new ArrayList<>();
    /**
     * Recommendation lists, backing TrainNoPlanAdapter when the matching flag is false.
     */
    private List<ExerciseNoPlanEntity> danCiList = new ArrayList<>();
    private List<ExerciseNoPlanEntity> xiLieList = new ArrayList<>();

    public static PetFragment getInstance() {
        return me;
    }

    /**
     * Always loads with DATA_UPDATE, so the progress dialog is hidden when the request starts.
     */
    public void reFresh() {
        loadData(DataState.DATA_UPDATE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating against the container without attaching lets the fragment manager add the view
        // itself.
        view = inflater.inflate(R.layout.fragment_pet, container, false);
        me = this;
        initView();// 初始化页面
        setListener();
        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * init all click event
     */
    private void setListener() {
        view.findViewById(R.id.tv_right).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        //系列训练
        xiLieListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mMoreList when followed and xiLieList otherwise; this
                // matches because handleResult set the adapter from the same list under the same
                // flag.
                if (Ismore_attend) {
                    //进入已完成训练页面
                    if ("1".equals(mMoreList.get(position).getIs_finish())) {
                        Intent moreIntent = new Intent(getActivity(), TrainingPlan_Over.class);
                        // Followed entries pass their tid, recommendations below pass their id,
                        // each under the extra key id.
                        String moreTid = mMoreList.get(position).getTid();
                        moreIntent.putExtra("id", moreTid);
                        startActivity(moreIntent);
                    } else {
                        //进入我的系列训练页面
                        Intent moreIntent = new Intent(getActivity(), Training_XiLieData.class);
                        String moreTid = mMoreList.get(position).getTid();
                        moreIntent.putExtra("id", moreTid);
                        startActivity(moreIntent);
                    }
                } else {
                    //进入推荐系列训练页面
                    Intent moreIntent = new Intent(getActivity(), Training_XlieLieNoData.class);
                    String moreTid = xiLieList.get(position).getId();
                    moreIntent.putExtra("id", moreTid);
                    startActivity(moreIntent);
                }
            }
        });
        //单次训练
        danCiLisiView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Followed single trainings pass tid from mOneList; recommendations pass id from
                // danCiList.
                if (Isone_attend) {
                    //进入单次训练页面
                    Intent intent = new Intent(getActivity(), Training_DanCiData.class);
                    String tid = mOneList.get(position).getTid();
                    intent.putExtra("id", tid);
                    startActivity(intent);
                } else {
                    //进入推荐单次训练页面
                    Intent intent = new Intent(getActivity(), Training_DanCiNoData.class);
                    String tid = danCiList.get(position).getId();
                    intent.putExtra("id", tid);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Converts density-independent pixels to pixels, rounding to nearest: 3 dip at density 1.5
     * gives 4.5 + 0.5 = 5.0, cast to 5.
     */
    public int dip2px(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * 初始化页面
     */
    public void initView() {
        xiLieListView = (NoScrollListview) view.findViewById(R.id.lv_xilie);
        danCiLisiView = (NoScrollListview) view.findViewById(R.id.lv_danci);

        danCiLisiView = (NoScrollListview) view.findViewById(R.id.lv_danci);

        tv_train_finish_number = (TextView) view.findViewById(R.id.tv_train_finish_number);
        tv_train_continue_number = (TextView) view.findViewById(R.id.tv_train_continue_number);

        tv_xielie = (TextView) view.findViewById(R.id.tv_xielie);
        tv_danci = (TextView) view.findViewById(R.id.tv_danci);

    }

    /**
     * Back closes the host activity; the right title action opens the full training plan screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_right:
                startIntent(getActivity(), MoreTrainingPlanActivity.class);
                break;
        }
    }

    /**
     * 获取数据
     *
     * @param state
     */
    private void loadData(final DataState state) {
        String url = "http://203.0.113.1:8111/app/train/getmylist";
        // Guests request the address without uid or key; otherwise both are appended as query
        // parameters.
        if (getUser() != null) {
            String uid = "" + getUser().getId();
            String key = getUser().getKey();
            url = url + "?uid=" + uid + "&key=" + key;
        }
        HttpUtils.get(url, new BaseResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Only the initial-load state keeps the dialog; every other state hides it at
                // once.
                if (state != DataState.DATA_INTI)
                    hideProgressDialog();
            }

            @Override
            public void onDataSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {

                handleResult(new String(responseBody));
            }

            // Failures are ignored, so the lists and counters keep their previous contents.
            @Override
            public void onDataFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
            }
        });

    }


    /**
     * Expects code, then data with a record object, two boolean flags and the arrays more_list and
     * one_list.
     */
    protected void handleResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A code of the string 0 marks success; any other code shows the server's msg as a
            // toast.
            if (jsonObject.getString("code").equals("0")) {

                JSONObject jsonData = jsonObject.getJSONObject("data");
                // getJSONObject, getString and getBoolean throw when a key is missing; the catch
                // below then logs it, so fields set before the failure stay updated and later ones
                // do not.
                JSONObject jsonRecord = jsonData.getJSONObject("record");
                //设置掌握技能
                tv_train_finish_number.setText(jsonRecord.getString("finish_num"));
                //设置累计时长
                tv_train_continue_number.setText(jsonRecord.getString("day"));
                //获取是否关注系列训练
                Ismore_attend = jsonData.getBoolean("more_attend");
                //获取是否关注单次训练
                Isone_attend = jsonData.getBoolean("one_attend");
                //系列训练
                JSONArray moreArray = jsonData.getJSONArray("more_list");
                //单次训练
                JSONArray oneArray = jsonData.getJSONArray("one_list");
                // An empty array clears the list view by removing its adapter, even though the
                // flag above has already changed.
                if (moreArray.length() > 0) {
                    if (!Ismore_attend) {
                        //没有关注推荐训练
                        tv_xielie.setText("推荐系列训练");
                        // Each backing list is cleared and refilled before a fresh adapter is
                        // created, so a reload never appends duplicates.
                        xiLieList.clear();
                        // fastjson maps each array element onto the entity type; a null result
                        // leaves the cleared list and the previous adapter in place.
                        List<ExerciseNoPlanEntity> beans = JSON.parseArray(moreArray.toString(), ExerciseNoPlanEntity.class);
                        if (null != beans) {
                            xiLieList.addAll(beans);
                            xilieAdapter = new TrainNoPlanAdapter(getActivity(), xiLieList);
                            xiLieListView.setAdapter(xilieAdapter);
                        }
                    } else {
                        //我关注的系列训练
                        tv_xielie.setText("我的系列训练");
                        mMoreList.clear();
                        List<MoreListEntity> beans = JSON.parseArray(moreArray.toString(), MoreListEntity.class);
                        if (null != beans) {
                            mMoreList.addAll(beans);
                            myXilieAdapter = new TrainMyXilieAdapter(getActivity(), mMoreList);
                            xiLieListView.setAdapter(myXilieAdapter);
                        }
                    }
                } else {
                    xiLieListView.setAdapter(null);
                }
                // Single trainings follow the same rules as the series list: flag selects entity
                // and adapter type, empty array removes the adapter.
                if (oneArray.length() > 0) {
                    if (!Isone_attend) {
                        tv_danci.setText("推荐单次训练");
                        danCiList.clear();
                        List<ExerciseNoPlanEntity> beans = JSON.parseArray(oneArray.toString(), ExerciseNoPlanEntity.class);
                        if (null != beans) {
                            danCiList.addAll(beans);
                            danciAdapter = new TrainNoPlanAdapter(getActivity(), danCiList);
                            danCiLisiView.setAdapter(danciAdapter);
                        }
                    } else {
                        tv_danci.setText("我的单次训练");
                        mOneList.clear();
                        List<OneListEntity> beans = JSON.parseArray(oneArray.toString(), OneListEntity.class);
                        if (null != beans) {
                            mOneList.addAll(beans);
                            myDanciAdapter = new TrainMyDanciAdapter(getActivity(), mOneList);
                            danCiLisiView.setAdapter(myDanciAdapter);
                        }
                    }
                } else {
                    danCiLisiView.setAdapter(null);
                }
            } else {
                showToast(jsonObject.getString("msg"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on every start picks up changes made in the training screens this fragment
        // opens.
        reFresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared here rather than in onDestroy, so getInstance returns null as soon as the view
        // is gone.
        me = null;
    }


}
