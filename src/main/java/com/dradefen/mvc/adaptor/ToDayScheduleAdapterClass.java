/*
 * Shows a list of Schedule rows as cards in a RecyclerView, each with its code, to and from names,
 * awareness village name and formatted date. Each row's radio button takes its checked state from
 * listISChecked at the same position, and user changes go back through the ToDayUser callback as
 * (position, isChecked). When the context is a PendingDataCollectionActivity, the button is hidden
 * and tapping the card opens ScheduleProgressActivity with that schedule's details. Both lists are
 * indexed by the same position, so a non-empty listISChecked must be at least as long as
 * scheduleList.
 */
package com.dradefen.mvc.adaptor;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradefen.mvc.PendingDataCollectionActivity;
import com.dradefen.mvc.R;
import com.dradefen.mvc.ScheduleProgressActivity;
import com.dradefen.mvc.classes.Schedule;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.interfaces.ToDayUser;

import java.util.List;

public class ToDayScheduleAdapterClass extends RecyclerView.Adapter<ToDayScheduleAdapterClass.MyViewHolder> {

    Context mContext;
    private List<Schedule> scheduleList;
    /**
     * Per-position checked flags that parallel scheduleList; may be null or empty, in which case
     * binding never sets the checked state.
     */
    List<Boolean> listISChecked;
    /**
     * Receives (position, isChecked) for every checked change after binding; may be null, in which
     * case changes are dropped.
     */
    ToDayUser toDayUserInterface;

    //constructor

    public ToDayScheduleAdapterClass(Context mContext, List<Schedule> scheduleList, List<Boolean> listISChecked, ToDayUser toDayUserInterface) {
        this.scheduleList = scheduleList;
        this.mContext = mContext;
        this.listISChecked = listISChecked;
        this.toDayUserInterface = toDayUserInterface;
    }

    /**
     * Looks up the row's views once per inflated layout, so each rebind reuses them without
     * searching the view tree.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_schedule_code, tv_to, tv_from, tv_awreness_to, tv_schedule_date;
        RadioButton rb_schedule;
        CardView cv_main;

        public MyViewHolder(View view) {
            super(view);
            tv_schedule_code = view.findViewById(R.id.tv_schedule_code);
            tv_to = view.findViewById(R.id.tv_to);
            tv_from = view.findViewById(R.id.tv_from);
            rb_schedule = view.findViewById(R.id.rb_schedule);
            cv_main = view.findViewById(R.id.cv_main);
            tv_awreness_to = view.findViewById(R.id.tv_awreness_to);
            tv_schedule_date = view.findViewById(R.id.tv_schedule_date);


        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the returned view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.today_schedule_list_show, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.tv_schedule_code.setText(scheduleList.get(position).getScheduleCode());
        holder.tv_to.setText(scheduleList.get(position).getToName());
        holder.tv_from.setText(scheduleList.get(position).getFromName());
        holder.tv_awreness_to.setText(scheduleList.get(position).getAwarnessVillName());
        // The stored date string is reformatted by Globals into GENERAL_DATE_FORMAT for display
        // only; the raw value is what goes into the progress Bundle.
        holder.tv_schedule_date.setText(Globals.getFormatedDate(scheduleList.get(position).getScheduleDate(), Globals.GENERAL_DATE_FORMAT));

        // Inside PendingDataCollectionActivity, rows cannot be selected and tapping the card opens
        // the schedule's progress instead.
        if (mContext instanceof PendingDataCollectionActivity) {
            holder.rb_schedule.setVisibility(View.GONE);
            holder.cv_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured when the row is bound, so the click opens the schedule
                    // that sat at that index at bind time.
                    goToScheduleProgress(position);
                }
            });
        }

        // A null or empty list leaves the button in whatever checked state the inflated or
        // recycled view already has. The previous row's listener is removed first, so setting the
        // state reports nothing.
        holder.rb_schedule.setOnCheckedChangeListener(null);
        if (listISChecked != null && listISChecked.size() > 0) {
            // A null Boolean at this index would throw on unboxing, and an index past the end of
            // the list throws IndexOutOfBoundsException.
            if (listISChecked.get(position))
                holder.rb_schedule.setChecked(true);
            else
                holder.rb_schedule.setChecked(false);
        }


        // Attached only after the state is set, so the setChecked calls above never reach getData;
        // only later changes are reported, with the position captured at bind time.
        holder.rb_schedule.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (toDayUserInterface != null) {
                            toDayUserInterface.getData(position, isChecked);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        // scheduleList must not be null; its size decides every position bound, and those
        // positions also index listISChecked.
        return scheduleList.size();
    }

    /**
     * Copies the row's schedule into a Bundle under fixed keys, with an empty memberIdString, a
     * constant scheduleStatus of 3 and the to/from location ids turned into strings, e.g. toID 14
     * becomes "14".
     */
    private void goToScheduleProgress(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("scheduleId", scheduleList.get(position).getId());
        bundle.putString("scheduleCode", scheduleList.get(position).getScheduleCode());
        bundle.putString("scheduleToLocation", scheduleList.get(position).getToName());
        bundle.putString("scheduleFromLocation", scheduleList.get(position).getFromName());
        bundle.putString("scheduleDate", scheduleList.get(position).getScheduleDate());
        bundle.putString("memberIdString", "");
        bundle.putInt("scheduleStatus", 3);
        bundle.putString("scheduleToLocationID", String.valueOf(scheduleList.get(position).getToID()));
        bundle.putString("scheduleFromLocationID", String.valueOf(scheduleList.get(position).getFromID()));
        Globals.startNewActivity(mContext, ScheduleProgressActivity.class, bundle, false);
    }
}
