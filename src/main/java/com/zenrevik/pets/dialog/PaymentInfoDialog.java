/*
 * A bottom-anchored dialog offering payment choices. The constructor sets the layout and window
 * size. onCreate finds the three buttons, shows them according to the type flag, and makes this
 * class their click handler. A pay button dismisses the dialog and hands a string code to the
 * registered callback, while cancel only dismisses.
 */
package com.zenrevik.pets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.common.ApplicationUtils;

public class PaymentInfoDialog extends Dialog implements View.OnClickListener {

    private TextView sellerPay;
    private TextView venderPay;
    private Context mContext;
    /**
     * true shows only the seller button, and false shows both the seller and vendor buttons.
     * Cancel's visibility is not changed here.
     */
    private boolean mType;
    private OnCallbackListener listener;
    private TextView cancelPay;

    public PaymentInfoDialog(Context context,boolean type) {
        super(context, R.style.custom_dialog);
        this.mContext = context;
        this.mType = type;
        initParams();
    }

    /**
     * The layout is set in the constructor so the buttons exist when onCreate looks them up. The
     * window takes the full screen width.
     */
    private void initParams() {
        Window window = this.getWindow();
        setContentView(R.layout.dialog_payment_info);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = ApplicationUtils.getScreenWidth(mContext);
        this.getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
    }

    private void setListener() {
        venderPay.setOnClickListener(this);
        cancelPay.setOnClickListener(this);
        sellerPay.setOnClickListener(this);
    }

    private void initView() {
        sellerPay = (TextView) findViewById(R.id.btn_seller_pay);
        venderPay = (TextView) findViewById(R.id.btn_vender_pay);
        cancelPay = (TextView) findViewById(R.id.btn_cancel_pay);
        if (mType){
            sellerPay.setVisibility(View.VISIBLE);
            venderPay.setVisibility(View.GONE);
        }else {
            sellerPay.setVisibility(View.VISIBLE);
            venderPay.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_seller_pay){
            this.dismiss();
            // The seller button reports "shoppe" and the vendor button reports "factory". The
            // listener is called without a null check, so setOnCallbackListener must run before
            // either pay button can be tapped.
            listener.onItem("shoppe");
        }else if (v.getId() == R.id.btn_cancel_pay){
            this.dismiss();
        }else if (v.getId() == R.id.btn_vender_pay){
            this.dismiss();
            listener.onItem("factory");
        }
    }

    public interface OnCallbackListener{
        public void onItem(String type);
    }

    public void setOnCallbackListener(OnCallbackListener l){
        this.listener = l;
    }

}
