/*
 * Full-screen preview of one training action, read from the TrainVideo in the "trainVideo" intent
 * extra. It shows the title, instrument, costs, description and a difficulty of up to three stars,
 * and plays the action's video in a loop on a SurfaceView. Every text appears twice, once in a
 * portrait block and once in a landscape block. show_v_layout and show_h_layout pick the visible
 * block at creation and again on a configuration change, where the surface is also resized.
 * Playback begins only when the surface exists: surfaceCreated builds and asynchronously prepares
 * a MediaPlayer, onPause pauses it, onResume resumes it and onDestroy releases it.
 */
package com.zenrevik.pets.petclass;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.TrainVideo;
import com.zenrevik.pets.utils.DensityUtils;

import java.io.IOException;

/**
 * 动作预览页
 */
public class DongZuo_yulan extends Activity implements View.OnClickListener,
        SurfaceHolder.Callback {
    /**
     * Replaced by each surface callback; startPlay hands it to the player as its display.
     */
    private SurfaceHolder holder;
    /**
     * Null until the first surfaceCreated and again after releaseMediaPlayer; the lifecycle
     * methods check for null before using it.
     */
    private MediaPlayer mMediaPlayer;
    private ProgressBar pb_loading;// 进度动画
    private SurfaceView mPreview;

    private TextView tv_dongzuoName;// 动作名称
    private TextView tv_dongzuoQicai;// 训练器材
    private TextView tv_dongzuoContent;// 动作描述
    private TextView tv_pet_money;// 宠物币收入
    private TextView tv_money;// 消耗积分
    private TextView tv_dongzuoName_v;// 动作名称
    private TextView tv_dongzuoQicai_v;// 训练器材
    private TextView tv_dongzuoContent_v;// 动作描述
    private TextView tv_pet_money_h;// 宠物币收入
    private TextView tv_money_h;// 消耗积分
    private LinearLayout ll_text_layout_h, ll_text_layout_v;
    private View v1, v2;
    private ImageView img_nandu1, img_nandu2, img_nandu3;// 难度星星
    private ImageView img_nandu1_v, img_nandu2_v, img_nandu3_v;// 难度星星

    /**
     * Dereferenced in initData and startPlay without checks, so the launching intent has to supply
     * it.
     */
    private TrainVideo trainVieo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initView();
        initData();
    }

    private void initWindow() {
        // requestWindowFeature has to be called before setContentView, which fixes the order of
        // these three calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dongzuo_yulan);

        trainVieo = (TrainVideo) getIntent().getSerializableExtra("trainVideo");
    }

    private void initView() {
        ll_text_layout_h = (LinearLayout) findViewById(R.id.ll_text_layout_h);
        ll_text_layout_v = (LinearLayout) findViewById(R.id.ll_text_layout_v);
        v1 = (View) findViewById(R.id.v1);
        v2 = (View) findViewById(R.id.v2);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);

        tv_dongzuoName = (TextView) findViewById(R.id.tv_dongzuoName);
        tv_dongzuoName_v = (TextView) findViewById(R.id.tv_dongzuoName_v);
        tv_dongzuoQicai = (TextView) findViewById(R.id.tv_dongzuoQicai);
        tv_dongzuoQicai_v = (TextView) findViewById(R.id.tv_dongzuoQicai_v);
        tv_dongzuoContent = (TextView) findViewById(R.id.tv_dongzuoContent);
        tv_dongzuoContent_v = (TextView) findViewById(R.id.tv_dongzuoContent_v);
        tv_pet_money = (TextView) findViewById(R.id.tv_pet_money);
        tv_pet_money_h = (TextView) findViewById(R.id.tv_pet_money_h);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money_h = (TextView) findViewById(R.id.tv_money_h);
        img_nandu1 = (ImageView) findViewById(R.id.img_nandu1);
        img_nandu2 = (ImageView) findViewById(R.id.img_nandu2);
        img_nandu3 = (ImageView) findViewById(R.id.img_nandu3);
        img_nandu1_v = (ImageView) findViewById(R.id.img_nandu1_v);
        img_nandu2_v = (ImageView) findViewById(R.id.img_nandu2_v);
        img_nandu3_v = (ImageView) findViewById(R.id.img_nandu3_v);

        mPreview = (SurfaceView) findViewById(R.id.surface);
        // Only a first value; surfaceCreated stores the holder it receives before playback starts.
        holder = mPreview.getHolder();

        findViewById(R.id.tv_dongzuo_finish).setOnClickListener(this);
    }

    /**
     * 为各个控件赋值
     */
    public void initData() {
        // Any orientation other than portrait or landscape leaves both text blocks as the layout
        // defines them.
        int mCurrentOrientation = getResources().getConfiguration().orientation;
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            show_v_layout();
        } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            show_h_layout();
        }
        mPreview.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registering the callback here means surfaceCreated, and therefore playback, can only
        // happen after this method has run.
        mPreview.getHolder().addCallback(this);

        tv_dongzuoName.setText(trainVieo.getTitle());
        tv_dongzuoName_v.setText(trainVieo.getTitle());
        tv_dongzuoQicai.setText("道具：" + trainVieo.getInstrument());
        tv_dongzuoQicai_v.setText("道具：" + trainVieo.getInstrument());
        tv_money.setText(trainVieo.getMoney());
        tv_money_h.setText(trainVieo.getMoney());
        tv_pet_money.setText(trainVieo.getPet_money());
        tv_pet_money_h.setText(trainVieo.getPet_money());
        tv_dongzuoContent.setText(trainVieo.getDesc());
        tv_dongzuoContent_v.setText(trainVieo.getDesc());
        //设置星星的点亮状态
        if (trainVieo.getDifficulty().equals("1")) {
            img_nandu1.setImageResource(R.mipmap.wujiaoxing_b);
            img_nandu1_v.setImageResource(R.mipmap.wujiaoxing_b);
        } else if (trainVieo.getDifficulty().equals("2")) {
            img_nandu1.setImageResource(R.mipmap.wujiaoxing_b);
            img_nandu1_v.setImageResource(R.mipmap.wujiaoxing_b);
            img_nandu2.setImageResource(R.mipmap.wujiaoxing_b);
            img_nandu2_v.setImageResource(R.mipmap.wujiaoxing_b);
        } else if (trainVieo.getDifficulty().equals("3")) {
            img_nandu1.setImageResource(R.mipmap.wujiaoxing_b);
            img_nandu1_v.setImageResource(R.mipmap.wujiaoxing_b);
            img_nandu2.setImageResource(R.mipmap.wujiaoxing_b);
            img_nandu2_v.setImageResource(R.mipmap.wujiaoxing_b);
            img_nandu3.setImageResource(R.mipmap.wujiaoxing_b);
            img_nandu3_v.setImageResource(R.mipmap.wujiaoxing_b);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dongzuo_finish:
                // The finish view and the back key both report RESULT_OK, so the caller gets the
                // same result either way.
                setResult(RESULT_OK);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * 播放视频
     */
    private void startPlay() {
        // surfaceCreated runs again whenever the surface is recreated, so any earlier player is
        // released before a new one is built.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        pb_loading.setVisibility(View.VISIBLE);
        try {
            mMediaPlayer.setDataSource(trainVieo.getVideo());
            mMediaPlayer.setDisplay(holder);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    showLoadError();
                    return true;
                }
            });
            // The prepared callback is delivered through the main looper after this method
            // returns, so the listener set next is already in place when it fires.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Hides the spinner and starts playback; setLooping(true) earlier makes the
                    // video repeat.
                    pb_loading.setVisibility(View.INVISIBLE);
                    mMediaPlayer.start();
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            showLoadError();
        } catch (SecurityException e) {
            e.printStackTrace();
            showLoadError();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            showLoadError();
        } catch (IOException e) {
            e.printStackTrace();
            showLoadError();
        }
    }

    private void showLoadError() {
        pb_loading.setVisibility(View.INVISIBLE);
        Toast.makeText(this, "视频加载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses, keeping the prepared player so onResume can continue from the same point.
        stopVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the player is still null because the surface does not exist yet;
        // playback then starts from onPrepared instead.
        startVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
    }

    /**
     * 停止播放
     */
    public void stopVideo() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * 开始播放
     */
    public void startVideo() {
        // The isPlaying check skips start() when the player is already running.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    /**
     * 结束播放
     */
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检测实际方向
        int mCurrentOrientation = getResources().getConfiguration().orientation;
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            show_v_layout();

            ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int scrWidth = dm.widthPixels;// 得到屏幕的宽度
            int scrHeight = DensityUtils.dip2px(this, 220);
            lp.width = scrWidth;
            lp.height = scrHeight;
            mPreview.setLayoutParams(lp);
            // setFixedSize makes the surface buffer match the new view size instead of the old
            // one.
            mPreview.getHolder().setFixedSize(scrWidth, scrHeight);
        } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            show_h_layout();

            ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int scrWidth = dm.heightPixels;
            int scrHeight = DensityUtils.dip2px(this, 220);
            lp.width = scrWidth;
            lp.height = scrHeight;
            mPreview.setLayoutParams(lp);
            mPreview.getHolder().setFixedSize(scrWidth, scrHeight);
        }
    }

    /**
     * Portrait shows only the portrait text block and hides v1 and v2; show_h_layout below does
     * exactly the opposite.
     */
    private void show_v_layout() {
        v1.setVisibility(View.GONE);
        v2.setVisibility(View.GONE);
        ll_text_layout_v.setVisibility(View.VISIBLE);
        ll_text_layout_h.setVisibility(View.GONE);
    }

    private void show_h_layout() {
        v1.setVisibility(View.VISIBLE);
        v2.setVisibility(View.VISIBLE);
        ll_text_layout_v.setVisibility(View.GONE);
        ll_text_layout_h.setVisibility(View.VISIBLE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Keeps the newest holder and builds a fresh player, both on the first creation and on
        // each recreation of the surface.
        this.holder = holder;
        startPlay();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Only records the holder; the running player keeps the display it was given in startPlay.
        this.holder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
