/*
 * Shows a centered, dimmed dialog with a pet amount and a remaining in-store amount, and lets the
 * user pay the pet part of an order. The constructor inflates the layout and sets the window
 * attributes. onCreate runs when the dialog is first shown: it binds the views, fills the texts
 * and wires the buttons, so setParams must be called before the first show. The pay button posts
 * the order id with the logged-in user's uid and key, and the response code decides whether the
 * listener refreshes, a remote login starts or only the server message appears.
 */
package com.zenrevik.pets.my.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.d3rich.android.http.AsyncHttpResponseHandler;
import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.common.NetDialog;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.engin.RemoteLogin;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationPaySuccessDialog extends Dialog {

	private Context context;

	private TextView tv_money_number;
	private TextView tv_tipMoney;
	private Button btn_cancel;
	private Button btn_pay;
	private String order_id;
	private String money;
	private String pet_money;
	private NetDialog netDialog;
	private OnCallbackListener listener;

	/**
	 * Only stores the values. They reach the screen in initData, so calling this after the first
	 * show does not change the displayed text.
	 */
	public void setParams(String order_id, String pet_money, String money) {
		this.pet_money = pet_money;
		this.order_id = order_id;
		this.money = money;
	}

	public void setOnCallbackListener(OnCallbackListener listener) {
		this.listener = listener;
	}

	public ReservationPaySuccessDialog(Context context) {
		super(context, R.style.custom_dialog);
		this.context = context;
		netDialog = new NetDialog(context);
		setContentView(R.layout.dialog_reservation_pay_success);
		initParams();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		setListener();
	}

	private void setListener() {

		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payPet(order_id);
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void initParams() {
		setCancelable(true);
		// Gravity is written into the live attributes object, and that same object is then
		// re-applied with a 0.5 dim amount so both settings take effect.
		getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.5f;
		getWindow().setAttributes(lp);
	}

	private void initData() {
		tv_money_number = (TextView)findViewById(R.id.tv_money_number);
		tv_tipMoney = (TextView)findViewById(R.id.tv_tipMoney);
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		btn_pay = (Button)findViewById(R.id.btn_pay);
		tv_money_number.setText(pet_money);
		tv_tipMoney.setText("(注：还需线下支付店铺 ￥" + money + "元)");
	}

	/**
	 * A progress dialog is shown before the request and dismissed in both callbacks. Code "0"
	 * notifies the listener, shows msg and closes the dialog. Code "99" calls remoteLoginToDo,
	 * which casts the constructor's context to Activity, so that context must be an Activity. Any
	 * other code only shows msg.
	 */
	public void payPet(final String order_id) {
		RequestParams params = new RequestParams();
		UserInfo info = LoginUserProvider.getUser(context);
		params.put("uid", info.getId());
		params.put("key", info.getKey());
		params.put("order_id", order_id);
		String url = "http://203.0.113.10:8111/app/shop/PayOrder";
		netDialog.show();
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				netDialog.dismiss();
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					if (object.getString("code").equals("0")) {
						if (listener != null){
							listener.onRefresh();
						}
						ToastUtils.show(context, object.getString("msg"));
						dismiss();
					} else if (object.getString("code").equals("99")) {
						new RemoteLogin().remoteLoginToDo((Activity)context, false);
					} else {
						ToastUtils.show(context, object.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				netDialog.dismiss();
				ToastUtils.showNoNet(context);
			}
		});
	}

	public interface OnCallbackListener {
		void onRefresh();
	}
}
