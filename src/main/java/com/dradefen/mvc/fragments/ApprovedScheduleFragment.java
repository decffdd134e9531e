/*
 * Fetches today's approved schedules once, when the view is built, and stores them in
 * scheduleList. The list's size picks the screen state: a non-empty list gets a linear
 * RecyclerView with a ScheduleAdapter, and an empty one hides the list and shows a label. Nothing
 * reloads the list afterwards, so a fresh fetch needs a new view. getDataSet reads the same
 * scheduleList field, so it only has data after onCreateView has run.
 */
package com.dradefen.mvc.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradefen.mvc.R;
import com.dradefen.mvc.ScheduleAdapter;
import com.dradefen.mvc.adaptor.ScheduleAdapterObject;
import com.dradefen.mvc.classes.Division;
import com.dradefen.mvc.classes.Schedule;
import com.dradefen.mvc.core.Globals;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Lists the schedules from today on fetched with approved "1" and shows them with the "approved"
 * adapter mode.
 * The add icon stays hidden on this screen.
 */
public class ApprovedScheduleFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView mLabel;
    ArrayList<Schedule> scheduleList;
    private ImageView mAdd;
    Schedule schedule;
    /**
     * Shared Globals singleton, used here only for its date-formatting helpers.
     */
    Globals g = Globals.getInstance();

    public ApprovedScheduleFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored, so the fragment always gets an empty arguments bundle.
     */
    public static ApprovedScheduleFragment newInstance(String param1, String param2) {
        ApprovedScheduleFragment fragment = new ApprovedScheduleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_schedule, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_schedule);
        mLabel = (TextView) view.findViewById(R.id.tv_schedule_label);
        mAdd= (ImageView) view.findViewById(R.id.iv_add_action);
        mAdd.setVisibility(View.GONE);

        schedule=new Schedule();
        // Today's date is formatted as yyyy-MM-dd for the query, and "1" is passed through
        // unchanged as the approved flag.
        scheduleList=schedule.getScheduleList(g.currentDateFormat("yyyy-MM-dd"),"1");
        // The size check decides the whole layout: at least one schedule sets up the list, and
        // zero schedules hide the RecyclerView and leave only the label.
        if (scheduleList.size()>0){
            mLabel.setText("Approved schedule");
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            // The "approved" mode string tells the shared ScheduleAdapter which schedule screen it
            // is drawing for.
            mAdapter = new ScheduleAdapter( scheduleList,"approved",getContext());
            mRecyclerView.setAdapter(mAdapter);
        }else{
            mLabel.setText("No approved schedule");
            mRecyclerView.setVisibility(View.GONE);
        }

        return  view;
    }


    /**
     * Builds one ScheduleAdapterObject per stored schedule and resolves each schedule's from and
     * to IDs to division names. It returns an empty list when scheduleList is null or empty.
     */
    private ArrayList<Schedule> getDataSet() {
        ArrayList results = new ArrayList<>();
        if (scheduleList!=null && scheduleList.size()>0){
            Division division = new Division();
            int index=0;
            for (Schedule d:scheduleList) {
                String formatedateTo="";

                try {
                    // A date that fails to parse only prints its stack trace, and the loop moves
                    // on to the next schedule.
                    formatedateTo=g.dateFormat("yyyy-MM-dd","dd-MMM-yyyy",d.scheduleDate.toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                ScheduleAdapterObject obj = new ScheduleAdapterObject(d.id,d.scheduleCode,d.scheduleDate,division.getDivisionName(d.fromID),division.getDivisionName(d.toID));
                // index starts at 0 and goes up by one each pass, so every object is added at the
                // end and the result keeps the order of scheduleList.
                results.add(index, obj);
                index++;
            }
        }

        return results;
    }

}
