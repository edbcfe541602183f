/*
 * Builds a prize-redemption QR code for a shop the user picks from a paged shop list sent with the
 * user's coordinates. The prize entries from the "data" extra are flattened once into prizeString.
 * The location client then keeps lat and lng updated, and the first successful fix triggers the
 * first page load. Pull-down reloads from the start, and pull-up fetches the next page while
 * currentPage and totalPage, both refreshed from each response, allow it. Tapping a shop joins
 * user ID, shop ID, prizes and current coordinates into one string, Base64-encodes it and shows it
 * as a 720 by 720 QR bitmap in a dialog.
 */
package com.zenrevik.pets.my;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.d3rich.android.http.RequestParams;
import com.d3rich.pulltorefresh.library.PullToRefreshBase;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.zenrevik.pets.R;
import com.zenrevik.pets.adapter.SellerRecordAdapter;
import com.zenrevik.pets.bean.BeanHead;
import com.zenrevik.pets.bean.Lottery;
import com.zenrevik.pets.bean.PageLoadMoreBean;
import com.zenrevik.pets.bean.SellerBean;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.base64.Base64Utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;

/**
 * 选择商家并生成兑奖二维码
 */
public class SellerChooseActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private SellerRecordAdapter adapter;
    /**
     * Set from the server's page info in loadData(String); until the first response it is 0, so a
     * pull-up before then only completes the refresh.
     */
    private int totalPage = 0;
    private int limit = 30;
    private int currentPage = 0;
    private String userId;
    private double lat, lng;
    private AMapLocationClient locationClient;
    /**
     * Cleared on the first usable location fix, so later fixes only update the coordinates without
     * reloading the list.
     */
    private boolean getData = true;
    private List<SellerBean> listTotal;
    private PullToRefreshListView lv_my_lottery;
    /**
     * Points at the live activity from onCreate until onDestroy clears it.
     */
    private static SellerChooseActivity instance;
    private String prizeString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        instance = this;
        // Location tracking starts before the layout and adapter are set up; the list load itself
        // waits for the first fix in locationListener.
        authority();
        setContentView(R.layout.activity_lottery_seller);
        initTitle();
        initView();
        initData();
        setListener();
    }

    // 初始化title
    private void initTitle() {
        onBack();
        setMyTitle(getString(R.string.my_business_listings));// 商家列表
    }

    // 初始化控件
    private void initView() {
        lv_my_lottery = (PullToRefreshListView) findViewById(R.id.lv_my_seller);
        lv_my_lottery.setMode(PullToRefreshBase.Mode.BOTH);
    }

    // 初始化数据
    private void initData() {
        List<Lottery> mList = (List<Lottery>) getIntent().getSerializableExtra("data");
        prizeString = null;
        // 拼装奖品数据，再截掉开头的"null"
        for(int i=0;i<mList.size();i++){
            Lottery lottery = mList.get(i);
            prizeString += "@"+lottery.getId()+","+lottery.getLpid()+",1";
        }
        // Each Lottery appends "@id,lpid,1" to a string that starts as null; for prizes with ids 5
        // and 8, both with lpid 2, this gives "null@5,2,1@8,2,1", and cutting at the first "@"
        // leaves "@5,2,1@8,2,1".
        int indexSize = prizeString.indexOf("@");
        prizeString = prizeString.substring(indexSize, prizeString.length());

        listTotal = new ArrayList<>();
        adapter = new SellerRecordAdapter(this, listTotal);
        lv_my_lottery.setAdapter(adapter);
    }

    private void setListener() {
        lv_my_lottery.setOnRefreshListener(this);
        lv_my_lottery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one higher than the listTotal index, so the first shop row
                // at position 1 maps to index 0.
                SellerBean sellerBean = listTotal.get(position-1);
                // 二维码内容：&@&用户ID@商家ID@奖品ID,lpid,1@奖品ID,lpid,1...&@&经度,纬度

                String content="&@&"+ getUser_2().getId()
                        + "@" + sellerBean.getfID() + prizeString
                        + "&@&" + String.valueOf(lng) + "," + String.valueOf(lat);
                // Any failure while encoding or drawing the code is only logged, and no dialog
                // appears.
                try {
                    String base64 = Base64Utils.encode(content.getBytes());
                    showScanDialog(Create2DCode(base64));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void authority() {
        // From API 23 the location client is started through haveDoPermission after the permission
        // step; older releases start it directly.
        if (Build.VERSION.SDK_INT >= 23) {
            Integer[] intege = {4};
            permissionsRelated(intege);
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
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationOption(getDefaultOption());
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    private AMapLocationClientOption getDefaultOption() {
        // Continuous fixes every 2000 ms keep lat and lng current for later page requests and for
        // the coordinates written into each QR code.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//不优先使用gps
        mOption.setHttpTimeOut(3000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//返回逆地理地址信息
        mOption.setOnceLocation(false);//连续定位
        return mOption;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always requests page 0 with request code 500, which makes setView replace the
        // list.
        currentPage = 0;
        loadData(currentPage, limit, 500);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With currentPage 1 and totalPage 3 this requests page 2; once currentPage reaches 2,
        // size 3 is not below 3 and only the refresh indicator is stopped.
        int size = currentPage + 1;
        if (size < totalPage) {
            loadData(size, limit, 501);
        } else {
            refreshView.onRefreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // Location stops with the activity; if initMap never ran, the client is null and nothing
        // is stopped.
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /**
     * 拉取服务器数据
     */
    public void loadData(int page, int limit, final int requestCode) {
        RequestParams params = new RequestParams();
        // Without a user, no parameters are sent at all, including the coordinates and paging
        // values.
        if (getUser_2() != null) {
            userId = getUser_2().getId();
            params.put("appId", getString(R.string.app_appid));
            params.put("fUserID", userId);
            params.put("fLatitude", lat);
            params.put("fLongitude", lng);
            params.put("pageNo", page);
            params.put("pageSize", limit);
        }

        String url = "http://203.0.113.10:8082/customer/shop/shopList.do";
        HttpUtils.post(url, params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                String json = new String(responseBody);
                try {
                    BeanHead beanHead = BeanHead.getBean(json);

                    // A state of "1" means success; the data payload then carries page info plus
                    // the shop list.
                    if ("1".equals(beanHead.getState())) {
                        List<SellerBean> loadList = loadData(beanHead.getData());

                        // An empty page skips setView, so the list, the pull mode and currentPage
                        // stay as they were.
                        if (loadList != null && loadList.size() > 0) {
                            setView(loadList,requestCode);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(beanHead.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The refresh indicator is stopped whether parsing succeeded, failed or threw.
                lv_my_lottery.onRefreshComplete();
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                lv_my_lottery.onRefreshComplete();
            }
        });
    }

    // 数据预处理
    private List<SellerBean> loadData(String loginHead) {
        // Reads totalPage and currentPage from the response and converts each list element to a
        // SellerBean; a parse failure is logged, and whatever shops were added before it are
        // returned.
        PageLoadMoreBean loadMoreBean = PageLoadMoreBean.getBean(loginHead);
        List<SellerBean> listBean = new ArrayList<>();
        try {
            this.totalPage = Integer.parseInt(loadMoreBean.getTotalPage());
            this.currentPage = Integer.parseInt(loadMoreBean.getCurrentPage());

            JSONArray moreArray = JSON.parseArray(loadMoreBean.getList());
            for (int i = 0; i < moreArray.size(); i++) {
                listBean.add(SellerBean.getBean(moreArray.get(i).toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listBean;
    }

    // 载入数据
    private void setView(List<SellerBean> list, int requestCode) {
        // 500 replaces the list and then resets currentPage to 1, overriding the value
        // loadData(String) just stored; 501 only appends.
        if (requestCode == 500) {// 刷新回调
            listTotal.clear();
            if (list != null && list.size() > 0) {
                listTotal.addAll(list);
            }
            currentPage = 1;
        } else if (requestCode == 501) {// 加载更多回调
            if (list != null && list.size() > 0) {
                listTotal.addAll(list);
            }
        }

        // A full page of 30 or more items keeps pull-up enabled; a shorter page, say 12 items, is
        // taken as the last one and leaves only pull-down.
        if (list != null && list.size() >= this.limit) {
            lv_my_lottery.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            lv_my_lottery.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        if (listTotal.size() == 0) {
            lv_my_lottery.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }


    // 获取定位结果
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Error code 0 marks a usable fix; other fixes leave the stored coordinates untouched.
            if (null != location && location.getErrorCode() == 0) {
                lat = location.getLatitude();
                lng = location.getLongitude();
                // 首次定位成功后加载数据
                if (getData) {
                    getData = false;
                    loadData(currentPage, limit, 500);
                }
            }
        }
    };

    /**
     * 创建二维码图片
     */
    public Bitmap Create2DCode(String str) throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
        BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, 720, 720, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        //二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];
        // Set modules become opaque black at index y * width + x, so with width 720 the module at
        // x 3, y 2 lands at 1443; unset ones stay 0, which in ARGB_8888 is fully transparent
        // rather than white.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }


    /**
     * 弹出自定义二维码Dialog
     *
     * @param image
     */
    protected void showScanDialog(Bitmap image) {
        // Each call builds a new dialog, which closes on a tap outside it.
        final Dialog dialog = new Dialog(this, R.style.alertdialogTheme);

        dialog.setContentView(R.layout.layout_dialog_iv);
        dialog.setCanceledOnTouchOutside(true);

        final ImageView iv = (ImageView) dialog.findViewById(R.id.scaning_iv);
        iv.setImageBitmap(image);

        //获取以后要用到窗口管理器
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay(); //获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); //获取对话框当前的参值
        // On a 1080-pixel-wide display this gives 756; integer division drops the fraction, so a
        // width of 1081 also yields 756.
        lp.width = display.getWidth() * 7 / 10; //宽度为屏幕70%
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }
}
