/*
 * Full-screen player for one training video passed in through the launching intent, with a
 * portrait panel and a landscape overlay that mirror the same timers, circular progress and bar
 * progress. Surface callbacks drive playback: the first surfaceCreated builds and asynchronously
 * prepares the MediaPlayer, and preparation starts playback plus a 50 ms self-reposting Runnable
 * that copies the current position into all eight display views. The fields state, isBack and
 * fromYuLan are shared by the lifecycle methods and the dialogs to decide whether pausing pops the
 * pause dialog and whether a new surface resumes the player or builds one. When the video ends
 * close to its full length, completion is posted to the server and a finish dialog closes the
 * training screens, optionally moving on to commenting.
 */
package com.zenrevik.pets.petclass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d3rich.android.http.AsyncHttpResponseHandler;
import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.TrainVideo;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.common.ApplicationUtils;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.petclass.dailog.MyJingYinDialog;
import com.zenrevik.pets.utils.DensityUtils;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.ToastUtils;
import com.zenrevik.pets.view.RoundProgressBar;

import java.io.IOException;

/**
 * The activity is its own progress ticker: the same instance is posted to and removed from
 * handler, and because run reposts itself unconditionally, every extra post starts another
 * independent tick chain.
 */
public class Training_Detail extends Activity implements Runnable,View.OnClickListener ,SurfaceHolder.Callback {
    private MediaPlayer mMediaPlayer;
    private SurfaceHolder holder;
    /**
     * Read from the "trainVideo" extra; it supplies the video path, the title shown in the pause
     * dialog and the id sent as oid, so it must be loaded before MyStopDialog is built.
     */
    private TrainVideo trainVideo;
    private IsBackDialog myBack;
    private String tid;
    private String rid;
    /**
     * True while the back dialog is up or once playback has completed; while true, onPause does
     * not show the pause dialog. Only the back dialog's cancel button sets it false again.
     */
    private boolean isBack=false;
    /**
     * Set when the preview screen is opened; while true it suppresses the pause dialog in onPause
     * and the completion upload, and makes surfaceCreated resume the existing player instead of
     * building one, after which it is cleared.
     */
    private boolean fromYuLan=false;
    private SurfaceView mPreview;
    private RoundProgressBar my_circleprogress,my_circleprogress1;
    private TextView tv_progress_times,tv_progress_times1;
    private ImageView training_xianqing_img_stop,training_xianqing_img_stop1,myVideoClose;
    private ProgressBar video_ProgressBar,video_ProgressBar1;
    private TextView tv_videotimer,tv_videotimer1;

    /**
     * Starts at 0, which matches neither constant, so onResume and stopTime do nothing until
     * startPayVideo marks it running.
     */
    private int state = 0;
    private static int STATE_RUNNING = 1;
    private static int STATE_PAUSE = 2;
    /**
     * Created with the activity on the main thread, so every tick runs there and may update views
     * directly.
     */
    private Handler handler = new Handler();
    private Context mcontext;
    /**
     * Level applied to both channels when toMusic turns sound back on.
     */
    private static final float volume = 0.8f;
    /**
     * Seeded in initData from the system silent mode and flipped by toMusic.
     */
    private boolean isSilent = false;//是否静音
    private ImageView training_xianqing_img_music,training_xianqing_img_music1;//音乐图片
    private RelativeLayout Relative_land,Relative_prot;//播放框
    /**
     * Kept current by onConfigurationChanged; showLandLayout and surfaceChanged flash the overlay
     * only when it is landscape.
     */
    private int mCurrentOrientation;
    private MyStopDialog myStop;
    /**
     * Set while a delayed show/hide of the landscape overlay is pending, so repeated taps cannot
     * queue more.
     */
    private boolean isClick=false;//是否点击
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initWindow requests the no-title feature before its setContentView,
        // initParams loads trainVideo before building dialogs, initView finds the music icons
        // before initData sets them, and setListener registers the surface callback that
        // eventually starts playback.
        initWindow();
        initParams();
        initView();
        initData();
        setListener();
    }
    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持高亮

        // Both orientations inflate the same layout; only the visible control panel and the
        // surface size differ.
        mCurrentOrientation = getResources().getConfiguration().orientation;
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("msg", "portrait");
            setContentView(R.layout.train_plan_detail);
            mPreview = (SurfaceView) findViewById(R.id.data_surfaceView);
            //竖屏显示
            Relative_land=(RelativeLayout) findViewById(R.id.Relative_land);
            Relative_prot=(RelativeLayout) findViewById(R.id.Relative_prot);
            Relative_prot.setVisibility(View.VISIBLE);
            Relative_land.setVisibility(View.GONE);

            //设置比例
            ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;//宽
            int height= DensityUtils.dip2px(this, 211);
            lp.width = width;
            lp.height =  height;
            mPreview.setLayoutParams(lp);
            mPreview.getHolder().setFixedSize(width, height);
        } else if (mCurrentOrientation ==Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("msg", "landscape");
            setContentView(R.layout.train_plan_detail);
            mPreview = (SurfaceView) findViewById(R.id.data_surfaceView);

            Relative_land=(RelativeLayout) findViewById(R.id.Relative_land);
            Relative_prot=(RelativeLayout) findViewById(R.id.Relative_prot);
            Relative_land.setVisibility(View.VISIBLE);
            Relative_prot.setVisibility(View.GONE);
            //设置比例
            ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;//宽
            int height= dm.heightPixels;
            lp.width = width;
            lp.height =  height;
            mPreview.setLayoutParams(lp);
            mPreview.getHolder().setFixedSize(lp.MATCH_PARENT, lp.MATCH_PARENT);
        }

    }
    private void initParams() {
        mcontext=this;
        // All three extras come from the caller; tid and rid are only forwarded to the server and
        // the comment screen.
        trainVideo = (TrainVideo) getIntent().getSerializableExtra("trainVideo");
        tid = getIntent().getStringExtra("tid");
        rid = getIntent().getStringExtra("rid");
        // Both dialogs are built once and reused; MyStopDialog reads trainVideo's title in its
        // constructor, so it must come after the extra lookup above.
        myStop=new MyStopDialog(this);
        myBack=new IsBackDialog(this);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Repeats initWindow's sizing on the existing views instead of inflating again, so the
        // views found in initView and the listeners set on them stay in use.
        super.onConfigurationChanged(newConfig);
        mCurrentOrientation = getResources().getConfiguration().orientation;
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("msg", "portrait");
            ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;//宽
            int height= DensityUtils.dip2px(this,211);
            lp.width = width;
            lp.height = height;
            mPreview.setLayoutParams(lp);
            mPreview.getHolder().setFixedSize(width, height);
            Relative_prot.setVisibility(View.VISIBLE);
            Relative_land.setVisibility(View.GONE);
            Log.e("msg","竖屏了，"+width);
        } else if (mCurrentOrientation ==Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("msg", "landscape");
            ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;//宽
            int height= dm.heightPixels;
            lp.width = width;
            lp.height = height;
            mPreview.setLayoutParams(lp);
            mPreview.getHolder().setFixedSize(lp.MATCH_PARENT, lp.MATCH_PARENT);
            Relative_land.setVisibility(View.VISIBLE);
            Relative_prot.setVisibility(View.GONE);
        }
    }
    private void initData() {
        isSilent=ApplicationUtils.isSilentMode(this);
        // The dialog only informs the user; the icons below follow the same flag, and no volume is
        // changed here.
        if(isSilent){
            MyJingYinDialog myJingYin=new MyJingYinDialog(this);
            myJingYin.show();
        }
        if(!isSilent){
            training_xianqing_img_music1.setImageResource(R.mipmap.img_yinyue);
            training_xianqing_img_music.setImageResource(R.mipmap.img_yinyue);
        }else{
            training_xianqing_img_music1.setImageResource(R.mipmap.img_yinyue_close);
            training_xianqing_img_music.setImageResource(R.mipmap.img_yinyue_close);
        }
    }
    private void initView() {
        myVideoClose=(ImageView) findViewById(R.id.myVideoClose);
        video_ProgressBar=(ProgressBar) findViewById(R.id.video_ProgressBar);
        video_ProgressBar1=(ProgressBar) findViewById(R.id.video_ProgressBar1);
        tv_progress_times=(TextView) findViewById(R.id.tv_progress_times);
        tv_progress_times1=(TextView) findViewById(R.id.tv_progress_times1);
        my_circleprogress= (RoundProgressBar) findViewById(R.id.my_circleprogress);
        my_circleprogress1= (RoundProgressBar) findViewById(R.id.my_circleprogress1);
        training_xianqing_img_stop1= (ImageView) findViewById(R.id.training_xianqing_img_stop1);
        training_xianqing_img_stop=(ImageView) findViewById(R.id.training_xianqing_img_stop);
        tv_videotimer=(TextView) findViewById(R.id.tv_videotimer);
        tv_videotimer1=(TextView) findViewById(R.id.tv_videotimer1);
        training_xianqing_img_music=(ImageView) findViewById(R.id.training_xianqing_img_music);
        training_xianqing_img_music1=(ImageView) findViewById(R.id.training_xianqing_img_music1);
    }
    private void setListener() {
        myVideoClose.setOnClickListener(this);

        // Registering the callback is what starts playback, because surfaceCreated runs once the
        // surface exists.
        holder = mPreview.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        findViewById(R.id.training_xianqing_video).setOnClickListener(this);
        findViewById(R.id.training_xianqing_video1).setOnClickListener(this);
        findViewById(R.id.rl_root).setOnClickListener(this);
        training_xianqing_img_stop1.setOnClickListener(this);
        training_xianqing_img_stop.setOnClickListener(this);
        training_xianqing_img_music.setOnClickListener(this);
        training_xianqing_img_music1.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onPause calls stopTime, which moves a running state to paused, so resumption usually
        // comes from the pause dialog's dismiss listener or from surfaceCreated rather than from
        // here.
        if(state == STATE_RUNNING){
            handler.post(this);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The ticker is removed and the player paused first; the pause dialog then appears unless
        // the preview screen was opened or the back dialog or completion has set isBack.
        if(state == STATE_RUNNING){
            handler.removeCallbacks(this);
        }
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        stopTime();

        if(!fromYuLan){
            if(!isBack){
                if(myStop!=null && !myStop.isShowing()){
                    myStop.show();
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        // The empty statements let each portrait/landscape pair of buttons fall through to the
        // same action.
        switch(v.getId()){
            case R.id.rl_root:
                //横屏时显示控制栏
                showLandLayout();
                break;
            case R.id.myVideoClose:
                closeBtn();
                break;
            case R.id.training_xianqing_video:
                ;
            case R.id.training_xianqing_video1://动作预览
                toProVideo();
                break;
            case R.id.training_xianqing_img_music://音乐
                ;
            case R.id.training_xianqing_img_music1://音乐
                toMusic();
                break;
            case R.id.training_xianqing_img_stop://暂停
                ;
            case R.id.training_xianqing_img_stop1://暂停
                toStopVideo();
                break;
        }
    }

    private void showLandLayout() {
        // Tapping in landscape while the overlay is hidden shows it after 2 s and hides it 4 s
        // later, so a tap at t = 0 makes it visible from t = 2 s to t = 6 s; isClick blocks
        // further taps until the hide has run.
        if(!isClick){
            if(mCurrentOrientation==Configuration.ORIENTATION_LANDSCAPE){
                if(Relative_land.getVisibility()==View.GONE){
                    isClick=true;
                    Relative_land.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Relative_land.setVisibility(View.VISIBLE);
                            Relative_land.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Relative_land.setVisibility(View.GONE);
                                    isClick=false;
                                }
                            }, 4000);
                        }
                    }, 2000);
                }
            }
        }
    }

    /**
     * 点击回退按钮
     */
    private void closeBtn() {
        // Same steps as onBackPressed: isBack keeps onPause from stacking the pause dialog under
        // the back dialog.
        if(!myBack.isShowing()){
            isBack=true;
            myBack.show();

            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            stopTime();
        }
    }
    /**
     * The pause dialog is shown even when playback was not running; dismissing it always calls
     * startPayVideo.
     */
    private void toStopVideo() {
        //暂停播放
        if(state==STATE_RUNNING){
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            stopTime();
            state=STATE_PAUSE;
        }
        if(!myStop.isShowing()){
            myStop.show();
        }
    }

    /**
     * The flag and both icons toggle on every tap, but the volume changes only while the player is
     * playing; a paused player keeps its previous volume.
     */
    private void toMusic() {
        isSilent=!isSilent;//取反
        if(!isSilent){
            training_xianqing_img_music1.setImageResource(R.mipmap.img_yinyue);
            training_xianqing_img_music.setImageResource(R.mipmap.img_yinyue);
        }else{
            training_xianqing_img_music1.setImageResource(R.mipmap.img_yinyue_close);
            training_xianqing_img_music.setImageResource(R.mipmap.img_yinyue_close);
        }
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                if (!isSilent) {
                    mMediaPlayer.setVolume(volume, volume);
                } else {
                    mMediaPlayer.setVolume(0, 0);
                }
            }
        }
    }

    /**
     * Positions are milliseconds, and onPrepared sets every bar maximum to the duration in the
     * same units, so the bars fill proportionally; with no player nothing is updated.
     */
    public void startTime() {
        if (mMediaPlayer != null) {
            int time = mMediaPlayer.getCurrentPosition();
            String strTime=getFormatTime(time);

            tv_progress_times.setText(strTime);
            tv_progress_times1.setText(strTime);
            tv_videotimer.setText(strTime);
            tv_videotimer1.setText(strTime);

            my_circleprogress.setProgress(time);
            my_circleprogress1.setProgress(time);
            video_ProgressBar.setProgress(time);
            video_ProgressBar1.setProgress(time);

        }
    }
    /**
     * Removes the ticker and marks the state paused only when running, so repeated calls do
     * nothing; it does not pause the player itself.
     */
    public void stopTime() {
        if(state==STATE_RUNNING){
            handler.removeCallbacks(this);
            state=STATE_PAUSE;
        }
    }
    /**
     * fromYuLan makes onPause skip the pause dialog and makes surfaceCreated resume this player
     * when the preview screen returns.
     */
    private void toProVideo() {
        fromYuLan=true;
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        stopTime();

        Intent intent=new Intent(this,DongZuo_yulan.class);
        intent.putExtra("trainVideo", trainVideo);
        startActivity(intent);
    }

    @Override
    public void run() {
        // Reposting before updating keeps a 50 ms cadence; the chain ends only when
        // removeCallbacks(this) runs.
        handler.postDelayed(this, 50);
        startTime();
    }
    /**
     * With no player it still posts the ticker, whose startTime then skips updates; each call adds
     * one more post of this Runnable.
     */
    public void startPayVideo() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        handler.post(this);
        state=STATE_RUNNING;
    }

    /**
     * Total length in milliseconds, stored in onPrepared and compared against the final position
     * in onCompletion.
     */
    private int duration;
    /**
     * Converts milliseconds to mm:ss, e.g. 125000 gives 125 s, minute 2 and second 5, so "02:05".
     */
    private String getFormatTime(long time) {
        long second = (time / 1000) % 60;
        long minute = (time / 1000) / 60;
        // Prefixing "00" and keeping the last two characters pads to two digits: "005" becomes
        // "05"; a value of 100 or more, such as 125 minutes, keeps only its last two digits, "25".
        String strSecond = ("00" + second).substring(("00" + second).length() - 2);
        String strMinute = ("00" + minute).substring(("00" + minute).length() - 2);
        return strMinute + ":" + strSecond;
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Sends the logged-in user's id and key with the video id as oid, the tid and the rid as id;
     * the response code decides between the finish dialog and a message toast.
     */
    public void submitData(String oid ,String tid, String rid) {
        String url="http://203.0.113.10:8111/app/train/finish";
        UserInfo info = LoginUserProvider.getUser(mcontext);
        RequestParams params = new RequestParams();
        params.put("uid", info.getId());
        params.put("key", info.getKey());
        params.put("oid", oid);
        params.put("tid", tid);
        params.put("id", rid);
        HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                // The callback can arrive after the user has left, so a finishing activity ignores
                // it.
                if (isFinishing()) return;
                String json = new String(responseBody);
                int code = ParserUtils.getCode(json);
                if (code == 0) {
                    // Progress is pushed past every maximum so the bars read as full; onCompletion
                    // has already rescaled those maxima to 100.
                    int time=mMediaPlayer.getDuration()+1000;
                    my_circleprogress.setProgress(time);
                    my_circleprogress1.setProgress(time);
                    video_ProgressBar.setProgress(time);
                    video_ProgressBar1.setProgress(time);

                    myFinish=new MyFinishDialog(mcontext);
                    myFinish.show();
                }else{
                    // Any nonzero code shows the server's own message; the finish dialog is not
                    // shown.
                    ToastUtils.show(mcontext, ParserUtils.getMsg(json));
                }
            }
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showNoNet(mcontext);
            }
        });
    }
    public void startPlay() {
        // Each call creates a fresh player bound to the current holder; prepareAsync returns at
        // once, and the listeners set afterwards still catch its events because they are delivered
        // through the creating thread's looper after this method returns.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDisplay(holder);
        mMediaPlayer.setLooping(false);

        try {
            String path=trainVideo.getVideo();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Bar maxima are set to the duration before playback starts, so startTime can feed
                // raw millisecond positions.
                duration=mMediaPlayer.getDuration();
                my_circleprogress.setMax(duration);
                my_circleprogress1.setMax(duration);

                video_ProgressBar.setMax(duration);
                video_ProgressBar1.setMax(duration);

                startPayVideo();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Setting isBack keeps the pause dialog from appearing when the upload or finish
                // dialog follows.
                isBack=true;
                Log.i("msg","duration:"+mMediaPlayer.getDuration());
                Log.i("msg","position:"+mMediaPlayer.getCurrentPosition());
                if(!fromYuLan){
                    // Counts as finished when the last position is within 2 s of the duration:
                    // duration 60000 with position 58500 gives 60000 <= 60500 and uploads, while
                    // position 50000 does not.
                    if(duration<=mMediaPlayer.getCurrentPosition()+2000){

                        // Maxima and progress switch to a 0 to 100 scale so every bar shows full
                        // at once.
                        my_circleprogress.setMax(100);
                        my_circleprogress1.setMax(100);

                        video_ProgressBar.setMax(100);
                        video_ProgressBar1.setMax(100);

                        my_circleprogress.setProgress(100);
                        my_circleprogress1.setProgress(100);
                        video_ProgressBar.setProgress(100);
                        video_ProgressBar1.setProgress(100);

                        submitData(trainVideo.getId(),tid,rid);
                    }
                }
            }
        });
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A player that already exists, or a return from the preview screen, only needs the new
        // surface attached and playback restarted; otherwise this is the first surface and the
        // player is built.
        this.holder = holder;
        if (fromYuLan || mMediaPlayer != null) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(holder);
            }
            startPayVideo();
            fromYuLan = false;
        }else{
            startPlay();
        }
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Each surface change in landscape shows the overlay and hides it 4 s later, independent
        // of the isClick guard.
        this.holder = holder;
        if(mCurrentOrientation==Configuration.ORIENTATION_LANDSCAPE){
            Relative_land.setVisibility(View.VISIBLE);
            Relative_land.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Relative_land.setVisibility(View.GONE);
                }
            }, 4000);
        }

    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is only paused, not released, so a later surfaceCreated can reattach and
        // resume it.
        try {
            if (mMediaPlayer !=null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only here; surfaceDestroyed and onPause keep it for resuming.
        releaseMediaPlayer();
    }
    @Override
    public void onBackPressed() {
        // Replaces the default finish with the confirmation dialog; the activity closes only
        // through its back button.
        if(!myBack.isShowing()){
            isBack=true;
            myBack.show();
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            stopTime();
        }
    }
    /**
     * Confirmation dialog for leaving mid-training; it cannot be cancelled, so one of its two
     * buttons must be pressed.
     */
    public class IsBackDialog extends Dialog {
        private Button btn_cancel, btn_back;
        public IsBackDialog(Context context) {
            super(context, R.style.custom_dialog);
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Unlike the other dialogs, its content is set in onCreate, so its views exist only
            // after the first show.
            setContentView(R.layout.dialog_train_detail_back);
            initData();
        }
        private void initData() {
            setCancelable(false);
            getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = 0.5f;
            getWindow().setAttributes(lp);

            btn_cancel = (Button) findViewById(R.id.btn_cancel);
            btn_back = (Button) findViewById(R.id.btn_back);

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing isBack lets onPause show the pause dialog again; startTime
                    // refreshes the display immediately instead of waiting for the first tick.
                    isBack=false;
                    dismiss();
                    startPayVideo();
                    startTime();
                }
            });
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    finish();
                }
            });
        }
    }
    private MyFinishDialog myFinish;
    /**
     * Shown only after a successful upload; it cannot be cancelled, so both buttons close this
     * screen.
     */
    class MyFinishDialog extends Dialog{
        public MyFinishDialog(Context context) {
            super(context,R.style.myDialogTheme);
            setContentView(R.layout.train_detial_finish_dialog);
            initData();
        }
        public void initData() {
            // 拿到Dialog的Window, 修改Window的属性
            getWindow().setGravity(Gravity.CENTER); // 居中显示
            setCancelable(false);
            // 设置Window的LayoutParams属性
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = ApplicationUtils.getScreenWidth(mcontext);
            getWindow().setAttributes(lp);
            TextView tv_no=(TextView) findViewById(R.id.tv_no);
            TextView tv_yes=(TextView) findViewById(R.id.tv_yes);

            tv_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Also finishes the series and single training screens through their static
                    // instances when they exist, so the user returns past them.
                    if(Training_XiLieData.getInstance()!=null){
                        Training_XiLieData.getInstance().finish();
                    }
                    if(Training_DanCiData.getInstance()!=null){
                        Training_DanCiData.getInstance().finish();
                    }
                    finish();
                }
            });
            tv_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if(Training_XiLieData.getInstance()!=null){
                        Training_XiLieData.getInstance().finish();
                    }
                    if(Training_DanCiData.getInstance()!=null){
                        Training_DanCiData.getInstance().finish();
                    }
                    finish();

                    // Opens the comment screen with the same oid and tid used in the upload.
                    Intent intent=new Intent(mcontext,TrainAddCommentActivity.class);
                    intent.putExtra("oid",trainVideo.getId());
                    intent.putExtra("tid",tid);
                    startActivity(intent);
                }
            });
        }
    }
    /**
     * Pause dialog showing the current action's title; it stays cancelable, so any dismissal path
     * resumes playback.
     */
    class MyStopDialog extends Dialog{
        public MyStopDialog(Context context) {
            super(context,R.style.myDialogTheme);
            setContentView(R.layout.train_music_stop_dialog);
            initData();
        }
        public void initData() {
            // 拿到Dialog的Window, 修改Window的属性
            getWindow().setGravity(Gravity.CENTER); // 居中显示
            // 设置Window的LayoutParams属性
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = ApplicationUtils.getScreenWidth(mcontext);
            getWindow().setAttributes(lp);

            TextView text_dongzuo=(TextView) findViewById(R.id.text_dongzuo);
            ImageView img_stop=(ImageView) findViewById(R.id.dialog_img_stop);
            text_dongzuo.setText("当前动作:"+trainVideo.getTitle());

            // Runs on every dismissal, including the back key, so closing the dialog in any way
            // calls startPayVideo.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    startPayVideo();
                }
            });
            img_stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() also triggers the dismiss listener's startPayVideo later, in
                    // addition to the direct call here; startTime refreshes the timers right away.
                    dismiss();
                    startPayVideo();
                    startTime();
                }
            });
        }
    }
}
