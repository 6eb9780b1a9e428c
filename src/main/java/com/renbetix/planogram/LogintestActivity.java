/*
 * Shows the signed-in user's stored email and session ID, plus a device identifier, in three text
 * views that onCreate fills once. The email and session ID come from the "myPref" preferences, and
 * the identifier comes from getDeviceImei. Pressing Back sends the user to the home screen and
 * ends the process.
 */
package com.renbetix.planogram;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class LogintestActivity extends AppCompatActivity {

    TextView email,imei,session;
    SharedPreferences sharedpreferences;
    public static final String myPreference = "myPref";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logintest);

        sharedpreferences = getSharedPreferences(myPreference, Context.MODE_PRIVATE);

        email = findViewById(R.id.email);
        imei = findViewById(R.id.imei);
        session = findViewById(R.id.session);

        // getString returns the given default, an empty string, when the key has never been
        // stored, so a missing session ID or email shows as blank text.
        String sessionId = sharedpreferences.getString("sessionID","");
        String deviceImei = getDeviceImei();
        String userEmail = sharedpreferences.getString("email","");
        email.setText(userEmail);
        session.setText(sessionId);
        imei.setText(deviceImei);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The home intent is started before finish so the launcher comes to the front, and
        // System.exit(0) then ends the whole process, not just this activity.
        startActivity(intent);
        finish();
        System.exit(0);
    }

    /**
     * Reads the telephony device ID. If that call throws, it falls back to the "IMEI_GUID" value
     * saved in the same preferences, or an empty string if none is stored.
     */
    private String getDeviceImei() {
        String deviceUniqueIdentifier = null;
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceUniqueIdentifier = tm.getDeviceId();
        } catch (Exception e) {
            // Fall back to the stored identifier when the device id can't be read
            deviceUniqueIdentifier = sharedpreferences.getString("IMEI_GUID","");
        }
        return deviceUniqueIdentifier;
    }
}
