/*
 * Tests the redeem screen: it shows the points, their cash value, the phone, the date and the
 * time. A request of at least 2000 points takes the amount off the local balance and writes the
 * redemption into the user's database record. redeem signs a user up first so a record exists,
 * then sets the local points before building the screen. The refusal test covers the threshold, a
 * phone with no record, an empty or too large amount, and no network.
 */
package com.bririnor.earn.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RedeemActivityTest extends AppTest {
    private static ActivityController<RedeemActivity> redeem(String phone, int points) {
        shadowOf(signUp(phone, "1234")).getNextStartedActivity();
        // Set after sign-up so it replaces whatever sign-up stored, and before setup so the screen
        // reads it.
        preferences().edit().putInt("points", points).apply();
        return Robolectric.buildActivity(RedeemActivity.class).setup();
    }

    private static void request(RedeemActivity activity, String amount) {
        // Resets toasts so toast() gives null when a request shows none.
        ShadowToast.reset();
        type(activity, R.id.pointText, amount);
        click(activity, R.id.send);
    }

    @Test
    public void redeemTakesTheAmountOffAndRecordsIt() throws InterruptedException {
        ActivityController<RedeemActivity> controller = redeem("03001230301", 2500);
        RedeemActivity activity = controller.get();
        // Polls up to 500 times at 10 ms, about 5 s, running the main looper each pass so a clock
        // update posted from elsewhere lands.
        for (int i = 0; i < 500 && text(activity, R.id.currentTime).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("2500", text(activity, R.id.point));
        // Cash is points / 60 to two places: 2500 / 60 = 41.666…, shown as 41.67.
        assertEquals("41.67", text(activity, R.id.cashText));
        assertEquals("03001230301", text(activity, R.id.phone));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(activity, R.id.currentDate));

        request(activity, "2000");
        assertTrue(toast().startsWith("Request Send"));
        assertEquals(500, preferences().getInt("points", 0));
        assertEquals("500", text(activity, R.id.point));
        User user = user("03001230301");
        assertEquals("500", user.userPoint);
        assertEquals("2000", user.userTotalRedemPoint);
        assertEquals("2000", user.userRedemPoint);
        // 2000 / 60 = 33.333…, checked by prefix as the stored digits may run on.
        assertTrue(user.realMoney.startsWith("33.33"));
        assertTrue(user.userRedemDate.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));

        // After destroy, a cleared time field that stays empty for 1.5 s shows the clock stopped
        // with the screen.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) activity.findViewById(R.id.currentTime)).setText("");
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(activity, R.id.currentTime));
    }

    @Test
    public void redeemRefusesWithoutNetworkUnderThresholdAndWithNoAmount() {
        RedeemActivity activity = redeem("03001230302", 1999).get();
        request(activity, "1000");
        assertEquals("Point Threshold is 2000 so you cannot request for payment.", toast());

        // 03001230309 has no database record, so the request is refused and the 2500 points stay.
        preferences().edit().putString("phone", "03001230309").putInt("points", 2500).apply();
        activity = Robolectric.buildActivity(RedeemActivity.class).setup().get();
        request(activity, "2000");
        assertEquals("Account not loaded yet, please try again", toast());
        assertEquals(2500, preferences().getInt("points", 0));

        // Exactly 2000 meets the threshold, so only the amount and network checks remain.
        activity = redeem("03001230303", 2000).get();
        request(activity, "");
        assertNull(toast());
        request(activity, "2001");
        assertEquals("You have only 2000 points", toast());
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        request(activity, "2000");
        assertEquals("Internet Not Found Check your internet connection", toast());
        assertEquals(2000, preferences().getInt("points", 0));
        assertEquals("0", user("03001230303").userPoint);
    }
}
