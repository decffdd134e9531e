/*
 * Lists members in a RecyclerView and, when a row is tapped, starts fingerprint registration for
 * that member. The tap stores the row position in selectedPosition and runs checkForMorphoDevice.
 * Without USB permission it only asks for permission again, so the user must tap once more. With
 * permission, generateSlId enumerates USB sensors and puts the first one's name into sensorName.
 * gotoRegister then opens that sensor, records the name in ProcessInfo, closes it and starts
 * ProcessActivity with the member's id, name, designation and a registration marker. The shared
 * MorphoDevice serves both steps, and a failing return code shows a dialog instead of moving on.
 */
package com.dradefen.mvc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dradefen.mvc.adaptor.ToDayMemberAdaptor;
import com.dradefen.mvc.classes.Member;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.core.ProcessInfo;
import com.dradefen.mvc.interfaces.ToDayUser;
import com.morpho.android.usb.USBManager;
import com.morpho.morphosmart.sdk.ErrorCodes;
import com.morpho.morphosmart.sdk.MorphoDevice;

import java.util.List;

public class RegistrationActivity extends BaseDrawerActivity {

    Activity mActivity;
    private RecyclerView recycler_member;

    List<Member> memberList;
    ToDayMemberAdaptor toDayMemberAdaptor;
    /**
     * Row index from the adapter's last tap. gotoRegister reads it to pick the member from
     * memberList, so it must stay within that list's bounds.
     */
    int selectedPosition;
    MorphoDevice morphoDevice;
    boolean isRegistrationCheck = false;
    /**
     * Empty until generateSlId finds a sensor. After that it names the device to open and is saved
     * as the serial number.
     */
    private String sensorName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentOfView(R.layout.activity_registration,mActivity,"Registration");
        morphoDevice = new MorphoDevice();
        grantPermission();
        // Loads memberList before initView, which hands that list to the adapter.
        callAllData();
        initView();

    }

    public void grantPermission() {
        // Registers this activity with the USB manager under the given action name.
        // checkForMorphoDevice calls this again whenever permission is still missing.
        USBManager.getInstance().initialize(this, "com.example.user.marphoregistration.USB_ACTION");
    }

    void callAllData() {
        memberList = memberDataCall(1);
    }

    void initView() {
        recycler_member = (RecyclerView) findViewById(R.id.recycler_member);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recycler_member.setLayoutManager(layoutManager);

        toDayMemberAdaptor = new ToDayMemberAdaptor(mActivity, memberList, 1, new ToDayUser() {
            @Override
            public void getData(int position, boolean isChecked) {
                selectedPosition = position;
                checkForMorphoDevice();
            }

        });
        recycler_member.setAdapter(toDayMemberAdaptor);

    }




    private void generateSlId() {
        Integer numberFound = new Integer(0);

        // A zero return is taken as success, and the device count is then read from numberFound.
        // Any other code goes to the error branch.
        int ret = morphoDevice.initUsbDevicesNameEnum(numberFound);

        if (ret == 0) {
            if (numberFound.intValue() > 0) {
                // When several sensors are found, only the first is used.
                sensorName = morphoDevice.getUsbDeviceName(0);
                gotoRegister();
            } else {
                // No sensor was found. The dialog's OK does nothing, so the activity stays open
                // and the user can tap a row again.
                AlertDialog al = new AlertDialog.Builder(this).create();
                al.setTitle("Finger Print");
                al.setMessage("The device is not detected, or you have not asked USB permissions, please remove USB cable if connected. and try again.'");
                al.setCancelable(false);
                al.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                al.show();


            }
        } else {
            // Enumeration failed. ErrorCodes.getError turns the return code and the device's
            // internal error into text, and OK closes this activity.
            AlertDialog al = new AlertDialog.Builder(this).create();
            al.setTitle("Finger Print");
            al.setMessage(ErrorCodes.getError(ret, morphoDevice.getInternalError()));
            al.setCancelable(false);
            al.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();


                        }

                    });
            al.show();
        }
    }


    private void checkForMorphoDevice() {
        if (USBManager.getInstance().isDevicesHasPermission()) {
            generateSlId();
        } else {
            grantPermission();
        }
    }

    private void gotoRegister() {
        // A nonzero return means the sensor could not be opened, and the dialog's OK then closes
        // this activity.
        int ret = morphoDevice.openUsbDevice(sensorName, 0);
        if (ret != 0) {
            AlertDialog al = new AlertDialog.Builder(this).create();
            al.setTitle(getResources().getString(R.string.app_name));
            al.setMessage(ErrorCodes.getError(ret, morphoDevice.getInternalError()));
            al.setCancelable(false);
            al.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();


                        }

                    });
            al.show();
        } else {
            ProcessInfo.getInstance().setMSOSerialNumber(sensorName);
            // The sensor is closed before leaving, so this screen does not keep it open while
            // ProcessActivity runs.
            morphoDevice.closeDevice();
            Bundle b = new Bundle();
            b.putString("memberID",String.valueOf(memberList.get(selectedPosition).getId()));
            b.putString("name",memberList.get(selectedPosition).getName());
            b.putString("designation",memberList.get(selectedPosition).getDesignation());
            // Tells ProcessActivity that it was reached from registration.
            b.putString("comeFrom","registration");
            Globals.startNewActivity(this, ProcessActivity.class, b, false);


        }
    }

}
