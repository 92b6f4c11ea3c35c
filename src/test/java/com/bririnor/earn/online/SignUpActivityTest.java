/*
 * Tests the sign-up screen. It is the launcher activity. A valid form stores the phone, the
 * password and a "y" flag in preferences and a record with 0 points in the database, then opens
 * the tiles screen at 0. Each bad field gets its own toast and opens nothing, and no record is
 * stored for the refused phone.
 */
package com.bririnor.earn.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SignUpActivityTest extends AppTest {
    @Test
    public void launcherIntentOpensSignUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher intent as the system would, so the manifest decides which activity
        // starts.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(context, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();

        assertEquals(SignUpActivity.class, activity.getClass());
        // RESUMED shows the launch went through create, start and resume.
        assertEquals(Lifecycle.State.RESUMED, ((AppCompatActivity) activity).getLifecycle().getCurrentState());
    }

    @Test
    public void signUpStoresUserAndOpensTilesAtZero() {
        SignUpActivity activity = signUp("03001230001", "1234");

        assertEquals("You have successfully Login", toast());
        assertEquals("03001230001", preferences().getString("phone", null));
        assertEquals("1234", preferences().getString("pass", null));
        assertEquals("y", preferences().getString("register", null));
        User user = user("03001230001");
        assertEquals("1234", user.userPass);
        assertEquals("0", user.userPoint);
        assertEquals("0", text(opened(activity, WorkActivity.class), R.id.point));
    }

    @Test
    public void signUpRefusesEachBadField() {
        // Registers 03001230002 first so the last case hits the duplicate check.
        shadowOf(signUp("03001230002", "1234")).getNextStartedActivity();
        // Each row holds the phone, password, confirm password and expected toast; the second row
        // uses a six-digit phone.
        String[][] cases = {
                {"", "1234", "1234", "Enter Phone Number"},
                {"030012", "1234", "1234", "Enter Your Real Number"},
                {"03001230003", "", "", "Enter Password"},
                {"03001230003", "123", "123", "Enter 4 Digit Pass"},
                {"03001230003", "1234", "", "Enter Confirm Password"},
                {"03001230003", "1234", "4321", "Confirm Password not match with Password"},
                {"03001230002", "1234", "1234", "Already member please click already member button"},
        };
        for (String[] fields : cases) {
            // A fresh screen each time, so no text carries over from the previous case.
            SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
            type(activity, R.id.number, fields[0]);
            type(activity, R.id.pass, fields[1]);
            type(activity, R.id.conPass, fields[2]);
            click(activity, R.id.signUp);

            assertEquals(fields[3], toast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // None of the refusals for 03001230003 wrote a record.
        assertNull(user("03001230003"));
    }

    @Test
    public void alreadyMemberOpensLogin() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        click(activity, R.id.already);

        opened(activity, LoginActivity.class);
    }
}
