/*
 * Lets field staff pick one of today's schedules, the crew members and a vehicle, then starts that
 * trip. callAllData runs first, loading the date's schedules plus the vehicle and member lists; if
 * a schedule already has a status above 0, it opens the progress screen at once and clears
 * goToNextStep so initView is skipped. Otherwise initView binds the schedule list, member list and
 * vehicle spinner. listISChecked runs parallel to scheduleList and holds the single selected
 * schedule. On submit, a tracking header is saved, the schedule's status is set to "1", and the
 * same progress screen opens.
 */
package com.dradefen.mvc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dradefen.mvc.adaptor.ToDayMemberAdaptor;
import com.dradefen.mvc.adaptor.ToDayScheduleAdapterClass;
import com.dradefen.mvc.classes.Member;
import com.dradefen.mvc.classes.Schedule;
import com.dradefen.mvc.classes.Sync;
import com.dradefen.mvc.classes.TrackingHd;
import com.dradefen.mvc.classes.Vehicle;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.interfaces.ToDayUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class TodayScheduleActivity extends BaseDrawerActivity implements View.OnClickListener {
    Activity mActivity;
    Spinner spn_vechel;
    private RecyclerView recyclerView, recycler_user;
    ToDayScheduleAdapterClass mAdapter;
    ToDayMemberAdaptor toDayMemberAdaptor;
    private List<Schedule> scheduleList;
    List<Member> memberList;
    List<Vehicle> vehicleList;
    Button submit_button;
    LinearLayout ll_data;
    TextView tv_nodata;
    List<Boolean> listISChecked = new ArrayList<>();
    boolean goToNextStep = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The layout must be set before either branch runs, because initView looks up its views
        // inside it.
        setContentOfView(R.layout.activity_to_day_schedule, mActivity, "Today's Schedule");

        // When master data is missing, the popup is shown and neither the lists nor the views are
        // loaded.
        if (checkmasterDataAvialable() == false) {
            commonPopUp(1);
        } else {
            callAllData();
            if (goToNextStep)
                initView();
        }

    }

    void callAllData() {
        Globals g = Globals.getInstance();
        // Schedules are fetched for the current date formatted as yyyy-MM-dd.
        scheduleList = new Schedule().getTodaysScheduleList(g.currentDateFormat("yyyy-MM-dd"));
        if(scheduleList.size()>0) {
            for (int i = 0; i < scheduleList.size(); i++) {
                // The first schedule with a status above 0 wins; the return stops the scan and
                // skips loading vehicles and members, and the cleared flag skips initView.
                if (scheduleList.get(i).getStatus() > 0) {
                    // A schedule is already in progress: continue it directly
                    goToScheduleProgress(scheduleList.get(i).getId(), scheduleList.get(i).getScheduleCode(), scheduleList.get(i).getToName(),
                            scheduleList.get(i).getFromName(), scheduleList.get(i).getStatus(),
                            "", String.valueOf(scheduleList.get(i).getToID()),
                            String.valueOf(scheduleList.get(i).getFromID()),
                            scheduleList.get(i).getScheduleDate(), scheduleList.get(i).getAwarnessVillName());
                    goToNextStep = false;
                    return;
                } else {
                    // A lone schedule is preselected, so one pending schedule gives [true]; with
                    // three pending schedules nothing is preselected and the flags are [false,
                    // false, false].
                    if(scheduleList.size()>1) {
                        listISChecked.add(false);
                    }
                    else{
                        listISChecked.add(true);
                        }
                }
            }
        }
        vehicleList = vechelDataCall();
        memberList = memberDataCall(0);

    }

    void initView() {
        spn_vechel = (Spinner) findViewById(R.id.spn_vechel);
        recyclerView = (RecyclerView)
                findViewById(R.id.recycler_view);
        recycler_user = (RecyclerView) findViewById(R.id.recycler_user);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        // An empty schedule list shows the "no data" text instead of the data block.
        if (scheduleList.size() < 1) {
            tv_nodata.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);
        } else {
            tv_nodata.setVisibility(View.GONE);
            ll_data.setVisibility(View.VISIBLE);
        }

        vechalSpiner();

        submit_button = (Button) findViewById(R.id.submit_button);
        mAdapter = new ToDayScheduleAdapterClass(mActivity, scheduleList,listISChecked,
                new ToDayUser() {
                    @Override
                    public void getData(int position, boolean isChecked) {

                        // Only one schedule can be selected at a time
                        listISChecked.clear();
                        for(int i=0;i<scheduleList.size();i++){
                            if(i ==position ){
                                listISChecked.add(true);
                            }else{
                                listISChecked.add(false);
                            }
                        }
                        // The refresh waits 100 ms, which lets the current callback finish before
                        // the adapter rebinds every row with the new flags.
                        final  Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                            }
                        }, 100);

                    }
                });
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(mLayoutManager1);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        recycler_user.setLayoutManager(mLayoutManager);


        toDayMemberAdaptor = new ToDayMemberAdaptor(mActivity, memberList, 0, new ToDayUser() {
            @Override
            public void getData(int position, boolean isChecked) {
                // The tapped member is replaced by a copy carrying the new checked state at the
                // same index, keeping the list's size and order; checkValidationForSubmit later
                // reads isMemberChecked from this list.
                Member member = new Member();
                member.setId(memberList.get(position).getId());
                member.setCreated(memberList.get(position).getCreated());
                member.setDivisionID(memberList.get(position).getDivisionID());
                member.setName(memberList.get(position).getName());
                member.setDesignation(memberList.get(position).getDesignation());
                member.setIsactive(memberList.get(position).getIsactive());
                member.setUuid(memberList.get(position).getUuid());
                member.setLastupdated(memberList.get(position).getLastupdated());
                member.setMemberChecked(isChecked);
                memberList.remove(position);
                memberList.add(position, member);

            }
        });
        recycler_user.setAdapter(toDayMemberAdaptor);
        submit_button.setOnClickListener(this);


    }

    private void vechalSpiner() {
        ArrayList<String> list = new ArrayList<String>();

            // With two vehicles the items are "Select Vehicle", both registration numbers, then
            // "No Vehicle"; with none, "No Vehicle" is the only item.
            if (vehicleList.size() > 0) {
                list.add("Select Vehicle");
                for (int i = 0; i < vehicleList.size(); i++) {
                    list.add(vehicleList.get(i).getRegNo());
                }
                list.add("No Vehicle");
            } else {
                list.add("No Vehicle");
            }



        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_vechel.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_button) {
            if (scheduleList.size() > 0) {
                checkValidationForSubmit();
            } else {
                // With no schedules, the button is disabled after its first tap.
                submit_button.setClickable(false);
            }
        }


    }

    void checkValidationForSubmit() {
        int selectedScheduleId = 0;
        boolean scheduleSelected = false;


        for (int i = 0; i < scheduleList.size(); i++) {
            // The index of the first true flag is taken as the chosen schedule, and it is used for
            // all lookups below.
            if (listISChecked.get(i)) {
                scheduleSelected = true;
                selectedScheduleId = i;
                break;
            }
        }
        if (!scheduleSelected) {
            Toast.makeText(mActivity, "Please select Schedule", Toast.LENGTH_LONG).show();
            return;
        }


        List memberIDList = new ArrayList<>();
        String memberStringIdList = "";
        for (int i = 0; i < memberList.size(); i++) {
            if (memberList.get(i).isMemberChecked()){
                memberIDList.add(memberList.get(i));
                // Checked member ids are joined with commas, so members 4 and 7 give "4,7".
                if (memberStringIdList.matches("")) {
                    memberStringIdList = String.valueOf(memberList.get(i).getId());
                } else {
                    memberStringIdList = memberStringIdList + "," + String.valueOf(memberList.get(i).getId());
                }
            }
        }

        // Spinner items: "Select Vehicle", the vehicles, then "No Vehicle"
        int vechelID = 0;
        if (vehicleList.size() > 0) {
            // Spinner position p in 1..size maps to vehicleList index p-1, so with two vehicles
            // position 2 gives the second vehicle. The last position ("No Vehicle") leaves
            // vechelID at 0 without complaint, and position 0 stops the submit. With no vehicles,
            // the id stays 0.
            if (spn_vechel.getSelectedItemPosition() > 0 && spn_vechel.getSelectedItemPosition() <= vehicleList.size()) {
                vechelID = vehicleList.get(spn_vechel.getSelectedItemPosition() - 1).getId();
            } else {
                if (spn_vechel.getSelectedItemPosition() == 0) {
                    Toast.makeText(mActivity, "Please select vehicle", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

        int scheduleId = scheduleList.get(selectedScheduleId).getId();
        String scheduleCode = scheduleList.get(selectedScheduleId).getScheduleCode();
        String scheduleToLocation = scheduleList.get(selectedScheduleId).getToName();
        String scheduleToLocationID = String.valueOf(scheduleList.get(selectedScheduleId).getToID());
        String scheduleFromLocation = scheduleList.get(selectedScheduleId).getFromName();
        String scheduleFromLocationID = String.valueOf(scheduleList.get(selectedScheduleId).getFromID());
        String scheduleDate = String.valueOf(scheduleList.get(selectedScheduleId).getScheduleDate());
        String awarnessVillName = String.valueOf(scheduleList.get(selectedScheduleId).getAwarnessVillName());



        // The member message is shown both when no member is checked and when the schedule has no
        // code; either way nothing is saved.
        if (scheduleCode == null || scheduleCode.matches("") || memberStringIdList.isEmpty()) {
            Toast.makeText(mActivity, "Please select member(s)", Toast.LENGTH_LONG).show();
        } else {
            String todayDate = Globals.toDaysDateFormat();

            TrackingHd mTrackingHd = new TrackingHd();
            mTrackingHd.setAttributes(todayDate, scheduleId, "DEVICE_ID", vechelID, memberStringIdList);
            // The schedule is marked "1" and the progress screen opens only if the header was
            // saved. A failed save leaves the screen as it is, with no message.
            boolean st = mTrackingHd.save();
            if(st){
                mTrackingHd.updateSchedule(String.valueOf(scheduleId),"1");
                goToScheduleProgress(scheduleId, scheduleCode, scheduleToLocation, scheduleFromLocation,
                        1, memberStringIdList, scheduleToLocationID, scheduleFromLocationID,scheduleDate, awarnessVillName);
            }

        }
    }

    private void goToScheduleProgress(int scheduleId, String scheduleCode, String scheduleToLocation, String scheduleFromLocation, int status,
                                      String memberStringIdList, String scheduleToLocationID, String scheduleFromLocationID,
                                      String scheduleDate, String awarnessVillName) {
        // Pending uploads run only when a network is available. Any exception is printed and
        // skipped, so the progress screen opens whether or not the uploads succeed.
        if (Globals.isNetworkAvailable(this)) {
            try {
                new Sync().postUploadSchedule();
                new Sync().postUploadReschedule();
                new Sync().postUploadTrackingHD();
                new Sync().postUploadAttendance();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        // For a resumed schedule the member id string is empty, because callAllData passes "".
        Bundle mBundle = new Bundle();
        mBundle.putInt("scheduleId", scheduleId);
        mBundle.putString("scheduleCode", scheduleCode);
        mBundle.putString("scheduleToLocation", scheduleToLocation);
        mBundle.putString("scheduleFromLocation", scheduleFromLocation);
        mBundle.putString("memberIdString", memberStringIdList);
        mBundle.putString("scheduleDate", scheduleDate);
        mBundle.putInt("scheduleStatus", status);
        mBundle.putString("scheduleToLocationID", scheduleToLocationID);
        mBundle.putString("scheduleFromLocationID", scheduleFromLocationID);
        mBundle.putString("awarnessVillName", awarnessVillName);
        Globals.startNewActivity(mActivity, ScheduleProgressActivity.class, mBundle, false);

    }


}
