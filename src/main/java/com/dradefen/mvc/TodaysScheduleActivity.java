package com.dradefen.mvc;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradefen.mvc.adaptor.ScheduleAdapterObject;
import com.dradefen.mvc.classes.Division;
import com.dradefen.mvc.classes.Member;
import com.dradefen.mvc.classes.Schedule;
import com.dradefen.mvc.classes.Vehicle;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.core.Session;
import com.dradefen.mvc.core.ViewPagerAdapter;

import java.util.ArrayList;

public class TodaysScheduleActivity extends BaseDrawerActivity {
    //RecyclerView
    Activity mActivity;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    Globals g = Globals.getInstance();
    Session s = Session.getInstance();

    //RadioGroup
    RadioGroup mVehicle;
    //CheckBox
    LinearLayout mMember;
    //ArrayList
    ArrayList<Vehicle> vehicleList;
    ArrayList<Schedule> scheduleList;
    ArrayList<Member> memberList;
    //TabLayout
    private TabLayout tabLayout;
    //ViewPager
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        setContentOfView(R.layout.activity_todays_schedule,mActivity,"Today's Schedule");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter is attached on every resume, so the tabs are rebuilt each time the screen
        // comes back.
        ViewPagerAdapter mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mViewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The session value is parsed as text, so a non-numeric value throws NumberFormatException
        // here.
        int todaysScheduleCount = Integer.parseInt(s.getData("TODAYS_SCHEDULE_COUNT").toString());
        if(todaysScheduleCount <= 0){
            g.showActivity(DashboardActivity.class, this);
        }
    }

    private void start(){
        //Create the custom dialog
        Dialog mDialog = new Dialog(this);
        //Disable the title bar
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Set the contect view of the dialog box
        mDialog.setContentView(R.layout.todays_schedule_start_view);
        //Set the tittle of the dialog box
        mDialog.setTitle(R.string.schedule_create);
        //Resize the width
        mDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        //Initialize the RecyclerView
        mRecyclerView = (RecyclerView) mDialog.findViewById(R.id.rv_todays_schedule);
        //Initialize the RadioGroup
        mVehicle = (RadioGroup) mDialog.findViewById(R.id.rg_vehicle);
        //Initialize the CheckBox
        mMember = (LinearLayout) mDialog.findViewById(R.id.ll_member);
        //put all the vehicle data into vehicleList
        vehicleList = new ArrayList<>();
        Vehicle vehicle = new Vehicle();
        vehicle.context = this;
        vehicleList = vehicle.getVehicleList();
        for (final Vehicle vehicle1 : vehicleList) {
            RadioButton rb = new RadioButton(this);
            rb.setText(vehicle1.regNo);
            // Each radio button's view id is the vehicle's id, so the group's checked id
            // identifies the vehicle.
            rb.setId(vehicle1.id);
            // RadioGroup keeps only one button checked as checked buttons are added, so the last
            // vehicle in the list ends up selected.
            rb.setChecked(true);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewPager.LayoutParams.WRAP_CONTENT,
                    ViewPager.LayoutParams.WRAP_CONTENT);
            mVehicle.addView(rb, params);
        }
        //put all member data into memberList
        memberList = new ArrayList<>();
        Member member = new Member();
        member.context = this;
        memberList = member.getMemberList();
        for (final Member member1 : memberList) {
            CheckBox cb = new CheckBox(this);
            cb.setText(member1.name+" ( "+member1.designation+")");
            // Member ids become checkbox view ids, and every member starts checked.
            cb.setId(member1.id);
            cb.setChecked(true);
            mMember.addView(cb);
        }

        //put all of today's schedule data into scheduleList
        Schedule schedule = new Schedule();
        scheduleList = new ArrayList<>();
        schedule.context = this;
        scheduleList = schedule.getTodaysScheduleList(g.currentDateFormat("yyyy-MM-dd"));
        //checking for schedule data
        if(scheduleList != null && scheduleList.size() > 0){
            mRecyclerView.setHasFixedSize(false);
            mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new ScheduleAdapter(getScheduleList(scheduleList), "schedule",this);
            mRecyclerView.setAdapter(mAdapter);
        }
        mDialog.show();
    }

    private ArrayList<Schedule> getScheduleList(ArrayList<Schedule> scheduleList){
        ArrayList scheduleObjectList = new ArrayList<>();
        int i = 0;
        Division division = new Division();
        for(Schedule schedule : scheduleList){
            // Only schedules with status 0 (not yet started) are listed.
            if(schedule.status == 0){
                //int id, String scheduleCode, String scheduleDate, String from, String to
                scheduleObjectList.add(i,new ScheduleAdapterObject(schedule.id, schedule.scheduleCode, schedule.scheduleDate, division.getDivisionName(schedule.fromID), division.getDivisionName(schedule.toID)));
                // i rises only when an entry is added, so add(i, ...) always appends at the end
                // and keeps the original order.
                i++;
            }
        }

        return scheduleObjectList;
    }
}
