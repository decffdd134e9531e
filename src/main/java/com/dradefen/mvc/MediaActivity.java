/*
 * Lets the user take or pick one image, video or PDF and hands a private copy of it back to the
 * caller. onCreate turns the action extra into the mode fields mimeType and extension. The camera
 * button and the gallery button later read these fields, and so does onActivityResult. The camera
 * path first checks the permission and may come back through onRequestPermissionsResult before a
 * capture intent starts. Every picked or captured result goes through one copy step in
 * onActivityResult, which sets the result and finishes.
 */
package com.dradefen.mvc;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes or picks one file for MediaFragment. Extras: action "1" image, "2" video, "6" PDF;
 * gallery "1" offers only the gallery and camera "1" only the camera, "2" both (a PDF only comes
 * from the picker). A copy is kept in the app's files folder and returned as "get_image_path",
 * with the source uri as "image_uri".
 */
public class MediaActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MediaActivity";
    /**
     * These are the request codes used to start the picker and the camera, though onActivityResult
     * handles both results the same way; PERMISSION_CAMERA is the code that
     * onRequestPermissionsResult checks for.
     */
    static final int REQUEST_CAMERA = 1, REQUEST_GALLERY = 2, PERMISSION_CAMERA = 103;
    /**
     * Set once in onCreate and read later: mimeType filters the picker and the content, and
     * extension names the copy when the content type gives no extension.
     */
    String action, mimeType, extension;
    Button btn_camera, btn_gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);

        action = getIntent().getStringExtra("action");
        String gallery = getIntent().getStringExtra("gallery");
        String camera = getIntent().getStringExtra("camera");
        // The PDF flag feeds the toolbar title and both button rules below.
        boolean pdf = "6".equals(action);
        if ("2".equals(action)) {
            mimeType = "video/*";
            extension = "mp4";
        } else if (pdf) {
            mimeType = "application/pdf";
            extension = "pdf";
        } else {
            // Any other action, including a missing one, falls back to image mode.
            mimeType = "image/*";
            extension = "jpg";
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_media);
        toolbar.setTitle("2".equals(action) ? "Video" : pdf ? "PDF" : "Image");
        btn_camera = (Button) findViewById(R.id.btn_camera);
        btn_gallery = (Button) findViewById(R.id.btn_gallery);
        // Both rules read the raw extras, so with gallery "1" and camera "1" together an image or
        // video screen shows neither button.
        btn_camera.setVisibility(pdf || "1".equals(gallery) ? View.GONE : View.VISIBLE);
        btn_gallery.setVisibility(!pdf && "1".equals(camera) ? View.GONE : View.VISIBLE);
        btn_camera.setOnClickListener(this);
        btn_gallery.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_camera) {
            // The capture intent starts only while the camera permission is held; otherwise the
            // answer to the request arrives in onRequestPermissionsResult, which opens the camera
            // on a grant.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, PERMISSION_CAMERA);
            }
        } else if (v.getId() == R.id.btn_gallery) {
            // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for content that openInputStream can
            // read, filtered by the mode's type, for example application/pdf for action "6".
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(mimeType);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    private void openCamera() {
        // Video capture happens only for action "2", and every other action takes a photo; no
        // output uri is passed, so the result comes back in the data intent.
        startActivityForResult(new Intent("2".equals(action) ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CAMERA) {
            // An empty grantResults means the request was cancelled, which counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "Camera permission is needed to take a photo or video.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A picked file and a captured video come as a uri; a camera app that got no output uri
     * returns the photo as a bitmap in the "data" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture returns without setResult, so the caller gets
        // RESULT_CANCELED and no extras.
        if (resultCode != RESULT_OK || data == null)
            return;
        Uri uri = data.getData();
        try {
            File copy;
            if (uri != null) {
                // The extension of the content's own type wins, so "image/png" gives "png"; a null
                // or unknown type falls back to the mode's extension.
                String type = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
                // A timestamp in the name keeps each copy apart in the app's private files folder.
                copy = new File(getFilesDir(), "media_" + System.currentTimeMillis() + "." + (type != null ? type : extension));
                InputStream in = getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(copy);
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks until read reports the end of the stream.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
            } else {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                copy = new File(getFilesDir(), "media_" + System.currentTimeMillis() + ".jpg");
                OutputStream out = new FileOutputStream(copy);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                // Here image_uri points at the saved copy itself, because a bitmap has no source
                // uri.
                uri = Uri.fromFile(copy);
            }
            Intent result = new Intent();
            result.putExtra("get_image_path", copy.getAbsolutePath());
            result.putExtra("image_uri", uri.toString());
            setResult(RESULT_OK, result);
            finish();
        } catch (IOException e) {
            // After a failed copy the screen stays open with no result set, so the user can try
            // again.
            Log.e(TAG, "File not saved", e);
            Toast.makeText(this, "File not saved. Please try again.", Toast.LENGTH_LONG).show();
        }
    }
}
