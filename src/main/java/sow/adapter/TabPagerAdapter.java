/*
 * Pages a fixed list of tabs, one fragment per tab, titled by each tab. Passing
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT means only the visible page is resumed. Subclasses must
 * implement getItem.
 */
package sow.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import sow.model.TabItem;

/**
 * One page per tab, titled by the tab; subclasses make the page of each tab.
 */
public abstract class TabPagerAdapter extends FragmentPagerAdapter {
    public final List<TabItem> tabs;

    public TabPagerAdapter(FragmentManager fm, List<TabItem> tabs) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabs = tabs;
    }

    public TabItem getTab(int position) {
        return tabs.get(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTab(position).getTitle();
    }
}
