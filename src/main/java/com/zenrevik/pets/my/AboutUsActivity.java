/*
 * Shows the about screen: an orange status bar, a title, the app version label, and rows for a
 * version check, calling support and the service terms. The support number is read once from the
 * layout's phone text view into strPhone during initView. That number is then shown in a
 * confirmation dialog whose OK button dials it with ACTION_CALL. On Android M and later, the call
 * row goes through the base class's permission flow, and the haveDoPermission override opens the
 * dialog.
 */
package com.zenrevik.pets.my;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.common.ApplicationUtils;
import com.zenrevik.pets.common.BaseActivity;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlVersionCheck;

    private RelativeLayout rlSendEmail;

    private RelativeLayout rlCallPhone;

    private RelativeLayout rlService;

    private TextView tvCodeName;

    /**
     * Replaced on every showCallDialog call; the OK and cancel listeners dismiss through this
     * field.
     */
    private Dialog mdialog;

    private TextView tvPhone;

    /**
     * Captured from the layout text in initView, so later changes to tvPhone are not seen by the
     * call dialog.
     */
    private String strPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        // The layout must be set before initView, whose findViewById lookups depend on it.
        setContentView(R.layout.about_us_activity);
        initTitle();
        initView();
    }

    private void initTitle() {
        onBack();
        setMyTitle("关于我们");
    }

    private void initView() {

        rlVersionCheck = (RelativeLayout) findViewById(R.id.rl_version_check);
        rlVersionCheck.setOnClickListener(this);
        rlSendEmail = (RelativeLayout) findViewById(R.id.rl_send_email);
        rlSendEmail.setOnClickListener(this);
        rlCallPhone = (RelativeLayout) findViewById(R.id.rl_call_phone);
        rlCallPhone.setOnClickListener(this);
        rlService = (RelativeLayout) findViewById(R.id.rl_service_term);
        rlService.setOnClickListener(this);
        tvPhone = (TextView) findViewById(R.id.tv_tiyu_phone);
        strPhone = tvPhone.getText().toString();

        tvCodeName = (TextView) findViewById(R.id.tv_about_us_code_name);
        // Fills the version label from ApplicationUtils.getVersion for this context.
        tvCodeName.setText(ApplicationUtils.getVersion(this));



    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_version_check:
                checkVersion(false);
                break;
            case R.id.rl_call_phone:
                // From Android 6.0 (M), calling needs a runtime permission, so the click hands off
                // to the base class's permissionsRelated instead of opening the dialog directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Integer[] intege = {2};
                    permissionsRelated(intege);
                } else {
                    showCallDialog();
                }
                break;
            case R.id.rl_service_term:
                startIntent(this,AboutUsServiceActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void haveDoPermission() {
        super.haveDoPermission();
        // After the base class's handling, opens the same dialog that older versions open straight
        // from the click.
        showCallDialog();
    }

    private void showCallDialog() {
        mdialog = new Dialog(this, R.style.custom_dialog);
        mdialog.setContentView(R.layout.phone_dialog);
        Button sure = (Button) mdialog.findViewById(R.id.sure);
        TextView num = (TextView) mdialog.findViewById(R.id.tv_num);
        num.setText(strPhone);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mdialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                // Dials whatever the dialog's number view holds: a layout text of 4001234567 gives
                // tel:4001234567. ACTION_CALL places the call directly rather than opening the
                // dialer.
                intent.setData(Uri.parse("tel:" + num.getText().toString()));
                startActivity(intent);
            }
        });
        Button quxiao = (Button) mdialog.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mdialog.dismiss();
            }
        });
        mdialog.show();
    }
}
