/*
 * Builds the schedule screen as three swipeable tabs inside the drawer layout. The tabs are backed
 * by ViewPagerAdapter. PendingScheduleFragment queries the local schedules once when its view is
 * created and fills a list or shows an empty label.
 */
package com.dradefen.mvc;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradefen.mvc.classes.Schedule;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.core.ViewPagerAdapter;
import com.dradefen.mvc.fragments.ApprovedScheduleFragment;
import com.dradefen.mvc.fragments.CreateScheduleFragment;

import java.util.ArrayList;

/**
 * Schedule screen: tabs for creating a schedule, editing or deleting the ones still awaiting
 * approval, and rescheduling the approved ones.
 */
public class ScheduleActivity extends BaseDrawerActivity {

    Activity mActivity;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Passes the layout and the title "Schedule" to BaseDrawerActivity's setContentOfView.
        setContentOfView(R.layout.activity_schedule, mActivity, "Schedule");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The support fragment manager is needed because the tab fragments are support-library
        // fragments.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Tab positions follow the order of these calls: CREATE is 0, PENDING 1 and APPROVED 2.
        adapter.addFragment(new CreateScheduleFragment(), "CREATE");
        adapter.addFragment(new PendingScheduleFragment(), "PENDING");
        adapter.addFragment(new ApprovedScheduleFragment(), "APPROVED");
        viewPager.setAdapter(adapter);
        // This must come after setAdapter, since the tabs are built from the adapter's page
        // titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Lists the schedules from today on that still wait for approval, in the adapter's "pending"
     * mode (edit and delete). Its context must be this drawer activity, as ScheduleAdapter casts it.
     */
    public static class PendingScheduleFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_schedule, container, false);
            RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_schedule);
            TextView mLabel = (TextView) view.findViewById(R.id.tv_schedule_label);
            // This tab only lists schedules, so the add action is hidden.
            view.findViewById(R.id.iv_add_action).setVisibility(View.GONE);

            // Today's date in yyyy-MM-dd, the stored form, is passed together with the status
            // filter "0".
            ArrayList<Schedule> scheduleList = new Schedule().getScheduleList(Globals.getInstance().currentDateFormat("yyyy-MM-dd"), "0");
            if (scheduleList.size() > 0) {
                mLabel.setText("Pending schedule");
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                mRecyclerView.setAdapter(new ScheduleAdapter(scheduleList, "pending", getContext()));
            } else {
                mLabel.setText("No pending schedule");
                // With no rows, only the label stays visible.
                mRecyclerView.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
