/*
 * Uploads the saved media files of finished schedules in the background and forgets each one the
 * server accepts. onStartCommand starts one worker thread that reads the pending ScheduleMedia
 * rows. It posts each file with its schedule's uuid and media type through RestService's multipart
 * call, and the service stops itself when the list is done.
 */
package com.dradefen.mvc.imageupload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dradefen.mvc.classes.ScheduleMedia;
import com.dradefen.mvc.imageupload.retrofit.RestService;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * Started after a sync. On a worker thread it uploads the file of every media row of the completed
 * schedules, deletes each row the server took, and then stops itself.
 */
public class ImageUploadService extends Service {
    private static final String TAG = "ImageUploadService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Retrofit's execute() blocks on the network, which Android refuses on the main thread, so
        // the whole loop runs here.
        new Thread(new Runnable() {
            public void run() {
                ScheduleMedia scheduleMedia = new ScheduleMedia();
                scheduleMedia.context = ImageUploadService.this;
                for (ScheduleMedia media : scheduleMedia.ScheduleMediaListForUpload()) {
                    File file = new File(media.getFilePath());
                    MediaType text = MediaType.parse("text/plain");
                    try {
                        Response<?> response = RestService.getInstance().restInterface.mediaUpload(
                                RequestBody.create(text, media.getScheduleGuid()),
                                RequestBody.create(text, String.valueOf(media.getType())),
                                MultipartBody.Part.createFormData("file", file.getName(),
                                        RequestBody.create(MediaType.parse("application/octet-stream"), file))).execute();
                        // Only a 2xx reply removes the row; a refused or failed upload keeps it
                        // for a later start.
                        if (response.isSuccessful())
                            scheduleMedia.delete(media.getId());
                    } catch (IOException e) {
                        // getMessage() may be null; String.valueOf logs it as text, and the loop
                        // goes on with the next file.
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }
                }
                stopSelf();
            }
        }).start();
        // If the process is killed the service is not restarted, so rows left behind wait for the
        // next start.
        return START_NOT_STICKY;
    }
}
