/*
 * Exercises the edit dialog of the schedule screen on its pending and approved tabs, using the
 * data loaded by loginAndSync. scheduleTab builds ScheduleActivity, moves the ViewPager to a tab,
 * lays the window out and finds that tab's fragment; openEditDialog taps a card's edit icon,
 * accepts the confirmation and returns the dialog once its spinners have filled. A pending edit
 * rewrites the same schedule row and queues it again, a delete marks it inactive, and an approved
 * schedule is replaced by a new row whose ref_id names the old one. Assertions read rows from the
 * local database and, after syncThroughDashboard, from the server.
 */
package com.dradefen.mvc;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradefen.mvc.classes.Awareness;
import com.dradefen.mvc.classes.Schedule;
import com.dradefen.mvc.fragments.ApprovedScheduleFragment;
import com.dradefen.mvc.libraries.DBAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The schedule screen: pending schedules are edited in place or deleted, approved ones rescheduled. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest extends AppTestBase {

    /**
     * Covers a refused save, a saved edit and a delete on the first pending card, SCH1002.
     */
    @Test
    public void pendingScheduleIsEditedInPlaceThenDeleted() throws Exception {
        loginAndSync();
        RecyclerView list = scheduleTab(1, ScheduleActivity.PendingScheduleFragment.class, "Pending schedule");
        Dialog edit = openEditDialog(list);
        Spinner toVillage = edit.findViewById(R.id.spinner_to_village);
        assertEquals("Lakeside", toVillage.getSelectedItem()); // the stored village, under its GP

        // Without a "to" village nothing is saved.
        toVillage.setSelection(0);
        // Position 0 of the to-village spinner counts as no choice: submit shows a snackbar inside
        // the dialog and division_id_to keeps its stored 8.
        edit.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals("Please Select To location!", snackbarText(edit));
        assertEquals("8", schedule("schedule_code=?", "SCH1002").getAsString("division_id_to"));

        // positionOf finds the village by its text, so the test does not depend on the spinner's
        // order.
        toVillage.setSelection(positionOf(toVillage, "Palmbari"));
        String date = pickDate(edit, 5);
        edit.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals("Data Save successfully.", ShadowToast.getTextOfLatestToast());
        ContentValues row = schedule("schedule_code=?", "SCH1002");
        // The saved row must carry the picked date, keep from-division 3 and take division 9 for
        // the chosen village.
        assertEquals(date, row.getAsString("schedule_date"));
        assertEquals("3", row.getAsString("division_id_from"));
        assertEquals("9", row.getAsString("division_id_to"));
        // Re-queued for the upload of unreferenced schedules (ref_id=0 AND lastupdated='').
        assertEquals("0", row.getAsString("ref_id"));
        assertEquals("", row.getAsString("lastupdated"));
        // Laid out again so the first child shows the rebound card.
        layout(list.getRootView());
        assertEquals("Palmbari", ((TextView) list.getChildAt(0).findViewById(R.id.tv_schedule_to)).getText().toString());

        // The delete asks for a confirmation too; the row stays in the table with isactive -1 and
        // an empty lastupdated, and the pending list becomes empty.
        list.getChildAt(0).findViewById(R.id.iv_delete_action).performClick();
        confirm();
        assertEquals("Data Deleted successfully", ShadowToast.getTextOfLatestToast());
        row = schedule("schedule_code=?", "SCH1002");
        assertEquals("-1", row.getAsString("isactive"));
        assertEquals("", row.getAsString("lastupdated"));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Gives SCH1002 an awareness village and adds a second pending schedule, SCH1003, nine days
     * ahead, so the two edits can be told apart.
     */
    @Test
    public void editingOnlyTheDateKeepsTheAwarenessVillageAndTheNextEditKeepsItsOwnDate() throws Exception {
        loginAndSync();
        String pending = schedule("schedule_code=?", "SCH1002").getAsString("id");
        new Awareness().saveAwareNess(pending, "9"); // Palmbari
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 9);
        // Locale.US keeps the digits ASCII whatever the default locale, to match the yyyy-MM-dd
        // text stored in schedule_date.
        String laterDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(later.getTime());
        new Schedule().saveSchedule(laterDate, "3", "6", "SCH1003", "");
        RecyclerView list = scheduleTab(1, ScheduleActivity.PendingScheduleFragment.class, "Pending schedule");

        // card() finds the card by its code, since the order of the two pending cards is not
        // asserted.
        Dialog edit = openEditDialog(list, card(list, "SCH1002"));
        assertEquals("Palmbari", ((Spinner) edit.findViewById(R.id.spinner_to_awarness_village)).getSelectedItem());
        // Only the date is changed; the awareness spinner is left as preselected.
        String date = pickDate(edit, 5);
        edit.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals(date, schedule("schedule_code=?", "SCH1002").getAsString("schedule_date"));
        // The awareness row must remain active with division 9 after the schedule itself is saved.
        ContentValues awareness = DBAdapter.getDBAdapterInstance(null).selectRecordsFromDBList("awareness",
                "schedule_id=?", new String[]{pending}).get(0);
        assertEquals("1", awareness.getAsString("isactive"));
        assertEquals("9", awareness.getAsString("division_id_to"));
        layout(list.getRootView());
        assertEquals("Palmbari", ((TextView) list.getChildAt(card(list, "SCH1002")).findViewById(R.id.tv_awreness_to)).getText().toString());

        // No date is picked this time: the schedule keeps its own.
        edit = openEditDialog(list, card(list, "SCH1003"));
        // Saved without picking a date, SCH1003 must keep laterDate, so the date picked in the
        // earlier dialog does not carry over.
        edit.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals("Data Save successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(laterDate, schedule("schedule_code=?", "SCH1003").getAsString("schedule_date"));
    }

    /**
     * Reschedules SCH1001 from the approved tab with a comment, then checks both rows locally and
     * on the server.
     */
    @Test
    public void approvedScheduleIsRescheduledWithTheComment() throws Exception {
        loginAndSync();
        RecyclerView list = scheduleTab(2, ApprovedScheduleFragment.class, "Approved schedule");
        Dialog edit = openEditDialog(list);
        // On the approved tab the dialog shows the reschedule comment area.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_for_resche_coment).getVisibility());
        String date = pickDate(edit, 3);
        ((EditText) edit.findViewById(R.id.et_comment)).setText("Road flooded");
        edit.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals("Data Save successfully.", ShadowToast.getTextOfLatestToast());
        // The rescheduled card leaves the approved list, which held only that one.
        assertEquals(0, list.getAdapter().getItemCount());

        // The old row is deactivated with isactive 0, and the new row is found by a ref_id equal
        // to the old local id; it keeps division 6, takes the date and comment, and starts
        // unapproved and active.
        ContentValues old = schedule("schedule_code=?", "SCH1001");
        assertEquals("0", old.getAsString("isactive"));
        ContentValues fresh = schedule("ref_id=?", old.getAsString("id"));
        assertEquals(date, fresh.getAsString("schedule_date"));
        assertEquals("6", fresh.getAsString("division_id_to"));
        assertEquals("Road flooded", fresh.getAsString("remarks"));
        assertEquals("0", fresh.getAsString("approved"));
        assertEquals("1", fresh.getAsString("isactive"));

        // The dashboard's sync takes both to the server, the new one referring to the old one there.
        syncThroughDashboard();
        JsonObject uploaded = null;
        // One pass over the server rows: SCH1001 must be inactive there, and the row carrying the
        // comment is taken as the new one.
        for (JsonObject s : server.rows("schedule")) {
            if (s.get("schedule_code").getAsString().equals("SCH1001")) assertEquals(0, s.get("isactive").getAsInt());
            if (s.get("remarks").getAsString().equals("Road flooded")) uploaded = s;
        }
        assertNotNull(uploaded);
        assertEquals(1, uploaded.get("ref_id").getAsInt());
        assertEquals(date, uploaded.get("schedule_date").getAsString());
    }

    /** Opens the schedule screen at a tab and returns that tab's list, checking its label. */
    private RecyclerView scheduleTab(int tab, Class<?> fragmentClass, String label) {
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // The window is laid out before the fragments are searched and again before the list is
        // returned, so the recycler has children for getChildAt.
        layout(activity.getWindow().getDecorView());
        View page = null;
        // The last matching fragment wins; page stays null if none matches, and the next line then
        // throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (fragmentClass.isInstance(f)) page = f.getView();
        assertEquals(label, ((TextView) page.findViewById(R.id.tv_schedule_label)).getText().toString());
        layout(activity.getWindow().getDecorView());
        return page.findViewById(R.id.rv_schedule);
    }

    /** Taps the first card's edit icon, confirms, and returns the edit dialog once its spinners are filled. */
    private Dialog openEditDialog(RecyclerView list) {
        return openEditDialog(list, 0);
    }

    /**
     * card is an index among the recycler's attached child views, not an adapter position.
     */
    private Dialog openEditDialog(RecyclerView list, int card) {
        list.getChildAt(card).findViewById(R.id.iv_edit_action).performClick();
        confirm();
        // After the confirmation, the latest dialog is the edit dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        layout(dialog.getWindow().getDecorView());
        idle(); // the GP spinners report their preselection, which fills the village spinners
        return dialog;
    }

    /**
     * Accepts the latest alert dialog and lets the resulting work run; used for both edit and
     * delete confirmations.
     */
    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks the day DAYS from today in the dialog's date picker; returns it as yyyy-MM-dd. */
    private String pickDate(Dialog edit, int days) {
        edit.findViewById(R.id.et_calendar).performClick();
        // Tapping the date field opens a DatePickerDialog, which becomes the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Calendar.MONTH is zero-based, as updateDate expects, so the fields pass unchanged;
        // Calendar.add has already rolled month and year over when the days run past a month's
        // end.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The text comes from the same Calendar, so it matches the stored date only when the app
        // also stores yyyy-MM-dd.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    private static ContentValues schedule(String where, String arg) {
        // Exactly one row must match, so a duplicate code or a second row with the same ref_id
        // fails the test.
        ArrayList<ContentValues> rows = DBAdapter.getDBAdapterInstance(null).selectRecordsFromDBList("schedule", where, new String[]{arg});
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    /** The position among the list's cards of the one with this schedule code. */
    private static int card(RecyclerView list, String code) {
        // Only attached children are searched, so the card must be on screen after layout.
        for (int i = 0; i < list.getChildCount(); i++)
            if (code.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_schedule_code)).getText().toString())) return i;
        throw new AssertionError(code + " not listed");
    }

    private static int positionOf(Spinner spinner, String item) {
        // Items are compared with equals, so the spinner must hold the plain strings it shows.
        for (int i = 0; i < spinner.getCount(); i++) if (item.equals(spinner.getItemAtPosition(i))) return i;
        throw new AssertionError(item + " not offered");
    }

    private static String snackbarText(Dialog dialog) {
        TextView text = dialog.findViewById(R.id.snackbar_text);
        // Returns null when the dialog has no snackbar text, so a missing message fails the
        // equality check instead of throwing.
        return text == null ? null : text.getText().toString();
    }

    /**
     * Forces a 480 by 800 measure and layout, so the recycler views bind their children even
     * though nothing draws them.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
