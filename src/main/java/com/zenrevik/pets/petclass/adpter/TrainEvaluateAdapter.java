/*
 * Renders one row per training comment. Each row shows the author's avatar, name and sex icon, the
 * comment text and time, a five-star score and an optional photo grid. Rows are recycled through a
 * ViewHolder, so every bind resets each view it may have changed earlier. Tapping the avatar opens
 * PersonDetailsActivity for that author when author info is present.
 */
package com.zenrevik.pets.petclass.adpter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.d3rich.circledimageview.CircledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.TrainComment;
import com.zenrevik.pets.petclass.PersonDetailsActivity;
import com.zenrevik.pets.store.adapter.StoreCommentPicAdapter;
import com.zenrevik.pets.utils.CollectionsUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;

public class TrainEvaluateAdapter extends BaseAdapter{
  private List<TrainComment> datas;
  private Context mContext;
  private ImageLoader imageLoader;
  private DisplayImageOptions options;
  
  public TrainEvaluateAdapter(Context context,List<TrainComment> datas) {
	super();
	mContext = context;
	this.datas = datas;
	imageLoader = ImageLoaderUtils.getImageLoader();
	options = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.user_def, true);
  }
  
  @Override
  public int getCount() {
    // A null list is treated as empty instead of throwing.
    return datas==null?0:datas.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the position rather than the TrainComment.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder=null;
    if(null == convertView){
      convertView = View.inflate(mContext, R.layout.train_evaluate_item, null);
      holder=new ViewHolder();
      holder.civ_head = (CircledImageView) convertView.findViewById(R.id.civ_head);
      // The avatar view is made oval once, when the row is first inflated, and recycled rows keep
      // that setting.
      holder.civ_head.setOval(true);
      holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
      holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
      holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
      holder.iv_store_devel1 = (ImageView) convertView.findViewById(R.id.iv_store_devel1);
      holder.iv_store_devel2 = (ImageView) convertView.findViewById(R.id.iv_store_devel2);
      holder.iv_store_devel3 = (ImageView) convertView.findViewById(R.id.iv_store_devel3);
      holder.iv_store_devel4 = (ImageView) convertView.findViewById(R.id.iv_store_devel4);
      holder.iv_store_devel5 = (ImageView) convertView.findViewById(R.id.iv_store_devel5);
      holder.gv_pics = (GridView) convertView.findViewById(R.id.gv_pics);
      holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
      convertView.setTag(holder);
    }else{
      holder=(ViewHolder) convertView.getTag();
    }
    final TrainComment data=datas.get(position);
    if (data.getUser_info() != null) {
      imageLoader.displayImage(data.getUser_info().getAvatar(), holder.civ_head, options);
      holder.tv_name.setText(data.getUser_info().getNickname());
      // Only a sex value of "1" gets the male icon; any other value, including null, gets the
      // female icon.
      if ("1".equals(data.getUser_info().getSex())) {
        holder.iv_sex.setImageResource(R.mipmap.t_sex_man);
      }else{
        holder.iv_sex.setImageResource(R.mipmap.t_sex_woman);
      }
    } else {
      // Cancels any pending avatar load for this recycled view, so a previous author's image
      // cannot arrive late and overwrite the default.
      imageLoader.cancelDisplayTask(holder.civ_head);
      holder.civ_head.setImageResource(R.mipmap.user_def);
      holder.tv_name.setText("");
      holder.iv_sex.setImageDrawable(null);
    }
    holder.tv_title.setText(data.getContent());
    holder.tv_time.setText(data.getCreate_time());
    
    // All five stars are reset to dark first, because a recycled row may still show a higher score
    // from its last bind.
    holder.iv_store_devel1.setImageResource(R.mipmap.star_dark);
    holder.iv_store_devel2.setImageResource(R.mipmap.star_dark);
    holder.iv_store_devel3.setImageResource(R.mipmap.star_dark);
    holder.iv_store_devel4.setImageResource(R.mipmap.star_dark);
    holder.iv_store_devel5.setImageResource(R.mipmap.star_dark);
    // Lights one star per point of the face score, up to five. For example, "3" lights stars one
    // to three and leaves four and five dark. An empty score leaves all five dark.
    if (!TextUtils.isEmpty(data.getFace())) {
      int score = Integer.parseInt(data.getFace());
      if (score > 0) {
        holder.iv_store_devel1.setImageResource(R.mipmap.star_light);
      }
      if (score > 1) {
        holder.iv_store_devel2.setImageResource(R.mipmap.star_light);
      }
      if (score > 2) {
        holder.iv_store_devel3.setImageResource(R.mipmap.star_light);
      }
      if (score > 3) {
        holder.iv_store_devel4.setImageResource(R.mipmap.star_light);
      }
      if (score > 4) {
        holder.iv_store_devel5.setImageResource(R.mipmap.star_light);
      }
    }
    // A new picture adapter is built on every bind, and the grid is hidden when the comment has no
    // pictures, so an old row's photos never show.
    if (!CollectionsUtils.isEmpty(data.getPic())) {
      holder.gv_pics.setVisibility(View.VISIBLE);
      StoreCommentPicAdapter adapter = new StoreCommentPicAdapter(mContext, data.getPic());
      holder.gv_pics.setAdapter(adapter);
    } else {
      holder.gv_pics.setVisibility(View.GONE);
    }
    /** 查看用详情.*/
    holder.civ_head.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
	    // Author info is checked again at click time, so a comment with no author opens nothing.
	    if (data.getUser_info() != null) {
		toUserDetail(data.getUser_info().getId());
	    }
	    
	}
    });
    
    return convertView;
  }
  
  /**
   * 跳到用户的详情id
   */
  public void toUserDetail(String uid){
      Intent intent = new Intent(mContext,PersonDetailsActivity.class);
      intent.putExtra("uid", uid);
      mContext.startActivity(intent);
  }
  
  /**
   * Caches the row's child views so they are looked up only once, when the row is inflated.
   */
  class ViewHolder {
    private CircledImageView civ_head;
    private TextView tv_name, tv_time, tv_title;
    private ImageView iv_store_devel1, iv_store_devel2, iv_store_devel3, iv_store_devel4, iv_store_devel5, iv_sex;
    private GridView gv_pics;
  }
}
