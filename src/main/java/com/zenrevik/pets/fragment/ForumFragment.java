/*
 * Builds a four-tab forum screen in which a ScrollIndicatorView tab strip is bound to a
 * DefinedViewPager through IndicatorViewPager, and the inner ForumAdapter supplies one tab label
 * per tabData entry and one child fragment per page. Every page change comes back through
 * onIndicatorPageChange into setRightImage, which reconfigures the shared right-hand header
 * control. Pages 0 to 2 get a camera icon that opens PublishDyamicActivity. Page 3 gets an
 * icon-and-text filter button whose popup calls filterData on the event list fragment. The screen
 * width has to be measured before the adapter builds tabs, because each tab takes a quarter of it.
 */
package com.zenrevik.pets.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.d3rich.DefinedViewPager;
import com.d3rich.view.indicator.Indicator;
import com.d3rich.view.indicator.IndicatorViewPager;
import com.d3rich.view.indicator.ScrollIndicatorView;
import com.d3rich.view.indicator.slidebar.ColorBar;
import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseFragment;
import com.zenrevik.pets.forum.activity.PublishDyamicActivity;
import com.zenrevik.pets.forum.fragment.EventListFragment;
import com.zenrevik.pets.forum.fragment.ForumDynamicFragment;
import com.zenrevik.pets.forum.fragment.FriendDynmicFragment;
import com.zenrevik.pets.forum.fragment.HotTopicFragment;
import com.zenrevik.pets.utils.DensityUtils;

public class ForumFragment extends BaseFragment implements Indicator.OnTransitionListener, IndicatorViewPager.OnIndicatorPageChangeListener {

    private ScrollIndicatorView indicator;
    private IndicatorViewPager indicatorViewPager;
    /**
     * The tab count comes from this array's length, and its order must match the position cases in
     * getFragmentForPage and setRightImage.
     */
    public static String[] tabData = {"动态广场", "热门话题", "好友动态", "活动"};
    /**
     * Screen width in pixels, read by getViewForTab to size each tab.
     */
    private int withPx;
    /**
     * Set either when the adapter creates page 3 or by findEventFragment; the filter popup's
     * listeners call filterData on it.
     */
    private EventListFragment eventFragment;
    /**
     * Holds the most recently shown filter popup so that each popup entry can dismiss it after
     * filtering.
     */
    private PopupWindow window;
    private HotTopicFragment hotFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_forum, null);

        // 获取屏幕宽度
        DisplayMetrics metric = new DisplayMetrics();
        // Measured before initView so that withPx is already set when the adapter inflates the
        // tabs.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        withPx = metric.widthPixels;

        initView(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Page 0's header is applied here rather than in onCreateView because setRightImageClick
        // calls getView(), which is null until onCreateView has returned.
        setRightImage(0);
    }

    public void initView(View view) {
        indicator = (ScrollIndicatorView) view.findViewById(R.id.indicator);
        DefinedViewPager viewPager = (DefinedViewPager) view.findViewById(R.id.pager);
        // Keeps one neighbouring page on each side alive besides the visible one.
        viewPager.setOffscreenPageLimit(1);
        // The selected-tab underline is drawn in the orange colour resource and is 3 dp tall.
        indicator.setScrollBar(new ColorBar(mActivity, mActivity.getResources().getColor(R.color.orange_color),
                DensityUtils.dip2px(mActivity, 3)));
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        // The child fragment manager makes the pages children of this fragment, and
        // findEventFragment searches that same manager.
        indicatorViewPager.setAdapter(new ForumAdapter(getChildFragmentManager(), tabData));

        indicator.setOnTransitionListener(this);
        indicatorViewPager.setOnIndicatorPageChangeListener(this);

        view.findViewById(R.id.iv_base_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Finishes the whole host activity instead of popping this fragment.
                mActivity.finish();
            }
        });
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {

    }

    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {

        setRightImage(currentItem);

    }

    public void setRightImage(int position) {

        // Pages 0 and 2 send publish type 1 and page 1 sends type 2. Any position outside 0 to 3
        // leaves the header as it was.
        switch (position) {
            case 0:
                setRightImageClick(R.mipmap.carema_icon, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, PublishDyamicActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                });
                break;
            case 1:
                setRightImageClick(R.mipmap.carema_icon, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, PublishDyamicActivity.class);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }
                });
                break;
            case 2:
                setRightImageClick(R.mipmap.carema_icon, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, PublishDyamicActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                });
                break;
            case 3:
                setRightImageAndText(R.mipmap.filter_icon, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // If the adapter has not stored page 3 in the field, the child fragment
                        // manager is searched for an existing EventListFragment.
                        if (eventFragment == null)
                            eventFragment = findEventFragment();
                        // The three listeners are passed in the order processing, finished, not
                        // started, and map to filter codes 1, 2 and 3. Each one dismisses the
                        // popup after filtering.
                        showFilterWindow(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                eventFragment.filterData(1);
                                if (window != null)
                                    window.dismiss();
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                eventFragment.filterData(2);
                                if (window != null)
                                    window.dismiss();
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                eventFragment.filterData(3);
                                if (window != null)
                                    window.dismiss();
                            }
                        });

                    }
                }, "筛选");
                break;

            default:
                break;
        }
    }

    public void setRightImageClick(int imageResId, View.OnClickListener clickListener) {

        // Shows the icon view and hides the text view, so only one of the two header controls is
        // visible at a time.
        ImageView iv_right = (ImageView) getView().findViewById(R.id.iv_base_right);
        if (iv_right != null) {
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageDrawable(getResources().getDrawable(imageResId));
            iv_right.setOnClickListener(clickListener);
        }
        TextView tv_right = (TextView) getView().findViewById(R.id.tv_base_right);
        if (tv_right != null) {
            tv_right.setVisibility(View.GONE);
        }
    }

    /**
     * Places the icon as a left compound drawable on the text view, with a fixed label, and hides
     * the separate image view.
     */
    public void setRightImageAndText(int imageResId, View.OnClickListener clickListener, String text) {

        TextView tv_right = (TextView) getView().findViewById(R.id.tv_base_right);
        ImageView iv_right = (ImageView) getView().findViewById(R.id.iv_base_right);
        if (iv_right != null) {
            iv_right.setVisibility(View.GONE);
        }

        if (tv_right != null) {
            tv_right.setVisibility(View.VISIBLE);
            Drawable drawable = mActivity.getResources().getDrawable(imageResId);
            // setCompoundDrawables uses the drawable's own bounds, so they are set here to its
            // minimum size; without this the bounds stay empty and no icon is drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Leaves a 5 dp gap between the icon and the label.
            tv_right.setCompoundDrawablePadding(DensityUtils.dip2px(mActivity, 5));
            tv_right.setCompoundDrawables(drawable, null, null, null);
            tv_right.setText("筛选");
        }
        tv_right.setOnClickListener(clickListener);
    }

    /**
     * Turns each index of the label array into a tab view and a page fragment, and records pages 1
     * and 3 in the outer fields.
     */
    private class ForumAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private String data[] = null;

        public ForumAdapter(FragmentManager fragmentManager, String data[]) {

            super(fragmentManager);
            this.data = data;
        }

        @Override
        public int getCount() {

            return data.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {

            // Reuses a recycled tab view when one is passed in and only inflates item_tab
            // otherwise.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.item_tab, null);
            }

            // Assumes the root of item_tab is a TextView.
            TextView textView = (TextView) convertView;

            // Gives each tab a quarter of the screen, so for example a 1080 px wide screen yields
            // 270 px tabs, and the four tabs together fill the width.
            textView.setWidth(withPx / 4);

            textView.setText(data[position]);

            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {

            Fragment ret = null;

            // Pages 1 and 3 are also kept in fields so that header actions and the getters can
            // reach them; any other position falls back to page 0's fragment type.
            switch (position) {
                case 0:

                    ret = ForumDynamicFragment.getInstance();
                    break;
                case 1:

                    ret = HotTopicFragment.getInstance();
                    hotFragment = (HotTopicFragment) ret;
                    break;
                case 2:
                    ret = FriendDynmicFragment.getInstance();
                    break;
                case 3:

                    ret = EventListFragment.getInstance();
                    eventFragment = (EventListFragment) ret;
                    break;

                default:
                    ret = ForumDynamicFragment.getInstance();
                    break;
            }

            return ret;
        }
    }

    public void showFilterWindow(View.OnClickListener processingClick, View.OnClickListener finishedClick, View.OnClickListener not_startClick) {

        // The popup is anchored below the header image view.
        ImageView iv_base_right = (ImageView) getView().findViewById(R.id.iv_base_right);

        View view = View.inflate(mActivity, R.layout.pop_menu, null);

        // The popup is a 125 dp square.
        window = new PopupWindow
                (view, DensityUtils.dip2px(mActivity, 125), DensityUtils.dip2px(mActivity, 125));
        // Setting a non-null background, together with focusable and outside-touchable, lets a
        // touch outside the popup or the back key dismiss it.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setContentView(view);

        // The popup is shown before the click listeners are attached; this still works because the
        // listeners go onto the same view objects that are already displayed.
        window.showAsDropDown(iv_base_right);

        TextView processing = (TextView) view.findViewById(R.id.processing);
        TextView finished = (TextView) view.findViewById(R.id.finished);
        TextView not_start = (TextView) view.findViewById(R.id.not_start);

        processing.setOnClickListener(processingClick);

        finished.setOnClickListener(finishedClick);

        not_start.setOnClickListener(not_startClick);
    }

    private EventListFragment findEventFragment() {
        // The fragment list can be null when no child fragment has been added. If no
        // EventListFragment is found, the current field is returned, which may still be null.
        if (getChildFragmentManager().getFragments() != null) {
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f instanceof EventListFragment)
                    return (EventListFragment) f;
            }
        }
        return eventFragment;
    }

    /**
     * Returns null until page 3 has been created or looked up.
     */
    public EventListFragment getListFragment() {
        return eventFragment;
    }

    /**
     * Returns null until page 1 has been created or set.
     */
    public HotTopicFragment getHotFragment() {
        return hotFragment;
    }

    public void setHotFragment(HotTopicFragment hotFragment) {
        this.hotFragment = hotFragment;
    }
}
