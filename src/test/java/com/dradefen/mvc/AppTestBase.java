package com.dradefen.mvc;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.dradefen.mvc.libraries.DBAdapter;
import com.dradefen.server.ServerReplacement;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Starts the server replacement on its sample seed for each test; logs in and syncs through the app's own classes. */
public abstract class AppTestBase {
    protected ServerReplacement server;
    protected int scheduleId;

    @Before
    public void startServer() throws Exception {
        server = ServerReplacement.start(8765);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("morpho.sensor");
        System.clearProperty("morpho.finger");
    }

    /** Types the credentials into the login screen and taps login. */
    protected LoginActivity login(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** The seed's block user logs in online, then the dashboard's sync runs. */
    protected DashboardActivity loginAndSync() throws Exception {
        login("block1", "block@123");
        return syncThroughDashboard();
    }

    /** Taps the dashboard's sync icon and waits until its worker thread has finished. */
    protected DashboardActivity syncThroughDashboard() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View sync = dashboard.findViewById(R.id.iv_sync_action);
        sync.performClick();
        long end = System.currentTimeMillis() + 60000;
        do {
            Thread.sleep(100);
            idle();
        } while (!sync.isEnabled() && System.currentTimeMillis() < end);
        return dashboard;
    }

    /** Logs in, syncs, and opens the progress screen at status 3 for the seed's schedule for today, as the pending list does. */
    protected ScheduleProgressActivity openTodaysScheduleAtStatus3() throws Exception {
        loginAndSync();
        scheduleId = DBAdapter.getDBAdapterInstance(null).selectRecordsFromDBList("schedule",
                "schedule_code=?", new String[]{"SCH1001"}).get(0).getAsInteger("id");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return openProgress();
    }

    /** The progress screen of scheduleId at status 3, as the pending data collection list opens it. */
    protected ScheduleProgressActivity openProgress() {
        ContentValues schedule = DBAdapter.getDBAdapterInstance(null).selectRecordsFromDBList("schedule",
                "id=?", new String[]{String.valueOf(scheduleId)}).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleProgressActivity.class)
                .putExtra("scheduleId", scheduleId)
                .putExtra("scheduleStatus", 3)
                .putExtra("scheduleCode", schedule.getAsString("schedule_code"))
                .putExtra("scheduleDate", schedule.getAsString("schedule_date"))
                .putExtra("memberIdString", "")
                .putExtra("scheduleToLocationID", schedule.getAsString("division_id_to"))
                .putExtra("scheduleFromLocationID", schedule.getAsString("division_id_from"));
        ScheduleProgressActivity progress = Robolectric.buildActivity(ScheduleProgressActivity.class, intent).setup().get();
        idle();
        return progress;
    }

    protected void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Lays out and draws the activity's window into target/screens/NAME.png. */
    protected static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
