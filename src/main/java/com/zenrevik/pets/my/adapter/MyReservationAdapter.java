/*
 * Binds a list of reservation orders to ListView rows, showing the shop avatar and name, the order
 * number and time, the amount, the status label and two action labels. getView reuses inflated
 * rows through a ViewHolder stored in the row's tag. It restores the two action labels to their
 * layout text, then sets the labels and their visibility from the order status string. A tap on
 * the cancel label opens the cancel-reason screen for statuses "0" and "1". A tap on the pay label
 * opens a payment dialog for status "0" or the comment screen for statuses "2" and "4"; when the
 * dialog reports success, the order is marked "1" in memory and the rows are redrawn.
 */
package com.zenrevik.pets.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.MyReservationModel;
import com.zenrevik.pets.my.dialog.ReservationPaySuccessDialog;
import com.zenrevik.pets.store.AppointmentReasonActivity;
import com.zenrevik.pets.store.StoreAddCommentActivity;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.view.RoundImageView;

import java.util.List;

/**
 * 我的预约列表
 */

public class MyReservationAdapter extends BaseAdapter{

	/**
	 * Fetched once per adapter and shared by every row; the display options use R.mipmap.img_def
	 * as the image resource.
	 */
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * The caller's list is held by reference, so changes the caller makes to it appear after
	 * notifyDataSetChanged.
	 */
	private List<MyReservationModel> list;
	private Context context;

	public MyReservationAdapter(Context context, List<MyReservationModel> list){
		this.context = context;
		this.list = list;
		mImageLoader = ImageLoaderUtils.getImageLoader();
		mOptions = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.img_def,true);
	}

	@Override
	public int getCount() {
		// A null or empty list yields 0 rows, so getView is never called for it.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the order; code that needs the order must index list
		// itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Caches the row's child views together with the original text of the two action labels, so a
	 * recycled row can restore labels that an earlier bind rewrote.
	 */
	class ViewHolder{
        TextView tv_order_num;
        TextView tv_order_time;
        RoundImageView iv_head;
        TextView tv_course_name;
        TextView tv_order_money;
        TextView tv_order_petmoney;
        TextView tv_order_status;
        ImageView iv_petmoney;
        TextView tv_reservation_cancel;
        TextView tv_reservation_pay;
        LinearLayout ll_status;
        View v_status;
        CharSequence defaultCancelText;
        CharSequence defaultPayText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder=new ViewHolder();
			convertView = View.inflate(context, R.layout.item_my_reservation, null);
			holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
			holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
			holder.iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_course_name = (TextView) convertView.findViewById(R.id.tv_course_name);
			holder.tv_order_money = (TextView) convertView.findViewById(R.id.tv_order_money);
			holder.tv_order_petmoney = (TextView) convertView.findViewById(R.id.tv_order_petmoney);
			holder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
			holder.iv_petmoney = (ImageView) convertView.findViewById(R.id.iv_petmoney);
			holder.tv_reservation_cancel = (TextView) convertView.findViewById(R.id.tv_reservation_cancel);
			holder.tv_reservation_pay = (TextView) convertView.findViewById(R.id.tv_reservation_pay);
			holder.ll_status = (LinearLayout) convertView.findViewById(R.id.ll_status);
			holder.v_status = convertView.findViewById(R.id.v_status);
			// Read before any order is bound, so these hold the text from item_my_reservation
			// itself.
			holder.defaultCancelText = holder.tv_reservation_cancel.getText();
			holder.defaultPayText = holder.tv_reservation_pay.getText();
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		final MyReservationModel model = list.get(position);
		// Shop info must be non-null for every order, because both the avatar and the name are
		// read from it.
		mImageLoader.displayImage(model.getShop_info().getAvatar(), holder.iv_head, mOptions);
		holder.tv_order_num.setText(model.getOrder_num());
		holder.tv_order_time.setText(model.getCreate_time());
		holder.tv_course_name.setText(model.getShop_info().getName());

		// A pet money of null or "0" counts as none. Otherwise the pet money and its icon are
		// shown and the cash amount gets a plus sign, e.g. pet money "50" and money "30" show 50
		// with the icon beside "+30元".
		if(model.getPet_money() != null && !model.getPet_money().equals("0")){
			holder.tv_order_petmoney.setVisibility(View.VISIBLE);
			holder.tv_order_petmoney.setText(model.getPet_money());
			holder.iv_petmoney.setVisibility(View.VISIBLE);
			holder.tv_order_money.setText("+" + model.getMoney() + "元");
		}else{
			holder.tv_order_petmoney.setVisibility(View.GONE);
			holder.iv_petmoney.setVisibility(View.GONE);
			holder.tv_order_money.setText(model.getMoney() + "元");
		}

		// Held as final so the click listeners created below act on the status this row was bound
		// with; the listeners are replaced on every getView, so a recycled row never acts on its
		// previous order.
		final String orderStatus = model.getOrder_status();
		// Statuses "2" and "4" overwrite these labels with "评价" or "已评价", so they are reset before
		// each bind.
		holder.tv_reservation_cancel.setText(holder.defaultCancelText);
		holder.tv_reservation_pay.setText(holder.defaultPayText);

		if("0".equals(orderStatus)){//待支付
			holder.ll_status.setVisibility(View.VISIBLE);
			holder.v_status.setVisibility(View.VISIBLE);
			holder.tv_reservation_cancel.setVisibility(View.VISIBLE);
			holder.tv_reservation_pay.setVisibility(View.VISIBLE);
			holder.tv_order_status.setText("待付款");
		}else if("1".equals(orderStatus)){//待商家确认
			holder.tv_order_status.setText("待商家确认");
			// An order awaiting shop confirmation that used pet money has its whole action bar
			// hidden; without pet money only the cancel label stays visible.
			if(model.getPet_money() != null && !model.getPet_money().equals("0")){//使用宠币支付
				holder.ll_status.setVisibility(View.GONE);
				holder.v_status.setVisibility(View.GONE);
			}else{//未使用宠币
				holder.tv_reservation_cancel.setVisibility(View.VISIBLE);
				holder.tv_reservation_pay.setVisibility(View.GONE);
				holder.ll_status.setVisibility(View.VISIBLE);
				holder.v_status.setVisibility(View.VISIBLE);
			}
		}else if("2".equals(orderStatus)){//待服务
			holder.tv_order_status.setText("待服务");
			holder.ll_status.setVisibility(View.VISIBLE);
			holder.v_status.setVisibility(View.VISIBLE);
			// A comment_status of "0" turns the pay label into the comment entry. Any other value
			// shows "已评价" on the cancel label, and tapping it does nothing because the cancel
			// listener acts only for statuses "0" and "1".
			if("0".equals(model.getComment_status())){
				holder.tv_reservation_cancel.setVisibility(View.GONE);
				holder.tv_reservation_pay.setVisibility(View.VISIBLE);
				holder.tv_reservation_pay.setText("评价");
			}else{
				holder.tv_reservation_cancel.setVisibility(View.VISIBLE);
				holder.tv_reservation_pay.setVisibility(View.GONE);
				holder.tv_reservation_cancel.setText("已评价");
			}
		}else if("3".equals(orderStatus)){//取消服务
			holder.tv_order_status.setText("服务取消");
			holder.ll_status.setVisibility(View.GONE);
			holder.v_status.setVisibility(View.GONE);
		}else if("4".equals(orderStatus)){//服务完成
			holder.tv_order_status.setText("服务完成");
			holder.ll_status.setVisibility(View.VISIBLE);
			holder.v_status.setVisibility(View.VISIBLE);
			if("0".equals(model.getComment_status())){
				holder.tv_reservation_cancel.setVisibility(View.GONE);
				holder.tv_reservation_pay.setVisibility(View.VISIBLE);
				holder.tv_reservation_pay.setText("评价");
			}else{
				holder.tv_reservation_cancel.setVisibility(View.VISIBLE);
				holder.tv_reservation_pay.setVisibility(View.GONE);
				holder.tv_reservation_cancel.setText("已评价");
			}
		}

		//取消订单
		holder.tv_reservation_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling is offered only before the service stage. The order id, order number
				// and status are passed to the reason screen.
				if("0".equals(orderStatus) || "1".equals(orderStatus)){
					Intent intent = new Intent(context, AppointmentReasonActivity.class);
					intent.putExtra("order_id",model.getId());
					intent.putExtra("order_num",model.getOrder_num());
					intent.putExtra("order_status", model.getOrder_status());
					context.startActivity(intent);
				}
			}
		});

		//支付或评价订单
		holder.tv_reservation_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unpaid orders open the payment dialog with the order id, pet money and amount.
				if("0".equals(orderStatus)){
					ReservationPaySuccessDialog dialog = new ReservationPaySuccessDialog(context);
					dialog.setParams(model.getId(), model.getPet_money(), model.getMoney());
					dialog.setOnCallbackListener(new ReservationPaySuccessDialog.OnCallbackListener() {
						@Override
						public void onRefresh() {
							// After payment the order is moved locally to "1" (awaiting shop
							// confirmation) without reloading. Redrawing then hides the action bar
							// if pet money was used, or leaves only the cancel label.
							model.setOrder_status("1");
							notifyDataSetChanged();
						}
					});
					dialog.show();
				}else if("2".equals(orderStatus) || "4".equals(orderStatus)){
					// Statuses "2" and "4" open the comment screen; the label reads "评价" here
					// because comment_status was "0" at bind time.
					Intent intent = new Intent(context, StoreAddCommentActivity.class);
					intent.putExtra("order_id", model.getId());
					intent.putExtra("shop_info", model.getShop_info());
					intent.putExtra("service_id", model.getService_id());
					intent.putExtra("order_num", model.getOrder_num());
					intent.putExtra("order_status", model.getOrder_status());
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

}
