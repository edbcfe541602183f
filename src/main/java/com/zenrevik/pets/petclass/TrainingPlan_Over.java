/*
 * Shows the finished view of one training plan, whose id comes from the "id" extra and is kept in
 * tid. onCreate sets up image options and views, then sends a GET. Its success callback fills in
 * the title, background, difficulty stars, rewards, check-in avatars and progress bar from the
 * parsed TrainPlan, and keeps that plan in trainData for later taps. onClick handles back, relearn
 * and all-videos. relearn posts a restart request and closes the screen when the reply code is 0.
 */
package com.zenrevik.pets.petclass;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.d3rich.circledimageview.CircledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.TrainPlan;
import com.zenrevik.pets.bean.TrainVideo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 训练计划完成
 *
 */
public class TrainingPlan_Over extends BaseActivity implements View.OnClickListener{


    private ImageLoader imageLoader;
    private ImageView iv_bg;//背景
    private TextView tv_title;//内容
    private TextView tv_train_title;//标题
    private ImageView img_Difficulty1;//难度
    private ImageView img_Difficulty2;//难度
    private ImageView img_Difficulty3;//难度
    private TextView tv_pet_money;//宠物点
    private TextView tv_money;//购物券
    private TextView tv_property;//训练道具
    /**
     * Bound to R.id.img_h6; it gets its click listener only when setTimeList runs with a non-null
     * list.
     */
    private ImageView img_6;
    /**
     * Shows the take-part count from the plan's video, or "0" when that count is empty.
     */
    private TextView tv_card_times;
    private CircledImageView  iv_head_data1;//头像
    private CircledImageView  iv_head_data2;//头像
    private CircledImageView  iv_head_data3;//头像
    private CircledImageView  iv_head_data4;//头像
    private CircledImageView  iv_head_data5;//头像
    private LinearLayout ll_daka;//打卡显示布局
    private ProgressBar pb_seekbar;//进度条
    private TextView tv_finish_day;//完成天数
    private TextView tv_all_day;//总天数
    private TextView tv_reset_study;//重新学习
    private TextView tv_all_video;//全部视频
    /**
     * Plan id sent with both requests and forwarded to the evaluation screen.
     */
    private String tid;
   /**
    * Null until the info request succeeds, so getTrainVideo returns null before then; the
    * avatar-row click reads it at tap time.
    */
   private TrainPlan  trainData;
    private DisplayImageOptions options;//背景
    private DisplayImageOptions optionsUser;//头像
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.train_plan_over_layout);
        tid = getIntent().getStringExtra("id");
        initImageLoader();
        initView();
        loadData();
        setListener();
    }


    private void initImageLoader() {
        imageLoader = ImageLoaderUtils.getImageLoader();
        // The two option sets are built with different drawable resources, one for plan
        // backgrounds and one for user avatars.
        options = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.petclass_bg_img,true);
        optionsUser = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.user_def,true);
    }



    private void loadData() {
        String url = "http://203.0.113.10:8111/app/train/getinfo";
        Map<String, Object> params = new HashMap<String, Object>();
        // uid and key are added only for a logged-in user; otherwise the request carries tid
        // alone.
        if(getUser_2() != null){
            params.put("uid", getUser_2().getId());
            params.put("key", getUser_2().getKey());
        }
        params.put("tid",tid);
        // UrlUtils folds the parameter map into the final url before the GET.
        url = UrlUtils.formatUrl(url, params);
        HttpUtils.get(url, new BaseResponseHandler(){
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset.
                String json = new String(responseBody);
                try {
                    JSONObject  jsonObject = new JSONObject(json);
                    // Only code "0" is handled. Any other code leaves the layout as inflated. A
                    // missing code or data key throws JSONException, which the catch below logs.
                    if(jsonObject.getString("code").equals("0")){
                        JSONObject  data  = jsonObject.getJSONObject("data");
                        // fastjson maps the data object onto TrainPlan. The result stays in
                        // trainData for getTrainVideo and the avatar-row click.
                        trainData = JSON.parseObject(data.toString(), TrainPlan.class);
                        if(null != trainData){
                            tv_train_title.setText(trainData.getTitle());//标题
                            imageLoader.displayImage(trainData.getDetail_pic(), iv_bg, options);
                            tv_title.setText(trainData.getContent());
                            // Difficulty arrives as a string. Each star is switched to the filled
                            // icon when the value exceeds its index. For example, "2" fills stars
                            // one and two and leaves the third as laid out, and any value above 3
                            // still fills only three.
                            if(!TextUtils.isEmpty(trainData.getDifficulty())){
                                int intDiff = Integer.parseInt(trainData.getDifficulty());
                                if(intDiff > 0){
                                    img_Difficulty1.setImageResource(R.mipmap.wujiaoxing_b);
                                }
                                if(intDiff > 1){
                                    img_Difficulty2.setImageResource(R.mipmap.wujiaoxing_b);
                                }
                                if(intDiff > 2){
                                    img_Difficulty3.setImageResource(R.mipmap.wujiaoxing_b);
                                }
                            }
                            tv_pet_money.setText(trainData.getPet_money());
                            tv_money.setText(trainData.getMoney());
                            tv_property.setText(trainData.getInstrument());
                            // Check-in avatars and count come from the nested video. Without that
                            // video, setTimeList is not called and ll_daka keeps its layout
                            // visibility.
                            if (trainData.getVideo_info() != null) {
                                TrainVideo video = trainData.getVideo_info();
                                setTimeList(video.getComment_user(), video.getTake_part_number(), video.getId());
                            }
                            tv_finish_day.setText(trainData.getAll_day());
                            tv_all_day.setText(trainData.getAll_day());
                            // percent is read as a fraction, scaled to the 0-100 progress range
                            // and truncated. For example, "0.456" becomes 45.6 and then 45.
                            if(!TextUtils.isEmpty(trainData.getPercent())){
                                double jindu1=Double.parseDouble(trainData.getPercent()) * 100;
                                int jindu = (int) jindu1;
                                pb_seekbar.setProgress(jindu);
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


    /**
     * Back, relearn and all-videos all route to onClick below; img_6 gets its own listener inside
     * setTimeList.
     */
    private void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_reset_study.setOnClickListener(this);
        tv_all_video.setOnClickListener(this);
    }

    private void initView() {
        iv_bg = (ImageView)findViewById(R.id.iv_bg);
        tv_title = (TextView)findViewById(R.id.tv_title);
        img_Difficulty1 = (ImageView)findViewById(R.id.img_Difficulty1);
        img_Difficulty2 = (ImageView)findViewById(R.id.img_Difficulty2);
        img_Difficulty3 = (ImageView)findViewById(R.id.img_Difficulty3);
        tv_pet_money = (TextView)findViewById(R.id.tv_pet_money);
        tv_money= (TextView)findViewById(R.id.tv_money);
        tv_property = (TextView)findViewById(R.id.tv_property);
       img_6 = (ImageView)findViewById(R.id.img_h6);
        tv_card_times = (TextView)findViewById(R.id.tv_card_times);
        iv_head_data1 = (CircledImageView)findViewById(R.id.iv_head_data1);
        iv_head_data1.setOval(true);
        iv_head_data2 = (CircledImageView)findViewById(R.id.iv_head_data2);
        iv_head_data2.setOval(true);
        iv_head_data3 = (CircledImageView)findViewById(R.id.iv_head_data3);
        iv_head_data3.setOval(true);
        iv_head_data4 = (CircledImageView)findViewById(R.id.iv_head_data4);
        iv_head_data4.setOval(true);
        iv_head_data5 = (CircledImageView)findViewById(R.id.iv_head_data5);
        iv_head_data5.setOval(true);
       ll_daka = (LinearLayout)findViewById(R.id.ll_daka);
        pb_seekbar = (ProgressBar)findViewById(R.id.pb_seekbar);
        tv_finish_day = (TextView)findViewById(R.id.tv_finish_day);
        tv_all_day = (TextView)findViewById(R.id.tv_all_day);
       tv_reset_study = (TextView)findViewById(R.id.tv_reset_study);
        tv_train_title = (TextView)findViewById(R.id.tv_train_title);
        tv_all_video = (TextView)findViewById(R.id.tv_all_video);

    }

    @Override
    public void onClick(View v) {
        // Views without a matching case are ignored.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_reset_study://重新学习
               relearn();
                break;
            case R.id.tv_all_video://所有视频
                startIntent(TrainingPlan_Over.this,MoreTrainingPlanActivity.class);
                break;
        }
    }

    /**
     * Returns the plan's video, or null while trainData is unloaded or the plan carries none.
     */
    public TrainVideo getTrainVideo(){
        TrainVideo video = null;
        if(trainData != null){
            video = trainData.getVideo_info();
        }
        return video;
    }


    //准备时间数据
    public void setTimeList(List<TrainVideo.CommmentUser> timeList, String training_number, final String oid) {
        // A null list hides the whole check-in row, while a non-null list, even an empty one,
        // shows it. Up to five avatar slots are filled in order. Slot i is visible only when the
        // list has more than i entries and entry i has a non-empty avatar. For example, three
        // entries with a blank second avatar show slots 1 and 3 and hide 2, 4 and 5. Entries past
        // the fifth are never shown.
        if (timeList != null) {//如果打了卡
            ll_daka.setVisibility(View.VISIBLE);
            if (timeList.size() > 0 && !TextUtils.isEmpty(timeList.get(0).getAvatar())) {
                iv_head_data1.setVisibility(View.VISIBLE);
                imageLoader.displayImage(timeList.get(0).getAvatar(), iv_head_data1, optionsUser);
            } else {
                iv_head_data1.setVisibility(View.GONE);
            }

            if (timeList.size() > 1 && !TextUtils.isEmpty(timeList.get(1).getAvatar())) {
                iv_head_data2.setVisibility(View.VISIBLE);
                imageLoader.displayImage(timeList.get(1).getAvatar(), iv_head_data2, optionsUser);
            } else {
                iv_head_data2.setVisibility(View.GONE);
            }

            if (timeList.size() > 2 && !TextUtils.isEmpty(timeList.get(2).getAvatar())) {
                iv_head_data3.setVisibility(View.VISIBLE);
                imageLoader.displayImage(timeList.get(2).getAvatar(), iv_head_data3, optionsUser);
            } else {
                iv_head_data3.setVisibility(View.GONE);
            }

            if (timeList.size() > 3 && !TextUtils.isEmpty(timeList.get(3).getAvatar())) {
                iv_head_data4.setVisibility(View.VISIBLE);
                imageLoader.displayImage(timeList.get(3).getAvatar(), iv_head_data4, optionsUser);
            } else {
                iv_head_data4.setVisibility(View.GONE);
            }

            if (timeList.size() > 4 && !TextUtils.isEmpty(timeList.get(4).getAvatar())) {
                iv_head_data5.setVisibility(View.VISIBLE);
                imageLoader.displayImage(timeList.get(4).getAvatar(), iv_head_data5, optionsUser);
            } else {
                iv_head_data5.setVisibility(View.GONE);
            }
                // oid is the video id passed by the caller. It goes to TrainEvaluateActivity
                // together with tid and the plan's is_join value.
                img_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TrainingPlan_Over.this, TrainEvaluateActivity.class);
                        intent.putExtra("oid", oid);
                        intent.putExtra("tid", tid);
                        intent.putExtra("is_join",trainData.getIs_join());
                        startActivity(intent);
                    }
                });
            // A null or empty count is shown as "0" rather than left blank.
            if(!TextUtils.isEmpty(training_number)){
                tv_card_times.setText(training_number);
            }else{
                tv_card_times.setText("0");
            }
        }else{//如果没打卡
            ll_daka.setVisibility(View.GONE);
        }
    }

    /**
     * Posts a restart request for this plan with type "2". A logged-out user gets a toast and
     * nothing is sent.
     */
    public void  relearn(){
        String url = "http://203.0.113.10:8111/app/train/trainagain";
        RequestParams params = new RequestParams();
        if(getUser_2() != null){
            params.put("uid", getUser_2().getId());
            params.put("key", getUser_2().getKey());
        }else{
            showToast("请登录");
            return;
        }
        params.put("tid",tid);
        params.put("type", "2");
        HttpUtils.post(url,params,new BaseResponseHandler(){
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset before ParserUtils reads the code and
                // message.
                String json = new String(responseBody);
                int code = ParserUtils.getCode(json);
                // The server message is toasted either way; only code 0 also closes this screen.
                if(code == 0){
                    showToast(ParserUtils.getMsg(json));
                    finish();
                }else{
                    showToast(ParserUtils.getMsg(json));
                }
            }
            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }
}
