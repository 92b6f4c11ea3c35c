/*
 * Runs a screen of twelve tap-in-order tiles, each of which shows an interstitial ad and opens
 * ShowAdPage, and shows the user's point balance. Progress ("task") and the balance ("points") are
 * read from the private "DataBase" preferences in onStart. onCreate must bind the views with
 * setGUI before setListener attaches the handlers, because the handlers use those fields. A tile
 * reacts only when its index equals taskNum, so tiles unlock strictly in sequence. The tile sets
 * the static adType before it launches ShowAdPage.
 */
package com.bririnor.earn.online;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class WorkActivity extends AppCompatActivity {
    public int points = 0;
    private int maxThresHold = 100;
    /**
     * Slot i holds the view bound to dollar(i+1), so index i is both the tile's position in
     * setTaskLayer and the taskNum value its click listener waits for.
     */
    private ImageView signList[] = new ImageView[12];
    private ImageView tickImage;
    /**
     * Count of finished tiles, reloaded from the "task" key on every onStart; nothing in this
     * class increments it, so a tap does not unlock the next tile until a stored value changes.
     */
    private int taskNum = 0;
    private final int MY_PERMISSIONS_REQUEST_SEND_SMS = 2;
    /**
     * Most tiles set "f"; the tiles at index 5 and 11 set "r". Being static, the value is still
     * set after ShowAdPage starts and can be read through the class name without a reference to
     * this activity.
     */
    public static String adType = "f";

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private ImageView dollar1;
    private ImageView dollar2;
    private ImageView dollar3;
    private ImageView dollar4;
    private ImageView dollar5;
    private ImageView dollar6;
    private ImageView dollar7;
    private ImageView dollar8;
    private ImageView dollar9;
    private ImageView dollar10;
    private ImageView dollar11;
    private ImageView dollar12;
    private TextView pointText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_activity);
        pointText = findViewById(R.id.point);
        showAd();
        // Must run before setListener, which dereferences the dollar fields; swapping the two
        // calls would throw a NullPointerException.
        setGUI();
        setListener();
    }

    @Override
    protected void onStart() {
        // onStart runs again each time the screen becomes visible, for example after returning
        // from ShowAdPage, so stored progress and points are reloaded here rather than once in
        // onCreate. signList is already filled because onCreate precedes onStart.
        taskNum = getDbValue("task");
        setTaskLayer();
        points = getPoint();
        // The int is turned into a String on purpose, because TextView.setText(int) would treat
        // the number as a string resource id.
        pointText.setText(""+points);
        super.onStart();
    }

    //return true if active
    private boolean checkInternet() {
        // Returns true whenever the system reports any active network. It does not test whether
        // the network can reach the internet.
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes this activity without any extra handling, returning to whatever screen started
        // it.
        finish();
    }

    /**
     * Redraws every tile from taskNum alone. Example: taskNum = 3 gives ticks at 0–2, black
     * dollars at 3, 4 and 6–10, and the dollar sign at 5 and 11.
     */
    private void setTaskLayer() {

        // All twelve images are reset first because ImageViews keep their last image. A tick drawn
        // by a tap, or a higher earlier taskNum, would otherwise linger.
        for(int i = 0; i < 12; i++) {
            if(i == 5 || i == 11) {
                signList[i].setImageResource(R.drawable.dollar_sign);
            }
            else {
                signList[i].setImageResource(R.drawable.black_dollar);
            }
        }
        if(taskNum > 0) {
            // taskNum must stay within 0..12. A larger stored value would index past the 12-slot
            // signList.
            for(int i  = 0; i < taskNum; i++) {
                signList[i].setImageResource(R.drawable.tick);
            }
        }
    }

    private void setGUI() {
        // Each view is kept both in its own field, for the listeners, and in signList, for the
        // loop in setTaskLayer. Both refer to the same object.
        dollar1 = findViewById(R.id.dollar1);
        signList[0] = dollar1;
        dollar2 = findViewById(R.id.dollar2);
        signList[1] = dollar2;
        dollar3 = findViewById(R.id.dollar3);
        signList[2] = dollar3;
        dollar4 = findViewById(R.id.dollar4);
        signList[3] = dollar4;
        dollar5 = findViewById(R.id.dollar5);
        signList[4] = dollar5;
        dollar6 = findViewById(R.id.dollar6);
        signList[5] = dollar6;
        dollar7 = findViewById(R.id.dollar7);
        signList[6] = dollar7;
        dollar8 = findViewById(R.id.dollar8);
        signList[7] = dollar8;
        dollar9 = findViewById(R.id.dollar9);
        signList[8] = dollar9;
        dollar10 = findViewById(R.id.dollar10);
        signList[9] = dollar10;
        dollar11 = findViewById(R.id.dollar11);
        signList[10] = dollar11;
        dollar12 = findViewById(R.id.dollar12);
        signList[11] = dollar12;
    }

    /**
     * Each listener checks taskNum against its own index. With taskNum = 2 only dollar3 responds,
     * and taps on finished or later tiles do nothing.
     */
    private void setListener() {
        dollar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(taskNum == 0) {
                    if(checkInternet()) {
                        adType = "f";
                        // The ad is tried before ShowAdPage is launched. If no interstitial is
                        // loaded yet, this call only starts a load and the page opens without an
                        // ad.
                        showFullScreenAd();
                        startActivity(new Intent(WorkActivity.this, ShowAdPage.class));
                        // This tick is only visual. taskNum is unchanged, and the next onStart
                        // redraws all tiles from the stored "task" value.
                        dollar1.setImageResource(R.drawable.tick);
                    } else {
                        // With no active network the tap is refused with a toast. adType, the ad
                        // and the tile image are left untouched.
                        Toast.makeText(WorkActivity.this,
                                "Internet Not Found Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dollar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(taskNum == 1) {
                    if(checkInternet()) {
                        adType = "f";
                        showFullScreenAd();
                        startActivity(new Intent(WorkActivity.this, ShowAdPage.class));
                        dollar2.setImageResource(R.drawable.tick);
                    } else {
                        Toast.makeText(WorkActivity.this,
                                "Internet Not Found Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dollar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(taskNum == 2) {
                    if(checkInternet()) {
                        adType = "f";
                        showFullScreenAd();
                        startActivity(new Intent(WorkActivity.this, ShowAdPage.class));
                        dollar3.setImageResource(R.drawable.tick);
                    } else {
                        Toast.makeText(WorkActivity.this,
                                "Internet Not Found Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dollar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(taskNum == 3) {
                    if(checkInternet()) {
                        adType = "f";
                        showFullScreenAd();
                        startActivity(new Intent(WorkActivity.this, ShowAdPage.class));
                        dollar4.setImageResource(R.drawable.tick);
                    } else {
                        Toast.makeText(WorkActivity.this,
                                "Internet Not Found Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dollar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(taskNum == 4) {
                    if(checkInternet()) {
                        adType = "f";
                        showFullScreenAd();
                        startActivity(new Intent(WorkActivity.this, ShowAdPage.class));
                        dollar5.setImageResource(R.drawable.tick);
                    } else {
                        Toast.makeText(WorkActivity.this,
                                "Internet Not Found Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
        dollar6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(taskNum == 5) {
                    if(checkInternet()) {
                        // This tile and the one at index 11 are the only ones that set "r". They
                        // are also the two tiles setTaskLayer draws with dollar_sign instead of
                        // black_dollar.
                        adType = "r";
                        showFullScreenAd();
                        startActivity(new Intent(WorkActivity.this, ShowAdPage.class));
                        dollar6.setImageResource(R.drawable.tick);
                    } else {
                        Toast.makeText(WorkActivity.this,
                                "Internet Not Found Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
        dollar7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(taskNum == 6) {
                    if(checkInternet()) {
                        adType = "f";
                        showFullScreenAd();
                        startActivity(new Intent(WorkActivity.this, ShowAdPage.class));
                        dollar7.setImageResource(R.drawable.tick);
                    } else {
                        Toast.makeText(WorkActivity.this,
                                "Internet Not Found Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
        dollar8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(taskNum == 7) {
                    if(checkInternet()) {
                        adType = "f";
                        showFullScreenAd();
                        startActivity(new Intent(WorkActivity.this, ShowAdPage.class));
                        dollar8.setImageResource(R.drawable.tick);
                    } else {
                        Toast.makeText(WorkActivity.this,
                                "Internet Not Found Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dollar9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(taskNum == 8) {
                    if(checkInternet()) {
                        adType = "f";
                        showFullScreenAd();
                        startActivity(new Intent(WorkActivity.this, ShowAdPage.class));
                        dollar9.setImageResource(R.drawable.tick);
                    } else {
                        Toast.makeText(WorkActivity.this,
                                "Internet Not Found Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dollar10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(taskNum == 9) {
                    if(checkInternet()) {
                        adType = "f";
                        showFullScreenAd();
                        startActivity(new Intent(WorkActivity.this, ShowAdPage.class));
                        dollar10.setImageResource(R.drawable.tick);
                    } else {
                        Toast.makeText(WorkActivity.this,
                                "Internet Not Found Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dollar11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(taskNum == 10) {
                    if(checkInternet()) {
                        adType = "f";
                        showFullScreenAd();
                        startActivity(new Intent(WorkActivity.this, ShowAdPage.class));
                        dollar11.setImageResource(R.drawable.tick);
                    } else {
                        Toast.makeText(WorkActivity.this,
                                "Internet Not Found Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dollar12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(taskNum == 11) {
                    if(checkInternet()) {
                        // Last tile: index 11 is the final value of taskNum that any listener
                        // accepts.
                        adType = "r";
                        showFullScreenAd();
                        startActivity(new Intent(WorkActivity.this, ShowAdPage.class));
                        dollar12.setImageResource(R.drawable.tick);
                    } else {
                        Toast.makeText(WorkActivity.this,
                                "Internet Not Found Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * The public void (View) signature is the form Android requires for a handler named in a
     * layout's android:onClick attribute. help_click below has the same form.
     */
    public void redeem_click(View view) {
        startActivity(new Intent(this, RedeemActivity.class));
    }

    public void help_click(View view) {
        startActivity(new Intent(this, HelpPage.class));
    }

    /**
     * The banner and the interstitial are requested here, so that the first tile tap can show the
     * interstitial.
     */
    private void showAd() {
        mAdView = findViewById(R.id.adView);
        // One request object serves both the banner load and the first interstitial load.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        // The interstitial's unit id comes from the interstitial1 string resource and must be set
        // before loadAd is called.
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial1));
        // Every callback is empty, so closing or failing an ad triggers no reload. After one
        // interstitial is shown, the next tile tap finds none loaded and only starts a new load.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
        // Loading starts in onCreate so an interstitial may be ready by the time the first tile is
        // tapped.
        mInterstitialAd.loadAd(adRequest);
    }

    private void showFullScreenAd() {
        // Shows the ad only if one is ready. Otherwise it requests a fresh one and shows nothing
        // on this call, so the ad can appear at the earliest on a later tap.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        else {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
/*
*
* getDbValue is a separate method which returns previously
* stored values from DataBase
*
*
* */
    private int getDbValue(String key) {
        // Both readers use the private "DataBase" file. A key never written reads as 0, so on
        // first launch taskNum is 0 and only the first tile responds.
        SharedPreferences lastStoredValue = getSharedPreferences("DataBase", MODE_PRIVATE);
        return lastStoredValue.getInt(key, 0);
    }

    private int getPoint() {
        SharedPreferences lastStoredValue = getSharedPreferences("DataBase", MODE_PRIVATE);
        // Like getDbValue, a balance that was never saved reads as 0.
        return lastStoredValue.getInt("points", 0);
    }

    private void savePoint() {
        // Writes the in-memory points value under the same "points" key that getPoint reads.
        SharedPreferences store = getSharedPreferences("DataBase", MODE_PRIVATE);
        SharedPreferences.Editor ed=store.edit();
        ed.putInt("points", points);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate getPoint already returns the new balance.
        ed.apply();
        //updating points shown in the View
        pointText.setText(""+points);
    }
}
