/*
 * Shows one training plan, picked by the "id" intent extra, and lets the user start the current
 * day, reschedule or quit. onCreate binds the views and sends a GET request. Its success handler
 * parses the plan into trainData and fills in the title, difficulty stars, prices, today's video,
 * participant avatars, progress and shop. The start button, the popup menu and the avatar-row link
 * all read trainData later. Starting posts a request and opens the detail screen with the returned
 * id. Rescheduling reloads when the schedule screen reports a change, and quitting posts a delete
 * and closes the screen.
 */
package com.zenrevik.pets.petclass;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.zenrevik.pets.common.BasePop;
import com.zenrevik.pets.common.DataState;
import com.zenrevik.pets.utils.HLog;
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

public class Training_XiLieData extends BaseActivity implements View.OnClickListener{

    /*选择学习时间计划*/
    private static final int REQUEST_CODE_SCHEDULE = 101;
    /**
     * Shared loader taken from ImageLoaderUtils in initImageLoader; every remote picture on this
     * screen goes through it.
     */
    private ImageLoader imageLoader;
    /**
     * Each option set carries its own placeholder: options for the background and video thumbnail,
     * optionsShop for the shop avatar, optionsUser for the participant avatars.
     */
    private DisplayImageOptions options,optionsUser,optionsShop;
    private LinearLayout ll_daka;
    private ImageView img_6,iv_video_img;
    private TextView tv_video_title,tv_video_detail,tv_all_day,tv_card_times;
    /**
     * Plan id from the "id" extra; it is sent as "tid" in every request and passed on to the
     * detail, evaluation and schedule screens.
     */
    private String tid;
    /**
     * Stays null until the first successful load and is replaced on each reload; startTrain, the
     * popup and getTrainVideo check for null before using it.
     */
    private TrainPlan trainData;
    private Button  btn_start_train;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance only returns this activity while it
     * is alive.
     */
    private static  Training_XiLieData instance;

    private ImageView iv_bg;
    private TextView tv_title,tv_shop_name,tv_pet_money,tv_money,tv_pro,tv_day,tv_time,tv_finish_day;

    private TextView tv_train_title,tv_property;
    private ImageView  img_Difficulty1, img_Difficulty2, img_Difficulty3,iv_shop_head;
    private ProgressBar pb_seekbar;
    private CircledImageView iv_head_data1,iv_head_data2,iv_head_data3,iv_head_data4,iv_head_data5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏颜色
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.activity_train_xilie);
        instance=this;
        tid=getIntent().getStringExtra("id");
        // initImageLoader and initView must run before loadData, because the response handler
        // writes into the views and uses imageLoader and its options.
        initImageLoader();
        initView();
        loadData(DataState.DATA_INTI);
        // setListener comes after initView because it registers a listener on btn_start_train,
        // which initView assigns.
        setListener();
    }

    /**
     * 初始化图片加载配置
     */
    private void initImageLoader() {

        imageLoader =ImageLoaderUtils.getImageLoader();
        options=ImageLoaderUtils.getDisplayImageOptions(R.mipmap.petclass_bg_img,true);
        optionsShop=ImageLoaderUtils.getDisplayImageOptions(R.mipmap.img_def,true);
        optionsUser=ImageLoaderUtils.getDisplayImageOptions(R.mipmap.user_def,true);

    }
    /**
     * 刷新界面
     */
    public void refresh(){
        // DATA_UPDATE makes the handler's onStart call hideProgressDialog after the base onStart;
        // the first load passes DATA_INTI and skips that call.
        loadData(DataState.DATA_UPDATE);
    }

    /**
     * Returns null before onCreate or after onDestroy, so callers must check before calling
     * refresh on it.
     */
    public static  Training_XiLieData getInstance(){
        return instance;
    }

    /**
     * 加载数据
     */
    private void loadData(final DataState state) {
        // uid and key are added only when a user is logged in; otherwise the request carries just
        // tid.
        String url = "http://203.0.113.10:8111/app/train/getinfo";
        Map<String,Object> params=new HashMap<>();
        if(getUser_2()!=null){
            params.put("uid",getUser_2().getId());
            params.put("key",getUser_2().getKey());
        }
        params.put("tid",tid);

        // The parameter map is handed to UrlUtils.formatUrl to build the GET address, since
        // HttpUtils.get here takes no separate parameters.
        url=UrlUtils.formatUrl(url,params);
        // 不记录完整URL，避免将用户key写入日志
        HLog.i("msg","train/getinfo tid=" + tid);
        HttpUtils.get(url, new BaseResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if(state==DataState.DATA_UPDATE){
                    hideProgressDialog();
                }
            }
            @Override
            public void onDataSuccess(int statusCode, Header[] headers,byte[] responseBody) {
                String json = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The code is compared as the string "0"; any other code leaves the screen as
                    // it was and shows no message, while a JSONException shows a toast.
                    if (jsonObject.getString("code").equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        trainData = JSON.parseObject(data.toString(), TrainPlan.class);
                        if(trainData!=null){
                            tv_train_title.setText(trainData.getTitle());
                            imageLoader.displayImage(trainData.getDetail_pic(),iv_bg,options);
                            tv_title.setText(trainData.getContent());
                            if(!TextUtils.isEmpty(trainData.getDifficulty())) {
                                // Each star turns filled when the difficulty passes its index: "2"
                                // fills the first two stars, "0" or less fills none, and "3" or
                                // more fills all three.
                                int intDiff = Integer.parseInt(trainData.getDifficulty());
                                if (intDiff>0){
                                    img_Difficulty1.setImageResource(R.mipmap.wujiaoxing_b);
                                }
                                if (intDiff>1){
                                    img_Difficulty2.setImageResource(R.mipmap.wujiaoxing_b);
                                }
                                if (intDiff>2){
                                    img_Difficulty3.setImageResource(R.mipmap.wujiaoxing_b);
                                }
                            }
                            tv_pet_money.setText(trainData.getPet_money());
                            tv_money.setText(trainData.getMoney());
                            tv_property.setText(trainData.getInstrument());//设置所需道具item
                            // When the plan has no video, the video views keep what they showed
                            // before and setTimeList is not called, so the avatar row is not
                            // updated.
                            if(trainData.getVideo_info()!=null) {
                                TrainVideo video = trainData.getVideo_info();
                                imageLoader.displayImage(video.getPic(), iv_video_img, options);
                                tv_video_title.setText(video.getTitle());
                                // An empty description clears the text so that text from an
                                // earlier load does not remain.
                                if(!TextUtils.isEmpty(video.getDesc())) {
                                    tv_video_detail.setText(video.getDesc());
                                }else {
                                    tv_video_detail.setText("");
                                }
                                tv_day.setText("第"+video.getDay()+"天");
                                tv_time.setText("约"+video.getMinutes()+"分钟");
                                setTimeList(video.getComment_user(), video.getTake_part_number(),video.getId());
                            }
                            //已完成天数 = 当前天数 - 1
                            int finishDay=Integer.parseInt(trainData.getDay())-1;
                            // For example, a day of "3" shows 2 finished days.
                            tv_finish_day.setText(finishDay+"");
                            tv_all_day.setText(trainData.getAll_day());
                            if(!TextUtils.isEmpty(trainData.getPercent())) {
                                // The percent arrives as a fraction: "0.456" becomes 45.6, and the
                                // cast cuts it to 45, which sets the bar to 45 and shows "45%".
                                double jindu1 = Double.parseDouble(trainData.getPercent()) * 100;
                                int jindu2 = (int) jindu1;
                                pb_seekbar.setProgress(jindu2);
                                tv_pro.setText(jindu2 + "%");
                            }
                            if(trainData.getShop_info()!=null){
                                tv_shop_name.setText(trainData.getShop_info().getShop_name());
                                imageLoader.displayImage(trainData.getShop_info().getShop_avatar(), iv_shop_head, optionsShop);
                            }
                            // The button label repeats the current day, for example "开始学习(第3天)"
                            // when the day is "3".
                            btn_start_train.setText("开始学习(第"+trainData.getDay()+"天)");

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据加载失败");
                }
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
            }
        });

    }

    /**
     * 设置监听器
     */
    private void setListener() {
        // Only the back icon, the start button and the more icon get this activity as their
        // listener; onClick tells them apart by view id.
        findViewById(R.id.iv_back).setOnClickListener(this);
        btn_start_train.setOnClickListener(this);
        findViewById( R.id.iv_more).setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        iv_bg= (ImageView) findViewById(R.id.iv_bg);
        tv_title=(TextView) findViewById(R.id.tv_title);
        img_Difficulty1 = (ImageView) findViewById(R.id.img_Difficulty1);
        img_Difficulty2 = (ImageView) findViewById(R.id.img_Difficulty2);
        img_Difficulty3 =(ImageView) findViewById(R.id.img_Difficulty3);
        tv_pet_money=(TextView) findViewById(R.id.tv_pet_money);
        tv_money=(TextView) findViewById(R.id.tv_money);
        tv_property=(TextView) findViewById(R.id.tv_property);
        iv_shop_head=(ImageView)findViewById(R.id.iv_shop_head);
        tv_shop_name=(TextView)findViewById(R.id.tv_shop_name);
        img_6 = (ImageView) findViewById(R.id.img_h6);
        tv_card_times = (TextView) findViewById(R.id.tv_card_times);
        iv_head_data1 = (CircledImageView) findViewById(R.id.iv_head_data1);
        // All five avatar views are made oval once here; setTimeList later only toggles their
        // visibility and images.
        iv_head_data1.setOval(true);
        iv_head_data2 = (CircledImageView) findViewById(R.id.iv_head_data2);
        iv_head_data2.setOval(true);
        iv_head_data3 = (CircledImageView) findViewById(R.id.iv_head_data3);
        iv_head_data3.setOval(true);
        iv_head_data4 = (CircledImageView) findViewById(R.id.iv_head_data4);
        iv_head_data4.setOval(true);
        iv_head_data5 = (CircledImageView) findViewById(R.id.iv_head_data5);
        iv_head_data5.setOval(true);


        iv_video_img= (ImageView) findViewById(R.id.iv_video_img);
        tv_video_title=(TextView) findViewById(R.id.tv_video_title);
        tv_video_detail=(TextView) findViewById(R.id.tv_video_detail);


        ll_daka = (LinearLayout) findViewById(R.id.ll_daka);
        pb_seekbar = (ProgressBar) findViewById(R.id.pb_seekbar);
        tv_pro = (TextView) findViewById(R.id.tv_pro);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_finish_day = (TextView) findViewById(R.id.tv_finish_day);
        tv_all_day = (TextView) findViewById(R.id.tv_all_day);
        btn_start_train = (Button) findViewById(R.id.btn_start_train);
        tv_train_title = (TextView) findViewById(R.id.tv_train_title);

    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen, the start button goes through startTrain, and the more
        // icon opens the popup anchored to that icon.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_start_train://开始学习
                startTrain();
                break;
            case R.id.iv_more://弹出popupWindow
                initPupop(v);
                break;

            default:
                break;
        }
    }

    /**
     * 开始训练
     */
    private void startTrain() {
        // A logged-out user gets a toast; a logged-in user with no loaded plan, or a plan without
        // a video, gets no feedback at all.
        if(getUser_2()==null){
            showToast("请登录");
        }else {
            if(trainData!=null && trainData.getVideo_info()!=null){
                String url = "http://203.0.113.10:8111/app/train/starttrain";
                RequestParams params = new RequestParams();
                params.put("uid", getUser_2().getId());
                params.put("key", getUser_2().getKey());
                params.put("tid", tid);
                // type is always "2" here, and oid is the id of the plan's current video.
                params.put("type", "2");
                params.put("oid", trainData.getVideo_info().getId());
                params.put("finish_num", trainData.getFinish_num());
                params.put("day", trainData.getDay());
                // The button is disabled while the request runs and re-enabled in both the success
                // and failure callbacks, so repeated taps cannot send duplicate start requests.
                btn_start_train.setEnabled(false);
                HttpUtils.post(url, params, new BaseResponseHandler() {
                    @Override
                    public void onDataSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                        btn_start_train.setEnabled(true);
                        String json = new String(responseBody);
                        int code = ParserUtils.getCode(json);
                        if (code == 0) {
                            try {
                                JSONObject object = new JSONObject(json);
                                // optString returns an empty string when "data" is missing, so the
                                // detail screen may receive an empty rid.
                                String rid = object.optString("data").toString();
                                Intent intent = new Intent(Training_XiLieData.this, Training_Detail.class);
                                // Passing the video as an extra needs TrainVideo to be
                                // Serializable or Parcelable for this putExtra overload.
                                intent.putExtra("trainVideo", getTrainVideo());
                                intent.putExtra("rid", rid);
                                intent.putExtra("tid", tid);
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // On a non-zero code the server's message is shown and the user stays
                            // on this screen.
                            showToast(ParserUtils.getMsg(json));
                        }
                    }

                    @Override
                    public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        btn_start_train.setEnabled(true);
                    }
                });
            }
        }

    }

    /**
     * 获取训练视频实例
     */
    public TrainVideo getTrainVideo() {
        // Returns null when no plan has loaded yet or when the plan has no video; startTrain
        // checks both before calling it.
        TrainVideo result = null;
        if (trainData != null) {
            result = trainData.getVideo_info();
        }
        return result;
    }

    public void setTimeList(List<TrainVideo.CommmentUser> timeList,String training_number,final String oid) {
        // A null list hides the whole check-in row; an empty list keeps the row visible with all
        // five avatars hidden.
        if (timeList != null) {

            ll_daka.setVisibility(View.VISIBLE);
            // Slot n shows entry n only when the list has that many entries and the avatar is
            // non-empty. For example, three entries with an empty second avatar show slots 1 and 3
            // and hide slots 2, 4 and 5.
            if (timeList.size() > 0 && !TextUtils.isEmpty(timeList.get(0).getAvatar())) {
                iv_head_data1.setVisibility(View.VISIBLE);
                imageLoader.displayImage(timeList.get(0).getAvatar(),iv_head_data1,optionsUser);
            } else {
                iv_head_data1.setVisibility(View.GONE);
            }

            if (timeList.size() > 1&&!TextUtils.isEmpty(timeList.get(1).getAvatar())) {
                iv_head_data2.setVisibility(View.VISIBLE);
                imageLoader.displayImage(timeList.get(1).getAvatar(),iv_head_data2,optionsUser);

            } else {
                iv_head_data2.setVisibility(View.GONE);
            }

            if (timeList.size() > 2&&!TextUtils.isEmpty(timeList.get(2).getAvatar())) {
                iv_head_data3.setVisibility(View.VISIBLE);
                imageLoader.displayImage(timeList.get(2).getAvatar(),iv_head_data3,optionsUser);
            } else {
                iv_head_data3.setVisibility(View.GONE);
            }

            if (timeList.size() > 3 && !TextUtils.isEmpty(timeList.get(3).getAvatar())) {
                iv_head_data4.setVisibility(View.VISIBLE);
                imageLoader.displayImage(timeList.get(3).getAvatar(),iv_head_data4,optionsUser);
            } else {
                iv_head_data4.setVisibility(View.GONE);
            }

            if (timeList.size() > 4 && !TextUtils.isEmpty(timeList.get(4).getAvatar())) {
                iv_head_data5.setVisibility(View.VISIBLE);
                imageLoader.displayImage(timeList.get(4).getAvatar(),iv_head_data5,optionsUser);
            } else {
                iv_head_data5.setVisibility(View.GONE);
            }
            // The listener is replaced on every load. It reads trainData when tapped, so is_join
            // comes from the latest loaded plan, while oid is the video id from that load.
            img_6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Training_XiLieData.this, TrainEvaluateActivity.class);
                    intent.putExtra("oid",oid);
                    intent.putExtra("tid",tid);
                    intent.putExtra("is_join",trainData.getIs_join());
                    startActivity(intent);
                }
            });
            // An empty participant count is shown as "0" instead of leaving stale or blank text.
            if (!TextUtils.isEmpty(training_number)) {
                tv_card_times.setText(training_number);//打卡人数数目
            } else {
                tv_card_times.setText("0");
            }

        } else {
            ll_daka.setVisibility(View.GONE);
        }

    }

    protected void initPupop(View view) {

        // Builds a new popup on each tap of the more icon. It is shown before its listeners are
        // set, which is fine because they are attached on the same thread before any tap can be
        // handled.
        View viewPop = View.inflate(this, R.layout.pop_train_xilie, null);
        BasePop pop = new BasePop(this);
        pop.setContentView(viewPop);
        TextView tv_take_train = (TextView) viewPop
                .findViewById(R.id.tv_take_train);
        TextView tv_exit_train = (TextView) viewPop
                .findViewById(R.id.tv_exit_train);
        TextView tv_cancel = (TextView) viewPop.findViewById(R.id.tv_cancel);
        pop.show(view, viewPop);

        tv_take_train.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                // Without a loaded plan the menu just closes, because the schedule screen needs
                // finish_num from trainData.
                if (trainData == null) {
                    return;
                }
                Intent intent = new Intent(Training_XiLieData.this, TrainingSchedule.class);
                // CLEAR_TOP brings back an existing schedule screen and clears anything above it;
                // the result returns through onActivityResult under REQUEST_CODE_SCHEDULE.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("id", tid);
                intent.putExtra("finish_num", trainData.getFinish_num());
                startActivityForResult(intent, REQUEST_CODE_SCHEDULE);
            }
        });
        tv_exit_train.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                //退出训练，删除训练计划(关系)
                cancelTrain();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    /**
     * 训练退出
     */
    public void cancelTrain() {
        // No login check is made; a logged-out user sends only tid. On code 0 the server message
        // is shown and the screen closes, on any other code the message is shown and the screen
        // stays.
        String url = "http://203.0.113.10:8111/app/train/Deltrain";
        RequestParams params = new RequestParams();
        if (getUser_2() != null) {
            params.put("uid", getUser_2().getId());
            params.put("key", getUser_2().getKey());
        }
        params.put("tid", tid);

        HttpUtils.post(url, params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                int code = ParserUtils.getCode(json);
                if (code == 0) {
                    showToast(ParserUtils.getMsg(json));
                    finish();
                } else {
                    showToast(ParserUtils.getMsg(json));
                }
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the schedule screen returns RESULT_OK with isChange true; a cancel, or
        // a result without data, keeps the current display.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SCHEDULE: // 选择训练时间计划结果
                    if (data != null) {
                        boolean isChange = data.getBooleanExtra("isChange",
                                false);
                        if (isChange) {
                            // The reload uses DATA_INTI, so onStart does not call
                            // hideProgressDialog, as on the first load.
                            loadData(DataState.DATA_INTI);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference means getInstance returns null after this screen is
        // destroyed.
        instance=null;
    }

}
