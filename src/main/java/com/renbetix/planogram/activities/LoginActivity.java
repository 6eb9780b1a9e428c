/*
 * Signs a user in by email against a remote login service and opens MainActivity on success. On
 * start it reads the saved session id, status code and email from private preferences; if all
 * three are present it retries sign-in in the background without input. Otherwise the user types
 * an email and presses the button. Both paths run the loginAttempt task, which sends the device
 * id, email, time and session id as a query string, saves the fields returned for each status
 * code, and picks either navigation or a message. The task runs on a worker thread, and its
 * onPostExecute reads the activity fields it set there.
 */
package com.renbetix.planogram.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.renbetix.planogram.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * The base address ends in '?', so loginAttempt can append the encoded query string directly.
     * makeRequest posts to it unchanged and sends its data in the body.
     */
    private static String url = "http://203.0.113.10/MobileAppCommonAPI/api/Login?";
    SharedPreferences sharedpreferences;
    /**
     * Name of the private preferences file. The keys used in it are IMEI_GUID, sessionID,
     * statusCode, email, name and userID.
     */
    public static final String myPreference="myPref";
    /**
     * Request code checked in onRequestPermissionsResult. The permission request in onCreate is
     * made with the code below.
     */
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 999;
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE=1024;
    private TelephonyManager mTelephonyManager;

    private EditText mEmailView;
    /**
     * Device identifier sent as deviceId or deviceCode. getDeviceImei refreshes it before each
     * request.
     */
    private String iMEI;
    /**
     * True when the user pressed the button. It chooses which success branch may open MainActivity
     * and whether a failure message is shown.
     */
    private boolean manualLogin;
    private String strEmail;
    /**
     * Session id as stored when onCreate ran. It is compared with the stored value after a
     * response to decide whether the automatic sign-in may proceed.
     */
    private String strSessionId;
    private String strStatusCode;
    private Context context;
    private Activity activity;
    HttpHandler httpHandler;
    /**
     * Message for the last failed attempt. The background task sets it and onPostExecute shows it.
     */
    private String strComment;
    private String name;
    private String email;
    /**
     * Last status string from the server, or "" after a failed request. The worker thread writes
     * it and the UI thread reads it.
     */
    private String statusCode;
    private int responseCode;
    private String result;
    private String sessionID;
    private String userID;
    /**
     * Created just before each task starts and dismissed in that task's onPostExecute.
     */
    private ProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login);
            context = this;
            activity = this;
            mEmailView = findViewById(R.id.LoginUserName);
            Button button = findViewById(R.id.Login);
            addClickEffect(button);
            sharedpreferences = getSharedPreferences(myPreference,
                    Context.MODE_PRIVATE);
            // A random UUID is saved on first launch and kept as the fallback device id. It is
            // replaced only after the preferences are cleared, which a 405 response does.
            if (!sharedpreferences.contains("IMEI_GUID"))
                sharedpreferences.edit().putString("IMEI_GUID", UUID.randomUUID().toString()).commit();
            httpHandler = new HttpHandler(this.context);
            manualLogin = false;

            // Before Android 6.0 permissions are granted at install, so no runtime request is made
            // there. If either permission is missing both are requested, and the device id is read
            // later.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                        checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                } else {

                    getDeviceImei();
                }
            }

            // When offline this only shows a toast. The button listener below is still attached.
            if (httpHandler.isOnline()) {
                strSessionId = sharedpreferences.getString("sessionID", "");
                strStatusCode = sharedpreferences.getString("statusCode", "");
                strEmail = sharedpreferences.getString("email", "");
                statusCode = strStatusCode;
                // Within this class, email is written only by a 200 response, so this automatic
                // path needs an earlier successful sign-in.
                if (!strSessionId.isEmpty() && !strStatusCode.isEmpty() && !strEmail.isEmpty()) {
                    try {
                        mProgress = new ProgressDialog(context);
                        mProgress.setTitle("Loading...");
                        mProgress.setMessage("Please wait...");
                        mProgress.setCancelable(false);
                        mProgress.setIndeterminate(true);
                        mProgress.show();
                        // The email field is empty at this point, so the request falls back to the
                        // stored email.
                        new loginAttempt().execute();
                    }catch (Exception ex) {Log.e("LOGIN", ex.toString());
                    }
                    // execute() returns at once, so this reads the status stored before the new
                    // response arrives. onPostExecute later sets manualLogin again from the actual
                    // result.
                    if (sharedpreferences.getString("statusCode", "").equals("200")) {
                        manualLogin = false;
                    } else {
                        manualLogin = true;
                    }
                } else {
                    manualLogin = true;
                }
            } else {
                Toast.makeText(this, "No connection found.", Toast.LENGTH_SHORT).show();
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (httpHandler.isOnline()) {

                        // Reset errors.
                        mEmailView.setError(null);
                        // Store values at the time of the login attempt.
                        String EmailAddress = mEmailView.getText().toString();
                        boolean cancel = false;
                        View focusView = null;
                        manualLogin = false;
                        // Check for a valid email address.
                        if (TextUtils.isEmpty(EmailAddress)) {
                            mEmailView.setError(getString(R.string.error_field_required));
                            focusView = mEmailView;
                            cancel = true;
                        } else if (!isEmailValid(EmailAddress)) {
                            mEmailView.setError(getString(R.string.error_invalid_email));
                            focusView = mEmailView;
                            cancel = true;
                        }
                        if (cancel) {
                            // There was an error; don't attempt login and focus the first
                            // form field with an error.
                            focusView.requestFocus();
                        } else {
                            // Hides the keyboard so it does not cover the progress dialog or the
                            // result dialog.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(
                                    mEmailView.getWindowToken(), 0);

                            // Setting this makes a 200 response open MainActivity whatever the
                            // session id is, and makes failures show a message.
                            manualLogin = true;
                            mProgress = new ProgressDialog(context);
                            mProgress.setTitle("Authenticating...");
                            mProgress.setMessage("Please wait...");
                            mProgress.setCancelable(false);
                            mProgress.setIndeterminate(true);
                            mProgress.show();
                            new loginAttempt().execute();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, "No connection found.", Toast.LENGTH_SHORT).show();
                    }
                }
            });}catch (Exception ex) {Log.e("LOGIN", ex.toString());
        }

    }

    /**
     * Gives a view a pressed look. A copy of its background tinted with translucent black is shown
     * while pressed, and the original background is shown otherwise.
     */
    @SuppressLint("NewApi")
    void addClickEffect(View v) {
        try {
            final Drawable d = v.getBackground();
            @SuppressWarnings("deprecation")
            final Drawable filled = v.getBackground().getConstantState()
                    .newDrawable();
            // mutate() keeps the colour filter on this copy only, so the original drawable shared
            // through its constant state is not tinted.
            filled.mutate();
            // if you use Color.RED instead of Color.argb it will takeover the
            // transparency while clicking
            filled.setColorFilter(Color.argb(50, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, filled);
            // An empty state set matches every state. StateListDrawable uses the first matching
            // entry, so this entry must come after the pressed one.
            states.addState(new int[]{}, d);
            // setBackground exists only from API 16. Below that the background is left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                v.setBackground(states);
            }
        }catch (Exception ex) {
            Log.e("LOGIN", ex.toString());
        }
    }

    /**
     * Sends a JSON body by POST, parses the JSON reply, saves fields for each status code and then
     * picks navigation or a message as loginAttempt does. It returns the raw body, or null if the
     * exchange failed. A missing key or non-JSON reply throws JSONException to the caller.
     */
    public String makeRequest() throws JSONException {
        getDeviceImei();
        // Time in whole seconds, so 5,999 ms becomes 5.
        long unixTime = System.currentTimeMillis() / 1000L;
        JSONObject loginDetail = new JSONObject();
        loginDetail.put("deviceCode", iMEI);
        // Uses the typed email, or the stored one when the field is empty.
        loginDetail.put("emailAddress", mEmailView.getText().length() > 0 ? mEmailView.getText().toString() : sharedpreferences.getString("email", ""));
        loginDetail.put("loginDateTime", unixTime);
        loginDetail.put("sessionId", sharedpreferences.getString("sessionID", ""));
        String jsonreq = loginDetail.toString();
        String result = null;
        try {
            URL url= new URL(LoginActivity.url);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();


            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");

            urlConnection.setRequestMethod("POST");
            urlConnection.connect();

            OutputStream outputStream=urlConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));

            bufferedWriter.write(jsonreq);
            // Closing the writer flushes the body. Reading the input stream afterwards completes
            // the exchange.
            bufferedWriter.close();
            outputStream.close();

            String line = "";
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    urlConnection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            result = sb.toString();

            JSONObject result_json = new JSONObject(result);
            // A 200 reply saves status, email and first name but no session id, so the stored
            // session id stays as it was.
            if (result_json.getString("statusCode").equals("200")) {
                statusCode = "200";
                email = result_json.getString("emailAddress");
                name = result_json.getString("firstName");
                sharedpreferences.edit().putString("statusCode", statusCode).commit();
                sharedpreferences.edit().putString("email", email).commit();
                sharedpreferences.edit().putString("name", name).commit();
                //1 - exist user with valid email address
            } else if (result_json.getString("statusCode").equals("400")) {
                //2 -the user registered but email address haven't confirm
                sessionID = result_json.getString("sessionId");
                // The 400 to 404 branches all save the same three values: session id, user id and
                // status.
                userID = result_json.getString("userId");
                statusCode = result_json.getString("statusCode");
                sharedpreferences.edit().putString("sessionID", sessionID).commit();
                sharedpreferences.edit().putString("userID", userID).commit();
                sharedpreferences.edit().putString("statusCode", statusCode).commit();
            } else if (result_json.getString("statusCode").equals("401")) {
                //3 - account not exist in db
                statusCode = result_json.getString("statusCode");
                sessionID = result_json.getString("sessionId");
                userID = result_json.getString("userId");
                sharedpreferences.edit().putString("sessionID", sessionID).commit();
                sharedpreferences.edit().putString("userID", userID).commit();
                sharedpreferences.edit().putString("statusCode", statusCode).commit();
            } else if (result_json.getString("statusCode").equals("402")) {

                statusCode = result_json.getString("statusCode");
                sessionID = result_json.getString("sessionId");
                userID = result_json.getString("userId");
                sharedpreferences.edit().putString("sessionID", sessionID).commit();
                sharedpreferences.edit().putString("userID", userID).commit();
                sharedpreferences.edit().putString("statusCode", statusCode).commit();
            } else if (result_json.getString("statusCode").equals("403")) {

                statusCode = result_json.getString("statusCode");
                sessionID = result_json.getString("sessionId");
                userID = result_json.getString("userId");
                sharedpreferences.edit().putString("sessionID", sessionID).commit();
                sharedpreferences.edit().putString("userID", userID).commit();
                sharedpreferences.edit().putString("statusCode", statusCode).commit();
            } else if (result_json.getString("statusCode").equals("404")) {

                statusCode = result_json.getString("statusCode");
                sessionID = result_json.getString("sessionId");
                userID = result_json.getString("userId");
                sharedpreferences.edit().putString("sessionID", sessionID).commit();
                sharedpreferences.edit().putString("userID", userID).commit();
                sharedpreferences.edit().putString("statusCode", statusCode).commit();
            } else if (result_json.getString("statusCode").equals("405")) {
                // 405 wipes every preference, including IMEI_GUID. statusCode is not reassigned
                // here, so the checks below see its earlier value.
                sharedpreferences.edit().clear().commit();

            }
        } catch (UnsupportedEncodingException e) {
            Log.e("LOGIN", e.toString());
        } catch (IOException e) {
            Log.e("LOGIN", e.toString());
            // An empty status matches none of the branches below, so only strComment, holding the
            // exception text, reports the failure.
            statusCode = "";
            strComment = e.toString();
        }

        // Automatic path: succeeds only when the stored session id still equals the one read in
        // onCreate.
        if (statusCode.equals("200") && TextUtils.equals(strSessionId, sharedpreferences.getString("sessionID", "")) && manualLogin == false) {
            strComment = "";
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);

        } else if (statusCode.equals("200") && manualLogin) {
            strComment = "";
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);

        } else if (statusCode.equals("400")) {
            strComment = "Kindly verify your email address.";

        } else if (statusCode.equals("401")) {
            strComment = "Email address hasn't register in OPS Portal.";

        } else if (statusCode.equals("402")) {
            strComment = "Email address had been used on another device. Kindly verify your email address if you wish to use this email on this device.";

        } else if (statusCode.equals("403")) {
            strComment = "Multiple email address had been used on this device. Kindly verify your email address if you wish to use this email on this device.";

        } else if (statusCode.equals("404")) {
            strComment = "Verification email sent. Kindly verify your email address.";

        }
        return result;
    }
    /**
     * Runs makeRequest on a worker thread and, on the UI thread, shows a toast for a failed manual
     * sign-in. attemptLogin starts it.
     */
    class loginRequest extends AsyncTask<Void, String, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try{
                makeRequest();
            }catch (Exception ex) {Log.e("LOGIN", ex.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try{
                super.onPostExecute(result);
                    // Shows a message only for manual attempts, so a failed automatic attempt just
                    // closes the progress dialog.
                    if (manualLogin && (!statusCode.equals("200"))) {

                        Toast.makeText(LoginActivity.this, strComment, Toast.LENGTH_SHORT).show();
                    }
                // mProgress must already exist here. If it does not, the call throws and the catch
                // only logs the error.
                mProgress.dismiss();
            }catch (Exception ex) {Log.e("LOGIN", ex.toString());
            }
        }
    }

    private void attemptLogin() {
        new loginRequest().execute();
    }

    /**
     * Only checks that the text contains '@'. It does not look at the parts on either side.
     */
    private boolean isEmailValid(String email) {
        return email.contains("@");
    }


    /**
     * Reacts only to the request code PERMISSIONS_REQUEST_READ_PHONE_STATE. grantResults[0] is the
     * result for the first permission in that request.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode){
            case PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Allow function call
                    getDeviceImei();
                }
            }
        }
    }

    /**
     * Reads the telephony device id. If the call throws, for example because the phone-state
     * permission is missing, it uses the stored random GUID instead.
     */
    private void getDeviceImei(){
        try
        {
            mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            iMEI = mTelephonyManager.getDeviceId();
        }catch (Exception ex){
            iMEI =  sharedpreferences.getString("IMEI_GUID", "");
        }
    }

    /**
     * Sends the user to the home screen, then finishes this activity and ends the process.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            finish();
            System.exit(0);
        }catch (Exception ex) {Log.e("LOGIN", ex.toString());
        }
    }

    /**
     * Main sign-in task, started by onCreate and by the button. The worker thread builds a
     * query-string request, saves the reply and picks navigation or a message. onPostExecute then
     * shows any failure in a dialog.
     */
    class loginAttempt extends AsyncTask<Void, String, Void>  {

        @Override
        protected Void doInBackground(Void... params) {

            try {

                getDeviceImei();
                long unixTime = System.currentTimeMillis() / 1000L;
                try {

                    // Uri.Builder percent-encodes each value, so an email such as "a+b@c" is sent
                    // safely. getEncodedQuery returns only the part after '?'.
                    String parameter = new Uri.Builder()
                            .appendQueryParameter("deviceId", iMEI)
                            .appendQueryParameter("appCode", "APP5")
                            .appendQueryParameter("emailAddress", mEmailView.getText().length() > 0 ? mEmailView.getText().toString() : sharedpreferences.getString("email", ""))
                            .appendQueryParameter("loginDateTime", String.valueOf(unixTime))
                            .appendQueryParameter("sessionId", sharedpreferences.getString("sessionID", "")).build()
                            .getEncodedQuery();


                    // The base address already ends with '?', giving for example
                    // ...Login?deviceId=...&appCode=APP5&...
                    URL url = new URL(LoginActivity.url + parameter);

                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Caching is turned off so every attempt reaches the server.
                    connection.setUseCaches(false);
                    connection.setDefaultUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.connect();

                    // getResponseCode sends the request and waits for the reply status.
                    responseCode = connection.getResponseCode();
                    if (responseCode == 200) {
                        BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                        StringBuilder sb = new StringBuilder();
                        String line = null;

                        while ((line = rd.readLine()) != null) {
                            sb.append(line);
                            // The newlines added here do not matter, because the JSON parser
                            // ignores whitespace between tokens.
                            sb.append("\n");
                        }

                        rd.close();
                        result = sb.toString();

                    }
                    else {
                        // Any non-200 HTTP reply leaves an empty body. new JSONObject("") then
                        // throws, and the catch below turns that into status "".
                        result = "";
                    }
                    JSONObject result_json = new JSONObject(result);
                    // Unlike makeRequest, a 200 reply here also saves the returned session id, and
                    // the name is read from the key "Name".
                    if (result_json.getString("statusCode").equals("200")) {
                        statusCode = "200";
                        email = result_json.getString("emailAddress");
                        name = result_json.getString("Name");
                        sessionID = result_json.getString("sessionId");
                        sharedpreferences.edit().putString("sessionID", sessionID).commit();
                        sharedpreferences.edit().putString("statusCode", statusCode).commit();
                        sharedpreferences.edit().putString("email", email).commit();
                        sharedpreferences.edit().putString("name", name).commit();
                        //1 - exist user with valid email address
                    } else if (result_json.getString("statusCode").equals("400")) {
                        //2 -the user registered but email address haven't confirm
                        sessionID = result_json.getString("sessionId");
                        userID = result_json.getString("userId");
                        statusCode = result_json.getString("statusCode");
                        sharedpreferences.edit().putString("sessionID", sessionID).commit();
                        sharedpreferences.edit().putString("userID", userID).commit();
                        sharedpreferences.edit().putString("statusCode", statusCode).commit();
                    } else if (result_json.getString("statusCode").equals("401")) {
                        //3 - account not exist in db
                        statusCode = result_json.getString("statusCode");
                        sessionID = result_json.getString("sessionId");
                        userID = result_json.getString("userId");
                        sharedpreferences.edit().putString("sessionID", sessionID).commit();
                        sharedpreferences.edit().putString("userID", userID).commit();
                        sharedpreferences.edit().putString("statusCode", statusCode).commit();
                    } else if (result_json.getString("statusCode").equals("402")) {

                        statusCode = result_json.getString("statusCode");
                        sessionID = result_json.getString("sessionId");
                        userID = result_json.getString("userId");
                        sharedpreferences.edit().putString("sessionID", sessionID).commit();
                        sharedpreferences.edit().putString("userID", userID).commit();
                        sharedpreferences.edit().putString("statusCode", statusCode).commit();
                    } else if (result_json.getString("statusCode").equals("403")) {

                        statusCode = result_json.getString("statusCode");
                        sessionID = result_json.getString("sessionId");
                        userID = result_json.getString("userId");
                        sharedpreferences.edit().putString("sessionID", sessionID).commit();
                        sharedpreferences.edit().putString("userID", userID).commit();
                        sharedpreferences.edit().putString("statusCode", statusCode).commit();
                    } else if (result_json.getString("statusCode").equals("404")) {

                        statusCode = result_json.getString("statusCode");
                        sessionID = result_json.getString("sessionId");
                        userID = result_json.getString("userId");
                        sharedpreferences.edit().putString("sessionID", sessionID).commit();
                        sharedpreferences.edit().putString("userID", userID).commit();
                        sharedpreferences.edit().putString("statusCode", statusCode).commit();
                    } else if (result_json.getString("statusCode").equals("405")) {
                        // Clears all stored values, including IMEI_GUID. statusCode keeps its
                        // earlier value, so a stale code can still drive the branch below.
                        sharedpreferences.edit().clear().commit();
                    }

                    connection.disconnect();
                }catch (Exception ex ){
                    statusCode = "";
                    strComment = ex.toString();
                }

                // Automatic path. If the snapshot was "abc" and the reply returns "abc",
                // MainActivity opens. If the reply returns "xyz", no branch matches: the progress
                // dialog closes, no message appears and the login screen stays.
                if (statusCode.equals("200") && TextUtils.equals(strSessionId, sharedpreferences.getString("sessionID", "")) && manualLogin == false) {
                    strComment = "";
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    // Finishing here removes the login screen. The task flags also clear the old
                    // task.
                    activity.finish();

                } else if (statusCode.equals("200") && manualLogin) {
                    strComment = "";
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    activity.finish();

                } else if (statusCode.equals("400")) {
                    // Each code from 400 to 404 only sets the text that onPostExecute will show.
                    strComment = "We have sent an email with a confirmation link to your email address, please click on the link to verify your email address.";

                } else if (statusCode.equals("401")) {
                    strComment = "Email address has not been registered at Contoso Portal.";

                } else if (statusCode.equals("402")) {
                    strComment = "Email had been used on another device. Kindly verify your email address if you wish to use this email address on this phone.";

                } else if (statusCode.equals("403")) {
                    strComment = "Your user account doesn't have permission to access to this app.";

                } else if (statusCode.equals("404")) {
                    strComment = "Please verify your email before sending another request.";

                }
            }catch (Exception ex){
                ex.toString();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            try{
                super.onPostExecute(result);
                // manualLogin is reset from the result, so the next check comes down to "status is
                // not 200". A later button press sets it to true again.
                if (!statusCode.equals("200")) {
                    manualLogin = true;
                } else {
                    manualLogin = false;
                }

                if (manualLogin && (!statusCode.equals("200"))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(strComment)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                // The empty handler leaves only the dialog's own dismissal, so
                                // pressing OK closes the message and keeps the user on the login
                                // screen.
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                }
                // Runs on both success and failure. Any exception in this block is only logged.
                mProgress.dismiss();
            }catch (Exception ex) {Log.e("LOGIN", ex.toString());
            }
        }
    }

}
