/*
 * Drives one camp through its whole run on the app's screens. After loginAndSync, startTodaysCamp
 * picks a vehicle and two members on Today's Schedule and opens the progress screen. A simulated
 * GPS location and then a series of confirmed target taps each move the schedule's status and
 * append one tracking_dt flag. Between taps the progress screen is rebuilt by way of Today's
 * Schedule, and the pending-data list leads back to it for the final step. The helpers read state
 * straight from the local database through DBAdapter, and a last dashboard sync checks what the
 * server holds.
 */
package com.dradefen.mvc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradefen.mvc.libraries.DBAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A camp run through its statuses, from Today's Schedule to completion, with its tracking rows. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleProgressTest extends AppTestBase {

    /**
     * After a sync: grants location, ticks vehicle 1 and the first two members for today's single
     * schedule on Today's Schedule, submits, and opens the progress screen that starts.
     */
    static ScheduleProgressActivity startTodaysCamp() {
        // Both location permissions are granted before any activity is built, so the screens that
        // read location start with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup() takes the activity through create, start and resume, so its spinner and lists
        // are filled before the clicks below.
        TodayScheduleActivity today = Robolectric.buildActivity(TodayScheduleActivity.class).setup().get();
        ((Spinner) today.findViewById(R.id.spn_vechel)).setSelection(1);
        RecyclerView members = today.findViewById(R.id.recycler_user);
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, so
        // this loop relies on setup() having laid out the first two member rows.
        for (int i = 0; i < 2; i++)
            members.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cb_user).performClick();
        today.findViewById(R.id.submit_button).performClick();
        return open(today, ScheduleProgressActivity.class);
    }

    /** Builds the activity that `from` started, after checking its class. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the oldest unread started intent and returns it, so each
        // open() consumes one intent and a later call sees the next.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from the captured intent hands its extras to the new activity, so it loads the
        // same schedule the previous screen chose.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        // Draining the main looper runs work the new activity posted during setup before the
        // caller reads its views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads the status of the schedule coded SCH1001, the one startTodaysCamp starts; get(0)
     * throws if no row matches, and the value is compared as a string.
     */
    static String scheduleStatus() {
        return DBAdapter.getDBAdapterInstance(null).selectRecordsFromDBList("schedule", "schedule_code=?", new String[]{"SCH1001"}).get(0).getAsString("status");
    }

    /**
     * Collects the flag of every tracking_dt row ordered by the id column, which is how the
     * assertions check the order of the steps.
     */
    static List<String> trackingFlags() {
        List<String> flags = new ArrayList<>();
        for (ContentValues row : DBAdapter.getDBAdapterInstance(null).selectRecordsFromDBList("tracking_dt", null, null, "id"))
            flags.add(row.getAsString("flag"));
        return flags;
    }

    /**
     * The label check fails before anything is written if the screen expects a different step;
     * then the tap, the dialog title check and the accept follow.
     */
    private void tapTarget(Activity progress, String label, String dialogTitle) {
        TextView target = progress.findViewById(R.id.btn_target);
        assertEquals(label, target.getText().toString());
        target.performClick();
        // The latest alert dialog is the confirmation the tap just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dialogTitle, shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work started by the positive button finish before the caller reads the
        // database.
        idle();
    }

    /** Today's Schedule sends a camp in progress straight on to its progress screen. */
    private ScheduleProgressActivity reopenFromToday(Activity progress) {
        // The inner open() consumes the Today's Schedule intent the progress screen started, the
        // outer one the progress intent that screen then starts at once.
        return open(open(progress, TodayScheduleActivity.class), ScheduleProgressActivity.class);
    }

    /**
     * The status goes 1, 2, 5, 5, 3 and 4 while the flag list grows by exactly one entry per step.
     */
    @Test
    public void campRunsThroughItsStatusesAndItsTrackingRowsUpload() throws Exception {
        loginAndSync();
        ScheduleProgressActivity progress = startTodaysCamp();
        assertEquals("1", scheduleStatus());
        // from and to the right way round: the schedule goes from the block to the village
        assertEquals("Riverside Block", ((TextView) progress.findViewById(R.id.tv_from)).getText().toString());
        assertEquals("Hillview", ((TextView) progress.findViewById(R.id.tv_to)).getText().toString());

        // The MAP tab records a GPS fix as the first point; camp start needs one
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(20.2961);
        fix.setLongitude(85.8245);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation delivers the location to the listeners registered on the shadowed
        // LocationManager; one point gives 1 point and 0 m, and MPE is recorded before any camp
        // start.
        shadowOf((LocationManager) progress.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        assertEquals(Arrays.asList("MPE"), trackingFlags());
        assertEquals("1 points, 0 m", ((TextView) progress.findViewById(R.id.tv_map_info)).getText().toString());

        // Camp Start moves the status from 1 to 2 and appends CS after MPE.
        tapTarget(progress, "Camp Start", "CAMP START");
        assertEquals("2", scheduleStatus());
        assertEquals(Arrays.asList("MPE", "CS"), trackingFlags());

        // The screen is rebuilt after each step, so each label is read from a freshly loaded
        // activity.
        progress = reopenFromToday(progress);
        tapTarget(progress, "Camp End", "CAMP END");
        // Camp End moves the status straight to 5.
        assertEquals("5", scheduleStatus());
        assertEquals(Arrays.asList("MPE", "CS", "CE"), trackingFlags());

        progress = reopenFromToday(progress);
        // Awareness Camp adds AC but leaves status 5; Camp Totally Completed, tapped on the same
        // screen, moves it to 3.
        tapTarget(progress, "Awareness Camp", "AWARENESS CAMP");
        assertEquals("5", scheduleStatus());
        assertEquals(Arrays.asList("MPE", "CS", "CE", "AC"), trackingFlags());
        tapTarget(progress, "Camp Totally Completed", "CAMP TOTALLY COMPLETED");
        assertEquals("3", scheduleStatus());
        assertEquals(Arrays.asList("MPE", "CS", "CE", "AC", "TC"), trackingFlags());

        // The pending-data list is started after total completion; its first card opens the
        // progress screen again for the last step.
        PendingDataCollectionActivity pending = open(progress, PendingDataCollectionActivity.class);
        RecyclerView list = pending.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv_main).performClick();
        progress = open(pending, ScheduleProgressActivity.class);
        // The last step sets status 4, finishes the progress screen and starts the dashboard.
        tapTarget(progress, "Data collection and media collection completed.", "SCHEDULE COMPLETED");
        assertEquals("4", scheduleStatus());
        assertTrue(progress.isFinishing());
        open(progress, DashboardActivity.class);

        syncThroughDashboard();
        // The upload must hold a single tracking_hd row for schedule 1 with members joined as
        // "1,2", and every tracking_dt row must point at that header's server id, in the same
        // five-flag order.
        List<JsonObject> hd = server.rows("tracking_hd");
        assertEquals(1, hd.size());
        assertEquals(1, hd.get(0).get("schedule_id").getAsInt());
        assertEquals("1,2", hd.get(0).get("member_id").getAsString());
        List<String> uploaded = new ArrayList<>();
        for (JsonObject row : server.rows("tracking_dt")) {
            assertEquals(hd.get(0).get("id").getAsInt(), row.get("tracking_id").getAsInt());
            uploaded.add(row.get("flag").getAsString());
        }
        assertEquals(Arrays.asList("MPE", "CS", "CE", "AC", "TC"), uploaded);
        // Only the server schedule with id 1 is checked; its status must match the local 4.
        for (JsonObject schedule : server.rows("schedule"))
            if (schedule.get("id").getAsInt() == 1) assertEquals(4, schedule.get("status").getAsInt());
    }
}
