/*
 * Opens the app's calendar dialog on a bare activity in two modes and compares the minimum date of
 * each dialog with this moment yesterday.
 */
package com.dradefen.mvc;

import android.app.Activity;
import android.app.DatePickerDialog;

import com.dradefen.mvc.core.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertTrue;

/** The schedule's date picker allows no past day; the reports' does. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

    @Test
    public void previousDayDisableAllowsNoPastDayWhileOtherModesDo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Globals.OpenCalender(activity, "previousDayDisable", null);
        long minDate = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMinDate();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Any minimum set within today, whether at its start or at the current time, is later than
        // this same clock time yesterday.
        assertTrue(minDate > yesterday.getTimeInMillis());

        Globals.OpenCalender(activity, "none", null);
        // getLatestDialog now returns the second dialog, so this check has to come after the first
        // one.
        assertTrue(((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMinDate() < yesterday.getTimeInMillis());
    }
}
