/*
 * Drives ReportActivity and AwarenessReportActivity. Dates are set through each field's
 * DatePickerDialog, submit sends the range to the server, and the single row is read from the
 * laid-out RecyclerView. The first test stores treatment and awareness data for today's camp and
 * syncs it, so the server has rows to report. The second checks the snackbar for each missing date
 * and the error text when the server is stopped. Afterwards it restarts the server on port 8765,
 * so that the field holds a running server again.
 */
package com.dradefen.mvc;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dradefen.mvc.classes.Awareness;
import com.dradefen.mvc.classes.TrackingHd;
import com.dradefen.mvc.classes.Treatment;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.libraries.DBAdapter;
import com.dradefen.server.ServerReplacement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The health-camp and awareness reports list the server's rows for a picked date range; a missing date is refused. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends AppTestBase {

    @Test
    public void campAndAwarenessReportsListTheRowsOfTheDateRange() throws Exception {
        loginAndSync();
        // today's camp (SCH1001 at Hillview, awareness at Mangopur) is held and its data goes up
        String schedule = DBAdapter.getDBAdapterInstance(null)
                .selectRecordsFromDBList("schedule", "schedule_code=?", new String[]{"SCH1001"}).get(0).getAsString("id");
        // The schedule is marked status 3 before its data is stored and sent by the sync below.
        new TrackingHd().updateSchedule(schedule, "3");
        new Treatment().insert_schedule_treatment(schedule, "6", "1", "1", "1", "5");
        new Treatment().insert_schedule_treatment(schedule, "6", "2", "1", "4", "3");
        new Treatment().insert_schedule_treatment(schedule, "6", "3", "1", "6", "4,2");
        new Treatment().insert_schedule_treatment(schedule, "6", "4", "0", "8", "6,7");
        // The expected row values below come from these four treatment rows and this awareness
        // entry of 25.
        new Awareness().updateAwareNess(schedule, "25", 2);
        syncThroughDashboard();
        // Rows show the date in GENERAL_DATE_FORMAT, so today's date is converted into it before
        // comparing.
        String today = Globals.getFormatedDate(Globals.toDaysDateFormat(), Globals.GENERAL_DATE_FORMAT);

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // To is today (0) and from is yesterday (-1), so the range covers today's camp.
        submit(report, 0, -1); // from yesterday to today
        View row = onlyRow(report);
        assertEquals(today, text(row, R.id.tv_date));
        assertEquals("Hillview", text(row, R.id.tv_camp));
        assertEquals("5", text(row, R.id.tv_treatment));
        assertEquals("3", text(row, R.id.tv_vaccination));
        assertEquals("4", text(row, R.id.tv_sample_collection));
        assertEquals("13", text(row, R.id.tv_beneficiary));
        // a range without camps shows the no-data text instead of the list
        submit(report, 1, 2);
        assertEquals(View.GONE, report.findViewById(R.id.ll_adaptor).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.tv_nodata).getVisibility());

        AwarenessReportActivity awareness = Robolectric.buildActivity(AwarenessReportActivity.class).setup().get();
        submit(awareness, 0, -1);
        row = onlyRow(awareness);
        assertEquals(today, text(row, R.id.tv_date));
        assertEquals("Mangopur", text(row, R.id.tv_camp));
        assertEquals("25", text(row, R.id.tv_total));
    }

    @Test
    public void missingDateIsRefusedAndAnUnreachableServerShowsTheError() throws Exception {
        for (Class<? extends Activity> screen : new Class[]{ReportActivity.class, AwarenessReportActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.findViewById(R.id.btn_submit).performClick();
            // With no dates set, the to-date is reported first, so it is checked before the
            // from-date.
            assertEquals("Please Select To Date!", snackbar(activity));
            // A fresh screen for the second case, so nothing is left over from the first attempt.
            activity = Robolectric.buildActivity(screen).setup().get();
            pick(activity, R.id.et_to_calendar, 0);
            activity.findViewById(R.id.btn_submit).performClick();
            assertEquals("Please Select From Date!", snackbar(activity));
            // A refused submit never shows the progress bar.
            assertEquals(View.GONE, activity.findViewById(R.id.pbHeaderProgress).getVisibility());
        }

        server.stop();
        try {
            ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
            submit(report, 0, 0);
            // The error text ends the no-data view's text, which may have other text before it.
            assertTrue(((TextView) report.findViewById(R.id.tv_nodata)).getText().toString().endsWith("Error Encounter. Please try agein."));
        } finally {
            // In finally, so the server is restarted even when an assertion above fails.
            server = ServerReplacement.start(8765);
        }
    }

    /** Picks both dates (days from today) through the screen's date pickers, submits and waits for the reply. */
    private void submit(Activity screen, int toDay, int fromDay) throws Exception {
        pick(screen, R.id.et_to_calendar, toDay);
        pick(screen, R.id.et_from_calendar, fromDay);
        screen.findViewById(R.id.btn_submit).performClick();
        View progress = screen.findViewById(R.id.pbHeaderProgress);
        // Polls every 100 ms, running idle each time so posted replies are handled, until the
        // progress bar hides or 20 seconds pass. A timeout is not failed here; the row checks that
        // follow catch it.
        long end = System.currentTimeMillis() + 20000;
        do {
            Thread.sleep(100);
            idle();
        } while (progress.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end);
    }

    private void pick(Activity screen, int field, int fromToday) {
        screen.findViewById(field).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the picked day and presses OK as a user would; Calendar and updateDate both count
        // months from zero.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // %tF prints the day as year-month-day, which is converted to GENERAL_DATE_FORMAT to match
        // the text the field shows.
        assertEquals(Globals.getFormatedDate(String.format("%tF", day), Globals.GENERAL_DATE_FORMAT),
                ((TextView) screen.findViewById(field)).getText().toString());
    }

    private static View onlyRow(Activity screen) {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_adaptor).getVisibility());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Without this layout pass the list has no child to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        return list.getChildAt(0);
    }

    private String snackbar(Activity screen) {
        idle();
        TextView text = screen.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        // Gives null when no snackbar is shown, so a missing message fails the comparison instead
        // of throwing.
        return text == null ? null : text.getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
