/*
 * Tests the login screen, the forgotten-password path and the new-password screen. Login checks
 * the phone and password stored in SharedPreferences. With those cleared, it finds the signed-up
 * user in the database and stores the user's phone, password, points and flag again. The
 * forgotten-password tests store a phone, open ForgetPass from the login screen, answer its
 * SEND_SMS request by hand and read the code from Robolectric's SMS record.
 */
package com.bririnor.earn.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

public class LoginActivityTest extends AppTest {
    private static LoginActivity login(String phone, String pass) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.number, phone);
        type(activity, R.id.pass, pass);
        click(activity, R.id.login);
        return activity;
    }

    private static ForgetPass forgetPass(String phone) {
        // The forget button shows once a phone is stored and stays hidden on a fresh install, as
        // loginRefusesWrongPhoneOrPassword checks.
        preferences().edit().putString("phone", phone).apply();
        // Clears the last recorded SMS so a later read sees only what this screen sends;
        // wrongCodeAndRefusedSmsPermissionStopThere expects null after a refusal.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.forgetBtn).getVisibility());
        click(activity, R.id.forgetBtn);
        return opened(activity, ForgetPass.class);
    }

    /** Answers the activity's SEND_SMS request as the user does in the system's dialog. */
    private static void answerSmsRequest(ForgetPass activity, int result) {
        // Robolectric shows no permission dialog, so the test feeds the recorded request code and
        // permission back into the activity's result handler.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.SEND_SMS, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
    }

    @Test
    public void loginChecksStoredPhoneAndPassword() {
        preferences().edit().putString("phone", "03001230101").putString("pass", "1234")
                .putString("register", "y").apply();

        opened(login("03001230101", "1234"), WorkActivity.class);
    }

    @Test
    public void loginRefusesWrongPhoneOrPassword() {
        assertEquals(View.GONE, Robolectric.buildActivity(LoginActivity.class).setup().get()
                .findViewById(R.id.forgetBtn).getVisibility());
        preferences().edit().putString("phone", "03001230102").putString("pass", "1234")
                .putString("register", "y").apply();

        // 03001230109 is not the stored phone, so no screen opens; 03001230102 with 4321 fails on
        // the password instead.
        assertNull(shadowOf(login("03001230109", "1234")).getNextStartedActivity());
        assertEquals("Phone Number Not Found...", toast());
        assertNull(shadowOf(login("03001230102", "4321")).getNextStartedActivity());
        assertEquals("Enter Wrong Password...", toast());
    }

    @Test
    public void loginOnANewInstallFindsTheSignedUpUser() {
        shadowOf(signUp("03001230103", "1234")).getNextStartedActivity();
        // Clearing preferences acts as a new install while the record stays in the process-wide
        // in-memory database; each test uses its own phone number so records don't collide.
        preferences().edit().clear().apply();

        // An unknown phone on this path gets the database lookup's message, not the one given for
        // a stored phone.
        assertNull(shadowOf(login("03001230108", "1234")).getNextStartedActivity());
        assertEquals("Phone # nout found", toast());
        // Built before the points change, so the notification that setValue posts and idle runs
        // reaches any listener this screen adds on creation.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // userPoint is written as the string "35"; after login it is read back as the int 35 in
        // preferences.
        FirebaseDatabase.getInstance().getReference("User").child(user("03001230103").userId)
                .child("userPoint").setValue("35");
        shadowOf(Looper.getMainLooper()).idle();
        type(activity, R.id.number, "03001230103");
        type(activity, R.id.pass, "1234");
        click(activity, R.id.login);
        opened(activity, WorkActivity.class);
        assertEquals("03001230103", preferences().getString("phone", null));
        assertEquals("1234", preferences().getString("pass", null));
        assertEquals(35, preferences().getInt("points", -1));
        assertEquals("y", preferences().getString("register", null));
    }

    @Test
    public void forgotPasswordSendsCodeBySmsAndOpensNewPassword() {
        ForgetPass activity = forgetPass("03001230104");
        click(activity, R.id.sendCode);
        // Granting in the shadow application first lets a permission check made while handling the
        // result pass as well.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        answerSmsRequest(activity, PackageManager.PERMISSION_GRANTED);

        assertEquals("SMS sent.", toast());
        TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("03001230104", sms.getDestinationAddress());
        // The code is whatever the screen sent, so it is read from the recorded SMS, not
        // predicted.
        type(activity, R.id.pass, sms.getText());
        click(activity, R.id.verify);
        opened(activity, NewPassActivity.class);
    }

    @Test
    public void wrongCodeAndRefusedSmsPermissionStopThere() {
        ForgetPass activity = forgetPass("03001230105");
        type(activity, R.id.pass, "999");
        click(activity, R.id.verify);
        assertEquals("Code Not Match...", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(activity, R.id.sendCode);
        answerSmsRequest(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("SMS faild, please try again.", toast());
        // Null because forgetPass cleared the record and the denied request sent nothing.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        PermissionsRequest refused = shadowOf(activity).getLastRequestedPermission();
        // With a rationale due, a new tap must ask again; assertNotSame compares identity, so any
        // new PermissionsRequest passes.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS, true);
        click(activity, R.id.sendCode);
        assertNotSame(refused, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void newPasswordIsTheOneLoginTakes() {
        preferences().edit().putString("phone", "03001230106").putString("pass", "1234")
                .putString("register", "y").apply();
        NewPassActivity activity = Robolectric.buildActivity(NewPassActivity.class).setup().get();
        type(activity, R.id.pass, "5678");
        type(activity, R.id.cPass, "5679");
        click(activity, R.id.newPass);
        assertEquals("Confirm Password not match with Password", toast());
        assertEquals("1234", preferences().getString("pass", null));
        type(activity, R.id.cPass, "5678");
        // With matching fields the new password replaces 1234, and login then accepts 5678 for the
        // same phone.
        click(activity, R.id.newPass);

        opened(activity, LoginActivity.class);
        opened(login("03001230106", "5678"), WorkActivity.class);
    }
}
