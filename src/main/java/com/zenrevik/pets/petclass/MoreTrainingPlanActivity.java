/*
 * Two-tab screen of training plans for the shop named by the "shop_id" extra. Both tabs are
 * TrainMoreFragment instances in one container, told apart by a "type" argument: "2" for the
 * series tab and "1" for the single tab. The series tab is shown first. Tapping the other tab
 * swaps visibility, restyles the headers, calls refresh() on the fragment now shown and updates
 * currentIndex. The fragments are added under tags, so a recreated activity finds and reuses them
 * instead of adding them a second time.
 */
package com.zenrevik.pets.petclass;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.petclass.fragment.TrainMoreFragment;

/**
 * 更多的训练计划
 * 带tab切换
 * 两个tab对应两个不同的fragment
 * 都使用TrainMoreFragment
 */
public class MoreTrainingPlanActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_xilie;
    private ImageView iv_danci;
    private TextView tv_xilie;// 训练计划--系列
    private TextView tv_danci;//训练计划--单次

    /**
     * Both fragments are added once and afterwards only shown or hidden, never replaced, so each
     * keeps its state across tab switches.
     */
    private TrainMoreFragment fragment_DuoCi;// 系列
    private TrainMoreFragment fragment_DanCi;// 单次

    /**
     * 0 means the series tab and 1 the single tab; it starts at 0 to match initData showing the
     * series fragment first.
     */
    private int currentIndex = 0;
    private String shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.activity_more_training);

        // Passed unchanged into both fragments' arguments; it is null if the extra is missing.
        shop_id = getIntent().getStringExtra("shop_id");

        initView();
        initData();
        setListener();
    }

    private void initData() {
        // After recreation the FragmentManager restores the fragments under their tags. When both
        // are found they are reused and the series tab is shown again.
        fragment_DuoCi = (TrainMoreFragment) getSupportFragmentManager().findFragmentByTag("duoci");
        fragment_DanCi = (TrainMoreFragment) getSupportFragmentManager().findFragmentByTag("danci");
        if (fragment_DuoCi != null && fragment_DanCi != null) {
            getSupportFragmentManager().beginTransaction().show(fragment_DuoCi).hide(fragment_DanCi).commit();
            return;
        }
        //拿到两个tab对应的fragment,并且set不同的type,便于在TrainMoreFragment中根据type区分系列还是单次
        fragment_DuoCi = new TrainMoreFragment();
        Bundle data_duoci = new Bundle();
        data_duoci.putString("type", "2");
        data_duoci.putString("shop_id", shop_id);
        fragment_DuoCi.setArguments(data_duoci);

        fragment_DanCi = new TrainMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        bundle.putString("shop_id", shop_id);
        fragment_DanCi.setArguments(bundle);

        // Both fragments go into the same container, and hide leaves only the series fragment
        // visible.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, fragment_DuoCi, "duoci")
                .add(R.id.fl_content, fragment_DanCi, "danci")
                .show(fragment_DuoCi)
                .hide(fragment_DanCi)
                .commit();
    }

    private void setListener() {
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_xilie).setOnClickListener(this);
        findViewById(R.id.ll_danci).setOnClickListener(this);
    }

    private void initView() {
        tv_xilie = (TextView) findViewById(R.id.tv_xilie);
        tv_danci = (TextView) findViewById(R.id.tv_danci);
        iv_xilie = (ImageView) findViewById(R.id.iv_xilie);
        iv_danci = (ImageView) findViewById(R.id.iv_danci);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.ll_xilie:// 系列
                // Tapping the tab that is already current does nothing, so it does not trigger a
                // refresh.
                if (currentIndex != 0) {
                    tv_xilie.setTextColor(getResources().getColor(R.color.train_title));
                    tv_danci.setTextColor(getResources().getColor(R.color.white));
                    iv_xilie.setVisibility(View.VISIBLE);
                    iv_danci.setVisibility(View.INVISIBLE);
                    getSupportFragmentManager().beginTransaction().show(fragment_DuoCi).hide(fragment_DanCi).commit();
                    // The fragment just shown reloads on every switch to it.
                    fragment_DuoCi.refresh();
                    currentIndex = 0;
                }
                break;
            case R.id.ll_danci:// 单次
                if (currentIndex != 1) {
                    tv_xilie.setTextColor(getResources().getColor(R.color.white));
                    tv_danci.setTextColor(getResources().getColor(R.color.train_title));
                    iv_xilie.setVisibility(View.INVISIBLE);
                    iv_danci.setVisibility(View.VISIBLE);
                    getSupportFragmentManager().beginTransaction().hide(fragment_DuoCi).show(fragment_DanCi).commit();
                    fragment_DanCi.refresh();
                    currentIndex = 1;
                }
                break;
            case R.id.iv_search:// 搜索
                // Opens TrainSearchActivity through BaseActivity's startIntent helper.
                startIntent(this, TrainSearchActivity.class);
                break;
            default:
                break;
        }
    }

}
