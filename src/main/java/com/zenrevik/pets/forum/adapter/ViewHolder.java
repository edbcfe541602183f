package com.zenrevik.pets.forum.adapter;

/**
 * Tag of a row inflated by MyBaseAdapter.
 */
public class ViewHolder {
}
