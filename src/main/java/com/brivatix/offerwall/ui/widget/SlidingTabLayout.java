/*
 * Builds one equal-width TextView tab per adapter page when setViewPager is called, and keeps the
 * highlight in step with the pager through a page-change listener. A tap on another tab only moves
 * the pager; the highlight then follows from onPageSelected.
 */
package com.brivatix.offerwall.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tab titles over a ViewPager: tapping a tab shows its page, the page on screen has its
 * title highlighted, and tapping the tab already shown tells the reselect listener.
 */
public class SlidingTabLayout extends LinearLayout {

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    public ViewPager viewPager;
    public OnTabReselectedListener reselectedListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setClipPaddingLeft(int padding) {
        setPadding(padding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectedListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Clears earlier tabs so a second call does not leave old ones behind; the pager must
        // already have an adapter.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(view -> {
                // position is captured per tab, so the check compares this tab's own page with the
                // page on screen.
                if (viewPager.getCurrentItem() == position) {
                    if (reselectedListener != null) {
                        reselectedListener.onTabReselected(position);
                    }
                } else {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row equally, e.g. three tabs each take a third.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highlight(position);
            }
        });
        // onPageSelected fires only on a change, so the page shown at setup is highlighted here.
        highlight(pager.getCurrentItem());
    }

    /**
     * Colors every child and assumes each is a TextView, which holds while setViewPager adds the
     * only children; an index with no tab leaves every tab gray.
     */
    public void highlight(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? Color.parseColor("#FF6A00") : Color.GRAY);
        }
    }
}
