/*
 * Puts one report, passed through the arguments Bundle, into three ReportFragment tabs and pages
 * them in a ViewPager whose TabLayout takes its titles from arr_report_tabs. The pager adapter
 * lives in a static field, so every onCreateView replaces the adapter that other classes reach
 * through ReportThreeTabFragment.adapter. Tabs 0, 1 and 2 are built in that order and indexed by
 * position.
 */
package com.ralrotor.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrotor.R;
import com.ralrotor.entities.Report;

/**
 * The report form: three ReportFragment tabs (types 0, 1 and 2) on one report, which may be null.
 */
public class ReportThreeTabFragment extends Fragment {

    /**
     * getItem(i) gives tab i's fragment; ReportFragment reads all three through it before posting.
     */
    public static FragmentPagerAdapter adapter;

    /**
     * The type argument is not stored; only the report goes into the arguments, under the key
     * "report".
     */
    public static ReportThreeTabFragment newInstance(int type, Report report) {
        ReportThreeTabFragment fragment = new ReportThreeTabFragment();
        Bundle args = new Bundle();
        args.putSerializable("report", report);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_three_tab, container, false);
        // Reads back the report stored by newInstance; a null report reaches every tab as null.
        Report report = (Report) getArguments().getSerializable("report");
        // New fragments are created on each view creation, and getItem returns them by position, 0
        // to 2.
        final Fragment[] tabs = {ReportFragment.newInstance(0, report), ReportFragment.newInstance(1, report),
                ReportFragment.newInstance(2, report)};
        // The array needs at least three entries, or getPageTitle throws
        // ArrayIndexOutOfBoundsException for the missing position.
        final String[] titles = getResources().getStringArray(R.array.arr_report_tabs);
        adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Every tab keeps its view, since the post reads the widgets of all three.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        return view;
    }
}
