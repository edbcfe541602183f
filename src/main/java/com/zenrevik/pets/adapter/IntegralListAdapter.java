/*
 * Adapter for task rows showing the name, the reward as +N宠币 and a state text. The state is chosen
 * in order: is_finish "1" shows finished; otherwise a new-user list shows just unfinished, and a
 * daily list shows progress. Rows are recycled through a tagged ViewHolder.
 */
package com.zenrevik.pets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.TaskDayList;

import java.util.List;

/**
 * 积分任务列表（每日任务 / 新手任务）
 */
public class IntegralListAdapter extends BaseAdapter {

    private Context mContext;
    private List<TaskDayList> mList;
    // true 新手任务，false 每日任务
    private boolean isNew;

    public IntegralListAdapter(Context context, List<TaskDayList> list, boolean isNew) {
        mContext = context;
        mList = list;
        this.isNew = isNew;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only for a new row; recycled rows reuse the holder from their tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_integral_list, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_pet_money = (TextView) convertView.findViewById(R.id.tv_pet_money);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TaskDayList task = mList.get(position);
        holder.tv_name.setText(task.getName());
        holder.tv_pet_money.setText("+" + task.getPet_money() + "宠币");
        // Finished is tested first, so it overrides the list kind; otherwise a daily task with
        // finish_num 1 and number 3 displays 1/3.
        if ("1".equals(task.getIs_finish())) {
            holder.tv_state.setText("已完成");
        } else if (isNew) {
            holder.tv_state.setText("未完成");
        } else {
            // 每日任务显示今日进度
            holder.tv_state.setText(task.getFinish_num() + "/" + task.getNumber());
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_pet_money;
        TextView tv_state;
    }
}
