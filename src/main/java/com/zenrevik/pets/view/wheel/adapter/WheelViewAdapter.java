package com.zenrevik.pets.view.wheel.adapter;

/**
 * What a WheelView shows: a number of items, each drawn as one line of text.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
