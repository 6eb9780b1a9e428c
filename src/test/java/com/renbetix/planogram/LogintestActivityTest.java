/*
 * Checks that LogintestActivity shows the signed-in email, the session id and the device id that
 * the app keeps in the "myPref" preferences. Before that screen opens, the test denies the
 * phone-state permission and signs in through StandIn. It then runs LoginActivity once so the
 * device id is written.
 */
package com.renbetix.planogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.renbetix.planogram.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogintestActivityTest {

    @Test
    public void showsStoredEmailSessionAndDeviceId() throws Exception {
        // as on a phone whose id can't be read, the stored device id stands in for it
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setReadPhoneStatePermission(false);
        // Stores sessionID and email in "myPref", as a real sign-in would, and returns the session
        // id for comparison.
        String sessionId = StandIn.signIn("ben@example.com");
        // Running LoginActivity is what fills IMEI_GUID, so the value is read only after this
        // launch.
        Robolectric.setupActivity(LoginActivity.class);
        String deviceId = RuntimeEnvironment.getApplication().getSharedPreferences("myPref", Context.MODE_PRIVATE)
                .getString("IMEI_GUID", "");

        LogintestActivity activity = Robolectric.setupActivity(LogintestActivity.class);

        assertEquals("ben@example.com", ((TextView) activity.findViewById(R.id.email)).getText().toString());
        assertEquals(sessionId, ((TextView) activity.findViewById(R.id.session)).getText().toString());
        // Rules out a pass where both the stored id and the shown text are empty strings.
        assertFalse(deviceId.isEmpty());
        assertEquals(deviceId, ((TextView) activity.findViewById(R.id.imei)).getText().toString());
    }
}
