/*
 * Shows the detail screen for one training series that the user has not yet joined, and lets them
 * join it. onCreate reads the series id from the "id" intent extra, binds the views, and then
 * requests the series info by GET; the response callback fills the header, price, duration,
 * difficulty stars, shop block and video list. Pressing the start button posts a join request for
 * the same id. On success it opens Training_XiLieData with that id and closes this screen.
 */
package com.zenrevik.pets.petclass;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.TrainNoPlan;
import com.zenrevik.pets.bean.TrainVideo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.petclass.adpter.TrainXiLieNoDataAdapter;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.UrlUtils;
import com.zenrevik.pets.view.NoScrollListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Training_XlieLieNoData extends BaseActivity implements View.OnClickListener {
    private ImageLoader imageLoader;
    private DisplayImageOptions options, optionsShop;

    private ImageView iv_bg, iv_shop_head, img_Difficulty1, img_Difficulty2, img_Difficulty3;
    private TextView tv_title, tv_shop_name, tv_pet_money, tv_money, tv_day, tv_minute, tv_property, tv_train_title;
    private NoScrollListview lv_training;
    /**
     * Holds the last series parsed from a successful info response; it stays null until then.
     */
    private TrainNoPlan trainData;
    /**
     * Series id taken from the launching intent; loadData, addTrain and the video adapter all use
     * it.
     */
    private String tid;
    /**
     * Replaced wholesale by the server's video list, which can be null, so the initial empty list
     * is only a placeholder.
     */
    private List<TrainVideo> videoList = new ArrayList<TrainVideo>();
    private TrainXiLieNoDataAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setStatusBarTintResource(R.color.orange_color);
	setContentView(R.layout.activity_train_xilie_nodata);
	tid = getIntent().getStringExtra("id");
	// initView must run before loadData, because the response callback writes straight into the
	// view fields.
	initImageLoader();
	initView();
	loadData();
	setListener();
    }

    private void initImageLoader() {
	imageLoader = ImageLoaderUtils.getImageLoader();
	options = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.petclass_bg_img, true);
	optionsShop = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.img_def, true);
    }

    /**
     * Builds a GET URL carrying tid, plus uid and key only when a user is logged in, so guests can
     * still view the series.
     */
    private void loadData() {
	String url = "http://203.0.113.10:8111/app/train/getinfo";
	Map<String, Object> params = new HashMap<String, Object>();
	if (getUser_2() != null) {
	    params.put("uid", getUser_2().getId());
	    params.put("key", getUser_2().getKey());
	}
	params.put("tid", tid);
	url = UrlUtils.formatUrl(url, params);
	HttpUtils.get(url, new BaseResponseHandler() {
	    @Override
	    public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String json = new String(responseBody);
		try {
		    JSONObject jsonObject = new JSONObject(json);
		    // Only a string code of "0" counts as success; any other code is ignored without
		    // feedback.
		    if (jsonObject.getString("code").equals("0")) {
			JSONObject data = jsonObject.getJSONObject("data");
			// fastjson maps the "data" object onto TrainNoPlan by field name.
			trainData = JSON.parseObject(data.toString(), TrainNoPlan.class);
			if (trainData != null) {
			    imageLoader.displayImage(trainData.getDetail_pic(), iv_bg, options);
			    tv_title.setText(trainData.getContent());
			    tv_train_title.setText(trainData.getTitle());
			    // Lights one star per difficulty level, up to three. For example, "2" lights the
			    // first two stars, and the third keeps its layout image. A value of 0 or less
			    // lights none.
			    if (!TextUtils.isEmpty(trainData.getDifficulty())) {
				int intDiff = Integer.parseInt(trainData.getDifficulty());
				if (intDiff > 0) {
				    img_Difficulty1.setImageResource(R.mipmap.wujiaoxing_b);
				}
				if (intDiff > 1) {
				    img_Difficulty2.setImageResource(R.mipmap.wujiaoxing_b);
				}
				if (intDiff > 2) {
				    img_Difficulty3.setImageResource(R.mipmap.wujiaoxing_b);
				}
			    }

			    tv_pet_money.setText(trainData.getPet_money());
			    tv_money.setText(trainData.getMoney());
			    tv_property.setText(trainData.getInstrument());
			    // Appends a unit character to the day count, and the next line does the same for
			    // minutes.
			    tv_day.setText(trainData.getAll_day() + "天");
			    tv_minute.setText(trainData.getMinutes() + "分");
			    // The shop block is filled only when shop info is present; otherwise its views
			    // keep their layout defaults.
			    if (trainData.getShop_info() != null) {
				tv_shop_name.setText(trainData.getShop_info().getShop_name());
				imageLoader.displayImage(trainData.getShop_info().getShop_avatar(), iv_shop_head, optionsShop);
			    }

			    videoList = trainData.getVideo_list();
			    if (videoList != null) {
				// Marks the first video as selected before the adapter is built, so the list opens
				// with it highlighted.
				if (!videoList.isEmpty()) {
				    videoList.get(0).setSelected(true);
				}
				adapter = new TrainXiLieNoDataAdapter(Training_XlieLieNoData.this, tid, videoList);
				lv_training.setAdapter(adapter);
			    }
			}
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    }

	    @Override
	    public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	    }
	});
    }

    private void setListener() {
	findViewById(R.id.iv_back).setOnClickListener(this);
	findViewById(R.id.btn_start_train).setOnClickListener(this);
    }

    private void initView() {
	lv_training = (NoScrollListview) findViewById(R.id.lv_training);
	iv_bg = (ImageView) findViewById(R.id.iv_bg);
	tv_title = (TextView) findViewById(R.id.tv_title);
	img_Difficulty1 = (ImageView) findViewById(R.id.img_Difficulty1);
	img_Difficulty2 = (ImageView) findViewById(R.id.img_Difficulty2);
	img_Difficulty3 = (ImageView) findViewById(R.id.img_Difficulty3);
	tv_pet_money = (TextView) findViewById(R.id.tv_pet_money);
	tv_money = (TextView) findViewById(R.id.tv_money);
	tv_day = (TextView) findViewById(R.id.tv_day);
	tv_minute = (TextView) findViewById(R.id.tv_minute);
	tv_property = (TextView) findViewById(R.id.tv_property);
	iv_shop_head = (ImageView) findViewById(R.id.iv_shop_head);
	tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
	tv_train_title = (TextView) findViewById(R.id.tv_train_title);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.iv_back:
	    finish();
	    break;
	case R.id.btn_start_train:
	    addTrain();
	    break;

	default:
	    break;
	}
    }

    /**
     * Joins the series as type "2". Without a logged-in user it only shows a login toast and sends
     * nothing.
     */
    private void addTrain() {
	String url = "http://203.0.113.10:8111/app/train/addTrain";
	RequestParams params = new RequestParams();
	if (getUser_2() != null) {
	    params.put("uid", getUser_2().getId());
	    params.put("key", getUser_2().getKey());
	    params.put("tid", tid);
	    params.put("type", "2");

	    HttpUtils.post(url, params, new BaseResponseHandler() {
		@Override
		public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		    String json = new String(responseBody);
		    int code = ParserUtils.getCode(json);
		    if (code == 0) {
			// Either way the server's message is shown as a toast, so the user sees why a join
			// failed.
			showToast(ParserUtils.getMsg(json));
			Intent intent = new Intent(Training_XlieLieNoData.this, Training_XiLieData.class);
			// CLEAR_TOP reuses an existing instance of the target screen if one is already in the
			// back stack, and finish removes this screen, so Back does not return to the
			// not-joined view.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("id", tid);
			startActivity(intent);
			finish();
		    } else {
			showToast(ParserUtils.getMsg(json));
		    }
		}

		@Override
		public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}
	    });
	} else {
	    showToast("请登录");
	}
    }

}
