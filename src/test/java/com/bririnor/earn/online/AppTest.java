/*
 * Helpers shared by the Robolectric screen tests: they type into fields, click and then run the
 * main looper so posted callbacks take effect, read text and the latest toast, open the activity a
 * screen started, and reach the SharedPreferences file the app writes. signUp fills in and submits
 * the whole sign-up form. user reads a record back from the in-memory FirebaseDatabase, which
 * calls a new listener at once, so the lookup needs no waiting.
 */
package com.bririnor.earn.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: a user's typing and clicks, the screen a click opens, the stored data. */
@RunWith(RobolectricTestRunner.class)
abstract class AppTest {
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs work posted to the main looper, such as database change notifications and ad
        // callbacks, so their effects are in place before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the screen that the activity started, after checking that it is the expected one. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        // Takes the intent off the queue, so a second call sees the next started activity; with
        // none started the intent is null and the test fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static SharedPreferences preferences() {
        // Mode 0 is MODE_PRIVATE; the name must match the file the app writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences("DataBase", 0);
    }

    /** Signs a new user up on the sign-up screen and returns that screen. */
    static SignUpActivity signUp(String phone, String pass) {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(activity, R.id.number, phone);
        type(activity, R.id.pass, pass);
        type(activity, R.id.conPass, pass);
        click(activity, R.id.signUp);
        return activity;
    }

    /** The user's record in the database, or null. */
    static User user(String phone) {
        User[] found = new User[1];
        // The in-memory FirebaseDatabase calls onDataChange inside this call, so found[0] is set
        // before the return; later calls to this listener keep the first match because of the null
        // check.
        FirebaseDatabase.getInstance().getReference("User").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    User user = child.getValue(User.class);
                    if (user.userNo.equals(phone) && found[0] == null) {
                        found[0] = user;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        return found[0];
    }
}
