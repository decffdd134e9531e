package com.dradefen.mvc;

import org.acra.ErrorReporter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** FingerPrintApplication starts ACRA: an uncaught crash is reported with the crash toast. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void uncaughtCrashIsReportedWithTheCrashToast() throws Exception {
        // ACRA catches every uncaught exception of the app.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorReporter);

        // uncaughtException reports in the configured mode, then ends the process (System.exit);
        // handleException makes the same report without that end, which the test JVM would not survive.
        ((ErrorReporter) Thread.getDefaultUncaughtExceptionHandler()).handleException(new IllegalStateException("crash under test"));

        // ACRA shows its toast from a thread of its own.
        String expected = RuntimeEnvironment.getApplication().getString(R.string.crash_toast_text);
        long end = System.currentTimeMillis() + 10000;
        while (!expected.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }
}
