/*
 * Shows the user's lottery prizes in a pull-to-refresh list split into an unredeemed tab and a
 * redeemed tab, and starts redemption for the items the user checks. loadData fetches one page and
 * sorts it by status into notAwarding and awarding; setView then merges the visible tab's new rows
 * into listTotal, the list the adapter is built with. Request code 500 means a refresh that
 * replaces data and resets page, and 501 means load-more, which appends data and advances page. A
 * location client fills the city and coordinate fields in the background. The redeem button
 * (loadType) sends nothing until a city has arrived; after that it posts the position and, on
 * success, opens a dialog whose choice sends the checked items to the next screen.
 */
package com.zenrevik.pets.my;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.Lottery;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.dialog.PaymentInfoDialog;
import com.zenrevik.pets.my.adapter.MyLotteryRecordAdapter;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.StringUtils;
import com.zenrevik.pets.view.PullToRefreshLayout;
import com.zenrevik.pets.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryRecordActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, AMapLocationListener {

    private PullableListView lv_my_lottery;
    private MyLotteryRecordAdapter adapter;
    private PullToRefreshLayout pullOrderLayout;
    private TextView orderTv;
    private View v_order_num;
    private LinearLayout orderLl;
    private LinearLayout gradeLl;
    private TextView gradeTv;
    private View v_grade;
    private TextView tv_base_right;

    /**
     * Cache of rows with status "0"; shown directly by the adapter after the unredeemed tab is
     * tapped.
     */
    private ArrayList<Lottery> notAwarding = new ArrayList<>();//未兑奖
    /**
     * Cache of rows with any other status; shown directly by the adapter after the redeemed tab is
     * tapped.
     */
    private ArrayList<Lottery> awarding = new ArrayList<>();//已兑奖
    /**
     * Backing list handed to the adapter in initData and rebuilt by setView, and the list
     * showDialogPay scans for checked items.
     */
    private ArrayList<Lottery> listTotal = new ArrayList<>();//总数据
    /**
     * Last page accepted; refresh sets it to 1 and a handled 501 response increments it, so a
     * failed load-more leaves it unchanged.
     */
    private int page = 1;
    private int limit = 20;
    private LinearLayout ll_no_data;
    private Button btn_commit;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no live
     * screen exists.
     */
    private static LotteryRecordActivity instance;
    private boolean currentState = false;//当前显示的状态: false=未兑奖, true=已兑奖
    private PaymentInfoDialog dialogPay;

    //------------定位所需
    private AMapLocationClient mlocationClient;
    /**
     * Location fields are written only by onLocationChanged; cityName staying empty is what keeps
     * loadType from sending.
     */
    private double lng;
    private double lat;
    private String cityName;
    private String adCode;
    private String countryName;
    private String provinceName;
    private String cityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        // Published before any view setup, so getInstance works from the very start of the
        // screen's life.
        instance = this;
        setContentView(R.layout.activity_lottery_list);
        // Location is started before the views so that a fix may already be in hand when the user
        // taps redeem.
        authority();
        initTitle();
        initView();
        initData();
        setListener();

    }
    public static LotteryRecordActivity getInstance(){
        return instance;
    }
    private void initData() {
        adapter = new MyLotteryRecordAdapter(this, listTotal);
        lv_my_lottery.setAdapter(adapter);
        // The first load uses code 500, so both caches and listTotal start from a clean state.
        loadData(page, limit,500);
    }

    private void setListener() {
        gradeLl.setOnClickListener(this);
        orderLl.setOnClickListener(this);
        tv_base_right.setOnClickListener(this);
        pullOrderLayout.setOnRefreshListener(this);

        lv_my_lottery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The tapped position is passed to the adapter, which keeps the per-row checked
                // flags that showDialogPay later reads.
                adapter.setChecked(arg2);

            }
        });

        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadType();
            }
        });
    }

    private void initTitle() {
        onBack();
        setMyTitle(getString(R.string.my_lottery));
    }

    private void initView() {
        lv_my_lottery = (PullableListView) findViewById(R.id.lv_my_lottery);
        ll_no_data= (LinearLayout) findViewById(R.id.ll_no_data);
        tv_base_right = (TextView) findViewById(R.id.tv_base_right);
        btn_commit = (Button) findViewById(R.id.commit);
        // The right-hand text doubles as edit-mode state: onClick compares it with "取消" to decide
        // which way to toggle, so these two strings must stay in step.
        tv_base_right.setVisibility(View.VISIBLE);
        tv_base_right.setText("兑奖");
        pullOrderLayout = (PullToRefreshLayout) findViewById(R.id.my_order_view);

        findViewById(R.id.ll_distance).setVisibility(View.GONE);

        orderLl = (LinearLayout) findViewById(R.id.ll_order_num);
        orderTv = (TextView) findViewById(R.id.tv_order_num);
        v_order_num = findViewById(R.id.v_order_num);
        orderTv.setText("未兑奖");

        gradeLl = (LinearLayout) findViewById(R.id.ll_grade);
        gradeTv = (TextView) findViewById(R.id.tv_grade);
        v_grade = findViewById(R.id.v_grade);
        gradeTv.setText("已兑奖");
    }


    //---------------------------定位权限
    private void authority() {
        // On API 23 and above the permission request goes through the base class, and initMap runs
        // from haveDoPermission once it is granted; older versions grant permissions at install,
        // so the map starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Integer[] permissionCodes = {4};
            permissionsRelated(permissionCodes);
        } else {
            initMap();
        }
    }

    @Override
    protected void haveDoPermission() {
        super.haveDoPermission();
        initMap();
    }

    private void initMap() {
        //1.定位
        mlocationClient = new AMapLocationClient(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //高精度定位模式：会同时使用网络定位和GPS定位，优先返回最高精度的定位结果，以及对应的地址描述信息。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位时间间隔
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * 兑奖
     */
    private void loadType() {

        // With no city yet, the client is either created or restarted and the user is asked to
        // retry; no request is sent on this tap.
        if (StringUtils.isNull(cityName)){
            if (mlocationClient == null) {
                initMap();
            } else {
                mlocationClient.startLocation();
            }
            showToast("正在定位，请稍后重试");
        }else{
            RequestParams params = new RequestParams();
            // The position fields go into the request only for a logged-in user; otherwise the
            // post carries empty params.
            if (getUser_2() != null) {
                params.put("appId", getString(R.string.app_appid));
                params.put("ukey", getUser_2().getKey());
                params.put("fLatitude", String.valueOf(lat));
                params.put("fLongitude", String.valueOf(lng));
                params.put("fCounty", countryName);
                params.put("fProvince", provinceName);
                params.put("fCity", cityName);
                // fAreaCode is filled from the city code, not from adCode.
                params.put("fAreaCode", cityCode);
            }
            String url = "http://203.0.113.10:8082/customer/shop/checkUserPosition.do";
            HttpUtils.post(url, params, new BaseActivity.BaseResponseHandler() {
                @Override
                public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String json = new String(responseBody);
                    try {

                        JSONObject object = new JSONObject(json);

                        if (object.has("code")) {
                            // The code is compared as a string, so a numeric 200 in the JSON also
                            // matches through getString.
                            if ("200".equals(object.getString("code"))) {
                                if (object.has("data")) {
                                    // Boolean.parseBoolean yields true only for "true" in any case
                                    // and false for anything else, and that flag becomes the
                                    // dialog's type.
                                    showDialogPay(Boolean.parseBoolean(object.getString("data")));
                                }
                            } else {
                                if (object.has("msg")) {
                                    showToast(object.getString("msg"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("兑奖失败，请稍后重试");
                    }
                }

                @Override
                public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }


            });
        }
    }

    /**
     * RequestCode 500 refreshes and 501 loads more; page and limit are sent as p and limit, and
     * lid is fixed at 1.
     */
    public void loadData(int page, int limit, int RequestCode){
        RequestParams params=new RequestParams();
        if(getUser_2()!=null){
            params.put("uid",getUser_2().getId());
            params.put("key",getUser_2().getKey());
            params.put("lid",1);
            params.put("p",page);
            params.put("limit",limit);
        }
        String url= "http://203.0.113.10:8111/app/lottery/getlist";
        HttpUtils.get(url,params, new BaseActivity.BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json=new String(responseBody);
                try {
                    JSONObject object=new JSONObject(json);
                    if(ParserUtils.isOK(json)){
                        JSONArray dataArray = object.getJSONArray("data");
                        // An empty page tells the layout state 2 at once, before the split below.
                        if (dataArray.length() == 0) {
                            pullOrderLayout.loadComplete(2);
                        }
                        List<Lottery> beans= JSON.parseArray(dataArray.toString(), Lottery.class);

                        List<Lottery> newNotAwar = new ArrayList<>();
                        List<Lottery> newAwar = new ArrayList<>();
                        newNotAwar.clear();
                        newAwar.clear();
                        for (Lottery lottery : beans) {
                            // Status "0" is unredeemed; every other value, null included, counts
                            // as redeemed (TextUtils.equals tolerates null).
                            if (TextUtils.equals(lottery.getStatus(), "0")) {
                                newNotAwar.add(lottery);
                            } else {
                                //1=已兑奖
                                newAwar.add(lottery);
                            }
                        }


                        // On refresh both caches are emptied before this page is added, so rows
                        // from earlier pages cannot linger.
                        if (RequestCode == 500){
                            awarding.clear();
                            notAwarding.clear();
                        }

                        if (newAwar.size() != 0){
                            awarding.addAll(newAwar);
                        }
                        if(newNotAwar.size() != 0){
                            notAwarding.addAll(newNotAwar);
                        }
                        //判断当前是什么状态的，未兑奖还是已兑奖
                        //0=未兑奖,1=已兑奖
                        if (currentState) {
                            if (newAwar != null && newAwar.size() > 0) {
                                ll_no_data.setVisibility(View.GONE);
                                lv_my_lottery.setVisibility(View.VISIBLE);
                                setView(newAwar,RequestCode);
                            } else{
                                // setView still runs on a refresh, so listTotal is cleared and the
                                // no-data view appears, or when the page held rows for the other
                                // tab, so page still advances. Example: on the unredeemed tab, a
                                // load-more that returns 5 redeemed and 0 unredeemed rows leaves
                                // listTotal unchanged but raises page from 1 to 2.
                                if (RequestCode == 500 || beans.size() > 0) {
                                    setView(newAwar, RequestCode);
                                }
                                pullOrderLayout.loadComplete(2);

                            }
                        }else{//当前为未兑奖状态
                            if (newNotAwar != null && newNotAwar.size() > 0) {
                                ll_no_data.setVisibility(View.GONE);
                                lv_my_lottery.setVisibility(View.VISIBLE);
                                setView(newNotAwar,RequestCode);
                            } else{
                                if (RequestCode == 500 || beans.size() > 0) {
                                    setView(newNotAwar, RequestCode);
                                }
                                pullOrderLayout.loadComplete(2);

                            }
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after any earlier loadComplete(2) on every success path, including a caught
                // JSONException.
                pullOrderLayout.loadComplete(0);
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request only reports state 1; page and the lists are left as they were.
                pullOrderLayout.loadComplete(1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the location client; setting it to null matches the null checks in
        // loadType and initMap.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        //释放静态实例，防止内存泄露
        instance=null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_base_right:
                // Toggles edit mode: the text, the commit button's visibility and the adapter's
                // editing flag all flip together.
                if (tv_base_right.getText().equals("取消")) {
                    tv_base_right.setText("兑奖");

                    btn_commit.setVisibility(View.GONE);

                    adapter.setEditing(false);

                } else {

                    tv_base_right.setText("取消");

                    btn_commit.setVisibility(View.VISIBLE);

                    adapter.setEditing(true);
                }
                break;
            case R.id.ll_order_num:
                setTitleColor(0);
                // currentState decides which tab's rows later loads feed into setView.
                currentState = false;

                tv_base_right.setVisibility(View.VISIBLE);
                // From here on the adapter shows the notAwarding cache itself until setData is
                // called again.
                adapter.setData(notAwarding);

                adapter.notifyDataSetChanged();
                break;
            case R.id.ll_grade:
                // Hiding the right-hand text on the redeemed tab means edit mode cannot be
                // switched on from here.
                tv_base_right.setVisibility(View.GONE);
                setTitleColor(1);
                currentState = true;
                adapter.setData(awarding);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // page is reset before the request; setView sets it to 1 again when the response is
        // handled.
        page = 1;
        loadData(page,limit, 500);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Asks for the next page without changing page, which setView advances only once the
        // response arrives.
        loadData(page+1,limit,501);
    }

    /**
     * Rebuilds listTotal on 500 and appends to it on 501. It only ever shows the no-data view when
     * listTotal ends up empty and never hides it; callers hide it before passing a non-empty list.
     */
    private void setView(List<Lottery> beans, int requestCode){
        //清除数据，添加beans
        if (requestCode == 500){//刷新页面
            listTotal.clear();

            if (beans != null && beans.size() > 0) {

                listTotal.addAll(beans);
            }
            page = 1;
        }else if(requestCode == 501){//加载更多 adapter刷新

            if (beans != null && beans.size() > 0) {

                listTotal.addAll(beans);
            }
            page++;
        }

        if (listTotal.size() == 0) {
            ll_no_data.setVisibility(View.VISIBLE);
            lv_my_lottery.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setTitleColor(int index) {
        orderTv.setTextColor(getResources().getColor(R.color.bind_no));
        gradeTv.setTextColor(getResources().getColor(R.color.bind_no));
        v_order_num.setVisibility(View.INVISIBLE);
        v_grade.setVisibility(View.INVISIBLE);
        switch (index) {
            case 0:
                orderTv.setTextColor(getResources().getColor(R.color.bind_sel));
                //改变下面线条
                v_order_num.setVisibility(View.VISIBLE);
                break;
            case 1:
                gradeTv.setTextColor(getResources().getColor(R.color.bind_sel));
                v_grade.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 弹框
     */
    private void showDialogPay(boolean type) {

        if (dialogPay != null) {
            dialogPay.dismiss();
        }
        dialogPay = new PaymentInfoDialog(this,type);


        dialogPay.setOnCallbackListener(new PaymentInfoDialog.OnCallbackListener() {
            @Override
            public void onItem(String type) {
                ArrayList<Lottery> mlist=new ArrayList<>();
                // "shoppe" needs at least one checked row of any kind from listTotal, and all of
                // them are sent to SellerChooseActivity.
                if(type.equals("shoppe")){
                    Intent intent = new Intent(LotteryRecordActivity.this, SellerChooseActivity.class);

                    mlist.clear();
                    for (Lottery lottery : listTotal) {
                        if (lottery.isChecked()) {
                            mlist.add(lottery);
                        }
                    }
                    if(mlist.size() != 0){
                        intent.putExtra("data", mlist);
                        startActivity(intent);


                        //再调用它的点击事件,退出编辑状态
                        tv_base_right.performClick();

                    }else{
                        showToast("请选择兑奖产品");
                    }

                }else if(type.equals("factory")){

                    Intent intent = new Intent(LotteryRecordActivity.this, LotteryOrderActivity.class);

                    //只收集选中的狗粮(lpid=3)
                    mlist.clear();
                    // "factory" collects only checked rows whose lpid is "3".
                    if(listTotal != null && listTotal.size() > 0){
                        for(Lottery lottery : listTotal){

                            if(lottery.isChecked()){
                                if("3".equals(lottery.getLpid())){
                                    mlist.add(lottery);
                                }
                            }
                        }
                    }
                    int size = mlist.size();
                    if(size != 0){

                        // The count must be a multiple of 20: 20 or 40 selected rows go through,
                        // while 25 shows the toast with 25 in it.
                        if(size % 20 != 0){
                            showToast("请您选择20整数倍的狗粮(当前选中数量为 "+size+")");

                        }else{
                            intent.putExtra("data", mlist);
                            startActivity(intent);


                            //再调用它的点击事件,退出编辑状态
                            tv_base_right.performClick();
                        }
                    }else{

                        //没有选中狗粮时,检查是否单独选了其他奖品
                        boolean flag = true;
                        // With no lpid "3" row checked, the first checked row whose lpid is 1, 2,
                        // 5 or 6 produces a toast naming its intro and stops; otherwise the
                        // generic prompt is shown.
                        if(listTotal != null && listTotal.size() > 0){
                            for(Lottery lottery : listTotal){
                                if(lottery.isChecked()){
                                    if("1".equals(lottery.getLpid()) || "2".equals(lottery.getLpid()) || "5".equals(lottery.getLpid())
                                            ||"6".equals(lottery.getLpid())  ){
                                        showToast(lottery.getIntro()+" 不能单独兑奖,请先选择狗粮");
                                        return;
                                    }
                                }
                                flag = true;
                            }
                            if(flag){
                                showToast("请选择兑奖产品");
                            }
                        }else{
                            showToast("请选择兑奖产品");
                        }
                    }
                }
            }
        });
        dialogPay.show();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                cityName = amapLocation.getCity();//城市信息
                lat = amapLocation.getLatitude();
                lng = amapLocation.getLongitude();
                countryName = amapLocation.getCountry();
                provinceName = amapLocation.getProvince();
                cityCode = amapLocation.getCityCode();
                adCode = amapLocation.getAdCode();

                //定位成功后停止,避免一直刷新
                mlocationClient.stopLocation();

            }
        }
    }


}
