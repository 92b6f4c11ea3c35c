/*
 * Tests the tiles screen. With a task count n stored, tiles up to n show a tick, tile n+1 a black
 * dollar and later tiles the dollar sign. Only tile n+1 opens the ad screen, only with a network,
 * and the screen sets the static adType before opening it. TILES and tile serve ShowAdPageTest
 * too.
 */
package com.bririnor.earn.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WorkActivityTest extends AppTest {
    static final int[] TILES = {R.id.dollar1, R.id.dollar2, R.id.dollar3, R.id.dollar4, R.id.dollar5,
            R.id.dollar6, R.id.dollar7, R.id.dollar8, R.id.dollar9, R.id.dollar10, R.id.dollar11, R.id.dollar12};

    /** The drawable that a tile shows. */
    static int tile(WorkActivity activity, int number) {
        // Numbers are 1-based; getCreatedFromResId gives the resource id the drawable was loaded
        // from, so it compares with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(TILES[number - 1])).getDrawable()).getCreatedFromResId();
    }

    private static WorkActivity tiles(int task) {
        preferences().edit().putInt("task", task).putInt("points", 42).apply();
        return Robolectric.buildActivity(WorkActivity.class).setup().get();
    }

    @Test
    public void tilesShowProgressAndTheNextOneOpensAds() {
        WorkActivity activity = tiles(3);

        assertEquals("42", text(activity, R.id.point));
        assertEquals(R.drawable.tick, tile(activity, 3));
        assertEquals(R.drawable.black_dollar, tile(activity, 4));
        assertEquals(R.drawable.dollar_sign, tile(activity, 6));
        click(activity, R.id.dollar4);
        opened(activity, ShowAdPage.class);
        // Tile 4 gets "f"; tile 6 in the next test gets "r".
        assertEquals("f", WorkActivity.adType);
    }

    @Test
    public void onlyTheNextTileWorksAndOnlyWithANetwork() {
        WorkActivity activity = tiles(5);
        // With count 5, tile 5 is done and tile 7 is beyond the next, so neither starts anything.
        click(activity, R.id.dollar5);
        click(activity, R.id.dollar7);
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(activity, R.id.dollar6);
        opened(activity, ShowAdPage.class);
        assertEquals("r", WorkActivity.adType);

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        // The same next tile without a network gives a toast and no screen.
        click(activity, R.id.dollar6);
        assertEquals("Internet Not Found Check your internet connection", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void redeemAndHelpOpenTheirScreens() {
        WorkActivity activity = tiles(0);
        click(activity, R.id.redeem);
        // The redeem screen reads the same 42 points from preferences.
        assertEquals("42", text(opened(activity, RedeemActivity.class), R.id.point));
        click(activity, R.id.help);
        HelpPage help = opened(activity, HelpPage.class);
        assertEquals(help.getString(R.string.help_text), text(help, R.id.help));
    }
}
