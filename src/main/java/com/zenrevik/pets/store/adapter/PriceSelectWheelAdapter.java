/*
 * Feeds PriceModel entries to a wheel widget. The item count is the list size and the text at each
 * index is that model's name, so wheel index i maps to datas.get(i).
 */
package com.zenrevik.pets.store.adapter;

import android.content.Context;

import com.zenrevik.pets.bean.PriceModel;
import com.zenrevik.pets.view.wheel.adapter.WheelViewAdapter;

import java.util.List;

/**
 * 价格区间滚轮，每项显示 PriceModel 的名称
 */
public class PriceSelectWheelAdapter implements WheelViewAdapter {

    private List<PriceModel> datas;

    public PriceSelectWheelAdapter(Context context, List<PriceModel> datas) {
        this.datas = datas;
    }

    @Override
    public int getItemsCount() {
        return datas.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return datas.get(index).getName();
    }
}
