package com.renbetix.planogram.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.renbetix.planogram.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void emptyEmailShowsRequiredErrorAndStartsNothing() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        shadowOf(activity).getNextStartedActivity(); // the permission request

        activity.findViewById(R.id.Login).performClick();

        EditText email = activity.findViewById(R.id.LoginUserName);
        assertEquals(activity.getString(R.string.error_field_required), email.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
