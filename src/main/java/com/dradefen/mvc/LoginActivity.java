/*
 * Login screen that prefills the stored active username, shows version text from PrefUtils, and
 * runs attemptLogin when the button is tapped with both fields non-empty. attemptLogin puts the
 * entered credentials into the shared Session, tries an offline check first, and falls back to a
 * network post only when a connection is available. Success on either path opens DashboardActivity
 * and closes this screen; every failure, including each of the three caught exceptions, ends in a
 * toast.
 */
package com.dradefen.mvc;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradefen.mvc.classes.User;
import com.dradefen.mvc.core.Globals;
import com.dradefen.mvc.core.PrefUtils;
import com.dradefen.mvc.core.Session;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class LoginActivity extends Activity {
    User u;
    ArrayList<String> user;
    private EditText mEmail, mPassword;
    private Button mLogin;
    TelephonyManager telephonyManager;
    /**
     * Shared singletons: Globals handles navigation and network checks, and Session holds the
     * entered credentials.
     */
    Globals g = Globals.getInstance();
    Session s = Session.getInstance();
    TextView et_version_update,tv_version_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mEmail = (EditText) findViewById(R.id.et_email);
        mPassword = (EditText) findViewById(R.id.et_password);

        et_version_update =(TextView) findViewById(R.id.et_version_update);
        String updateStatus=PrefUtils.getInstance().getVersion();
        et_version_update.setText(updateStatus);

        tv_version_code =(TextView) findViewById(R.id.tv_version_code);
        String versionCode=PrefUtils.getInstance().getVersionCode();
        tv_version_code.setText("Version - "+versionCode);

        u = new User();
        user = u.getActiveUser();
        // Index 0 holds the stored username and index 1 an empty password, as only the password's
        // hash is stored; the list is cleared once the fields are filled.
        if (user.size() > 0) {
            mEmail.setText(user.get(0).toString());
            mPassword.setText(user.get(1).toString());
            user.clear();
        }

        mLogin = (Button) findViewById(R.id.btn_login);
        mLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Both values are trimmed for this check only. Whitespace-only input is therefore
                // rejected, but attemptLogin reads the untrimmed text.
                String etEmail = mEmail.getText().toString().trim();
                String etPassword = mPassword.getText().toString().trim();

                if (!etEmail.isEmpty() && !etPassword.isEmpty()) {
                    LoginActivity.this.attemptLogin();
                } else {
                    Toast.makeText(getApplicationContext(), "Please check your username and password.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    private void attemptLogin() {
        u = new User();
        s.setData("USERNAME", mEmail.getText().toString());
        s.setData("PASSWORD", mPassword.getText().toString());

        try {
            // The offline check comes first, so a network post happens only when it fails and a
            // connection exists.
            if (u.offlineLogin()) {
                g.showActivity(DashboardActivity.class, getApplicationContext());
                // finish removes the login screen, so pressing Back from the dashboard does not
                // return here.
                finish();
            } else if (Globals.isNetworkAvailable(getApplicationContext())) {
                if (u.post()) {
                    g.showActivity(DashboardActivity.class, getApplicationContext());
                    finish();

                } else {
                    Toast.makeText(getApplicationContext(), "Please check your username and password.", Toast.LENGTH_LONG).show();
                }
            } else

            {
                Toast.makeText(getApplicationContext(), "Please enable internet connection to sync data.", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Login failed, please try again.", Toast.LENGTH_LONG).show();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag, which is cleared when InterruptedException is caught.
            Thread.currentThread().interrupt();
            Toast.makeText(getApplicationContext(), "Login failed, please try again.", Toast.LENGTH_LONG).show();
        } catch (ExecutionException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Login failed, please try again.", Toast.LENGTH_LONG).show();
        }
    }


}
