/*
 * Drives one camp schedule through its stages on screen. It reads the schedule from the launching
 * intent, loads its members, tracks location, takes fingerprint attendance from members and moves
 * the schedule status forward through confirmation dialogs. Start-up runs only once both location
 * permissions are granted, either directly in onCreate or from onRequestPermissionsResult; it then
 * binds views, builds the member list and replays saved attendance into the progress bar. The
 * fingerprint path runs checkForMorphoDevice, generateSlId, gotoRegister, ProcessActivity and back
 * into onActivityResult, which stores attendance and advances progress. The target button maps
 * statuses 1, 2, 5 and 3 to their next step, and steps that record a location write a tracking row
 * tagged CS, CE, AC or TC through updateLocationDtTable.
 */
package com.dradefen.mvc;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradefen.mvc.adaptor.ToDayMemberAdaptor;
import com.dradefen.mvc.classes.Attendance;
import com.dradefen.mvc.classes.Member;
import com.dradefen.mvc.classes.Schedule;
import com.dradefen.mvc.classes.Sync;
import com.dradefen.mvc.classes.TrackingDt;
import com.dradefen.mvc.classes.Treatment;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.core.ProcessInfo;
import com.dradefen.mvc.core.ViewPagerAdapter;
import com.dradefen.mvc.fragments.DataCollectionFragment;
import com.dradefen.mvc.fragments.MapFragment;
import com.dradefen.mvc.fragments.MediaFragment;
import com.dradefen.mvc.interfaces.ToDayUser;
import com.morpho.android.usb.USBManager;
import com.morpho.morphosmart.sdk.ErrorCodes;
import com.morpho.morphosmart.sdk.MorphoDevice;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * Serves as the GPS update listener and as the click listener for the target button and the
 * fingerprint image.
 */
public class ScheduleProgressActivity extends BaseDrawerActivity  implements View.OnClickListener,LocationListener{

    LinearLayout ll_member_list,ll_fragment,ll_map;
    Activity mActivity;
    /**
     * Both come from intent extras and default to 0, and callInisilizer does nothing unless both
     * are positive. The target button flow changes scheduleStatus in place.
     */
    int scheduleId,scheduleStatus;
    private TabLayout tabLayout;

    ViewPagerAdapter adapter;
    TextView tv_scheduleID,tv_from,tv_to,iv_provide_attendence;
    Button btn_target;
    int selectedPosition;
    /**
     * allMemberList holds every member from memberDataCall(0). memberList below is the subset
     * named in memberIdString, and the adaptor, the progress total and the fingerprint match all
     * use that subset.
     */
    List<Member> allMemberList;
    String scheduleDate,scheduleCode;
    private RecyclerView recycler_user;
    ToDayMemberAdaptor toDayMemberAdaptor;
    String scheduleToLocation,scheduleFromLocation,memberIdString;
    List<Member> memberList=new ArrayList<>();
    DataCollectionFragment dataCollectionFragment = new DataCollectionFragment();
    MediaFragment mediaFragment = new MediaFragment();
    private String sensorName = "";
    private LocationManager locationManager;

    /**
     * Empty until checkLocation or onLocationChanged supplies a fix; updateLocationDtTable and
     * insertLatLongData treat empty as having no fix.
     */
    private String latitude="",longitude="";
    Treatment treatment = new Treatment();
    /**
     * Set only when both fine and coarse location are granted; it gates callInisilizer in
     * onCreate.
     */
    boolean allPermissionGrant=false;
    /**
     * Request code used to start ProcessActivity; onActivityResult handles only results that carry
     * this code.
     */
    static final int INTENT_FOR_FINGERPRINT = 201;
    MorphoDevice morphoDevice;
    ImageView iv_fingerprint;
    /**
     * Comma-separated ids of members already counted in the progress bar, such as "3,7".
     * isMemberAddedForProgress appends to it, and targetBtnChange and refreshUsers clear it.
     */
    String isUsergiveAttend="";
    Attendance attendance = new Attendance();
    private ViewPager viewPager;
    /**
     * Number of members counted so far; userAttandanceProgressUpdate divides it by the size of
     * memberList to get the percentage.
     */
    int totalUserAttempt=0;
    ProgressBar progressBar;

    String scheduleToLocationID;
    String scheduleFromLocationID;
    /**
     * Tracking header id for this schedule, looked up in onCreate and used as the key for every
     * tracking row read or written here.
     */
    String schedule_hd_id_main;

    /**
     * Best last known fix found by checkLocation; onLocationChanged does not update it.
     */
    Location currentLocationTrack;
    /**
     * updateLocationDtTable replaces this with the latest tracking row, so later inserts are
     * called on that returned object.
     */
    TrackingDt trackingDt = new TrackingDt();

    List<Attendance> attendanceList=new ArrayList<>();
    TextView progressBarinsideText;

    String awarnessVillName;
    /**
     * 0 means no awareness camp, 1 means one is pending for this status-5 schedule, and 2 means
     * its AC row exists. targetBtnChange and the status-5 dialog branch on this value.
     */
    int awarnessCampStatus=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Extras are read only when a bundle exists. Without one, the ids stay 0 and the strings
        // stay null, and callInisilizer later skips set-up.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
                 scheduleId = bundle.getInt("scheduleId",0);
        scheduleStatus = bundle.getInt("scheduleStatus",0);
        scheduleDate = bundle.getString("scheduleDate");
        scheduleCode = bundle.getString("scheduleCode");
        scheduleFromLocation = bundle.getString("scheduleFromLocation");
        scheduleToLocation = bundle.getString("scheduleToLocation");
        memberIdString = bundle.getString("memberIdString");
        scheduleToLocationID = bundle.getString("scheduleToLocationID");
        scheduleFromLocationID = bundle.getString("scheduleFromLocationID");
        awarnessVillName = bundle.getString("awarnessVillName");
        }

        // Looked up before the awareness check, because that check searches tracking rows under
        // this header id.
        schedule_hd_id_main=memberFormTrackHd(scheduleId,"id");
        // An awareness camp applies only to status 5 with a village name. It counts as done (2)
        // once an AC tracking row exists, so reopening the screen does not offer it again.
        if (scheduleStatus==5 && !TextUtils.isEmpty(awarnessVillName)){
           awarnessCampStatus=1;
           if (trackingDt.isStatusPrsent(schedule_hd_id_main,"AC")){
             awarnessCampStatus=2;
           }



        }
        this.mActivity = ScheduleProgressActivity.this;
      setContentOfView(R.layout.activity_schedule_progress,mActivity,"Schedule Progress");

        // Statuses 1 and 5 are the ones that show the map tab, and for them the screen is kept on.
        if (scheduleStatus == 1 || scheduleStatus == 5) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // When permission is missing, a request is made and set-up waits for
        // onRequestPermissionsResult instead.
        permissionForLocation();
        if (allPermissionGrant) {
            callInisilizer();
        }
    }

    /**
     * Runs the set-up chain in order: location updates, USB permission for the sensor, a new
     * device handle, member loading, then view binding. initSchedule needs memberList ready for
     * its adaptor and for the progress total.
     */
    void callInisilizer() {
        if (scheduleId > 0 && scheduleStatus>0) {
            checkLocation();
            grantPermission();
            morphoDevice = new MorphoDevice();
            callAllData();
            initSchedule();

        }
    }

    /**
     * Registers for GPS updates at most every 20 s (20000 ms) or 50 m, then seeds both the string
     * and the double coordinates from the best last known fix. Without coarse permission it does
     * nothing. The dialogs call it again before each tracked action.
     */
    private void checkLocation() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) mActivity.getSystemService(LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 20000L, 50.0F, this);
            Location location = getLastKnownLocation(locationManager);
            if (location != null) {
                latitude = String.valueOf(location.getLatitude());
                longitude =String.valueOf( location.getLongitude());
                lat = location.getLatitude();
                lng =location.getLongitude();
                currentLocationTrack=location;
            }
        }
    }

    /**
     * Checks every enabled provider and keeps the fix with the smallest accuracy radius; for
     * example, a 12 m GPS fix beats a 40 m network fix. Returns null when no provider has a cached
     * fix or coarse permission is missing.
     */
    private Location getLastKnownLocation(LocationManager mLocationManager) {


        int permissionCheck = ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION);


        Location bestLocation = null;
        if (permissionCheck==PackageManager.PERMISSION_GRANTED) {

            mLocationManager = (LocationManager)mActivity.getSystemService(LOCATION_SERVICE);

             List<String> providers = mLocationManager.getProviders(true);
            for (String provider : providers) {
                Location l = mLocationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }
        }
        return bestLocation;
    }

    /**
     * Filters all members down to the ids listed in memberIdString, falling back to the member ids
     * stored on the tracking header when the extra is empty. Results keep the order of
     * allMemberList: with ids "9,4" and members 2, 4 and 9, the list becomes 4, 9. A repeated id
     * adds the member twice, and a non-numeric token makes Integer.parseInt throw.
     */
    void callAllData(){
         allMemberList = memberDataCall(0);
        // Cleared first so that a repeated call does not append duplicates.
        memberList.clear();

        // Requires memberIdString to be non-null at this point.
        if(memberIdString.isEmpty()){
            memberIdString=memberFormTrackHd(scheduleId,"member_id");
        }
        if(!memberIdString.isEmpty()) {
            String memberIds[]=memberIdString.split(",");


                for (int i = 0; i < allMemberList.size(); i++) {
                        if (memberIds!=null && memberIds.length>0) {
                            for (int j=0;j<memberIds.length;j++) {
                                if (Integer.parseInt(memberIds[j])==allMemberList.get(i).getId()){
                                    memberList.add(allMemberList.get(i));
                                }
                            }
                        }
                }

        }

    }

    /**
     * Counts one more member and sets the bar to the integer percentage of memberList; the third
     * of 8 members gives 3*100/8 = 37. This method increments on every call, so callers decide
     * whether an id is new.
     */
    void userAttandanceProgressUpdate(String attandID){
        String user="";
        for (int j=0;j<memberList.size();j++){
            if(memberList.get(j).getId()==Integer.parseInt(attandID)){
                user=memberList.get(j).getName();
                break;
            }
        }
        int totalMembers=memberList.size();
        totalUserAttempt++;

        final int progress = totalUserAttempt*100/totalMembers;
         // Posted with runOnUiThread so the bar is touched on the UI thread, whichever thread
         // calls this. The value is computed first and captured as final.
         runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 progressBar.setProgress(progress);
             }
         });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {


            }
        });

    }

    /**
     * Shows memberList in a vertical list with adaptor mode 2, and selection callbacks are ignored
     * here. memberList must already be filled by callAllData.
     */
    void setUserAdaptor(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        recycler_user.setLayoutManager(mLayoutManager);
        toDayMemberAdaptor=new ToDayMemberAdaptor(mActivity,memberList,2, new ToDayUser() {
            @Override
            public void getData(int position, boolean seleted) {



            }
        });
        recycler_user.setAdapter(toDayMemberAdaptor);
    }

    /**
     * Labels the target button for the current status, and clears the counted-id string for
     * statuses 1, 2 and 5. Status 3 gets a red blinking label and keeps the string. Any other
     * value, such as the 4 set by onClick, matches no branch and leaves the button unchanged.
     */
    private void targetBtnChange() {
        if (scheduleStatus == 1) {
            btn_target.setText("Camp Start");
            isUsergiveAttend="";
        } else if (scheduleStatus == 2) {
            isUsergiveAttend="";
            btn_target.setText("Camp End");
        } else if (scheduleStatus == 5) {
            isUsergiveAttend="";
            if (awarnessCampStatus==1) {
                btn_target.setText("Awareness Camp");
            }else {
                btn_target.setText("Camp Totally Completed");

            }
        } else if (scheduleStatus == 3) {
            btn_target.setText("Data collection and media collection completed.");
            btn_target.setBackgroundColor(Color.RED);
            // Alpha goes from 1 to 0 over 1000 ms and repeats forever in reverse, so one full
            // blink takes 2 s.
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(1000); //You can manage the blinking time with this parameter
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            btn_target.startAnimation(anim);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers only while no manager exists. Once checkLocation has set one, this branch is
        // skipped, including after onStop has removed the updates.
        if (locationManager==null){
            checkLocation();
        }

    }

    /**
     * Sets the blinking red prompt above the fingerprint control for statuses 1, 2, 5 and 3; any
     * other status leaves it unchanged.
     */
    private void fingerprintTextChange() {
        if (scheduleStatus == 1) {
            iv_provide_attendence.setText("Schedule Start Fingerprint");
            iv_provide_attendence.setTextColor(Color.RED);
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(1000); //You can manage the blinking time with this parameter
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            iv_provide_attendence.startAnimation(anim);
        } else if (scheduleStatus == 2) {
            iv_provide_attendence.setText("Camp Start Fingerprint");
            iv_provide_attendence.setTextColor(Color.RED);
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(1000); //You can manage the blinking time with this parameter
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            iv_provide_attendence.startAnimation(anim);
        } else if (scheduleStatus == 5) {
            // Resets the counters before initProgress replays end-of-camp attendance, so counts
            // from earlier stages are not carried over. This needs progressBar already bound.
            refreshUsers();
            iv_provide_attendence.setText("Camp End Fingerprint");
            iv_provide_attendence.setTextColor(Color.RED);
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(1000); //You can manage the blinking time with this parameter
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            iv_provide_attendence.startAnimation(anim);
        } else if (scheduleStatus == 3) {
            iv_provide_attendence.setText("Camp End Fingerprint");
            iv_provide_attendence.setTextColor(Color.RED);
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(1000); //You can manage the blinking time with this parameter
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            iv_provide_attendence.startAnimation(anim);
        }
    }

    /**
     * Fine and coarse location must both be granted already. Otherwise both are requested with
     * code 101, which onRequestPermissionsResult matches.
     */
    void permissionForLocation(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

          allPermissionGrant=true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
             case 101:
                // Needs two results, both granted, in request order fine then coarse. On a denial,
                // a dialog appears whose OK asks again, while Cancel leaves the screen without
                // set-up.
                if (grantResults.length > 1
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        &&  (grantResults[1] == PackageManager.PERMISSION_GRANTED) ) {
                    allPermissionGrant = true;
                    callInisilizer();
                }else {
                    showMessageOKCancel("Please grand permission for proceed.",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    permissionForLocation();
                                }
                            });
                        }
                break;
        }
    }


    /**
     * OK runs the given listener; Cancel only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }


    /**
     * Binds views, labels the button and the prompt, builds the tabs, decides whether fingerprint
     * capture is offered, and finally replays saved attendance. progressBar is bound before
     * fingerprintTextChange because status 5 resets it there.
     */
    private void initSchedule(){

        ll_fragment = (LinearLayout) findViewById(R.id.ll_fragment);
        ll_map = (LinearLayout) findViewById(R.id.ll_map);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        recycler_user = (RecyclerView) findViewById(R.id.recycler_user);
        tv_to = (TextView) findViewById(R.id.tv_to);
        iv_provide_attendence = (TextView) findViewById(R.id.iv_provide_attendence);
        tv_from = (TextView) findViewById(R.id.tv_from);
        btn_target = (Button) findViewById(R.id.btn_target);
        ll_member_list = (LinearLayout) findViewById(R.id.ll_member_list);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBarinsideText = (TextView) findViewById(R.id.progressBarinsideText);
        targetBtnChange();
        fingerprintTextChange();
        iv_fingerprint = (ImageView) findViewById(R.id.iv_fingerprint);

        tv_to.setText(scheduleToLocation);
        tv_from.setText(scheduleFromLocation);

          tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tab layout is linked before the adapter exists; setupViewPager attaches the adapter
        // at its end.
        tabLayout.setupWithViewPager(viewPager);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        setupViewPager(viewPager);
        btn_target.setOnClickListener(this);

        ll_fragment.setVisibility(View.VISIBLE);
        ll_map.setVisibility(View.GONE);

        // Before status 3 the fingerprint control is always active; at status 3 it depends on the
        // date check below.
        if (scheduleStatus!=3) {
            iv_fingerprint.setOnClickListener(this);
            setUserAdaptor();
        }

        else {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;

            Schedule schedule = new Schedule();
            boolean toDayDate=false;
            try {
                // Today is formatted and parsed back with the same yyyy-MM-dd pattern, which drops
                // its time part so equals compares calendar days only. A parse failure leaves
                // toDayDate false and hides the fingerprint control.
                date=formatter.parse(scheduleDate);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String formattedDate = sdf.format(new Date());
                Date d2 =formatter.parse(formattedDate);

                if(d2.equals(date)) {
                    toDayDate=true;
                }else{
                    toDayDate=false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // fingerprint stays available only on the schedule's own day
            if (scheduleStatus==3 && toDayDate==true) {
                iv_fingerprint.setOnClickListener(this);
                setUserAdaptor();
            }else {
                iv_fingerprint.setVisibility(View.GONE);
                setUserAdaptor();

            }
        }


        initProgress();
    }
     /**
      * Rebuilds progress from the saved attendance rows for this schedule. At status 1, rows with
      * a start time count; at status 2, rows with a target time; above 2, rows with an end time.
      * Each qualifying row records its id and advances totalUserAttempt, and an empty list leaves
      * the bar as it is.
      */
     void initProgress() {
        attendanceList = attendance.memberAttendanceList(String.valueOf(scheduleId));
        if (attendanceList.size() > 0) {
            for (int j = 0; j < attendanceList.size(); j++) {
                if (scheduleStatus == 1) {
                    if (!TextUtils.isEmpty(attendanceList.get(j).getAttendance_start())){
                        // The loop index is copied into an effectively final local so the Runnable
                        // can read it.
                        int finalJ = j;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isMemberAddedForProgress(attendanceList.get(finalJ).getMember_id());
                                userAttandanceProgressUpdate(attendanceList.get(finalJ).getMember_id());
                            }
                        });

                     }
                } else if (scheduleStatus == 2){
                    if (!TextUtils.isEmpty(attendanceList.get(j).getAttendance_target())){
                        int finalJ1 = j;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isMemberAddedForProgress(attendanceList.get(finalJ1).getMember_id());
                                userAttandanceProgressUpdate(attendanceList.get(finalJ1).getMember_id());
                            }
                        });

                    }
                }else if (scheduleStatus > 2 &&  !TextUtils.isEmpty(attendanceList.get(j).getAttendance_end())){
                    isMemberAddedForProgress(attendanceList.get(j).getMember_id());
                    userAttandanceProgressUpdate(attendanceList.get(j).getMember_id());

                }
            }
        }
    }
    /**
     * Zeroes the count, the counted-id string and the bar; progressBar must already be bound.
     */
    private void refreshUsers(){
        totalUserAttempt=0;
        isUsergiveAttend="";
         progressBar.setProgress(0);

    }

    /**
     * Statuses 1 and 5 show only a MAP tab. Any other status shows DATA COLLECTION and MEDIA tabs,
     * and both receive the same argument bundle with the schedule id, code, member ids and
     * location ids.
     */
    private void setupViewPager(ViewPager viewPager) {

        Bundle dataBundle = new Bundle();
        dataBundle.putInt("scheduleId", scheduleId);
        dataBundle.putString("scheduleCode", scheduleCode);
        dataBundle.putString("memberIdString", memberIdString);
        dataBundle.putString("scheduleToLocationID", scheduleToLocationID);
        dataBundle.putString("scheduleFromLocationID", scheduleFromLocationID);

        MapFragment mapFragment = new MapFragment();

        if (scheduleStatus == 1 || scheduleStatus == 5){
            mapFragment.setArguments(dataBundle);
            adapter.addFragment(mapFragment, "MAP");
        }else {
            dataCollectionFragment.setArguments(dataBundle);
            mediaFragment.setArguments(dataBundle);
            adapter.addFragment(dataCollectionFragment, "DATA COLLECTION");
            adapter.addFragment(mediaFragment, "MEDIA");
        }

        viewPager.setAdapter(adapter);


    }
    /**
     * Returns true and appends the id when it is not yet in isUsergiveAttend, and returns false
     * for an id already there. Matching uses whole comma-separated tokens: with "3,7", the id 7
     * returns false, and 12 yields "3,7,12" and true; a later 1 does not match 12.
     */
    private boolean isMemberAddedForProgress(String attandanceID) {
        boolean isThisIdPresent = false;
        // matches("") is true only for the empty string, which is the state after a reset.
        if (isUsergiveAttend.matches("")) {
            isUsergiveAttend = attandanceID;
            isThisIdPresent = true;
        } else {
            isThisIdPresent = !Arrays.asList(isUsergiveAttend.split(",")).contains(attandanceID);
            if (isThisIdPresent == true) {
                isUsergiveAttend = isUsergiveAttend + "," + attandanceID;
            }
        }
        return isThisIdPresent;

    }
    /**
     * Handles the fingerprint result, and the returned user_id must belong to memberList. A match
     * stores attendance for the current status, uploads it when a network is available, counts the
     * member once in progress and shows a confirmation. A missing id, or one outside this
     * schedule, shows the no-match dialog and stores nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == INTENT_FOR_FINGERPRINT && resultCode == Activity.RESULT_OK) {
            // data must be non-null whenever the result is RESULT_OK.
            String attandanceID = data.getStringExtra("user_id");

            String latLng="";

            if (!TextUtils.isEmpty(attandanceID)) {
                // latitude and longitude start as empty strings rather than null, so with no fix
                // latLng becomes ",".
                if (latitude!=null && longitude!=null){
                    latLng=latitude+","+longitude;
                }

                boolean isMatchUser = false;
                String userName="";
                for (int i = 0; i < memberList.size(); i++) {
                    // Integer.parseInt throws if ProcessActivity returns a non-numeric id.
                    if (memberList.get(i).getId() == Integer.parseInt(attandanceID)) {
                        userName=memberList.get(i).getName();
                        isMatchUser = true;
                        break;
                    }
                }

                if (isMatchUser) {
                    // The local write comes first. Upload exceptions below are only printed and do
                    // not stop the progress update or the dialog.
                    attendance.insetOrUpdate(String.valueOf(scheduleId), scheduleStatus,attandanceID,latLng);
                    if (Globals.isNetworkAvailable(ScheduleProgressActivity.this)) {
                        try {
                            Sync sync = new Sync();
                            sync.postUploadAttendance();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only a member's first scan in this stage moves the bar; a repeat scan still
                    // stores attendance and shows success.
                    if (isMemberAddedForProgress(attandanceID)) {
                        userAttandanceProgressUpdate(attandanceID);
                    }
                   openDialogForUserNotMatch("Member - "+userName+" attendance submited successfully.");

                }else{
                    openDialogForUserNotMatch("Member Finger Not Match");
                }

            } else {
                openDialogForUserNotMatch("Member Finger Not Match");

            }
        }
    }


    /**
     * The fingerprint control starts device detection. The target button acts by status: 1 asks to
     * start the camp, 2 to end it, 5 to start the awareness camp or finish the trip, and 3 to mark
     * the schedule complete.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fingerprint: {
                checkForMorphoDevice();
                break;
            }
            case R.id.btn_target: {
                if (scheduleStatus == 1) {
                  openDialogForCheckCampStart();

                } else if (scheduleStatus == 2) {
                 openDialogForCampEnd();

                } else if (scheduleStatus == 5) {
                    openDialogForCheckforcampfullycompleted();

                } else if (scheduleStatus == 3) {
                    // Set to 4 before the dialog, and a No in openDialogForCheck puts it back to
                    // 3. At 4, the label and prompt methods match no branch and leave the views as
                    // they were.
                    scheduleStatus = 4;
                    targetBtnChange();
                    fingerprintTextChange();
                     openDialogForCheck();
                }
                break;
            }
        }
    }

    /**
     * Shows a single-button alert, used for both the no-match case and the success message. The
     * Material alert theme is applied from Lollipop up.
     */
    private void openDialogForUserNotMatch(String alert) {
        android.app.AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new android.app.AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new android.app.AlertDialog.Builder(mActivity);
        }
        builder.setTitle("Member Login")
                .setMessage(alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })

                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }


    /**
     * On Yes, this refreshes the fix and records a CS tracking row, then asks to set status 2.
     * TodayScheduleActivity opens only if that call returns true. The tracking row is written
     * before the status call, whatever value the call returns.
     */
    private void openDialogForCheckCampStart() {
        android.app.AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new android.app.AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new android.app.AlertDialog.Builder(mActivity);
        }
        builder.setTitle("CAMP START")
                .setMessage("Are you sure to start the camp")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        checkLocation();
                        String action = "CS";
                        updateLocationDtTable(action);
                        if(updateScheduleStatus(scheduleId, "2")){
                                Globals.startNewActivity(mActivity, TodayScheduleActivity.class, false);
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Reassigns the value the field already holds, so the status stays 1.
                        scheduleStatus=1;
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * The order is the reverse of camp start: the status is set to 5 first, and the fix refresh
     * and the CE row happen only when that call returns true.
     */
    private void openDialogForCampEnd() {
        android.app.AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new android.app.AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new android.app.AlertDialog.Builder(mActivity);
        }
        builder.setTitle("CAMP END")
                .setMessage("Are you sure to end the camp")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (updateScheduleStatus(scheduleId, "5")) {
                            checkLocation();
                            String action = "CE";
                            updateLocationDtTable(action);
                            scheduleStatus = 5;
                            Globals.startNewActivity(mActivity, TodayScheduleActivity.class, false);
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        scheduleStatus=2;
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }


    /**
     * Yes stores status 4 and opens the dashboard when the call returns true. No restores status
     * 3, undoing the 4 set in onClick.
     */
    private void openDialogForCheck() {
        android.app.AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new android.app.AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new android.app.AlertDialog.Builder(mActivity);
        }
        builder.setTitle("SCHEDULE COMPLETED")
                .setMessage("Are you  completed all data collection and media collection?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (updateScheduleStatus(scheduleId, "4")) {
                            Globals.startNewActivity(mActivity, DashboardActivity.class, true);
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        scheduleStatus=3;
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Status 5 has two steps. While awarnessCampStatus is 1, Yes records an AC row, moves it to 2
     * and relabels the button, leaving the schedule status at 5. The next Yes sets status 3,
     * records TC and opens PendingDataCollectionActivity. When no awareness camp applies, this
     * second step runs directly.
     */
    private void openDialogForCheckforcampfullycompleted() {
        android.app.AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new android.app.AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new android.app.AlertDialog.Builder(mActivity);
        }

        String alertHead, alertMsg;
        if (awarnessCampStatus==1) {
            alertHead = "AWARENESS CAMP";
            alertMsg = "Start Awareness Camp? ";
        }else {
            alertHead = "CAMP TOTALLY COMPLETED";
            alertMsg = "Schedule camp trip is completed. " +
                    "Please complete your data collection part if it's pending.";
        }
        builder.setTitle(alertHead)
                .setMessage(alertMsg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        if (awarnessCampStatus==1) {
                            checkLocation();
                            String  action = "AC";
                            updateLocationDtTable(action);
                            awarnessCampStatus=2;
                            targetBtnChange();
                        } else{
                            if (updateScheduleStatus(scheduleId, "3")) {
                                checkLocation();
                                String action = "TC";
                                updateLocationDtTable(action);
                                Globals.startNewActivity(mActivity, PendingDataCollectionActivity.class, true);
                            }
                        }



                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /******************************** START FINGER PRINT CODE *****************************************************/

    public void grantPermission() {
        // Initializes the USB manager with this action string. checkForMorphoDevice calls it again
        // when devices lack permission, and nothing retries detection afterwards, so the user taps
        // the fingerprint control again.
        USBManager.getInstance().initialize(this, "com.example.user.marphoregistration.USB_ACTION");
    }


    /**
     * Enumerates attached sensors. A zero return with at least one device takes the first device
     * name (index 0) and opens it through gotoRegister. Zero devices shows a dialog whose OK only
     * closes it, while an enumeration error shows the SDK message and finishes the activity on OK.
     */
    private void generateSlId() {
        Integer numberFound = new Integer(0);

        int ret = this.morphoDevice.initUsbDevicesNameEnum(numberFound);
        if (ret == 0) {
            if (numberFound > 0) {
                this.sensorName = this.morphoDevice.getUsbDeviceName(0);
                this.gotoRegister();
            } else {
                final android.app.AlertDialog dlg1 = new android.app.AlertDialog.Builder(this).create();
                dlg1.setTitle("Finger Print");
                dlg1.setMessage("The device is not detected, or you have not asked USB permissions, please remove USB cable if connected. and try again.'");
                dlg1.setCancelable(false);
                dlg1.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        } );
                dlg1.show();
            }
        } else {
            android.app.AlertDialog dlg2 = new android.app.AlertDialog.Builder(this).create();

            dlg2.setTitle("Finger Print");
            dlg2.setMessage(ErrorCodes.getError(ret, this.morphoDevice.getInternalError()));
            dlg2.setCancelable(false);
            dlg2.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            dlg2.show();
        }
    }

    /**
     * Opens the chosen sensor, and on failure shows the SDK error and finishes on OK. On success
     * it stores the serial number in the shared ProcessInfo instance and closes the device here.
     * It then starts ProcessActivity for a result with code 201, which comes back through
     * onActivityResult.
     */
    private void gotoRegister() {
        int ret;

        ret = this.morphoDevice.openUsbDevice(this.sensorName, 0);
        if (ret != 0) {
            android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(this).create();
            dlg.setTitle(getResources().getString(R.string.app_name));
            dlg.setMessage(ErrorCodes.getError(ret, this.morphoDevice.getInternalError()));
            dlg.setCancelable(false);
            dlg.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            dlg.show();
        } else {

            ProcessInfo processInfo = ProcessInfo.getInstance();
            processInfo.setMSOSerialNumber(this.sensorName);
            this.morphoDevice.closeDevice();
            final Intent intent = new Intent(this, ProcessActivity.class);
            intent.putExtra("comeFrom", "login");
            startActivityForResult(intent, INTENT_FOR_FINGERPRINT);
        }
    }

    private void checkForMorphoDevice() {
        // Detection runs only when USB permission is already held; otherwise this call only
        // requests it.
        if (USBManager.getInstance().isDevicesHasPermission()) {
            generateSlId();
        } else {
            grantPermission();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates only the string coordinates; lat, lng and currentLocationTrack keep the values
        // from the last checkLocation call.
        latitude = String.valueOf(location.getLatitude());
        longitude =String.valueOf( location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops GPS updates whenever the screen stops, provided set-up created a manager.
        if (locationManager!=null)
        locationManager.removeUpdates(this);

    }
    /**
     * Set only by checkLocation; insertLatLongData writes these into tracking rows.
     */
    double lat,lng;

    /**
     * Writes a tracking row for the action only when the current fix is positive on both axes and
     * a previous row exists for this header; without a previous row nothing is recorded.
     * Coordinates equal to the previous row record distance 0, and otherwise distanceTo gives
     * metres from the previous point. For example, a move of 0.001 degrees of latitude records
     * roughly 111 m.
     */
    public void updateLocationDtTable(String action) {

        // Replaces the field with the last row; the null test below covers the case where no
        // earlier row exists.
        trackingDt=trackingDt.lastDataFromTrack(schedule_hd_id_main);
         if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)
                 && Double.parseDouble(latitude)>0 && Double.parseDouble(longitude)>0 && trackingDt!=null) {

             Location locationB = new Location("PreviousLocation");
             // The previous row's coordinate strings must parse as doubles, or parseDouble throws.
             locationB.setLatitude(Double.parseDouble(trackingDt.getLatitude()));
             locationB.setLongitude(Double.parseDouble(trackingDt.getLongitude()));

             Location locationA = new Location("currentLocation");
             locationA.setLatitude(Double.parseDouble(latitude));
             locationA.setLongitude(Double.parseDouble(longitude));

             if (locationA.getLatitude()==locationB.getLatitude() &&  locationA.getLongitude()==locationB.getLongitude()) {

                 // With equal points, a row is written only for a non-empty action.
                 if (!TextUtils.isEmpty(action))
                            insertLatLongData(0, action);

             }
             else {
                 insertLatLongData(locationA.distanceTo(locationB), action);
             }
         }
    }

    /**
     * Inserts a row with lat, lng, the distance and the action, then uploads pending tracking rows
     * when a network is available. Any exception from the checks or the insert is printed and
     * leaves isLatLongSubmit false, so no upload is tried. The positivity test reads the string
     * coordinates, while the stored values come from lat and lng.
     */
    void insertLatLongData(float distance,String action) {

        boolean isLatLongSubmit =false;
        try {
            if (schedule_hd_id_main.length()>0 && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)){
                if (Double.parseDouble(latitude)>0 && Double.parseDouble(longitude)>0)
                 isLatLongSubmit = trackingDt.insert(schedule_hd_id_main, String.valueOf(lat), String.valueOf(lng),String.valueOf(distance),action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isLatLongSubmit) {
            if (Globals.isNetworkAvailable(mActivity)) {
                try {
                    Sync sync = new Sync();
                    sync.postUploadTrackingDT();

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
