/*
 * Taps the NavigationView of a dashboard built after a login and compares the Intent the dashboard
 * starts with the screen each menu id should open. Logout is checked on its own, after a login
 * with sync. Its checks are the Intent back to login, the dashboard finishing, and the block,
 * block name and user id in PrefUtils coming back empty.
 */
package com.dradefen.mvc;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.dradefen.mvc.core.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer of BaseDrawerActivity, seen from the dashboard: each item opens its screen; logout forgets the block and user. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppTestBase {

    /** Taps a drawer item through the NavigationView's own menu and returns the screen it started. */
    private static Intent select(DashboardActivity dashboard, int itemId) {
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        // Fails at once when the id is not in the menu, rather than later on a null Intent.
        assertTrue(nav.getMenu().performIdentifierAction(itemId, 0));
        // Each call takes one queued start off the list, so one tap must give exactly one start
        // for the pairs below to line up.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    @Test
    public void eachMenuItemOpensItsScreen() {
        login("block1", "block@123");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The dashboard's own item is included, so tapping it must start a new DashboardActivity
        // too.
        Object[][] items = {
                {R.id.nav_dashboard, DashboardActivity.class},
                {R.id.nav_schedule, ScheduleActivity.class},
                {R.id.nav_schedule_today, TodayScheduleActivity.class},
                {R.id.nav_datacollection, PendingDataCollectionActivity.class},
                {R.id.nav_registration, RegistrationActivity.class},
                {R.id.nav_report, ReportActivity.class},
                {R.id.nav_awareness, AwarenessReportActivity.class},
        };
        for (Object[] item : items) {
            Intent started = select(dashboard, (Integer) item[0]);
            assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
        }
        // No item but logout finishes the dashboard.
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void logoutClearsBlockAndUserAndReturnsToLogin() throws Exception {
        loginAndSync();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        TextView blockName = nav.getHeaderView(0).findViewById(R.id.txt_block_name);
        assertEquals("Riverside Block", blockName.getText().toString());
        // Checked before logout, so the assertFalse at the end shows that logout removed the
        // master data rather than that it was never there.
        assertTrue(BaseDrawerActivity.checkmasterDataAvialable());

        Intent started = select(dashboard, R.id.nav_logout);

        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        PrefUtils prefs = PrefUtils.getInstance();
        // Logout leaves empty strings, not nulls, in these preferences.
        assertEquals("", prefs.getBlockId());
        assertEquals("", prefs.getBlockName());
        assertEquals("", prefs.getUser_ID());
        assertFalse(BaseDrawerActivity.checkmasterDataAvialable());
    }
}
