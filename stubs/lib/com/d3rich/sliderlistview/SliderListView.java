/*
 * Stand-in for the com.d3rich slide-menu list the app was built with: a ListView whose rows slide
 * left on a horizontal swipe to show the menu buttons that the SliderMenuCreator made for them; a
 * click on a button calls the OnMenuItemClickListener with the row's adapter position, and the
 * menu closes unless the listener returns true.
 */
package com.d3rich.sliderlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SliderListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SliderMenu menu, int index);
    }

    private final int mTouchSlop;
    private SliderMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private SliderItemLayout mTouchItem;
    private SliderItemLayout mOpenItem;
    private float mDownX;
    private float mDownY;
    private int mStartScroll;
    private boolean mSliding;

    public SliderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SliderMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public boolean hasStableIds() {
                return adapter.hasStableIds();
            }

            @Override
            public boolean areAllItemsEnabled() {
                return adapter.areAllItemsEnabled();
            }

            @Override
            public boolean isEnabled(int position) {
                return adapter.isEnabled(position);
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SliderItemLayout item = (SliderItemLayout) convertView;
                if (item == null) {
                    item = newItem(adapter.getView(position, null, parent), adapter.getItemViewType(position));
                } else {
                    item.scrollTo(0, 0);
                    View content = adapter.getView(position, item.getContentView(), parent);
                    if (content != item.getContentView()) {
                        item.setContentView(content);
                    }
                }
                item.mPosition = position;
                return item;
            }
        });
    }

    private SliderItemLayout newItem(View content, int viewType) {
        final SliderMenu menu = new SliderMenu(viewType);
        if (mMenuCreator != null) {
            mMenuCreator.create(menu);
        }
        LinearLayout menuView = new LinearLayout(getContext());
        final SliderItemLayout item = new SliderItemLayout(getContext(), content, menuView);
        for (int i = 0; i < menu.mItems.size(); i++) {
            final int index = i;
            View button = menu.mItems.get(i).createView();
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMenuItemClickListener == null
                            || !mOnMenuItemClickListener.onMenuItemClick(item.mPosition, menu, index)) {
                        item.scrollTo(0, 0);
                    }
                }
            });
            menuView.addView(button);
        }
        return item;
    }

    /** 横向移动超过 mTouchSlop 且大于纵向移动时开始滑动按下的那一行 */
    private boolean startSlide(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSliding = false;
            View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
            mTouchItem = child instanceof SliderItemLayout ? (SliderItemLayout) child : null;
            if (mOpenItem != null && mOpenItem != mTouchItem) {
                mOpenItem.scrollTo(0, 0);
            }
            mStartScroll = mTouchItem == null ? 0 : mTouchItem.getScrollX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mSliding && mTouchItem != null) {
            float dx = Math.abs(ev.getX() - mDownX);
            mSliding = dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
        }
        return mSliding;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return startSlide(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasSliding = mSliding;
        if (!startSlide(ev)) {
            return super.onTouchEvent(ev);
        }
        if (!wasSliding) {
            // 取消列表自己的按下/点击
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        mTouchItem.slideTo(mStartScroll + mDownX - ev.getX());
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mSliding = false;
            mTouchItem.slideTo(mTouchItem.getScrollX() * 2 > mTouchItem.getMenuWidth() ? mTouchItem.getMenuWidth() : 0);
            mOpenItem = mTouchItem.isOpen() ? mTouchItem : null;
        }
        return true;
    }
}
