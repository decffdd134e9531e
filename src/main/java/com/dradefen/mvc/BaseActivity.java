/*
 * Base for fingerprint-device screens. On creation it opens a MorphoSmart USB device and its first
 * database, or reuses the pair already held in the ProcessInfo singleton, and then publishes its
 * pair back there. Pausing cancels any live acquisition. Destruction stops acquisition, closes the
 * device and clears the shared slots, so the next screen opens the device again.
 */
package com.dradefen.mvc;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.core.ProcessInfo;
import com.morpho.morphosmart.sdk.MorphoDatabase;
import com.morpho.morphosmart.sdk.MorphoDevice;

public abstract class BaseActivity extends AppCompatActivity {
    static Globals g = Globals.getInstance();
    Context mContext;
    Activity mActivity;
    private static final String TAG = "BaseActivity";

    public MorphoDevice morphoDevice;
    public MorphoDatabase morphoDatabase;
    private ProcessInfo processInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        initializeParameter();

    }

    /**
     * Called from onCreate. If the open or getDatabase call returns non-zero the activity
     * finishes, yet the fields are still written to ProcessInfo at the end.
     */
    public void initializeParameter(){
        this.morphoDevice = new MorphoDevice();
        this.morphoDatabase = new MorphoDatabase();
        this.processInfo = ProcessInfo.getInstance();
        // The USB device is opened only when none is shared yet. Otherwise the shared, opened one
        // is used.
        if (ProcessInfo.getInstance().getMorphoDevice() == null) {
            String mSerialNumber = ProcessInfo.getInstance().getMSOSerialNumber();
            // The serial number comes from ProcessInfo. A return of 0 means the open succeeded,
            // and any other value finishes the activity.
            int ret = this.morphoDevice.openUsbDevice(mSerialNumber, 0);

            if(ret == 0){
                // Loads database index 0 into morphoDatabase.
                ret = this.morphoDevice.getDatabase(0, this.morphoDatabase);
                Log.d("test", "ret " + ret);
                if ( ret != 0) {
                    Log.d("test", "calling finish");
                    finish();
                }
            }else{
                Log.d("test", "calling finish second if");
                finish();
            }
        } else {
            this.morphoDevice = ProcessInfo.getInstance().getMorphoDevice();
            this.morphoDatabase = ProcessInfo.getInstance().getMorphoDatabase();
        }
        this.processInfo.setMorphoDevice(this.morphoDevice);
        this.processInfo.setMorphoDatabase(this.morphoDatabase);
    }


    /**
     * Clears the started flag, and cancels live acquisition on the shared device only while a
     * biometric command is running.
     */
    public void stop() {
        Log.e(TAG,"Base Activity On Stop");
        ProcessInfo.getInstance().setStarted(false);
        if (ProcessInfo.getInstance().isCommandBioStart()) {
            ProcessInfo.getInstance().getMorphoDevice().cancelLiveAcquisition();
        }
    }


    protected void alert(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                return;
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onPause() {
        Log.e(TAG,"Process Activity On Pause");
        // Cancels acquisition only when the process is started, then blocks this thread for one
        // second before the activity pauses.
        if (morphoDevice != null && ProcessInfo.getInstance().isStarted()) {
            morphoDevice.cancelLiveAcquisition();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.e(TAG, "onPause: ", e);
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG,"Process Activity On Destroy");
        closeDeviceAndFinishActivity();
    }

    /**
     * The finally block always empties ProcessInfo's device and database and sets the selected
     * index to -1, even when closing throws. This makes initializeParameter in the next screen
     * open a fresh device.
     */
    public void closeDeviceAndFinishActivity() {
        try {
            if (ProcessInfo.getInstance().isStarted()) {
                stop(); // to stop live acquisition

            }
            morphoDevice.closeDevice();
        }
        catch (Exception e){
            Log.e("ERROR",e.toString());
        }
        finally {
            ProcessInfo.getInstance().setMorphoDevice(null);
            ProcessInfo.getInstance().setMorphoDatabase(null);
            ProcessInfo.getInstance().setDatabaseSelectedIndex(-1);

        }

    }
}
