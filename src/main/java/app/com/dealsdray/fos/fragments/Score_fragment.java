/*
 * Hosts the score screen: three tabs (Today, This Week, This Month) above a ViewPager whose pages
 * come from ScoreFragmentPagerAdapter. Tabs and pager are linked both ways: a swipe moves the
 * selected tab through TabLayoutOnPageChangeListener, and a tab tap moves the pager through
 * onTabSelected.
 */
package app.com.dealsdray.fos.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.com.dealsdray.fos.R;
import app.com.dealsdray.fos.adapters.ScoreFragmentPagerAdapter;
import app.com.dealsdray.fos.utilities.Utils;

import com.google.android.material.tabs.TabLayout;

public class Score_fragment extends Fragment implements TabLayout.OnTabSelectedListener {
    ScoreFragmentPagerAdapter pagerAdapter;
    /* TabLayout attributes*/
    private TabLayout tabLayout;
    private ViewPager viewPager;
    public static Score_fragment newInstance() {
        Score_fragment fragment = new Score_fragment();
        return fragment;
    }

    public Score_fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.frag_score, container, false);

        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Today"));
        tabLayout.addTab(tabLayout.newTab().setText("This Week"));
        tabLayout.addTab(tabLayout.newTab().setText("This Month"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        viewPager = view.findViewById(R.id.pager);

        Utils.printValue("Value","===1===");

        try {
            // The child fragment manager is used because the pages are fragments nested inside
            // this one; any setup exception is only logged, and the view is still returned.
            pagerAdapter = new ScoreFragmentPagerAdapter(getChildFragmentManager(), getActivity());
            viewPager.setAdapter(pagerAdapter);
            // Keeps one page alive on each side of the current one, so the middle tab holds both
            // neighbours.
            viewPager.setOffscreenPageLimit(1);
            pagerAdapter.notifyDataSetChanged();
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(this);
        } catch(Exception e){
            Utils.printValue("exception","="+e.toString());
        }

        return  view;
    }

    // TabLayout listeners

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());

        // Every tab position triggers the same notifyDataSetChanged, asking the adapter to
        // re-evaluate its pages.
        switch (tab.getPosition()) {
            case 0:
                pagerAdapter.notifyDataSetChanged();
                break;
            case 1:
                pagerAdapter.notifyDataSetChanged();
                break;
            case 2:
                pagerAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
