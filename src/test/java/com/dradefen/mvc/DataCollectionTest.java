/*
 * Drives DataCollectionActivity through each card of the progress screen for the seed's schedule
 * SCH1001 and checks what lands in schedule_treatment and awareness. Each test logs in, syncs and
 * opens the progress screen through AppTestBase, then taps a card and starts the recorded intent.
 * It types into RecyclerView rows, submits and compares the toast. savedRows turns stored rows
 * into short strings, so the expected lists show type, species, treatment and the stored total at
 * a glance. Reopening a card shows the saved values loaded back.
 */
package com.dradefen.mvc;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradefen.mvc.libraries.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Data collection of the seed's schedule for today: its cards in the progress screen at status 3 open DataCollectionActivity. */
@RunWith(RobolectricTestRunner.class)
public class DataCollectionTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void treatmentAndVaccinationQuantitiesAreSavedPerSpecies() throws Exception {
        ScheduleProgressActivity progress = openTodaysScheduleAtStatus3();
        DataCollectionActivity treatment = openCard(progress, R.id.cv_treatment);
        // Cattle comes first: its deworming and the wound dressing of every species
        type(treatment, 0, R.id.et_qty, "5");
        submit(treatment, "Total 1 data saved.");
        ((Spinner) treatment.findViewById(R.id.spn_species)).setSelection(1); // Goat
        // The Spinner delivers its selection callback through the main looper; idling runs it
        // before the Goat rows are typed into.
        idle();
        type(treatment, 0, R.id.et_qty, "7");
        type(treatment, 1, R.id.et_qty, "2");
        submit(treatment, "Total 2 data saved.");

        // Vaccination is stored as type 2, and its first Cattle row becomes treatment 4 in the
        // saved list.
        DataCollectionActivity vaccination = openCard(progress, R.id.cv_vaccination);
        type(vaccination, 0, R.id.et_qty, "9");
        submit(vaccination, "Total 1 data saved.");

        // type species treatment = total
        assertEquals(Arrays.asList("1 1 1 = 5", "1 2 2 = 7", "1 2 3 = 2", "2 1 4 = 9"), savedRows());
        // Reopening the treatment card starts on Cattle again and shows the 5 saved earlier.
        assertEquals("5", text(openCard(progress, R.id.cv_treatment), 0, R.id.et_qty));
    }

    @Test
    public void sampleIsSavedAsTotalAndSampleAndASampleAboveItsTotalIsRefused() throws Exception {
        DataCollectionActivity sample = openCard(openTodaysScheduleAtStatus3(), R.id.cv_samplecollection);
        type(sample, 0, R.id.et_qty, "10");
        type(sample, 0, R.id.et_qty_sample, "12");
        // The sample of 12 exceeds the Blood row's total of 10, so the submit is refused.
        assertRefused(sample, "Blood", "Total Sample Quantity should not  12 greater than Total Quantity 10");
        type(sample, 0, R.id.et_qty_sample, "4");
        type(sample, 1, R.id.et_qty_sample, "3"); // a sample without its total
        // An empty total counts as 0, so any sample in that row is refused too.
        assertRefused(sample, "Dung", "Total Sample Quantity should not 3  greater than Total Quantity 0");
        assertEquals(0, savedRows().size());

        // A sample equal to its total is accepted. Each pair is stored as total then sample, as
        // "10,4" and "3,3".
        type(sample, 1, R.id.et_qty, "3");
        submit(sample, "Total 2 data saved.");
        assertEquals(Arrays.asList("3 1 6 = 10,4", "3 1 7 = 3,3"), savedRows());
    }

    @Test
    public void beneficiaryRowsSaveMaleAndFemaleAndTheTotalsFollowTheTypedNumbers() throws Exception {
        ScheduleProgressActivity progress = openTodaysScheduleAtStatus3();
        DataCollectionActivity beneficiary = openCard(progress, R.id.cv_benificiry);
        type(beneficiary, 0, R.id.et_qty, "3");
        type(beneficiary, 0, R.id.et_qty_sample, "2");
        type(beneficiary, 2, R.id.et_qty_sample, "4");
        // Row 0's total is male plus female, 3 + 2 = 5. The screen totals add 2 and 4 for 6
        // females, and 9 in all.
        assertEquals("5", text(beneficiary, 0, R.id.et_qty_total).trim());
        assertTotals(beneficiary, "3", "6", "9");
        submit(beneficiary, "Total 2 data saved.");
        // The pairs are stored as "male,female" under type 4. Row 2 has no male and is stored as
        // 0,4, while the untouched row 1 is not saved.
        assertEquals(Arrays.asList("4 0 8 = 3,2", "4 0 10 = 0,4"), savedRows());

        // Reopening reloads the saved pairs, so the same totals appear without any typing.
        assertTotals(openCard(progress, R.id.cv_benificiry), "3", "6", "9");
    }

    @Test
    public void awarenessTotalIsSavedAndShownAgainAndAnEmptyTotalIsRefused() throws Exception {
        ScheduleProgressActivity progress = openTodaysScheduleAtStatus3();
        DataCollectionActivity awareness = openCard(progress, R.id.cv_awarness_total);
        // With the field empty, the submit is refused with a warning toast.
        submit(awareness, "please fill up data.");
        ((EditText) awareness.findViewById(R.id.ed_awreness_total)).setText("25");
        submit(awareness, "Data save successfully.");

        ArrayList<ContentValues> rows = DBAdapter.getDBAdapterInstance(null).selectRecordsFromDBList("awareness",
                "schedule_id=?", new String[]{String.valueOf(scheduleId)});
        assertEquals("25", rows.get(0).getAsString("total"));
        // A freshly saved total has an empty lastupdated.
        assertEquals("", rows.get(0).getAsString("lastupdated"));
        assertEquals("25", ((EditText) openCard(progress, R.id.cv_awarness_total).findViewById(R.id.ed_awreness_total)).getText().toString());
    }

    /** Taps a card of the data collection tab and opens the screen it starts. */
    private DataCollectionActivity openCard(ScheduleProgressActivity progress, int card) {
        progress.findViewById(card).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DataCollectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SCH1001", next.getStringExtra("scheduleCode"));
        DataCollectionActivity screen = Robolectric.buildActivity(DataCollectionActivity.class, next).setup().get();
        idle();
        return screen;
    }

    private TextView field(DataCollectionActivity screen, int row, int id) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition finds only rows the list has bound; a position that is
        // not bound gives null here.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private void type(DataCollectionActivity screen, int row, int id, String value) {
        field(screen, row, id).setText(value);
    }

    private String text(DataCollectionActivity screen, int row, int id) {
        return field(screen, row, id).getText().toString();
    }

    private void submit(DataCollectionActivity screen, String toast) {
        screen.findViewById(R.id.btn_submit).performClick();
        // Only the latest toast is compared, so each check relies on the submit showing a new
        // toast.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The refusal names the row (its categories) and the numbers. */
    private void assertRefused(DataCollectionActivity screen, String row, String message) {
        screen.findViewById(R.id.btn_submit).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast begins with the row's category name and ends with the numbers; the middle is
        // not checked.
        assertTrue(toast, toast.startsWith(row) && toast.endsWith(message));
    }

    private void assertTotals(DataCollectionActivity screen, String male, String female, String all) {
        assertEquals(male, ((TextView) screen.findViewById(R.id.tv_total_male)).getText().toString());
        assertEquals(female, ((TextView) screen.findViewById(R.id.tv_total_female)).getText().toString());
        assertEquals(all, ((TextView) screen.findViewById(R.id.tv_total_all)).getText().toString());
    }

    /** The schedule's schedule_treatment rows as "type species treatment = total"; each row also carries the target village. */
    private List<String> savedRows() {
        List<String> rows = new ArrayList<>();
        for (ContentValues row : DBAdapter.getDBAdapterInstance(null).selectRecordsFromDBList("schedule_treatment",
                "schedule_id=?", new String[]{String.valueOf(scheduleId)}, "type, species_id, treatment_id")) {
            // Every row must carry the target village's division id 6.
            assertEquals("6", row.getAsString("division_id"));
            rows.add(row.getAsString("type") + " " + row.getAsString("species_id") + " " + row.getAsString("treatment_id") + " = " + row.getAsString("total"));
        }
        return rows;
    }
}
