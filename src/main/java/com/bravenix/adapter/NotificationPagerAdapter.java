/*
 * Serves a list of fragments built by the caller to a view pager. Titles come from a parallel list
 * at the same index, so the title list needs at least as many entries as there are fragments.
 */
package com.bravenix.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class NotificationPagerAdapter extends FragmentPagerAdapter
{

	private ArrayList<Fragment> categories;
	private ArrayList<String> title;

	public NotificationPagerAdapter(FragmentManager fm,  ArrayList<Fragment> fragments, ArrayList<String> title) {
		super(fm);
		this.categories=fragments;
		this.title=title;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Fragment getItem(int position) {
		return categories.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return title.get(position);
	}


}
