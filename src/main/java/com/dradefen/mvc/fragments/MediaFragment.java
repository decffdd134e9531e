/*
 * Collects two images, an optional PDF and an optional video for one schedule, shows a preview of
 * each, and saves their file paths through ScheduleMedia. onCreateView reads the schedule
 * arguments, loads any saved paths and replays each one through createFile. The click handlers
 * record the target slot in currentSelect and launch MediaActivity, and onActivityResult passes
 * the returned path to createFile. createFile picks the view to update and the map key to write
 * from currentSelect, so currentSelect must be set before any path reaches it. Submit checks the
 * two required images and inserts all paths.
 */
package com.dradefen.mvc.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradefen.mvc.MediaActivity;
import com.dradefen.mvc.R;
import com.dradefen.mvc.classes.ScheduleMedia;
import com.dradefen.mvc.core.Constants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MediaFragment extends Fragment implements View.OnClickListener {


    Button btnsubmit;
    TextView tv_videoPath, tv_pdfPath;
    ImageView iv_imgOne, iv_imgTwo, iv_imgThree, iv_imgVideo;

    int noOfFileSelect = 1;
    /**
     * Holds file paths by slot: "image1" and "image2" are images, "image3" is the PDF and "image5"
     * is the video. onCreateView replaces this map with the saved data.
     */
    Map<String, String> mapMediaUrl = new HashMap<>();
    /**
     * Slot number that createFile routes on (1, 2, 3 or 5). The starting value 0 matches no
     * branch, so a path arriving with it changes nothing.
     */
    int currentSelect = 0;

    int scheduleId, scheduleStatus;
    String memberIdString, scheduleToLocationID, scheduleFromLocationID, scheduleCode;

    /**
     * Used only for the insert on submit. The saved-data lookup in onCreateView uses its own new
     * instance.
     */
    ScheduleMedia scheduleMedia = new ScheduleMedia();

    public MediaFragment() {
    }

    public static MediaFragment newInstance(String param1, String param2) {
        MediaFragment fragment = new MediaFragment();
        Bundle args = new Bundle();
        // The bundle is left empty, so onCreateView finds no keys: scheduleId and scheduleStatus
        // read as 0 and the id strings as null.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments, the fields keep their defaults of 0 and null.
        if (bundle != null) {
            scheduleId = bundle.getInt("scheduleId", 0);
            scheduleStatus = bundle.getInt("scheduleStatus", 0);
            memberIdString = bundle.getString("memberIdString");
            scheduleToLocationID = bundle.getString("scheduleToLocationID");
            scheduleFromLocationID = bundle.getString("scheduleFromLocationID");
        }
        View view = inflater.inflate(R.layout.fragment_media, container, false);

        btnsubmit = (Button) view.findViewById(R.id.btnsubmit);
        tv_videoPath = (TextView) view.findViewById(R.id.tv_videoPath);
        tv_pdfPath = (TextView) view.findViewById(R.id.tv_pdfPath);
        iv_imgOne = (ImageView) view.findViewById(R.id.iv_imgOne);
        iv_imgTwo = (ImageView) view.findViewById(R.id.iv_imgTwo);
        iv_imgThree = (ImageView) view.findViewById(R.id.iv_imgThree);
        iv_imgVideo = (ImageView) view.findViewById(R.id.iv_imgVideo);

        iv_imgOne.setOnClickListener(this);
        iv_imgTwo.setOnClickListener(this);
        iv_imgThree.setOnClickListener(this);
        iv_imgVideo.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);

        // This runs after the views are bound because createFile writes into them. Each saved path
        // sets currentSelect first so that it lands in its own slot. currentSelect ends on the
        // last slot restored: with image1 and image5 saved, it is 5.
        mapMediaUrl = new ScheduleMedia().mediaDataExist(scheduleId);

        if (!TextUtils.isEmpty(mapMediaUrl.get("image1"))) {
            currentSelect = 1;
            createFile(mapMediaUrl.get("image1"));
        }
        if (!TextUtils.isEmpty(mapMediaUrl.get("image2"))) {
            currentSelect = 2;
            createFile(mapMediaUrl.get("image2"));
        }
        if (!TextUtils.isEmpty(mapMediaUrl.get("image3"))) {
            currentSelect = 3;
            createFile(mapMediaUrl.get("image3"));
        }
        if (!TextUtils.isEmpty(mapMediaUrl.get("image5"))) {
            currentSelect = 5;
            createFile(mapMediaUrl.get("image5"));
        }

        return view;
    }


    private void callForImageUpload(int current) {
        // The slot is recorded before launching, because the result intent carries no slot number.
        currentSelect = current;
        Intent intent = new Intent(getActivity(), MediaActivity.class);
        intent.putExtra("action", "1");
        intent.putExtra("gallery", "2"); // Gallery Option, 1 if you wants to take Input from Gallery only
        intent.putExtra("camera", "2"); // Camera Option, 1 if you wants to take Input from Camera only
        // Images and PDFs share request code MEDIA_IMAGE_RESULT. The slot is told apart only by
        // currentSelect.
        startActivityForResult(intent, Constants.MEDIA_IMAGE_RESULT);
    }

    private void callForPDFUpload(int current) {
        currentSelect = current;
        Intent intent = new Intent(getActivity(), MediaActivity.class);
        // Action "6" with camera "1" asks MediaActivity for a PDF. The result returns under the
        // image request code and is routed to slot 3 by currentSelect.
        intent.putExtra("action", "6");
        intent.putExtra("gallery", "2"); // Gallery Option, 1 if you wants to take Input from Gallery only
        intent.putExtra("camera", "1"); // Camera Option, 1 if you wants to take Input from Camera only
        startActivityForResult(intent, Constants.MEDIA_IMAGE_RESULT);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_imgOne:
                callForImageUpload(1);
                break;

            case R.id.iv_imgTwo:
                callForImageUpload(2);
                break;

            case R.id.iv_imgThree:
                callForPDFUpload(3);
                break;

            case R.id.iv_imgVideo:
                Intent intent = new Intent(getActivity(), MediaActivity.class);
                intent.putExtra("action", "2");
                intent.putExtra("gallery", "2"); // Gallery Option, 1 if you wants to take Input from Gallery only
                intent.putExtra("camera", "2"); // Camera Option, 1 if you wants to take Input from Camera only
                // currentSelect is set just after the launch call. The result is delivered only
                // after this click handler returns, so slot 5 is in place by then.
                startActivityForResult(intent, Constants.MEDIA_VIDEO_RESULT);
                currentSelect = 5;
                break;

            case R.id.btnsubmit:
                checkForAllData();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes read the path from "get_image_path" and handle it the same way. A
        // null intent or an empty path, such as a cancelled pick, leaves the slot as it was.
        // resultCode is not consulted.
        if (requestCode == Constants.MEDIA_IMAGE_RESULT) {
            if (data != null) {
                String path = data.getStringExtra("get_image_path"); // Getting Complete Image Path
                if (!TextUtils.isEmpty(path)) {
                    createFile(path);
                }
            }
        } else if (requestCode == Constants.MEDIA_VIDEO_RESULT) {
            if (data != null) {
                String path = data.getStringExtra("get_image_path"); // Getting Complete Image Path
                if (!TextUtils.isEmpty(path)) {
                    createFile(path);
                }
            }
        }
    }

    private void createFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);

            // A path to a missing file is dropped silently, leaving both the map and the views
            // unchanged.
            if (file.exists()) {
                // Only a thumbnail is shown, so the picture is read at a fraction of its size.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // The longer side is divided by 512, with a floor of 1. For a 4000x3000 photo,
                // 4000/512 gives 7, and the decoder rounds that down to a power of two, 4. A
                // 400-pixel image gives 0, which is raised to 1. The bitmap is used only for slots
                // 1 and 2.
                options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 512);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);

                if (currentSelect == 1) {
                    iv_imgOne.setImageBitmap(bitmap);
                    mapMediaUrl.put("image1", path);
                } else if (currentSelect == 2) {
                    mapMediaUrl.put("image2", path);
                    iv_imgTwo.setImageBitmap(bitmap);
                } else if (currentSelect == 3) {
                    mapMediaUrl.put("image3", path);
                    // The shown name is the text after the last "/": "/sdcard/docs/report.pdf"
                    // displays "report.pdf". A path with no "/" displays whole.
                    String[] splitPath = path.split("/");
                    String pdfName = splitPath[splitPath.length - 1];
                    tv_pdfPath.setText(pdfName);
                } else if (currentSelect == 5) {

                    /* checking video size */
                    long file_size = file.length() / 1024;

                    Log.d("nipaerror", " total length" + path);
                    // file_size is in KiB, so anything over 9999 KiB (about 9.8 MiB) is refused. A
                    // refused file leaves the map untouched, and any earlier video stays selected.
                    if (file_size > 9999) {
                        Toast.makeText(getActivity(), "File size bigger.", Toast.LENGTH_LONG).show();
                    } else {
                        mapMediaUrl.put("image5", path);
                        String[] splitPath = path.split("/");
                        String videoName = splitPath[splitPath.length - 1];
                        tv_videoPath.setText(videoName);
                    }
                }
            }
        }
    }

    private void checkForAllData() {
        String sctimg3 = "", sctimg5 = "";
        // Only null counts as missing here, so image1 and image2 must both have been set by
        // createFile or the saved data.
        if (mapMediaUrl.get("image1") == null || mapMediaUrl.get("image2") == null) {

            Toast.makeText(getActivity(), "Please upload Two Image One Video(optional) One PDF(optional).", Toast.LENGTH_LONG).show();
        } else {
            // Missing optional slots are sent as empty strings rather than null.
            if (!TextUtils.isEmpty(mapMediaUrl.get("image3"))) {
                sctimg3 = mapMediaUrl.get("image3");
            }
            if (!TextUtils.isEmpty(mapMediaUrl.get("image5"))) {
                sctimg5 = mapMediaUrl.get("image5");
            }

            // scheduleId is passed as text. The success toast follows the call directly, whatever
            // the insert does.
            scheduleMedia.insertAllData(String.valueOf(scheduleId), mapMediaUrl.get("image1"), mapMediaUrl.get("image2"), sctimg3, sctimg5);
            Toast.makeText(getActivity(), "Media save successfully.", Toast.LENGTH_LONG).show();
        }
    }
}
