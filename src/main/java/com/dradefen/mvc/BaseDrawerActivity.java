/*
 * Shared shell for drawer screens: it inflates a base layout with a toolbar and a container, and
 * subclasses add their own layout to that container through setContentOfView.
 * DataCollectionActivity gets a back arrow and no drawer. Every other subclass gets a navigation
 * drawer whose header shows the stored block name and whose items launch other screens or log out.
 * The class also offers thin helpers that fetch the DBAdapter for the current activity and
 * delegate to model classes, plus a sync prompt and a check that the login preferences are filled.
 */
package com.dradefen.mvc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradefen.mvc.classes.Division;
import com.dradefen.mvc.classes.Member;
import com.dradefen.mvc.classes.Schedule;
import com.dradefen.mvc.classes.Species;
import com.dradefen.mvc.classes.TrackingHd;
import com.dradefen.mvc.classes.Treatment;
import com.dradefen.mvc.classes.Vehicle;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.core.PrefUtils;
import com.dradefen.mvc.libraries.DBAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseDrawerActivity extends AppCompatActivity {
    private Activity mActivity;
    Toolbar toolbarCustomTop;
    LinearLayout linear_parent;
    private int layoutId = 0;
    private NavigationView navigationView;
    private DrawerLayout drawer;
    /**
     * Set by each data helper from DBAdapter.getDBAdapterInstance before the model query runs.
     */
    public DBAdapter adapter;
    public TextView txt_block_name;
    List<Division> gp_division_list = new ArrayList<>();
    String title = "";
    /**
     * Set in init, before any subclass calls setContentOfView, which reads it to decide whether to
     * show the up arrow.
     */
    boolean isBackBtnShow = false;
    ArrayList<Schedule> schedulelist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_drwer);
        init();

    }

    private void init() {
        ToolBarCalling();
        // drawer and navigationView stay null for DataCollectionActivity, and onBackPressed guards
        // against that.
        if (this instanceof DataCollectionActivity) {
            this.isBackBtnShow = true;
        } else {
            drawerCall();
        }
    }

    private void drawerCall() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Binds the hamburger icon on the toolbar to the drawer. syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbarCustomTop, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);

        View header = navigationView.getHeaderView(0);
        txt_block_name = (TextView) header.findViewById(R.id.txt_block_name);
        // The header shows whatever block name is stored in preferences; logout clears it.
        String b_name = PrefUtils.getInstance().getBlockName();
        txt_block_name.setText(b_name);
        setUpNavigationView();

    }

    private void setUpNavigationView() {
        // mActivity here is the one passed to setContentOfView, so selections work only after a
        // subclass has called it.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull final MenuItem menuItem) {
                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {
                    case R.id.nav_dashboard:
                        Globals.startNewActivity(mActivity, DashboardActivity.class, false);
                        break;

                    case R.id.nav_datacollection:
                        Globals.startNewActivity(mActivity, PendingDataCollectionActivity.class, false);
                        break;

                    case R.id.nav_awareness:
                        Globals.startNewActivity(mActivity, AwarenessReportActivity.class, false);
                        break;

                    case R.id.nav_report:
                        Globals.startNewActivity(mActivity, ReportActivity.class, false);
                        break;

                    case R.id.nav_schedule:
                        Globals.startNewActivity(mActivity, ScheduleActivity.class, false);
                        break;

                    case R.id.nav_schedule_today:
                        Globals.startNewActivity(mActivity, TodayScheduleActivity.class, false);
                        break;

                    case R.id.nav_registration:
                        Globals.startNewActivity(mActivity, RegistrationActivity.class, false);
                        break;

                    // Logout empties the block id, block name and user id, which makes
                    // checkmasterDataAvialable return false. It then opens LoginActivity with the
                    // flag true, unlike the other items.
                    case R.id.nav_logout:

                        PrefUtils.getInstance().setBlockId("");
                        PrefUtils.getInstance().setBlockName("");
                        PrefUtils.getInstance().setUser_ID("");

                        Globals.startNewActivity(mActivity, LoginActivity.class, true);
                        break;
                }

                // Every selection builds a fresh toggle and replaces the drawer listener with it.
                // The two overrides only call super.
                ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(mActivity, drawer, toolbarCustomTop, R.string.openDrawer, R.string.closeDrawer) {
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        // Code here will be triggered once the drawer closes as we dont want anything to happen so we leave this blank
                        super.onDrawerClosed(drawerView);
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        // Code here will be triggered once the drawer open as we dont want anything to happen so we leave this blank

                        super.onDrawerOpened(drawerView);
                    }
                };

                //Setting the actionbarToggle to drawer layout
                drawer.setDrawerListener(actionBarDrawerToggle);

                //calling sync state is necessary or else your hamburger icon wont show up
                actionBarDrawerToggle.syncState();

                // Returning true shows the item as selected.
                return true;
            }
        });
    }

    private void ToolBarCalling() {
        //custom toolbar calling

        toolbarCustomTop = findViewById(R.id.toolbar);

        toolbarCustomTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setSupportActionBar(toolbarCustomTop);
        // Removes the toolbar's default start and end insets so custom content sits flush.
        toolbarCustomTop.setContentInsetsAbsolute(0, 0);
        linear_parent = (LinearLayout) findViewById(R.id.linear_parent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow, shown only for DataCollectionActivity, finishes the screen. Every
            // item, handled or not, returns true as consumed.
            case android.R.id.home:
                BaseDrawerActivity.this.finish();
                return true;
            default:
                return true;
        }
    }

    /**
     * Subclasses call this from onCreate after super.onCreate, because it needs the action bar set
     * and linear_parent found by init. It stores mActivity for the later helpers and adds the
     * inflated layout so that it fills the container.
     */
    protected void setContentOfView(int layoutId, Activity mActivity, String title) {
        getSupportActionBar().setTitle(title);
        if (isBackBtnShow) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        final LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = layoutId;
        this.mActivity = mActivity;
        linear_parent.addView(layoutinflater.inflate(layoutId, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onBackPressed() {
        // Back only closes an open drawer. super is not called, so back does not finish the
        // activity here.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        }
    }

    /**
     * A flag of 1 asks Member for the registration list, and any other value asks for all members.
     * mActivity must already be set by setContentOfView, since the adapter is fetched for it.
     */
    public List<Member> memberDataCall(int flag) {
        adapter = DBAdapter.getDBAdapterInstance(mActivity);
        List<Member> list = new ArrayList<Member>();
        Member member = new Member();
        if (flag == 1) {
            list = member.getAllMemberForRegistration();
        } else {
            list = member.getAllMember();
        }
        return list;
    }

    /**
     * This and the helpers below through divisionDataCall, except updateScheduleStatus, follow one
     * pattern. Each fetches the DBAdapter for mActivity into adapter and returns the model's
     * result, replacing the empty ArrayList made first.
     */
    public List<Vehicle> vechelDataCall() {
        List<Vehicle> list = new ArrayList<Vehicle>();
        adapter = DBAdapter.getDBAdapterInstance(mActivity);
        Vehicle vehicle = new Vehicle();
        list = vehicle.getAllVehicle();
        return list;
    }

    public List<Schedule> scheduleDataCall() {
        List<Schedule> list = new ArrayList<Schedule>();
        adapter = DBAdapter.getDBAdapterInstance(mActivity);
        Schedule schedule = new Schedule();
        list = schedule.getAllSchedule();
        return list;
    }

    /**
     * Returns the name string that TrackingHd produces for the flag and schedule id.
     */
    public String memberFormTrackHd(int flag, String schid) {
        adapter = DBAdapter.getDBAdapterInstance(mActivity);
        String name = "";
        name = new TrackingHd().memberFormTrackHd(flag, schid);
        return name;


    }

    public List<Species> getAllSpecies() {
        List<Species> list = new ArrayList<Species>();
        adapter = DBAdapter.getDBAdapterInstance(mActivity);
        Species species = new Species();
        list = species.getAllSpecies();
        return list;
    }

    public List<Treatment> getTreatmentByType(int flag, String caseid, String schid) {
        List<Treatment> treatmentlist = new ArrayList<Treatment>();
        adapter = DBAdapter.getDBAdapterInstance(mActivity);
        Treatment treatment = new Treatment();
        treatmentlist = treatment.getTreatmentByType(flag, caseid, schid);
        return treatmentlist;
    }

    /**
     * Passes the six values to Treatment's insert and returns its int result unchanged.
     */
    public int saveDataSampleCollection(String mem, String spes, String year, String rem, String status, String sid) {
        adapter = DBAdapter.getDBAdapterInstance(mActivity);
        return new Treatment().insert_schedule_treatment(mem, spes, year, rem, status, sid);
    }

    /**
     * Converts the int id to a String for TrackingHd and does not fetch the adapter first.
     */
    public boolean updateScheduleStatus(int id, String status) {
        return new TrackingHd().updateSchedule(String.valueOf(id), status);

    }

    public List<Division> divisionDataCall(int flag, String block_id) {
        List<Division> list = new ArrayList<Division>();
        adapter = DBAdapter.getDBAdapterInstance(mActivity);
        Division division = new Division();
        list = division.getAllDivisionById(flag, block_id);
        return list;
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch. Its single button finishes the
     * activity only when fromWhere is 1; any other value just closes the dialog.
     */
    public void commonPopUp(final int fromWhere) {

        AlertDialog.Builder builder;
        // The Material alert theme is requested only from Lollipop up, where it exists.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mActivity);
        }
        builder.setTitle("SCHEDULE STATUS ")
                .setMessage("You have to first Sync then proceed")

                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (fromWhere == 1) {
                            BaseDrawerActivity.this.finish();
                        }

                    }
                })

                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();


    }

    /**
     * True only when block id, user id and block name are all non-empty, and TextUtils.isEmpty
     * treats null as empty too. For example, after logout sets all three to "", this returns
     * false.
     */
    public static boolean checkmasterDataAvialable() {
        boolean isMasterDataOK = false;

        String blockId = PrefUtils.getInstance().getBlockId();
        String userid = PrefUtils.getInstance().getUser_ID();
        String blockName = PrefUtils.getInstance().getBlockName();
        isMasterDataOK = !TextUtils.isEmpty(blockId) && !TextUtils.isEmpty(userid) && !TextUtils.isEmpty(blockName);

        return isMasterDataOK;
    }
}
