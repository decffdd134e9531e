/*
 * Tests TodayScheduleActivity after loginAndSync. With one schedule for today it is preselected;
 * choosing a vehicle and members, then submitting, sets the schedule's status, writes one
 * tracking_hd row and starts ScheduleProgressActivity with the schedule's id, status and member
 * list as extras. The second test adds a second approved schedule for today and submits after each
 * partial choice, reading the three refusal toasts in order. openTodaysSchedule clears the
 * started-activity queue and lays out a tall window so every row exists; progressStartedBy checks
 * and reads the next started intent.
 */
package com.dradefen.mvc;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.dradefen.mvc.classes.Schedule;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.libraries.DBAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Today's schedule: choosing the schedule, vehicle and members starts it and opens its progress screen. */
@RunWith(RobolectricTestRunner.class)
public class TodayScheduleTest extends AppTestBase {

    @Test
    public void startingTodaysScheduleSavesItsTrackingHeaderAndOpensItsProgress() throws Exception {
        loginAndSync();
        TodayScheduleActivity activity = openTodaysSchedule();
        RecyclerView schedules = activity.findViewById(R.id.recycler_view);
        assertEquals(1, schedules.getChildCount());
        assertTrue(((RadioButton) schedules.getChildAt(0).findViewById(R.id.rb_schedule)).isChecked()); // the only one is preselected
        Spinner vehicles = activity.findViewById(R.id.spn_vechel);
        // The item at position 2 is checked by its text before it is selected.
        assertEquals("OD-02-CD-5678", vehicles.getItemAtPosition(2));
        vehicles.setSelection(2);
        RecyclerView members = activity.findViewById(R.id.recycler_user);
        // Children 0 and 2 are ticked, and the header's member_id must then be "1,3".
        members.getChildAt(0).findViewById(R.id.cb_user).performClick();
        members.getChildAt(2).findViewById(R.id.cb_user).performClick();
        // The first row's view, reused for the second member and back, shows each one's own choice.
        RecyclerView.ViewHolder recycled = members.getChildViewHolder(members.getChildAt(0));
        // onBindViewHolder is called directly; each call must set the checkbox from the choice
        // stored for that position, so position 1 reads unchecked and position 0 checked again.
        members.getAdapter().onBindViewHolder(recycled, 1);
        assertFalse(((CheckBox) recycled.itemView.findViewById(R.id.cb_user)).isChecked());
        members.getAdapter().onBindViewHolder(recycled, 0);
        assertTrue(((CheckBox) recycled.itemView.findViewById(R.id.cb_user)).isChecked());
        activity.findViewById(R.id.submit_button).performClick();

        ContentValues schedule = rows("schedule", "schedule_code=?", "SCH1001").get(0);
        assertEquals("1", schedule.getAsString("status"));
        // One header for the schedule's local id, carrying the local id of the vehicle found by
        // its registration number.
        ArrayList<ContentValues> headers = rows("tracking_hd", "schedule_id=?", schedule.getAsString("id"));
        assertEquals(1, headers.size());
        assertEquals("1,3", headers.get(0).getAsString("member_id"));
        assertEquals(rows("vehicle", "vehicle_registration_no=?", "OD-02-CD-5678").get(0).getAsString("id"),
                headers.get(0).getAsString("vehicle_id"));
        // The extras must match the saved row: status 1, the local schedule id and the same member
        // string.
        Bundle extras = progressStartedBy(activity);
        assertEquals(1, extras.getInt("scheduleStatus"));
        assertEquals((int) schedule.getAsInteger("id"), extras.getInt("scheduleId"));
        assertEquals("1,3", extras.getString("memberIdString"));
        // Online, the started schedule was uploaded before moving on.
        for (JsonObject s : server.rows("schedule"))
            if (s.get("schedule_code").getAsString().equals("SCH1001")) assertEquals(1, s.get("status").getAsInt());

        // Opened again, the screen goes straight on to the schedule in progress.
        extras = progressStartedBy(openTodaysSchedule());
        assertEquals(1, extras.getInt("scheduleStatus"));
        assertEquals((int) schedule.getAsInteger("id"), extras.getInt("scheduleId"));
    }

    @Test
    public void missingScheduleVehicleOrMemberIsRefused() throws Exception {
        loginAndSync();
        // A second schedule for today, made on the device and approved by the officer: now none is preselected.
        new Schedule().saveSchedule(Globals.toDaysDateFormat(), "3", "9", "SCH2001", "");
        // The first sync uploads SCH2001 so the server gives it a uuid; the approval is made on
        // the server, and the second sync brings it down.
        syncThroughDashboard();
        for (JsonObject s : server.rows("schedule"))
            if (s.get("schedule_code").getAsString().equals("SCH2001")) assertTrue(server.approveSchedule(s.get("uuid").getAsString()));
        syncThroughDashboard();

        TodayScheduleActivity activity = openTodaysSchedule();
        RecyclerView schedules = activity.findViewById(R.id.recycler_view);
        assertEquals(2, schedules.getChildCount());
        View submit = activity.findViewById(R.id.submit_button);
        // Each submit here is refused for one missing choice, in the order schedule, vehicle,
        // members.
        submit.performClick();
        assertEquals("Please select Schedule", ShadowToast.getTextOfLatestToast());

        // Choosing the second row leaves listISChecked as false, true.
        schedules.getChildAt(1).findViewById(R.id.rb_schedule).performClick();
        // The first row's view, reused for the second, shows that choice and changes none.
        RecyclerView.ViewHolder recycled = schedules.getChildViewHolder(schedules.getChildAt(0));
        schedules.getAdapter().onBindViewHolder(recycled, 1);
        assertTrue(((RadioButton) recycled.itemView.findViewById(R.id.rb_schedule)).isChecked());
        assertEquals(Arrays.asList(false, true), activity.listISChecked);
        submit.performClick();
        assertEquals("Please select vehicle", ShadowToast.getTextOfLatestToast());

        Spinner vehicles = activity.findViewById(R.id.spn_vechel);
        // The last entry, "No Vehicle", passes the vehicle check, so the next refusal concerns the
        // members.
        vehicles.setSelection(vehicles.getCount() - 1);
        assertEquals("No Vehicle", vehicles.getSelectedItem());
        submit.performClick();
        assertEquals("Please select member(s)", ShadowToast.getTextOfLatestToast());

        // Nothing was written or started: no active header, no schedule with a status above 0, and
        // no next screen.
        assertEquals(0, rows("tracking_hd", "isactive=?", "1").size());
        assertEquals(0, rows("schedule", "status>?", "0").size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private TodayScheduleActivity openTodaysSchedule() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // forget earlier screens
        TodayScheduleActivity activity = Robolectric.buildActivity(TodayScheduleActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // A 1600-pixel-high layout gives the recyclers room to attach all the rows that getChildAt
        // reads.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return activity;
    }

    private static Bundle progressStartedBy(TodayScheduleActivity activity) {
        // Consumes the next started intent and fails unless it is the progress screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScheduleProgressActivity.class.getName(), next.getComponent().getClassName());
        return next.getExtras();
    }

    private static ArrayList<ContentValues> rows(String table, String where, String arg) {
        return DBAdapter.getDBAdapterInstance(null).selectRecordsFromDBList(table, where, new String[]{arg});
    }
}
