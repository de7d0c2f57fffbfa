/*
 * Builds the library's tabbed screen. onCreate stores the activity in the static context, inflates
 * the layout and gives the pager a FragmentPagerAdapter. The tab_titles string array sets both the
 * page count and the titles. The switch maps positions to tab fragments, so the array's length,
 * not the switch, decides how many pages exist.
 */
package com.miritra.the.it.solution.market.library.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.miritra.the.it.solution.market.library.R;
import com.miritra.the.it.solution.market.library.fragments.Games;
import com.miritra.the.it.solution.market.library.fragments.Hot;
import com.miritra.the.it.solution.market.library.fragments.New;
import com.miritra.the.it.solution.market.library.fragments.Tool;

/**
 * The library's screen, started by a host app: the tabs Games, Hot, New and Tool in a ViewPager.
 */
public class PromotionalApps extends FragmentActivity {

	/**
	 * Set in onCreate. Every intent the tabs start goes through it; while it is null they start
	 * none.
	 */
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before the adapter is attached, so every tab the adapter creates later sees a
		// non-null context. It keeps the latest instance until another onCreate replaces it.
		context = this;
		setContentView(R.layout.promotional_apps);
		final String[] titles = getResources().getStringArray(R.array.tab_titles);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return new Games();
				case 1:
					return new Hot();
				case 2:
					return new New();
				// Every position past 2 yields Tool. With five titles, for example, pages 3 and 4
				// would both be Tool tabs.
				default:
					return new Tool();
				}
			}

			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
	}
}
