/*
 * Tests the dashboard's sync against the test server. The first test checks master-data counts
 * after loginAndSync, uploads a schedule made on the device, applies an approval made on the
 * server to the same local row, and reads the per-table lastupdated values the next download
 * sends. The second turns the network off, then stops the server, and checks that the schedule
 * stays queued with an empty uuid until a sync runs with the server back up. rows, onServer and
 * day read local tables, find a server schedule by uuid and format a date.
 */
package com.dradefen.mvc;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.dradefen.mvc.classes.Schedule;
import com.dradefen.mvc.classes.Sync;
import com.dradefen.mvc.classes.Version;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.core.PrefUtils;
import com.dradefen.mvc.libraries.DBAdapter;
import com.dradefen.server.ServerReplacement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's sync: local changes go up (and get the server's uuid), master data and schedules come down. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AppTestBase {

    @Test
    public void syncUploadsLocalScheduleAndDownloadsMasterDataAndApprovals() throws Exception {
        loginAndSync();
        // The counts must equal what the first sync loaded into each local table.
        assertEquals(9, rows("division", null).size());
        assertEquals(3, rows("species", null).size());
        assertEquals(3, rows("member", null).size());
        assertEquals(2, rows("vehicle", null).size());
        assertEquals(10, rows("treatment", null).size());
        ContentValues approved = rows("schedule", "SCH1001").get(0);
        assertEquals("1", approved.getAsString("approved"));
        // the awareness camp is linked to the local schedule, found by the uuid the server sent
        assertEquals(approved.getAsString("id"), rows("awareness", null).get(0).getAsString("schedule_id"));
        // the level-3 division is the user's block
        assertEquals("3", PrefUtils.getInstance().getBlockId());
        assertEquals("Riverside Block", PrefUtils.getInstance().getBlockName());

        // a schedule made on the device goes up with the next sync
        String code = Globals.getInstance().getRandomId();
        // The third argument reaches the server as division_id_to 7, the second as block_id 3.
        new Schedule().saveSchedule(day(1), "3", "7", code, "");
        DashboardActivity dashboard = syncThroughDashboard();
        TextView blockName = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.txt_block_name);
        assertEquals("Riverside Block", blockName.getText().toString());
        ContentValues local = rows("schedule", code).get(0);
        // After upload the row holds a non-empty uuid and lastupdated, which sets it apart from a
        // queued one.
        assertFalse(local.getAsString("uuid").isEmpty());
        assertFalse(local.getAsString("lastupdated").isEmpty());
        JsonObject stored = onServer(local.getAsString("uuid"));
        assertNotNull(stored);
        assertEquals(code, stored.get("schedule_code").getAsString());
        assertEquals(3, stored.get("block_id").getAsInt());
        assertEquals(1, stored.get("user_id").getAsInt());
        assertEquals(7, stored.get("division_id_to").getAsInt());
        assertEquals(0, stored.get("approved").getAsInt());

        // the officer approves it: the next sync updates the same local row
        assertTrue(server.approveSchedule(local.getAsString("uuid")));
        syncThroughDashboard();
        // Exactly one row with the code must remain, with the same local id, so the download
        // updated the row instead of inserting another.
        ArrayList<ContentValues> after = rows("schedule", code);
        assertEquals(1, after.size());
        assertEquals(local.getAsString("id"), after.get(0).getAsString("id"));
        assertEquals("1", after.get(0).getAsString("approved"));

        // the next download names each table's own newest change: the approval is the schedules' one
        JSONObject sent = new Sync().getLastupdated().getJSONObject(0);
        // The first object holds one value per table; the schedule value equals the approved row's
        // lastupdated and differs from the division value.
        assertEquals(after.get(0).getAsString("lastupdated"), sent.getString("schedule"));
        assertFalse(sent.getString("schedule").equals(sent.getString("division")));

        // the version row is read from its own table
        Version version = new Version();
        // A version row with id 1 and version "3" is saved; getVersionId must read 3 back.
        version.id = 1;
        version.version = "3";
        version.isactive = 1;
        assertTrue(version.save());
        assertEquals(3, version.getVersionId());
    }

    @Test
    public void syncWithoutNetworkIsRefusedAndAnUnreachableServerKeepsChangesQueued() throws Exception {
        loginAndSync();
        String code = Globals.getInstance().getRandomId();
        new Schedule().saveSchedule(day(1), "3", "7", code, "");
        int onServer = server.rows("schedule").size();

        // The active network is kept so it can be restored after the no-network step.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.iv_sync_action).performClick();
        // Without a network the sync stops at a toast, the button stays enabled and the server
        // receives nothing.
        assertEquals("Please enable internet connection to sync data.", ShadowToast.getTextOfLatestToast());
        assertTrue(dashboard.findViewById(R.id.iv_sync_action).isEnabled());
        assertEquals(onServer, server.rows("schedule").size());

        // with network but no server, the sync ends and the schedule waits for the next one
        shadowOf(cm).setActiveNetworkInfo(network);
        server.stop();
        // The finally block restarts the server on port 8765 even if an assertion fails, so the
        // closing sync has a server to reach.
        try {
            assertTrue(syncThroughDashboard().findViewById(R.id.iv_sync_action).isEnabled());
            // An empty uuid marks the schedule as still queued.
            assertEquals("", rows("schedule", code).get(0).getAsString("uuid"));
        } finally {
            server = ServerReplacement.start(8765);
        }
        syncThroughDashboard();
        assertFalse(rows("schedule", code).get(0).getAsString("uuid").isEmpty());
        // The queued schedule arrives exactly once: one more server row than before.
        assertEquals(onServer + 1, server.rows("schedule").size());
    }

    /** Local rows of a table (schedules: those with this code). */
    private static ArrayList<ContentValues> rows(String table, String scheduleCode) {
        DBAdapter db = DBAdapter.getDBAdapterInstance(null);
        // A null code returns the whole table.
        return scheduleCode == null ? db.selectRecordsFromDBList(table)
                : db.selectRecordsFromDBList(table, "schedule_code=?", new String[]{scheduleCode});
    }

    private JsonObject onServer(String uuid) {
        // Returns the first server schedule with this uuid, or null if none has it.
        for (JsonObject row : server.rows("schedule")) if (row.get("uuid").getAsString().equals(uuid)) return row;
        return null;
    }

    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        // %tF formats the Calendar as yyyy-MM-dd.
        return String.format("%tF", c);
    }
}
