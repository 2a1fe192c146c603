/*
 * Backs a tabbed pager. The pager calls getCount and getItem for the fragments, and getPageTitle
 * reads the same position from titles. getView builds a separate tab view that carries that title.
 * pages and titles are read by index in parallel, so they must have the same length and order; a
 * position past the end of titles throws IndexOutOfBoundsException.
 */
package com.nornetia.machine.games.prizeclaw.us.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nornetia.machine.games.prizeclaw.us.R;

import java.util.ArrayList;

/**
 * The home page's category tabs: one page per fragment, titled from titles. getView gives a tab's
 * own view, whose text colour follows its selected state.
 */
public class MyAFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> pages;
    private Context context;
    private ArrayList<String> titles;

    public MyAFragmentAdapter(FragmentManager fm, ArrayList<Fragment> pages, Context context, ArrayList<String> titles) {
        super(fm);
        this.pages = pages;
        this.context = context;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public View getView(int position) {
        // The view is inflated with no parent, so the layout's root parameters are not applied
        // here; whoever takes the view attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item, null);
        TextView tv = (TextView) view.findViewById(R.id.tab_item_tv);
        tv.setText(titles.get(position));
        return view;
    }
}
