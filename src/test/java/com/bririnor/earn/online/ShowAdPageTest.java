/*
 * Tests the ad screen opened from a work tile. The ad classes used in tests load every ad and play
 * it to its end at once. So after one idle the test checks the points earned, their cash value,
 * the database record and the finish button. Finishing stores the task count, which the tiles
 * screen shows on restart, and tile 12 ends a round and sets the count back to 0.
 */
package com.bririnor.earn.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.DecimalFormat;

public class ShowAdPageTest extends AppTest {
    /** Signs up, taps the given tile with the task count before it, and watches its ads. */
    private static ShowAdPage watch(String phone, int tile, ActivityController<WorkActivity> tiles) {
        shadowOf(signUp(phone, "1234")).getNextStartedActivity();
        // A count of tile − 1 makes the tapped tile the next one, the only one that opens ads.
        preferences().edit().putInt("task", tile - 1).apply();
        tiles.setup();
        click(tiles.get(), WorkActivityTest.TILES[tile - 1]);
        ShowAdPage activity = opened(tiles.get(), ShowAdPage.class);
        shadowOf(Looper.getMainLooper()).idle();

        int points = preferences().getInt("points", 0);
        assertEquals(points + "", text(activity, R.id.point));
        // Cash is points × 1/60 as a float, e.g. 9 points gives 0.15.
        assertEquals(new DecimalFormat("##.##").format(points * 0.016666668f), text(activity, R.id.cashText));
        assertEquals(points + "", user(phone).userPoint);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.finish).getVisibility());
        assertEquals("Task Complete Click on next Task", text(activity, R.id.task));
        return activity;
    }

    @Test
    public void interstitialsRaiseTheBalanceAndFinishTicksTheTile() {
        ActivityController<WorkActivity> tiles = Robolectric.buildActivity(WorkActivity.class);
        ShowAdPage activity = watch("03001230201", 1, tiles);
        assertTrue(preferences().getInt("points", 0) >= 9);
        // Back does not leave the screen here; only finish does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        click(activity, R.id.finish);
        assertTrue(activity.isFinishing());
        assertEquals(1, preferences().getInt("task", 0));
        // Restarting makes the tiles screen show the stored count again: 1 gives tile 1 a tick.
        tiles.pause().stop().restart().resume();
        assertEquals(R.drawable.tick, WorkActivityTest.tile(tiles.get(), 1));
    }

    @Test
    public void rewardedVideoOnTheTwelfthTileAndTheCountStartsOver() {
        ActivityController<WorkActivity> tiles = Robolectric.buildActivity(WorkActivity.class);
        ShowAdPage activity = watch("03001230202", 12, tiles);
        assertTrue(preferences().getInt("points", 0) >= 20);

        click(activity, R.id.finish);
        assertEquals(0, preferences().getInt("task", -1));
        tiles.pause().stop().restart().resume();
        assertEquals(R.drawable.dollar_sign, WorkActivityTest.tile(tiles.get(), 12));
    }
}
