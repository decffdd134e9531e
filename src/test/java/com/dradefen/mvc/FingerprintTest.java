/*
 * Registers a member's finger through ProcessActivity from the registration list, then uses it on
 * today's camp screen to record that member's start attendance. The sensor is driven by two system
 * properties: with morpho.sensor cleared, the camp screen reports no device, and morpho.finger is
 * the template that ends up stored. giveFinger repeats the camp screen's round trip: tap, build
 * the requested ProcessActivity from the same Intent, feed its result back, then read the alert.
 * The member and attendance tables are read directly to check what was stored.
 */
package com.dradefen.mvc;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradefen.mvc.classes.Member;
import com.dradefen.mvc.libraries.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member's finger is registered, then gives that member's attendance at camp start. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest extends AppTestBase {

    private static List<ContentValues> members() {
        // Rows come back ordered by id, so index 0 is the member with the lowest id.
        return DBAdapter.getDBAdapterInstance(null).selectRecordsFromDBList("member", null, null, "id");
    }

    private static String memberName(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position the list has not bound, so
        // this is only called on positions it has shown.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    /** Taps the fingerprint on the camp screen and hands the finger's match back to it. */
    private String giveFinger(ScheduleProgressActivity progress) {
        progress.findViewById(R.id.iv_fingerprint).performClick();
        ShadowActivity.IntentForResult request = shadowOf(progress).getNextStartedActivityForResult();
        assertEquals(ProcessActivity.class.getName(), request.intent.getComponent().getClassName());
        // Building the device screen from the request Intent itself keeps whatever extras the camp
        // screen put in it.
        ActivityController<ProcessActivity> process = Robolectric.buildActivity(ProcessActivity.class, request.intent).setup();
        ShadowActivity result = shadowOf(process.get());
        // Hands the device screen's result code and Intent to the camp screen as if the system had
        // returned them.
        shadowOf(progress).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
        process.destroy();
        idle();
        // The latest alert is the camp screen's answer for this finger, so no other alert may open
        // between the result and this read.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void registeredFingerGivesTheMembersAttendanceAtCampStart() throws Exception {
        loginAndSync();
        System.setProperty("morpho.sensor", "attached");
        System.setProperty("morpho.finger", "TEMPLATE-SUNIL");

        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        RecyclerView list = registration.findViewById(R.id.recycler_member);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Sunil Nayak", memberName(list, 0));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent toProcess = shadowOf(registration).getNextStartedActivity();
        ActivityController<ProcessActivity> process = Robolectric.buildActivity(ProcessActivity.class, toProcess).setup();
        // Setup alone captures and registers the finger and finishes the screen, with no tap.
        assertEquals("Finger print registered successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(process.get().isFinishing());
        // A device screen made while this one is still open works on the same opened device.
        ActivityController<ProcessActivity> second = Robolectric.buildActivity(ProcessActivity.class, toProcess).setup();
        // While the first screen is open, both screens hold the very same morphoDevice object.
        assertSame(process.get().morphoDevice, second.get().morphoDevice);
        second.destroy();
        process.destroy();
        assertEquals("TEMPLATE-SUNIL", members().get(0).getAsString("fingerprint"));
        // Saving the member again keeps the registered finger.
        assertTrue(new Member().getAllMember().get(0).save());
        // Saving a Member loaded from the table writes back the fingerprint it read; otherwise
        // re-saving would wipe the registration.
        assertEquals("TEMPLATE-SUNIL", members().get(0).getAsString("fingerprint"));
        // An unregistered member's column holds an empty string rather than null.
        assertEquals("", members().get(1).getAsString("fingerprint"));

        registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        list = registration.findViewById(R.id.recycler_member);
        // Only members without a stored finger are offered, so the list drops from 3 to 2 and Mina
        // moves to the top.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Mina Sahu", memberName(list, 0));

        // Camp with Sunil and Mina: Sunil's finger gives his start attendance, half the team
        ScheduleProgressActivity progress = ScheduleProgressTest.startTodaysCamp();
        assertEquals(0, ((ProgressBar) progress.findViewById(R.id.progressBar)).getProgress());
        assertEquals("Member - Sunil Nayak attendance submited successfully.", giveFinger(progress));
        List<ContentValues> attendance = DBAdapter.getDBAdapterInstance(null).selectRecordsFromDBList("attendance");
        assertEquals(1, attendance.size());
        assertEquals("1", attendance.get(0).getAsString("member_id"));
        assertTrue(attendance.get(0).getAsString("attendance_start").length() > 0);
        // Only the start is recorded; the end column stays an empty string.
        assertEquals("", attendance.get(0).getAsString("attendance_end"));
        // One of the camp's two members present gives 1 / 2 = 50 on the bar.
        assertEquals(50, ((ProgressBar) progress.findViewById(R.id.progressBar)).getProgress());
    }

    @Test
    public void unknownFingerAndMissingSensorAreRefused() throws Exception {
        loginAndSync();
        ScheduleProgressActivity progress = ScheduleProgressTest.startTodaysCamp();
        System.setProperty("morpho.sensor", "attached");
        System.setProperty("morpho.finger", "TEMPLATE-STRANGER");
        assertEquals("Member Finger Not Match", giveFinger(progress));
        // An unmatched finger writes no attendance row.
        assertEquals(0, DBAdapter.getDBAdapterInstance(null).selectRecordsFromDBList("attendance").size());

        System.clearProperty("morpho.sensor");
        // Clearing the queue lets the null check below prove that this tap started nothing,
        // instead of finding an older start.
        shadowOf(progress).clearNextStartedActivities();
        progress.findViewById(R.id.iv_fingerprint).performClick();
        // With the sensor property gone, the tap shows the no-device alert instead of opening
        // ProcessActivity.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("The device is not detected"));
        assertEquals(null, shadowOf(progress).getNextStartedActivity());
    }
}
