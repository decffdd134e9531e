/*
 * Checks the app's start under Robolectric with native graphics: the launcher intent must resolve
 * to SplashActivity, and the splash, once the permission outcome is known, shows a version, stores
 * the version the server reports and starts LoginActivity. The second test covers permissions
 * refused for good, a rationale declined with Cancel, and a request made while only location is
 * granted. awaitLogin polls the started-activity queue, idling between polls, until an intent with
 * a component appears or 20 seconds pass.
 */
package com.dradefen.mvc;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dradefen.mvc.core.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher intent opens the splash, which stores the server's version and hands over to login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensSplashThenLoginWithTheServersVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the lookup to this app's own activities.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // The user grants the permissions the splash asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permission result is delivered directly, all three codes 0, which is
        // PackageManager.PERMISSION_GRANTED.
        splash.get().onRequestPermissionsResult(105, new String[0], new int[]{0, 0, 0});
        // The splash shows 1.0 here, while the value stored below is 1.1.
        assertEquals("Updated version - 1.0", ((TextView) splash.get().findViewById(R.id.version)).getText().toString());
        screenshot(splash.get(), "splash");

        Intent next = awaitLogin(splash.get());
        assertEquals("1.1", PrefUtils.getInstance().getVersion());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("1.1", ((TextView) login.findViewById(R.id.et_version_update)).getText().toString());
        screenshot(login, "login");
    }

    @Test
    public void refusedPermissionsStillLeadToLoginAndAMissingOneIsAskedFor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Refused for good: not asked again, the start goes on without the device id.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // -1 is PackageManager.PERMISSION_DENIED for each of the three.
        splash.get().onRequestPermissionsResult(105, new String[0], new int[]{-1, -1, -1});
        awaitLogin(splash.get());

        // The explanation is declined with Cancel.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitLogin(splash.get());

        // With location already granted, the phone state is still asked for.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        // Only location is granted now; the last request must still name READ_PHONE_STATE.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(Arrays.asList(shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
    }

    /** Waits for the splash's progress to end, then returns the LoginActivity it started. */
    private Intent awaitLogin(SplashActivity splash) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = null;
        // Caps the wait at 20 seconds of real time; each round sleeps 200 ms, then idles.
        long end = System.currentTimeMillis() + 20000;
        // An intent without a component is read and dropped, and the loop goes on.
        while ((next == null || next.getComponent() == null) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            idle();
            next = shadowOf(app).getNextStartedActivity(); // the permission request comes first
        }
        // If time runs out next may still be null, and this line throws instead of failing an
        // assertion.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return next;
    }
}
