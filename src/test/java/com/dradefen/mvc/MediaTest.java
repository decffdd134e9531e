/*
 * Drives the media tab of today's schedule at status 3. Each slot is filled by a round trip
 * through MediaActivity's gallery button, and the tab's submit writes one schedule_media row per
 * file. Completing the schedule and then running the dashboard's sync starts ImageUploadService,
 * which empties those rows as it uploads them. The server's media rows must then carry the
 * schedule id and byte-for-byte copies of the saved files. A second test covers the refusals: one
 * image alone fails submit, and a video over the size limit is rejected when picked.
 */
package com.dradefen.mvc;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradefen.mvc.imageupload.ImageUploadService;
import com.dradefen.mvc.libraries.DBAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The media tab of the seed's schedule for today (progress screen at status 3): files picked through MediaActivity, saved, and uploaded after the sync. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pickedMediaAreSavedShownAgainAndUploadedAfterTheCompletedSchedulesSync() throws Exception {
        ScheduleProgressActivity progress = openTodaysScheduleAtStatus3();
        // Two images, a PDF and a video, with four different sizes, so every file has different
        // contents.
        pick(progress, R.id.iv_imgOne, file("one.jpg", 300));
        pick(progress, R.id.iv_imgTwo, file("two.jpg", 400));
        pick(progress, R.id.iv_imgThree, file("leaflet.pdf", 500));
        pick(progress, R.id.iv_imgVideo, file("camp.mp4", 600));
        progress.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Media save successfully.", ShadowToast.getTextOfLatestToast());
        // One row per picked file.
        assertEquals(4, mediaRows().size());

        // Reopened, the tab shows them again and can be submitted as it stands.
        progress = openProgress();
        assertTrue(((TextView) progress.findViewById(R.id.tv_pdfPath)).getText().toString().endsWith(".pdf"));
        assertTrue(((TextView) progress.findViewById(R.id.tv_videoPath)).getText().toString().endsWith(".mp4"));
        progress.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Media save successfully.", ShadowToast.getTextOfLatestToast());
        List<String> types = new ArrayList<>();
        List<byte[]> contents = new ArrayList<>();
        for (ContentValues row : mediaRows()) {
            types.add(row.getAsString("type"));
            // Reads the saved copy named in file_path, in id order; the comparison below pairs
            // these with the server's rows by position.
            contents.add(Files.readAllBytes(new File(row.getAsString("file_path")).toPath()));
        }
        Collections.sort(types);
        // Two rows share type 0, and the other two files get 1 and 2, whatever order the rows come
        // in.
        assertEquals("[0, 0, 1, 2]", types.toString());

        // The schedule is completed, then the dashboard's sync starts the upload service.
        progress.findViewById(R.id.btn_target).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dropping earlier starts makes the next started service the one the sync launched.
        shadowOf(app).clearStartedServices();
        syncThroughDashboard();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ImageUploadService.class.getName(), service.getComponent().getClassName());
        // Runs onStartCommand with flags 0 and start id 1; the upload finishes later, so the loop
        // below polls for it.
        Robolectric.buildService(ImageUploadService.class, service).create().startCommand(0, 1);
        // Polls every 100 ms, for up to 30 seconds, until the service has deleted every row; rows
        // left after that fail the assert below.
        long end = System.currentTimeMillis() + 30000;
        while (!mediaRows().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(100);

        assertEquals(0, mediaRows().size());
        List<JsonObject> uploaded = server.rows("media");
        assertEquals(4, uploaded.size());
        for (int i = 0; i < 4; i++) {
            File kept = new File(uploaded.get(i).get("file").getAsString());
            assertEquals(1, uploaded.get(i).get("schedule_id").getAsInt());
            // Each kept file sits directly in the server's upload directory.
            assertEquals(server.uploadDir, kept.getParentFile());
            assertArrayEquals(contents.get(i), Files.readAllBytes(kept.toPath()));
        }
    }

    @Test
    public void submittingWithoutBothImagesAndAVideoOverTheLimitAreRefused() throws Exception {
        ScheduleProgressActivity progress = openTodaysScheduleAtStatus3();
        // A camera-sized photo is shown as a thumbnail read at a fraction of its size.
        File photo = new File(app.getCacheDir(), "photo.png");
        // A blank 4000 x 3000 PNG; a shown width of at most 1000 means it was read at a quarter of
        // its width or less.
        ImageIO.write(new BufferedImage(4000, 3000, BufferedImage.TYPE_INT_RGB), "png", photo);
        pick(progress, R.id.iv_imgOne, photo);
        Bitmap shown = ((BitmapDrawable) ((ImageView) progress.findViewById(R.id.iv_imgOne)).getDrawable()).getBitmap();
        assertTrue(shown.getWidth() + " wide", shown.getWidth() <= 1000);
        progress.findViewById(R.id.btnsubmit).performClick();
        // One image alone fails submit with the requirements toast.
        assertEquals("Please upload Two Image One Video(optional) One PDF(optional).", ShadowToast.getTextOfLatestToast());

        File big = file("big.mp4", 0);
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // 10240000 bytes is 10000 × 1024, and a video this size is refused, so the limit is at
            // or below it.
            raf.setLength(10240000); // 10000 KiB
        }
        pick(progress, R.id.iv_imgVideo, big);
        assertEquals("File size bigger.", ShadowToast.getTextOfLatestToast());
        // A refused video leaves the path text empty and saves no row.
        assertEquals("", ((TextView) progress.findViewById(R.id.tv_videoPath)).getText().toString());
        assertEquals(0, mediaRows().size());
    }

    /** Taps a slot of the media tab, picks the file in MediaActivity's gallery and hands its result back to the tab. */
    private void pick(ScheduleProgressActivity progress, int slot, File file) {
        progress.findViewById(slot).performClick();
        Intent toMedia = shadowOf(progress).getNextStartedActivity();
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, toMedia).setup().get();
        media.findViewById(R.id.btn_gallery).performClick();
        Intent gallery = shadowOf(media).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Gives MediaActivity a file Uri as a RESULT_OK gallery result; MediaActivity then
        // finishes, and its result is passed on to the tab.
        shadowOf(media).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(media.isFinishing());
        shadowOf(progress).receiveResult(toMedia, shadowOf(media).getResultCode(), shadowOf(media).getResultIntent());
    }

    private File file(String name, int size) throws Exception {
        File file = new File(app.getCacheDir(), name);
        byte[] bytes = new byte[size];
        // Bytes depend on the index and the name length: for "one.jpg" (length 7), byte 1 is 31 +
        // 7 = 38. Files with different names and sizes therefore differ in content.
        for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 31 + name.length());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private ArrayList<ContentValues> mediaRows() {
        // Only this schedule's rows, ordered by id, which is the order they were saved in.
        return DBAdapter.getDBAdapterInstance(null).selectRecordsFromDBList("schedule_media", "schedule_id=?",
                new String[]{String.valueOf(scheduleId)}, "id");
    }
}
