/*
 * Exercises LoginActivity against the API server from StandIn and inspects what it leaves in the
 * "myPref" preferences. The cases cover an empty email, an email without an at sign, a listed
 * email, an unlisted email, a sign-in from stored data, an unreachable server and the permission
 * request. Counting server requests before and after shows whether validation stopped a call.
 * Checking started intents and dialogs shows where the screen went.
 */
package com.renbetix.planogram.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.renbetix.planogram.R;
import com.renbetix.planogram.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ApiServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Runs before each test, so the proxy settings are reset even when an earlier test pointed
        // them at a closed port.
        server = StandIn.start();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myPref", Context.MODE_PRIVATE);
    }

    /**
     * The first started intent is the permission request, so it is drained here. Later
     * getNextStartedActivity calls then only see what the sign-in starts.
     */
    private LoginActivity typeAndLogin(String email) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        shadowOf(activity).getNextStartedActivity(); // the permission request
        ((EditText) activity.findViewById(R.id.LoginUserName)).setText(email);
        activity.findViewById(R.id.Login).performClick();
        return activity;
    }

    @Test
    public void emptyEmailShowsRequiredErrorAndStartsNothing() {
        // The count is compared after the click, so an empty email must be rejected without any
        // request.
        int requests = server.requests.get();
        LoginActivity activity = typeAndLogin("");

        EditText email = activity.findViewById(R.id.LoginUserName);
        assertEquals(activity.getString(R.string.error_field_required), email.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(requests, server.requests.get());
    }

    @Test
    public void emailWithoutAtShowsInvalidErrorAndSendsNothing() {
        int requests = server.requests.get();
        // An address without an at sign gets the invalid-email error, and again no request is
        // sent.
        LoginActivity activity = typeAndLogin("abc");

        EditText email = activity.findViewById(R.id.LoginUserName);
        assertEquals(activity.getString(R.string.error_invalid_email), email.getError().toString());
        assertEquals(requests, server.requests.get());
    }

    @Test
    public void listedEmailSignsInAndOpensMainActivity() {
        LoginActivity activity = typeAndLogin("anna@example.com");

        // A listed email opens MainActivity and stores a status of 200 with the account's name and
        // email.
        StandIn.waitForStart(activity, MainActivity.class);
        assertEquals("200", prefs.getString("statusCode", ""));
        assertEquals("Anna Tan", prefs.getString("name", ""));
        assertEquals("anna@example.com", prefs.getString("email", ""));
    }

    @Test
    public void unlistedEmailShowsThe401MessageInADialog() {
        LoginActivity activity = typeAndLogin("nobody@example.com");

        // A ProgressDialog may be the latest dialog while the request runs, so the wait skips it
        // and takes the dialog that follows.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog has to show the API's 401 message word for word. Nothing may be started, and
        // the 401 status is still stored.
        assertEquals("Email address has not been registered at Contoso Portal.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("401", prefs.getString("statusCode", ""));
    }

    @Test
    public void storedSessionSignsInAgainWithoutTyping() throws Exception {
        // Only the stored session exists, and no one types. LoginActivity must sign in again by
        // itself at start and keep the same sessionID.
        String sessionId = StandIn.signIn("anna@example.com");

        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

        StandIn.waitForStart(activity, MainActivity.class);
        assertEquals(sessionId, prefs.getString("sessionID", ""));
    }

    @Test
    public void aStoredSignInOpensNothingWhileTheServerCantBeReached() throws Exception {
        StandIn.signIn("anna@example.com");
        System.setProperty("http.proxyPort", "9"); // a closed port: the sign-in request fails

        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // At start, the automatic sign-in fails against the closed port and ends in an
        // AlertDialog.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        // That first dialog is kept, so the next wait can tell a new dialog from it.
        Dialog atStart = ShadowDialog.getLatestDialog();
        ((EditText) activity.findViewById(R.id.LoginUserName)).setText("anna@example.com");
        activity.findViewById(R.id.Login).performClick();
        // Typing and clicking also fails and must produce a second, different AlertDialog.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog() != atStart);

        // The screen stays open, because neither failure moved on to MainActivity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theMissingPhoneStatePermissionIsAskedForWhenStorageIsGranted() {
        // Only storage is granted, so phone state is still missing and must be among the
        // permissions requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
    }
}
