package com.dradefen.mvc;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dradefen.mvc.adaptor.ToDayScheduleAdapterClass;
import com.dradefen.mvc.classes.Schedule;

import java.util.List;

/**
 * Lists the schedules whose camp is totally completed (status 3) but whose data collection is
 * still open. The adapter opens ScheduleProgressActivity at status 3 when a card is tapped.
 */
public class PendingDataCollectionActivity extends BaseDrawerActivity {

    Activity mActivity;
    RecyclerView recyclerView;
    TextView tv_nodata;
    List<Schedule> scheduleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentOfView(R.layout.activity_pending_data_collection, mActivity, "Pending Data Collection");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a schedule completed on the progress screen leaves the list.
        scheduleList = new Schedule().getPendingScheduleList();
        tv_nodata.setVisibility(scheduleList.size() > 0 ? View.GONE : View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new ToDayScheduleAdapterClass(mActivity, scheduleList, null, null));
    }
}
