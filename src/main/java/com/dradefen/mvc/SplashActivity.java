/*
 * Runs the startup sequence: it asks for phone state and location permissions, records the device
 * id, reports the app version to the server and then opens LoginActivity. loadIMEI and
 * onRequestPermissionsResult go round until the permissions are settled. Every way forward goes
 * through loadDeviceId, which stores the id in Session and PrefUtils only when phone state is
 * granted. loadDeviceId then calls allServiceCall, so the version request built in
 * webCallForVersion can read DEVICE_ID from Session. allServiceCall also starts HttpCommunication
 * and a background thread that fills the progress bar and finally posts the switch to
 * LoginActivity to the main-thread handler. None of this waits for the version response.
 */
package com.dradefen.mvc;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradefen.mvc.core.Constants;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.core.PrefUtils;
import com.dradefen.mvc.core.Session;
import com.dradefen.mvc.imageupload.retrofit.RestService;
import com.dradefen.mvc.libraries.HttpCommunication;
import com.dradefen.mvc.model.versionupdate.VersionUpdate;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    /**
     * Used inside dialog listeners, where this would refer to the listener, to build dialogs and
     * request permissions for this activity.
     */
    Activity mActvity;
    /**
     * The Application object, later passed as the context to showActivity when LoginActivity is
     * opened.
     */
    private Context context;
    HttpCommunication hc;
    Globals g = Globals.getInstance();
    Session s = Session.getInstance();
    ProgressBar loading;
    private static final String TAG = "SplashActivity";
    /**
     * Any value works here as long as the permission request and the result check use the same
     * one.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 105;
    TelephonyManager telephonyManager;
    TextView version;
    int versionCode = 0;
    String versionName = "";
    String versionNumber = "";
    String newVersion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActvity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = getApplication();
        // Starts the permission chain that ends in allServiceCall.
        loadIMEI();
    }

    /**
     * Declining with Cancel makes no permission request; the start goes on without them.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(mActvity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadDeviceId();
                    }
                })
                .create()
                .show();
    }

    /**
     * Only the phone state permission decides whether an explanation is shown first. Location has
     * no rationale check of its own.
     */
    public void loadIMEI() {
        // Check whether any of the phone state and location permissions is not granted yet.
        if (ActivityCompat.checkSelfPermission(SplashActivity.this, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, android.Manifest.permission.READ_PHONE_STATE)) {
                // Show an explanation to the user asynchronously
                showMessageOKCancel("You need to allow access to Phone State.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Request the phone state and location permissions.
                                ActivityCompat.requestPermissions(mActvity, new String[]{android.Manifest.permission.READ_PHONE_STATE,
                                                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                            }
                        });

            } else {
                // Permissions have not been granted yet. Request them directly.
                ActivityCompat.requestPermissions(SplashActivity.this, new String[]{android.Manifest.permission.READ_PHONE_STATE,
                                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
            }
        } else {
            // All of the permissions are already granted.
            loadDeviceId();
        }
    }

    private void loadDeviceId(){
        telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        // The id is stored only when READ_PHONE_STATE itself is granted. A refused permission also
        // leads here, and the id is then skipped.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // Session holds the id for the version request and for later screens that read
            // DEVICE_ID, and PrefUtils gets the same value.
            s.setData("DEVICE_ID", telephonyManager.getDeviceId());
            PrefUtils.getInstance().setDeviceId(telephonyManager.getDeviceId());
        }
        allServiceCall();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE) {
            // Unless all three permissions come back granted, loadIMEI runs again while the phone
            // state may still be asked for. An empty result, as when the request is interrupted,
            // also goes back to loadIMEI. Startup moves on only through loadDeviceId.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                loadDeviceId();
            }else if (grantResults.length == 0 || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE)) {
                loadIMEI();
            }else{
                // For example, phone state granted but a location permission denied lands here,
                // because no rationale is due for a granted permission, and the id is still
                // stored. Phone state denied with no rationale due also lands here, and the id is
                // skipped.
                loadDeviceId();
            }
        }
    }

    /**
     * Sends the device id and the version name. They are wrapped the same way as other requests,
     * through Globals.jsonObject with WS_VERSION_UPDATED_DATA.
     */
    private void webCallForVersion() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put("device",s.getData("DEVICE_ID"));
            jsonObject.put("version",versionName);
            jsonArray.put(jsonObject);
            JSONObject send = new Globals().jsonObject(Constants.WS_VERSION_UPDATED_DATA, jsonArray);
            webServiceCall(send);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void webServiceCall(JSONObject send) {
        RequestBody body = null;
        try {
            // If re-parsing throws, body stays null and the call is still made.
            String jsonReceive = new JSONObject(String.valueOf(send)).toString();
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonReceive);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RestService.getInstance().restInterface.versionCall(body).enqueue(new Callback<VersionUpdate>() {
            @Override
            public void onResponse(Call<VersionUpdate> call, Response<VersionUpdate> response) {
                // On status 200 the message field is saved as the version. Other codes and
                // failures are ignored, and startup does not wait for either.
                if (response.code() == 200) {
                    String version = response.body().getMessage();
                    PrefUtils.getInstance().setVersion(version);
                }

            }

            @Override
            public void onFailure(Call<VersionUpdate> call, Throwable t) {

            }
        });
    }

    private void allServiceCall() {
        try {
            // If the package lookup throws, versionCode and versionName keep their defaults of
            // zero and empty. The version request is then sent with that empty name.
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            // The version name is what gets stored here, whatever the setter's name says, and it
            // is read back below for the label.
            PrefUtils.getInstance().setVersionCode(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Asked once the device id and the version name are known.
        webCallForVersion();
        version = (TextView) findViewById(R.id.version);

        String code = PrefUtils.getInstance().getVersionCode();
        // For example, a version name of 1.2 shows Updated version - 1.2.
        version.setText("Updated version - "+code);
        hc = new HttpCommunication();
        hc.setContext(getApplicationContext());
        // Started here and not waited for, so the splash timing below runs independently of it.
        hc.execute();

        loading = (ProgressBar) findViewById(R.id.loading);
        loading.setProgress(0);
        // The loop steps i through 0, 4, ..., 96, which is 25 pauses of 100 ms, and then a
        // one-second pause follows. LoginActivity therefore opens about 3.5 seconds after the
        // thread starts.
        final Thread t = new Thread() {
            @Override
            public void run() {
                loading.setProgress(0);
                int i = 0;
                while (i < 100) {
                    loading.setProgress(i);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i += 4;
                }
                loading.setProgress(100);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Navigation is posted to the handler so that starting LoginActivity and finishing
                // this one happen on the main thread, not on this worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        g.showActivity(LoginActivity.class, context);
                        // Finishing removes the splash, so going back from LoginActivity does not
                        // return here.
                        closeActivity();
                    }
                });
            }
        };
        t.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Created when the activity is constructed on the main thread, so it posts to the main
     * thread's message queue.
     */
    private Handler handler = new Handler();
}
