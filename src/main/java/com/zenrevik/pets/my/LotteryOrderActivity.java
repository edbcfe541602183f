/*
 * Lets the user redeem selected lottery entries by choosing a delivery address and posting the
 * entries' codes. initData reads the entries from the launching intent, keeps the checked ones for
 * display and picks a free-order ticket. loadData fetches the saved addresses and shows the first
 * one. Tapping the address area opens ReceiverListActivity for a result, which replaces the shown
 * address. The commit button needs a selection and an address and asks for confirmation. commit
 * then sends the address id and the codes built by buildCode, and finishes the screen when the
 * server reports success.
 */
package com.zenrevik.pets.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.Lottery;
import com.zenrevik.pets.bean.ReceiverInfo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.my.adapter.MyLotteryRecordAdapter;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑奖
 *
 */
public class LotteryOrderActivity extends BaseActivity{
	
	private ListView lv_my_lottery;
	private TextView tv_name;
	private TextView tv_mobile;
	private TextView tv_address;
	private TextView tv_content;
	private Button btn_commit;
	private	MyLotteryRecordAdapter	adapter;
	
	/**
	 * 全部集合数据
	 */
	private List<Lottery> mListTotal;
	/**
	 * 选中的集合数据
	 */
	private List<Lottery> mListSelected;
	/**
	 * 收货信息
	 */
	private LinearLayout ll_receiver;
	/**
	 * Full address list from the server; only its first entry is used, as the default.
	 */
	private List<ReceiverInfo> mReceivers;
	/**
	 * Address sent as "rid" on commit. Null means none is chosen, and the commit button then
	 * refuses to proceed.
	 */
	private ReceiverInfo mReceiverInfo;
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no instance
	 * is alive.
	 */
	private static LotteryOrderActivity instance;
	/**
	 * 免单号码
	 */
	private Lottery mTicket;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		instance = LotteryOrderActivity.this;
		setContentView(R.layout.activity_lottery_order);
		initTitle();
		initView();
		initData();
		setListener();
		loadData();
	}
	
	public static LotteryOrderActivity getInstance(){
		
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	private void initData() {
		mListTotal = (List<Lottery>) getIntent().getSerializableExtra("data");
		mListSelected = new ArrayList<Lottery>();
		// The entries may be absent. The selection then stays empty and the button shows the
		// charged label.
		if(mListTotal!=null && mListTotal.size()>0){
			for (Lottery lottery : mListTotal) {
				if(lottery.isChecked()){
					mListSelected.add(lottery);
				}
				// The ticket is the first entry flagged as a ticket, whether it is checked or not.
				if(lottery.isIs_ticket()&& mTicket ==null){
					mTicket = lottery;
				}
			}
			// A free-order ticket applies only when at least 10 entries are selected. With 9
			// checked entries and a ticket present, mTicket is cleared and the charged label is
			// shown.
			if(mListSelected.size()<10){
				mTicket = null;
			}
		}
		adapter = new MyLotteryRecordAdapter(this, mListSelected,true);
		lv_my_lottery.setAdapter(adapter);
		btn_commit.setText(mTicket==null ? R.string.order_post_charge : R.string.order_post_free);
	}

	private void setListener() {
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: the selection first, then the address. Each failure shows
				// its own toast and stops before the dialog.
				if (mListSelected == null||mListSelected.size()==0) {
					ToastUtils.show(getApplicationContext(), getString(R.string.lottery_empty));
					return;
				} 				
				if (mReceiverInfo==null) {
					ToastUtils.show(getApplicationContext(), getString(R.string.receiver_info_empty));
					return;
				} 	
				new AlertDialog.Builder(LotteryOrderActivity.this)  
		        .setTitle("确认兑换")  
		        .setMessage("请确认收货信息及奖品无误")  
		        .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		            @Override  
		            public void onClick(DialogInterface dialog, int which) {
		            	// commit runs only after the user confirms; cancel just closes the dialog.
		            	commit();
		            	dialog.dismiss();  
		            }  
		        })  
		        .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		            @Override  
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();  
		            }  
		        })  
		        .show(); 

			}
		});
		
		ll_receiver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LotteryOrderActivity.this, ReceiverListActivity.class);
				intent.putExtra("select", true);
				// Request code 100 is matched in onActivityResult, which reads the chosen address
				// from the returned intent.
				startActivityForResult(intent, 100);
			}
		});
		
	}

	private void initTitle() {
		onBack();
		setMyTitle(getString(R.string.my_lottery_order));
	}

	private void initView() {
		lv_my_lottery = (ListView) findViewById(R.id.lv_my_lottery);
		tv_name = (TextView) findViewById(R.id.name_tv);
		tv_mobile = (TextView) findViewById(R.id.phone_tv);
		tv_address = (TextView) findViewById(R.id.address_tv);
		tv_content = (TextView) findViewById(R.id.content_tv);
		btn_commit = (Button) findViewById(R.id.commit);
		ll_receiver = (LinearLayout) findViewById(R.id.ll_receiver);
	}
	
	private String buildCode(){
		// Joins the lcode of each selected entry with commas, skipping entries with an empty code,
		// then appends the ticket's code after a comma. Codes A, B and C with ticket T give
		// "A,B,C,T".
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < mListSelected.size();i++){
			Lottery lottery  = mListSelected.get(i);
			if(!TextUtils.isEmpty(lottery.getLcode())){
				sb.append(lottery.getLcode());
				if(i!=mListSelected.size()-1){
					sb.append(",");
				}
			}
		}
		/**
		 * 免单号码处理
		 */
		if(mTicket!=null && !TextUtils.isEmpty(mTicket.getLcode())){
			sb.append(",");
			sb.append(mTicket.getLcode());
		}
		return sb.toString();
	}
	
	public void loadData() {
		RequestParams params = new RequestParams();
		if(getUser_2()!=null){
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
		}
		String url = "http://203.0.113.10:8111/app/receiver/getlist";
		HttpUtils.get(url, params, new BaseResponseHandler() {
			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String json = new String(responseBody);
					JSONObject object = new JSONObject(json);
					if(ParserUtils.isOK(json)){
						JSONArray dataArray = object.getJSONArray("data");
						mReceivers = JSON.parseArray(dataArray.toString(),ReceiverInfo.class);
						// An empty address list leaves mReceiverInfo as it was, so setReceiverInfo
						// shows the empty prompt only if nothing was chosen yet.
						if(mReceivers!=null && mReceivers.size()>0){
							mReceiverInfo = mReceivers.get(0);
						}
						setReceiverInfo();
					}else{
						// A non-OK response shows the server message and leaves the address view
						// unchanged.
						showToast(object.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("获取收货信息失败");
				}
			}
			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
	/**
	 * 设置收获信息
	 */
	private void setReceiverInfo(){
		// With no address, the address line shows the empty prompt in blue and the other fields
		// are blanked. Otherwise province, city and district form the address line and the street
		// goes in the content field.
		if(mReceiverInfo==null){
			tv_address.setText(R.string.receiver_info_empty);
			tv_address.setTextColor(getResources().getColor(R.color.laker_blue));
			tv_name.setText("");
			tv_mobile.setText("");
			tv_content.setText("");
		}else{
			tv_name.setText(mReceiverInfo.getReceiver());
			tv_mobile.setText(mReceiverInfo.getMobile());
			tv_address.setText(mReceiverInfo.getProvince()+mReceiverInfo.getCity()+mReceiverInfo.getDistrict());
			tv_content.setText(mReceiverInfo.getAddress());
			tv_address.setTextColor(getResources().getColor(R.color.black));
				
		}
	}
	
	
	public  void  commit(){
		RequestParams params = new RequestParams();
		// rid and lcode are sent only when a user is present. commit is reached only after the
		// button checked that mReceiverInfo is non-null.
		if(getUser_2()!=null){
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
			params.put("rid", mReceiverInfo.getId());
			params.put("lcode", buildCode());
		}
		String url = "http://203.0.113.10:8111/app/lottery/lotterypost";
		HttpUtils.post(url, params, new BaseResponseHandler() {

			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				// The server message is shown for any response, success or not; only success
				// finishes the screen.
				ToastUtils.show(LotteryOrderActivity.this, ParserUtils.getMsg(json));
				if(ParserUtils.isOK(json)){
					LotteryOrderActivity.this.finish();
				}
			}
			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Falls back to a fixed failure message when there is no body.
				ToastUtils.show(LotteryOrderActivity.this, responseBody == null ? "提交失败" : ParserUtils.getMsg(new String(responseBody)));
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other outcome, including backing out of the address list, clears the address, so the
		// user must pick one again before committing.
		if(requestCode==100 && resultCode==RESULT_OK){
			mReceiverInfo = (ReceiverInfo) data.getSerializableExtra("data");
		}else{
			mReceiverInfo = null;
		}
		 setReceiverInfo();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
}
