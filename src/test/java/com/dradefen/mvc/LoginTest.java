/*
 * Checks login through LoginActivity, both online against the local server and offline from the
 * stored user row. login(user, password) returns the screen it used. nextStarted takes the next
 * activity start recorded for the application, and storedUsers reads the user table. Tests stop
 * the server to show that a path never asks it.
 */
package com.dradefen.mvc;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;

import com.dradefen.mvc.core.PrefUtils;
import com.dradefen.mvc.libraries.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in: online against the server replacement, offline with the stored user, and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {
    private static final String REFUSED = "Please check your username and password.";

    private Intent nextStarted() {
        // Reads the starts recorded for the whole application, whichever context made them; each
        // call consumes the Intent it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private ArrayList<ContentValues> storedUsers() {
        return DBAdapter.getDBAdapterInstance(null).selectRecordsFromDBList("user");
    }

    @Test
    public void onlineLoginStoresTheUserAndOpensTheDashboard() {
        LoginActivity login = login("block1", "block@123");

        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        ArrayList<ContentValues> users = storedUsers();
        // One successful login stores exactly one user row.
        assertEquals(1, users.size());
        assertEquals("block1", users.get(0).getAsString("username"));
        // Only a salted hash of the password is kept on the device.
        assertFalse(users.get(0).getAsString("password").contains("block@123"));
        assertEquals("Asha Mohanty", users.get(0).getAsString("display_name"));
        // The later offline test empties this id, so that seeing "1" again proves the offline
        // login set it.
        assertEquals("1", PrefUtils.getInstance().getUser_ID());
    }

    @Test
    public void wrongPasswordIsRefusedByTheServer() {
        LoginActivity login = login("block1", "wrong");

        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        // A refused login starts nothing and stores no user, so a wrong password never enters the
        // offline store.
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
        assertTrue(storedUsers().isEmpty());
    }

    @Test
    public void emptyUsernameOrPasswordIsRefusedBeforeAskingTheServer() {
        // With the server gone, a request that got through would end with another toast.
        server.stop();
        // One case per field: an empty username, and a password of only spaces, which counts as
        // empty.
        for (String[] fields : new String[][]{{"", "block@123"}, {"block1", "   "}}) {
            // Resetting before each case stops the first case's toast from satisfying the second.
            ShadowToast.reset();
            login(fields[0], fields[1]);
            assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted());
        }
    }

    @Test
    public void storedUserLogsInOfflineWithoutTheServer() {
        login("block1", "block@123");
        // Consumes the dashboard start of the first login, so the next nextStarted sees only the
        // offline login's start.
        nextStarted();
        server.stop();
        // Emptying the user id makes the later check of "1" prove that the offline login restored
        // it from the stored user.
        PrefUtils.getInstance().setUser_ID("");

        // A fresh login screen shows the stored user, with the password to type; login needs no server.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("block1", ((EditText) login.findViewById(R.id.et_email)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        ((EditText) login.findViewById(R.id.et_password)).setText("block@123");
        login.findViewById(R.id.btn_login).performClick();

        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("1", PrefUtils.getInstance().getUser_ID());

        // Another password matches no stored hash, and the server can't be asked.
        login = login("block1", "wrong");
        // The refused offline login starts nothing and the screen stays open.
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
    }
}
