/*
 * Checks the dashboard against the server replacement's seed. Before any sync the schedule list is
 * hidden. After the syncs, the counters and the single row for today's approved schedule match the
 * seed plus four locally added treatment rows. The second sync uploads those rows, so the counters
 * show what the server counted, and a tap on the row must start TodayScheduleActivity.
 */
package com.dradefen.mvc;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dradefen.mvc.classes.Treatment;
import com.dradefen.mvc.libraries.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard lists today's approved schedules and shows the counters the server computes. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTestBase {

    @Test
    public void dashboardShowsTodaysApprovedSchedulesAndTheServersCounters() throws Exception {
        login("block1", "block@123");
        DashboardActivity beforeSync = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertEquals(View.GONE, beforeSync.findViewById(R.id.rv_todays_schedule).getVisibility());
        // The first sync fills the local schedule table that SCH1001's id is read from next.
        syncThroughDashboard();

        // treatment rows recorded for today's camp (SCH1001, at Hillview) go up with the next sync
        String schedule = DBAdapter.getDBAdapterInstance(null)
                .selectRecordsFromDBList("schedule", "schedule_code=?", new String[]{"SCH1001"}).get(0).getAsString("id");
        // Adds one row for each data type from 1 to 4, with the totals in the last argument. The
        // counters below follow from these rows: 5 treatments and 3 vaccinations, 4 collections
        // taken from "4,2", and 13 beneficiaries from 6 plus 7.
        new Treatment().insert_schedule_treatment(schedule, "6", "1", "1", "1", "5");
        new Treatment().insert_schedule_treatment(schedule, "6", "2", "1", "4", "3");
        new Treatment().insert_schedule_treatment(schedule, "6", "3", "1", "6", "4,2");
        new Treatment().insert_schedule_treatment(schedule, "6", "4", "0", "8", "6,7");
        DashboardActivity dashboard = syncThroughDashboard();

        assertEquals("1", text(dashboard, R.id.tv_approved_schedule));
        assertEquals("0", text(dashboard, R.id.tv_completed_schedule));
        assertEquals("5", text(dashboard, R.id.tv_total_treatment));
        assertEquals("3", text(dashboard, R.id.tv_total_vaccination));
        assertEquals("4", text(dashboard, R.id.tv_total_collection));
        assertEquals("13", text(dashboard, R.id.tv_total_beneficiary));

        // only the approved schedule of today is listed (SCH1002 waits for approval, in two days)
        RecyclerView list = dashboard.findViewById(R.id.rv_todays_schedule);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The RecyclerView creates its row views only during layout, so it is measured and laid
        // out at a fixed size before getChildAt(0).
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("SCH1001", ((TextView) row.findViewById(R.id.tv_schedule_code)).getText().toString());
        assertEquals("Riverside Block", ((TextView) row.findViewById(R.id.tv_schedule_from)).getText().toString());
        assertEquals("Hillview", ((TextView) row.findViewById(R.id.tv_schedule_to)).getText().toString());
        assertEquals("Mangopur", ((TextView) row.findViewById(R.id.tv_awreness_to)).getText().toString());

        // a tap on the schedule opens today's schedule screen
        row.findViewById(R.id.ll_main).performClick();
        // The click only records the intent on the shadow, so the started screen is checked by its
        // class name.
        assertEquals(TodayScheduleActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(DashboardActivity dashboard, int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }
}
