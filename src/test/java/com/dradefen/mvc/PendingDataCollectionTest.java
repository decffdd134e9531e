/*
 * Checks that a schedule set to status 3 shows up in the pending data-collection list, and that
 * tapping it opens ScheduleProgressActivity with that schedule's values in the extras. After the
 * sync the list is empty. The status is then changed directly through TrackingHd, and pausing and
 * resuming the screen makes it read the table again.
 */
package com.dradefen.mvc;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dradefen.mvc.classes.TrackingHd;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.libraries.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The pending data-collection list: a totally completed camp (status 3) reopens its progress screen at status 3. */
@RunWith(RobolectricTestRunner.class)
public class PendingDataCollectionTest extends AppTestBase {

    @Test
    public void completedCampOpensItsProgressAtStatus3() throws Exception {
        loginAndSync();
        ActivityController<PendingDataCollectionActivity> controller = Robolectric.buildActivity(PendingDataCollectionActivity.class).setup();
        PendingDataCollectionActivity activity = controller.get();
        // Right after the sync no schedule is at status 3, so the no-data text shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_nodata).getVisibility());

        // The progress screen's "camp totally completed" step sets today's approved schedule to status 3.
        ContentValues camp = DBAdapter.getDBAdapterInstance(null)
                .selectRecordsFromDBList("schedule", "schedule_code=?", new String[]{"SCH1001"}).get(0);
        // The id comes from the row found by its schedule code; updateSchedule returns true on
        // success.
        assertEquals(true, new TrackingHd().updateSchedule(camp.getAsString("id"), "3"));
        controller.pause().resume(); // the list is reloaded on resume

        assertEquals(View.GONE, activity.findViewById(R.id.tv_nodata).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View root = activity.getWindow().getDecorView();
        // A RecyclerView makes no child rows before a layout pass, so without measuring and laying
        // out the window at 480 x 800 getChildCount would be 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());
        // The click is made on the row's card view, cv_main.
        list.getChildAt(0).findViewById(R.id.cv_main).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScheduleProgressActivity.class.getName(), next.getComponent().getClassName());
        Bundle extras = next.getExtras();
        // The status and schedule id come as ints, the location ids as strings, and memberIdString
        // is an empty string.
        assertEquals(3, extras.getInt("scheduleStatus"));
        assertEquals((int) camp.getAsInteger("id"), extras.getInt("scheduleId"));
        assertEquals("SCH1001", extras.getString("scheduleCode"));
        assertEquals(Globals.toDaysDateFormat(), extras.getString("scheduleDate"));
        assertEquals("Riverside Block", extras.getString("scheduleFromLocation"));
        assertEquals("Hillview", extras.getString("scheduleToLocation"));
        assertEquals("3", extras.getString("scheduleFromLocationID"));
        assertEquals("6", extras.getString("scheduleToLocationID"));
        assertEquals("", extras.getString("memberIdString"));
    }
}
